/*
 * A full-screen canvas for a crossing game: the player sprite walks left to right across vertical
 * lanes while cars drive up and down columns, and reaching the right edge scores a point and
 * speeds the cars up. The constructor loads and scales every image, builds the sprites and
 * schedules a RefreshTask every 100 ms. reset() must run before a round, because it sets the
 * speed, score and car start rows. paint() picks what to draw from the static state. Keys and
 * touches set the moving flags, which movePlayer() and updatePlayerFrame() read; the static
 * running flag stops the field from being drawn.
 */
package game12;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Screen size is copied from Config when the object is built, so Config must already hold the real
 * size.
 */
public final class GameScreen extends Canvas {
    private Midlet midlet;
    private Timer timer;
    /**
     * Lanes run from 0 to laneCount+1: lane 0 selects the top banner, laneCount+1 the bottom
     * banner, and laneCount is the play lane where a pause is cleared.
     */
    private int laneCount = 1;
    private int currentLane = 1;
    /**
     * Player frame in the six-frame strip: 0/1 walk right, 2/3 walk up, 4/5 walk down.
     */
    private int frameIndex = 0;
    private int screenWidth = Config.screenWidth;
    int screenHeight = Config.screenHeight;
    Sprite player;
    private Sprite car1;
    private Sprite car2;
    private Sprite car3;
    private Sprite car4;
    private Sprite car5;
    private Sprite car6;
    public static Image backgroundImage;
    private static Image spriteSheet;
    private static Image carSheet;
    private static Image gameOverImage;
    private static Image levelFinishImage;
    private Image pauseImage;
    private Image readyImage;
    public boolean movingUp;
    public boolean movingDown;
    public boolean movingRight;
    public boolean movingLeft;
    /**
     * Shared by every instance; while false, drawGame skips the road, cars, scoring and collisions
     * but still draws the overlays.
     */
    static boolean running = true;
    /**
     * Smaller and larger screen side, handed to level.setup.
     */
    private int minSize = 0;
    private int maxSize = 0;
    public static int STATE_MENU = 1;
    private static int STATE_SETTINGS = 2;
    public static int STATE_PLAY = 3;
    public static int state = STATE_MENU;
    private int car1X;
    int car1Y;
    private int car2X;
    private int car2Y;
    private int car3X;
    private int car3Y;
    private int car4X;
    private int car4Y;
    private int car5X;
    private int car5Y;
    private int car6X;
    private int car6Y;
    /**
     * Kept as doubles but shown and saved as whole numbers.
     */
    private static double score = 0.0D;
    private static double bestScore = 0.0D;
    private int carPattern;
    private int playerX;
    private int playerY;
    private int speed;
    /**
     * Pixel shift applied to the banners and movement bounds: 15 on screens up to 320 high,
     * otherwise 0.
     */
    private static int barOffset = 0;
    private String bestScoreText = "";
    /**
     * Whether the top (index 0) and bottom (index 1) banner lanes can be selected; they set
     * minLane and maxLane.
     */
    private static boolean[] bannerLaneOpen = {true, true};
    private int minLane;
    private int maxLane;
    /**
     * Set by lane selection, banner links and touches; drawGame then stops the game and shows the
     * pause image.
     */
    public boolean pauseRequested = false;
    public boolean showReady = false;
    private int levelCounter = 0;
    /**
     * Cleared by sizeChanged when the canvas no longer matches Config's size.
     */
    private boolean screenOk = true;
    private Level level;
    /**
     * Uses all six frames of the player sheet in order.
     */
    private int[] frameSequence = {0, 1, 2, 3, 4, 5};
    public boolean showLevelFinish = false;
    private boolean gameOver;
    public static boolean showNextLevel;
    private Image nextLevelImage;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public GameScreen(Midlet midlet) {
       this.setFullScreenMode(true);
       this.midlet = midlet;
       // Example: a 240x320 screen gives barOffset 15, a 360x640 screen gives 0.
       if (this.screenHeight <= 320) {
          barOffset = 15;
       } else {
          barOffset = 0;
       }

       // Example: 240x320 gives minSize 240 and maxSize 320.
       if (this.screenWidth < this.screenHeight) {
          this.minSize = this.screenWidth;
          this.maxSize = this.screenHeight;
       } else {
          this.minSize = this.screenHeight;
          this.maxSize = this.screenWidth;
          this.screenOk = true;
       }

       this.level = new Level(midlet);
       this.screenOk = true;

       // One try covers all seven images, so an IOException on one leaves that image and every
       // later one in the block unloaded.
       try {
          System.out.print("backGroundImage");
          backgroundImage = ImageLoader.scale(Image.createImage("/item/bambooforest.png"), this.screenWidth, this.screenHeight);
          System.out.print("ready");
          // Overlays are scaled to fractions of the screen; on 240x320 this one is 199x100.
          this.readyImage = ImageLoader.scale(Image.createImage("/item/ready.png"), (int) (0.8333333 * this.screenWidth), (int) (5.0D / 16.0D * this.screenHeight));
          System.out.print("image3");
          gameOverImage = ImageLoader.scale(Image.createImage("/item/gameover.png"), (int) (0.8333333 * this.screenWidth), (int) (5.0D / 16.0D * this.screenHeight));
          System.out.print("imgPause");
          this.pauseImage = ImageLoader.scale(Image.createImage("/item/pause.png"), (int) ((5.0D / 6.0D) * this.screenWidth), (int) (0.25D * this.screenHeight));
          System.out.print("back");
          // The scaled back button is stored on ImageLoader and is also the exit hotspot used by
          // the pointer handlers.
          ImageLoader.cornerImage = ImageLoader.scale(Image.createImage("/res/back.png"), (int) (0.20833333333333337 * this.screenWidth), (int) ((3.0D / 32.0D) * this.screenHeight));
          System.out.print("level2");
          levelFinishImage = ImageLoader.scale(Image.createImage("/item/level-finish.png"), (int) ((5.0D / 6.0D) * this.screenWidth), (int) (5.0D / 16.0D * this.screenHeight));
          System.out.print("imglevel3");
          this.nextLevelImage = ImageLoader.scale(Image.createImage("/item/next-level.png"), (int) (0.8333333 * this.screenWidth), (int) (5.0D / 16.0D * this.screenHeight));
          System.out.print("imglevel4444");
       } catch (IOException e) {
          System.out.println("image not loaded");
       }

       // The sheets must exist before the sprites below, which cut them into frames.
       this.loadCarImage();
       this.loadSpriteImage();
       this.level.setup(this.minSize, this.maxSize);
       // The load methods size each sheet as six times one frame width, so dividing by six gives
       // that frame width back; on 240x320 the player frames are 32x50.
       this.player = new Sprite(spriteSheet, spriteSheet.getWidth() / 6, spriteSheet.getHeight());
       this.player.setFrameSequence(this.frameSequence);
       this.car1 = new Sprite(carSheet, carSheet.getWidth() / 6, carSheet.getHeight());
       this.car2 = new Sprite(carSheet, carSheet.getWidth() / 6, carSheet.getHeight());
       this.car3 = new Sprite(carSheet, carSheet.getWidth() / 6, carSheet.getHeight());
       this.car4 = new Sprite(carSheet, carSheet.getWidth() / 6, carSheet.getHeight());
       this.car5 = new Sprite(carSheet, carSheet.getWidth() / 6, carSheet.getHeight());
       this.car6 = new Sprite(carSheet, carSheet.getWidth() / 6, carSheet.getHeight());
       if (this.timer == null) {
          this.timer = new Timer();
       }

       // First run after 100 ms, then one every 100 ms.
       this.timer.schedule(new RefreshTask(this), 100L, 100L);
       // With both banner lanes open and laneCount 1, selection runs from lane 0 to lane 2.
       if (bannerLaneOpen[0]) {
          this.minLane = 0;
       } else {
          this.minLane = 1;
       }

       if (bannerLaneOpen[1]) {
          this.maxLane = this.laneCount + 1;
       } else {
          this.maxLane = this.laneCount;
       }

    }

    /**
     * Any size other than the one stored in Config sets screenOk false, and paint then shows only
     * the orientation message; getting the same size back sets it true again.
     */
    protected final void sizeChanged(int width, int height) {
      if (width == Config.screenWidth && height == Config.screenHeight) {
             this.screenOk = true;
          } else {
             this.screenOk = false;
          }
    }

    /**
     * Starts a round: speed 10, score 0, Ready overlay on, player near the left edge at mid
     * height.
     */
    public final void reset() {
       running = true;
       this.gameOver = false;
       this.speed = 10;
       score = 0;
       this.frameIndex = 0;
       this.showReady = true;
       this.levelCounter = 0;
       this.showLevelFinish = false;
       this.movingDown = false;
       this.movingLeft = false;
       this.movingRight = false;
       this.movingUp = false;
       showNextLevel = false;
       this.playerX = this.screenWidth / 100;
       this.playerY = this.screenHeight / 2;
       // An empty stored value means best 0; a value that does not parse leaves the previous best
       // unchanged.
       this.bestScoreText = Storage.load("MAXscore");
       if (this.bestScoreText.length() == 0) {
          bestScore = 0;
       } else {
          try {
             bestScore = Integer.parseInt(this.bestScoreText);
          } catch (Exception e) {
          }
       }

       // Cars 1, 3 and 5 start just under the top banner and move down; cars 2, 4 and 6 start with
       // their bottom edge above the bottom banner and move up. Example: height 320, bottom banner
       // 50 high, barOffset 15, car height 66 gives 320 - (50 - 15 + 66) = 219.
       this.car5Y = this.car3Y = this.car1Y = AdAssets.topAdImage.getHeight() - barOffset;
       this.car6Y = this.car4Y = this.car2Y = this.screenHeight - (AdAssets.bottomAdImage.getHeight() - barOffset + this.car1.getHeight());
    }

    /**
     * Highlights the selected banner lane in green before drawing both banners. The top banner is
     * bottom-anchored so it ends at y = 50 - barOffset, and the bottom one starts at screenHeight
     * - 50 + barOffset; any exception here is swallowed so painting goes on.
     */
    private void drawBanners(Graphics g) {
          try {
             if (this.currentLane == 0) {
                g.setColor(0, 255, 0);
                g.fillRect(0, 50 - barOffset, AdAssets.topAdImage.getWidth(), 2);
             }

             if (this.currentLane == this.laneCount + 1)  {
                g.setColor(0, 255, 0);
                g.fillRect(0, this.screenHeight - 50 - 2 + barOffset, AdAssets.bottomAdImage.getWidth(), AdAssets.bottomAdImage.getHeight());
             }

             g.drawImage(AdAssets.topAdImage, 0, 50 - barOffset, Graphics.BOTTOM | Graphics.LEFT);
             g.drawImage(AdAssets.bottomAdImage, 0, this.screenHeight - 50 + barOffset, Graphics.TOP | Graphics.LEFT);
          } catch (Exception e) {
          }
    }

    private void loadCarImage() {
       try {
          // Car frames are one eighth of the width and 33/160 of the height: on 240x320 each frame
          // is 30x66 and the sheet 180x66.
          int frameWidth = (int) (0.125D * this.screenWidth);
          int sheetWidth = frameWidth * 6;
          int sheetHeight = (int) (33.0D / 160.0D * this.screenHeight);
          carSheet = ImageLoader.scale(Image.createImage("/item/car.png"), sheetWidth, sheetHeight);
       } catch (Exception e) {
       }
    }

    private void loadSpriteImage() {
       try {
          // Player frames are 2/15 of the width and 5/32 of the height: on 240x320 each frame is
          // 32x50 and the sheet 192x50.
          int frameWidth = (int) ((2.0D / 15.0D) * this.screenWidth);
          int sheetWidth = frameWidth * 6;
          int sheetHeight = (int) ((5.0D / 32.0D) * this.screenHeight);
          spriteSheet = ImageLoader.scale(Image.createImage("/item/sprite.png"), sheetWidth, sheetHeight);
       } catch (Exception e) {
       }
    }

     public final void paint(Graphics g) {
        // While the size differs from Config the game is stopped and only the four-line message is
        // shown.
        if (!this.screenOk) {
           running = false;
            int width = this.getWidth();
            int height = this.getHeight();
           g.setColor(25, 25, 25);
           g.fillRect(0, 0, width, height);
           g.setColor(255, 255, 255);
           g.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);
           g.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);
           g.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);
           g.drawString("previous screen orientation", width / 2, 115, Graphics.TOP | Graphics.HCENTER);
        } else {
           g.setColor(25, 25, 25);
           g.fillRect(0, 0, this.screenWidth, this.screenHeight);
           g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
           // Drawing is clipped to the Config size, not the current canvas size.
           g.setClip(0, 0, this.screenWidth, this.screenHeight);
           g.setColor(255, 255, 255);
           // The menu state draws the crossing game itself; the play state draws it with the Level
           // layered on top.
           if (state == STATE_MENU) {
              this.drawGame(g);
           } else if (state == STATE_SETTINGS) {
           } else if (state == STATE_PLAY) {
              this.drawGame(g);
              this.level.draw(g);
           } else if (!running && !this.gameOver) {
              this.pauseRequested = true;
           }

           // Banners and the back button are drawn last so they stay above the field.
           this.drawBanners(g);
           this.drawBackImage(g);
        }
     }

    private void drawGame(Graphics g) {
       if (running) {
          g.setColor(255, 255, 255);
          // Seven lane lines at fixed fractions of the width; on a 240-wide screen they fall at x
          // = 25, 56, 87, 118, 149, 180 and 210.
          g.drawLine(5 * this.screenWidth / 48, 0, 5 * this.screenWidth / 48, this.screenHeight);
          g.drawLine(7 * this.screenWidth / 30, 0, 7 * this.screenWidth / 30, this.screenHeight);
          g.drawLine(29 * this.screenWidth / 80, 0, 29 * this.screenWidth / 80, this.screenHeight);
          g.drawLine(59 * this.screenWidth / 120, 0, 59 * this.screenWidth / 120, this.screenHeight);
          g.drawLine(149 * this.screenWidth / 240, 0, 149 * this.screenWidth / 240, this.screenHeight);
          g.drawLine(90 * this.screenWidth / 120, 0, 90 * this.screenWidth / 120, this.screenHeight);
          g.drawLine(7 * this.screenWidth / 8, 0, 7 * this.screenWidth / 8, this.screenHeight);
          // The player is painted first, then its next frame is chosen.
          this.updatePlayerFrame(g);
          // carPattern, set by randomizeCars, chooses which cars appear and in which columns. Each
          // shown car is placed, painted, then moved so the next repaint draws it further on; in
          // patterns 0 and 4 car1 is moved without being placed or painted.
          if (this.carPattern == 0) {
             this.advanceCar1();
             this.car2X = 57 * this.screenWidth / 240;
             this.placeCar2();
             this.car2.paint(g);
             this.advanceCar2();
             this.car3X = 11 * this.screenWidth / 30;
             this.placeCar3();
             this.car3.paint(g);
             this.advanceCar3();
             this.car4X = 119 * this.screenWidth / 240;
             this.placeCar4();
             this.car4.paint(g);
             this.advanceCar4();
          } else if (this.carPattern == 1) {
             this.car1X = 5 * this.screenWidth / 8;
             this.placeCar1();
             this.car1.paint(g);
             this.advanceCar1();
             this.car2X = 11 * this.screenWidth / 30;
             this.placeCar2();
             this.car2.paint(g);
             this.advanceCar2();
             this.car4X = 57 * this.screenWidth / 240;
             this.placeCar4();
             this.car4.paint(g);
             this.advanceCar4();
          } else if (this.carPattern == 2) {
             this.car3X = 119 * this.screenWidth / 240;
             this.placeCar3();
             this.car3.paint(g);
             this.advanceCar3();
             this.car2X = 13 * this.screenWidth / 120;
             this.placeCar2();
             this.car2.paint(g);
             this.advanceCar2();
             this.car1X = 5 * this.screenWidth / 8;
             this.placeCar1();
             this.car1.paint(g);
             this.advanceCar1();
             this.car6X = 3 * this.screenWidth / 4;
             this.placeCar6();
             this.car6.paint(g);
             this.advanceCar6();
          } else if (this.carPattern == 3) {
             this.car4X = 119 * this.screenWidth / 240;
             this.placeCar4();
             this.car4.paint(g);
             this.advanceCar4();
             this.car1X = 13 * this.screenWidth / 120;
             this.placeCar1();
             this.car1.paint(g);
             this.advanceCar1();
             this.car5X = 3 * this.screenWidth / 4;
             this.placeCar5();
             this.car5.paint(g);
             this.advanceCar5();
             this.car6X = 57 * this.screenWidth / 240;
             this.placeCar6();
             this.car6.paint(g);
             this.advanceCar6();
          } else if (this.carPattern == 4) {
             this.advanceCar1();
             this.car3X = 5 * this.screenWidth / 8;
             this.placeCar3();
             this.car3.paint(g);
             this.advanceCar3();
             this.car4X = 11 * this.screenWidth / 30;
             this.placeCar4();
             this.car4.paint(g);
             this.advanceCar4();
             this.car5X = 13 * this.screenWidth / 120;
             this.placeCar5();
             this.car5.paint(g);
             this.advanceCar5();
          } else if (this.carPattern == 5) {
             this.car2X = 11 * this.screenWidth / 30;
             this.placeCar2();
             this.car2.paint(g);
             this.advanceCar2();
             this.car1X = 57 * this.screenWidth / 240;
             this.placeCar1();
             this.car1.paint(g);
             this.advanceCar1();
             this.car4X = 5 * this.screenWidth / 8;
             this.placeCar4();
             this.car4.paint(g);
             this.advanceCar4();
          }

          g.setColor(0, 255, 0);
          // The score text ends one eighth of the width from the right edge.
          g.drawString("score:" + (int) score, this.screenWidth - this.screenWidth / 8, 50 - barOffset, Graphics.TOP | Graphics.RIGHT);
          // Pixel-level checks against all six car sprites at the positions they were last given,
          // including cars the current pattern does not place.
          if (this.player.collidesWith(this.car1, true) || this.player.collidesWith(this.car2, true) || this.player.collidesWith(this.car3, true) || this.player.collidesWith(this.car4, true) || this.player.collidesWith(this.car5, true) || this.player.collidesWith(this.car6, true)) {
             g.drawImage(gameOverImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
             this.updatePlayerFrame(g);
             running = false;
             this.gameOver = true;
          }

          // player reached the far side: score and start a new crossing
          if (this.playerX > this.screenWidth - this.player.getWidth()) {
             // levelCounter is 1 after every crossing, so each crossing shows the level-finish
             // image and raises speed by 2.
             ++score;
             ++this.levelCounter;
             this.frameIndex = 0;
             this.player.setFrame(this.frameIndex);
             // The new crossing starts at width/95, while reset uses width/100.
             this.playerX = this.screenWidth / 95;
             this.playerY = this.screenHeight / 2;
             if (this.levelCounter == 1) {
                this.showLevelFinish = true;
                this.levelCounter = 0;
                this.speed += 2;
             }
          }
       }

       // The Ready image overrides any pending pause.
       if (this.showReady) {
          this.pauseRequested = false;
          g.drawImage(this.readyImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
       }

       if (this.showLevelFinish) {
          g.drawImage(levelFinishImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
       }

       if (showNextLevel) {
          g.drawImage(this.nextLevelImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
       }

       // Runs on every repaint while gameOver stays set, including the one-second vibration.
       if (this.gameOver) {
          running = false;
          Display.getDisplay(this.midlet).vibrate(1000);
          // The best score is saved as a whole-number string under the key reset reads.
          if (score > bestScore) {
             bestScore = score;
             Storage.save("MAXscore", "" + (int) bestScore);
          }

          // The background is redrawn over the field so only the score text, banners and back
          // button stay visible.
          g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
          g.setFont(this.font);
          g.setColor(0, 255, 0);
          g.drawString("Your Best Score is :", this.screenWidth / 2, this.screenHeight / 2 - 3 * this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
          g.drawString("" + (int) bestScore, this.screenWidth / 2, this.screenHeight / 2 - 2 * this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
          g.drawString("Your Current Score is :", this.screenWidth / 2, this.screenHeight / 2 - this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
          g.drawString("" + (int) score, this.screenWidth / 2, this.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
          g.drawString("Press Back to Play Again", this.screenWidth / 2, this.screenHeight - AdAssets.topAdImage.getHeight() - this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
          this.drawBanners(g);
          this.drawBackImage(g);
       }

       // Setting running false here makes the next repaint skip the game field, leaving the pause
       // image.
       if (this.pauseRequested && !this.gameOver) {
          running = false;
          g.drawImage(this.pauseImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
       }

    }

    /**
     * Paints the player at its current frame, then picks the next one: each held direction flips
     * between its two frames, e.g. moving up goes 2, 3, 2; walking left or standing still returns
     * to frame 0.
     */
    private void updatePlayerFrame(Graphics g) {
       this.player.setFrame(this.frameIndex);
       this.player.setPosition(this.playerX, this.playerY);
       this.player.paint(g);
       if (this.movingRight) {
          if (this.frameIndex == 0) {
             ++this.frameIndex;
          } else {
             this.frameIndex = 0;
          }
       } else if (this.movingUp) {
          if (this.frameIndex == 2) {
             ++this.frameIndex;
          } else {
             this.frameIndex = 2;
          }
       } else if (this.movingDown) {
          if (this.frameIndex == 4) {
             ++this.frameIndex;
          } else {
             this.frameIndex = 4;
          }
       } else if (this.movingUp && this.movingRight && this.movingDown) {
       } else {
          this.frameIndex = 0;
       }

    }

    /**
     * Moves at most one direction per call, 4 px at a time, in priority right, left, down, up.
     * Left stops at 0 and vertical movement stays between barOffset plus player height and the
     * bottom minus barOffset; there is no right stop, since crossing the right edge is handled in
     * drawGame.
     */
    final void movePlayer() {
       if (this.movingRight) {
          this.playerX += 4;
       } else if (this.movingLeft) {
          if (this.playerX < 0) {
             this.playerX = 0;
          } else {
             this.playerX -= 4;
          }
       } else if (this.movingDown) {
          if (this.playerY > this.screenHeight - barOffset - this.player.getHeight()) {
             this.playerY = this.screenHeight - barOffset - this.player.getHeight();
          } else {
             this.playerY += 4;
          }
       } else if (this.movingUp) {
          if (this.playerY < barOffset + this.player.getHeight()) {
             this.playerY = barOffset + this.player.getHeight();
          } else {
             this.playerY -= 4;
          }
       }

    }

    /**
     * In the menu state keys drive the crossing game; in the play state they go to the Level.
     */
    protected final void keyPressed(int keyCode) {
       if (state == STATE_MENU) {
          switch(keyCode) {
          // Fire key: on a banner lane it pauses and opens that banner's link, else it resumes.
          // With no break it falls into default and stops there.
          case -5:
             this.movingUp = false;
             if (this.currentLane == 0) {
                this.pauseRequested = true;
                running = false;
                this.openLink(AdAssets.topAdLink);
             } else if (this.currentLane == this.laneCount + 1) {
                this.pauseRequested = true;
                running = false;
                this.openLink(AdAssets.bottomAdLink);
             } else {
                this.pauseRequested = false;
                running = true;
             }
          default:
             break;
          case -7:
             this.midlet.exitGame();
             break;
          // Negative codes are the usual device soft/arrow keys; digits 2, 4, 6 and 8 are used as
          // up, left, right and down.
          case -2:
             // Moves the selection down one lane and wraps past maxLane to minLane. With lanes 0
             // to 2, from lane 1: one press gives 2 (paused), another gives 3, which wraps to 0
             // (paused).
             ++this.currentLane;
             if (this.currentLane != this.laneCount) {
                this.pauseRequested = true;
             }

             if (this.currentLane == this.laneCount) {
                this.pauseRequested = false;
             }

             if (this.currentLane > this.maxLane) {
                this.pauseRequested = true;
                this.currentLane = this.minLane;
             }
             break;
          case -1:
             // Moves the selection up one lane and wraps below minLane to maxLane: from 0 one
             // press gives -1, which becomes 2. Only landing on laneCount clears the pause.
             --this.currentLane;
             if (this.currentLane != this.laneCount) {
                this.pauseRequested = true;
             }

             if (this.currentLane == this.laneCount) {
                this.pauseRequested = false;
             }

             if (this.currentLane < this.minLane) {
                this.pauseRequested = true;
                this.currentLane = this.maxLane;
             }
             break;
          case KEY_NUM2:
             // Starting at the first up frame makes the walk alternate 2 and 3 at once.
             this.frameIndex = 2;
             this.movingUp = true;
             break;
          case KEY_NUM4:
             this.movingLeft = true;
             break;
          case KEY_NUM6:
             this.movingRight = true;
             break;
          case KEY_NUM8:
             this.frameIndex = 4;
             this.movingDown = true;
          }
       } else if (state == STATE_PLAY) {
          this.level.keyPressed(keyCode);
       }

    }

    /**
     * Not limited to a state: releasing -7 always exits, and releasing fire always clears the
     * pause request.
     */
    protected final void keyReleased(int keyCode) {
       switch(keyCode) {
       case -7:
          running = false;
          this.midlet.exitGame();
          break;
       case -5:
          this.pauseRequested = false;
          break;
       case KEY_NUM2:
          this.movingUp = false;
          break;
       case KEY_NUM4:
          this.movingLeft = false;
          break;
       default:
          break;
       case KEY_NUM6:
          this.movingRight = false;
          break;
       case KEY_NUM8:
          this.movingDown = false;
       }

    }

    /**
     * Opens a banner's link. A platform request that throws is caught and only logged.
     */
    private void openLink(String link) {
       try {
          this.pauseRequested = true;
          this.midlet.platformRequest(link);
       } catch (Exception e) {
          System.out.println("Top not loaded");
       }

    }

    /**
     * The back-button corner is checked first and returns at once. Banner strips then open their
     * links. Touches map to directions by region, top quarter first, then bottom quarter, then
     * left and right quarters, so corners count as up or down: on 240x320 with barOffset 15, (10,
     * 50) gives up, not left. A touch in the top banner strip below barOffset both opens the link
     * and sets up.
     */
    protected final void pointerPressed(int x, int y) {
       if (state == STATE_MENU) {
          if (x > this.screenWidth - ImageLoader.cornerImage.getWidth() && y > this.screenHeight - ImageLoader.cornerImage.getHeight()) {
             this.midlet.exitGame();
             return;
          }

          if (y < AdAssets.topAdImage.getHeight()) {
             System.out.println("Top ADS");
             this.openLink(AdAssets.topAdLink);
          } else if (y >= this.screenHeight - AdAssets.topAdImage.getHeight()) {
             System.out.println("Bottum ADS");

             try {
                this.pauseRequested = true;
                this.midlet.platformRequest(AdAssets.bottomAdLink);
             } catch (Exception e) {
             }
          }

          // touch regions act as the direction keys
          if (x > 0 && x < this.screenWidth && y > barOffset && y < this.screenHeight / 4) {
             // Clearing the other flags leaves one direction, since movePlayer serves right before
             // the rest.
             this.keyPressed(KEY_NUM2);
             this.movingDown = false;
             this.movingRight = false;
             this.movingLeft = false;
          } else if (x > 0 && x < this.screenWidth && y > this.screenHeight * 3 / 4 + 1 && y < this.screenHeight - barOffset) {
             this.keyPressed(KEY_NUM8);
             this.movingUp = false;
             this.movingLeft = false;
             this.movingRight = false;
          } else if (x > 0 && x < this.screenWidth / 4 && y > barOffset && y < this.screenHeight - barOffset) {
             this.keyPressed(KEY_NUM4);
             this.movingUp = false;
             this.movingRight = false;
             this.movingDown = false;
          } else if (x > this.screenWidth * 3 / 4 + 1 && x < this.screenWidth && y > barOffset && y < this.screenHeight - barOffset) {
             this.keyPressed(KEY_NUM6);
             this.movingUp = false;
             this.movingDown = false;
             this.movingLeft = false;
          }
       } else if (state == STATE_PLAY) {
          this.level.pointerPressed(x, y);
       }

    }

    protected final void pointerReleased(int x, int y) {
       // Any release inside the play area clears the pause request and every direction.
       if (y > 50 - barOffset && y < this.screenHeight - barOffset) {
          this.pauseRequested = false;
          this.movingUp = false;
          this.movingDown = false;
          this.movingLeft = false;
          this.movingRight = false;
       }

       // The regions match pointerPressed, so a release clears the same direction the press set.
       if (x > 0 && x < this.screenWidth && y > barOffset && y < this.screenHeight / 4) {
          this.keyReleased(KEY_NUM2);
       } else if (x > 0 && x < this.screenWidth && y > this.screenHeight * 3 / 4 + 1 && y < this.screenHeight - barOffset) {
          this.keyReleased(KEY_NUM8);
       } else if (x > 0 && x < this.screenWidth / 4 && y > barOffset && y < this.screenHeight - barOffset) {
          this.keyReleased(KEY_NUM4);
       } else if (x > this.screenWidth * 3 / 4 + 1 && x < this.screenWidth && y > barOffset && y < this.screenHeight - barOffset) {
          this.keyReleased(KEY_NUM6);
       } else if (x > this.screenWidth - ImageLoader.cornerImage.getWidth() && y > this.screenHeight - ImageLoader.cornerImage.getHeight()) {
          this.midlet.exitGame();
       }

    }

    private void drawBackImage(Graphics g) {
       // Placed so the image touches the bottom-right corner, matching the exit hotspot.
       g.drawImage(ImageLoader.cornerImage, this.screenWidth - ImageLoader.cornerImage.getWidth(), this.screenHeight - ImageLoader.cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Each car always uses its own frame of the car sheet, car1 frame 0 up to car6 frame 5.
     */
    private void placeCar1() {
       this.car1.setFrame(0);
       this.car1.setPosition(this.car1X, this.car1Y);
    }

    private void placeCar2() {
       this.car2.setFrame(1);
       this.car2.setPosition(this.car2X, this.car2Y);
    }

    private void placeCar3() {
       this.car3.setFrame(2);
       this.car3.setPosition(this.car3X, this.car3Y);
    }

    private void placeCar4() {
       this.car4.setFrame(3);
       this.car4.setPosition(this.car4X, this.car4Y);
    }

    private void placeCar5() {
       this.car5.setFrame(4);
       this.car5.setPosition(this.car5X, this.car5Y);
    }

    private void placeCar6() {
       this.car6.setFrame(5);
       this.car6.setPosition(this.car6X, this.car6Y);
    }

    private void advanceCar1() {
       // Odd cars move down, even cars move up, by speed plus speed divided by a per-car divisor
       // from 30 to 20. At speed 10 each moves 10 px a call; car6 at speed 20 moves 21.
       this.car1Y = this.car1Y + this.speed / 30 + this.speed;
    }

    private void advanceCar2() {
       this.car2Y = this.car2Y - this.speed / 28 - this.speed;
    }

    private void advanceCar3() {
       this.car3Y = this.car3Y + this.speed / 25 + this.speed;
    }

    private void advanceCar4() {
       this.car4Y = this.car4Y - this.speed / 24 - this.speed;
    }

    private void advanceCar5() {
       this.car5Y = this.car5Y + this.speed / 22 + this.speed;
    }

    private void advanceCar6() {
       this.car6Y = this.car6Y - this.speed / 20 - this.speed;
    }

    public final void randomizeCars() {
       // Odd cars restart at the very top and even cars below the bottom edge, e.g. 320 + (50 -
       // 15) = 355 with a 50-high banner and barOffset 15.
       this.car5Y = this.car3Y = this.car1Y = 0;
       this.car6Y = this.car4Y = this.car2Y = this.screenHeight + (AdAssets.bottomAdImage.getHeight() - barOffset);
       Random random = new Random();

       for (int i = 0; i < 6; ++i) {
          // Each pass overwrites carPattern, so only the last of the six draws, in 0 to 5, is
          // kept.
          this.carPattern = random.nextInt(6);
       }

    }
}
