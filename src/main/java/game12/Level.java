package game12;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The next-level step, shown in GameScreen.STATE_PLAY after each crossing: names the level that
 * comes next and waits for fire or a tap to go on.
 */
public final class Level {
    private Midlet midlet;
    /**
     * The level that comes next; the first crossing leads to level 2.
     */
    private int nextLevel = 2;
    private int centerX;
    private int textY;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public Level(Midlet midlet) {
       this.midlet = midlet;
    }

    /**
     * Lays the text out for the screen: minSize and maxSize are its shorter and longer side.
     */
    public final void setup(int minSize, int maxSize) {
       // The text is centred across the shorter side. Its first line starts one font height above
       // the middle of the longer side, so the two lines meet at the middle.
       this.centerX = minSize / 2;
       this.textY = maxSize / 2 - this.font.getHeight();
    }

    /**
     * Writes the coming level and how to go on over the next-level picture.
     */
    public final void draw(Graphics g) {
       g.setFont(this.font);
       g.setColor(255, 255, 255);
       g.drawString("Level " + this.nextLevel, this.centerX, this.textY, Graphics.TOP | Graphics.HCENTER);
       g.drawString("Press Fire to go on", this.centerX, this.textY + this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Fire goes on to the next level; the right soft key leaves the game.
     */
    public final void keyPressed(int keyCode) {
       if (keyCode == -5) {
          // Counting up here makes the next draw name the level after this one.
          ++this.nextLevel;
          GameScreen.showNextLevel = false;
          // Both flags change together, and this is what ends the next-level step. In RefreshTask,
          // state becomes STATE_PLAY only while showNextLevel is true.
          GameScreen.state = GameScreen.STATE_MENU;
       } else if (keyCode == -7) {
          this.midlet.exitGame();
       }
    }

    /**
     * A tap goes on, as fire does.
     */
    public final void pointerPressed(int x, int y) {
       // The position is ignored, so a tap anywhere counts as fire.
       this.keyPressed(-5);
    }
}
