package game12;

import java.util.TimerTask;

/**
 * One tick of the game, run every 100 ms from the start: moves the player, starts a new traffic
 * pattern, ends the ready and level-finish overlays after about two seconds and repaints.
 */
public final class RefreshTask extends TimerTask {
    /**
     * Ticks an overlay stays on: 20 ticks of 100 ms.
     */
    private static final int OVERLAY_TICKS = 20;
    private GameScreen screen;
    private int readyTicks = 0;
    private int levelFinishTicks = 0;

    public RefreshTask(GameScreen screen) {
       this.screen = screen;
    }

    public final void run() {
       // Moving and new patterns happen only while running. The overlay counts and the repaint
       // below go on while stopped.
       if (GameScreen.running) {
          this.screen.movePlayer();
          // Every pattern advances car 1, so once it has passed the bottom the pattern is over.
          if (this.screen.car1Y > this.screen.screenHeight) {
             this.screen.randomizeCars();
          }
       }

       // The count rises only while the overlay shows. It is set back to zero when the overlay
       // ends here.
       if (this.screen.showReady && ++this.readyTicks >= OVERLAY_TICKS) {
          this.screen.showReady = false;
          this.readyTicks = 0;
       }

       // When the level-finish overlay goes, the next-level step begins.
       if (this.screen.showLevelFinish && ++this.levelFinishTicks >= OVERLAY_TICKS) {
          this.screen.showLevelFinish = false;
          this.levelFinishTicks = 0;
          GameScreen.showNextLevel = true;
          // With showNextLevel set, STATE_PLAY is the next-level step. Level.keyPressed sets the
          // state back to STATE_MENU.
          GameScreen.state = GameScreen.STATE_PLAY;
       }

       this.screen.repaint();
    }
}
