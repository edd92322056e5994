package game12;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The start class that the phone loads: lays the game out for the full-screen canvas and shows it.
 */
public final class Midlet extends MIDlet {
    public static String appName = "Road Crossing";
    private GameScreen screen;

    protected final void startApp() {
       // Only the first start builds the screen; a start after a pause shows the same one again.
       if (this.screen == null) {
          // Config has to hold the full-screen size before GameScreen is built.
          Canvas canvas = new Canvas() {
             // This canvas paints nothing. It is built only to be measured.
             protected void paint(Graphics g) {
             }
          };
          // Full-screen mode is set before the size is read, so the size includes the area a title
          // or soft-key bar would take.
          canvas.setFullScreenMode(true);
          Config.screenWidth = canvas.getWidth();
          Config.screenHeight = canvas.getHeight();
          this.screen = new GameScreen(this);
          this.screen.reset();
       }

       Display.getDisplay(this).setCurrent(this.screen);
    }

    protected final void pauseApp() {
       // This only sets a flag. GameScreen then stops the run, and after the next startApp, fire
       // resumes it.
       this.screen.pauseRequested = true;
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Leaves the game; GameScreen calls it for the right soft key and the corner back image.
     */
    public final void exitGame() {
       this.destroyApp(true);
       this.notifyDestroyed();
    }
}
