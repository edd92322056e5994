/*
 * Drives one running game through key codes, taps and direct writes to GameScreen's fields, then
 * checks the results by polling its state or reading pixels of a painted frame. Each test starts
 * from the one screen that Phone started for this JVM, set back to the menu state and reset, with
 * the ready overlay gone and earlier link requests cleared. Helpers empty the road, cross it, or
 * stand in a lane until a car ends the run.
 */
package game12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of one running game, each from a new run started by reset.
 */
public class GameTest {
    private GameScreen screen;

    @Before
    public void newRun() throws Exception {
        this.screen = Phone.start();
        // State is static, so whatever an earlier test left behind is set back before the reset.
        GameScreen.state = GameScreen.STATE_MENU;
        this.screen.reset();
        // The ready overlay lasts 20 ticks of 100 ms, so three seconds leaves room for a slow
        // tick.
        assertTrue(Phone.await(3000, () -> !this.screen.showReady));
        // Requests left from an earlier test would make Phone.requested pass at once.
        Phone.requests.clear();
    }

    /**
     * Paints one frame off screen at the 240 by 320 canvas size, so that its pixels can be read
     * back.
     */
    private Image frame() {
        Image frame = Image.createImage(240, 320);
        this.screen.paint(frame.getGraphics());
        return frame;
    }

    /**
     * Sends car 1 far above, so that it never passes the bottom and no new pattern starts, and
     * lets the other cars run off the screen.
     */
    private void clearTraffic() throws Exception {
        this.screen.car1Y = -100000;
        // Five seconds, about 50 ticks, are taken as enough for the other cars to leave the
        // screen.
        Thread.sleep(5000);
    }

    private void cross() throws Exception {
        this.clearTraffic();
        // Key 54 walks right; it is held until the level-finish overlay shows that the player
        // reached the far side.
        this.screen.keyPressed(54);
        assertTrue(Phone.await(10000, () -> this.screen.showLevelFinish));
        this.screen.keyReleased(54);
    }

    /**
     * Walks into the third lane, where car 1 never runs, so that only cars in a frame other than
     * 0 come by, and stands there with the traffic started again until a car ends the run.
     */
    private void standInTraffic() throws Exception {
        this.clearTraffic();
        this.screen.keyPressed(54);
        // At x 80 the player is taken to be in the third lane; releasing the key there makes it
        // stand still.
        assertTrue(Phone.await(5000, () -> this.screen.player.getX() >= 80));
        this.screen.keyReleased(54);
        // Just past the bottom, so the next tick starts a new pattern and the traffic runs again.
        this.screen.car1Y = this.screen.screenHeight + 1;
        assertTrue(Phone.await(30000, () -> !GameScreen.running));
    }

    @Test
    public void holdingAKeyWalksAndReleasingItStops() throws Exception {
        int startY = this.screen.player.getY();
        this.screen.keyPressed(56);
        // At least 12 pixels down shows that the held key keeps moving the player tick after tick.
        assertTrue(Phone.await(2000, () -> this.screen.player.getY() >= startY + 12));
        this.screen.keyReleased(56);
        // Two ticks let a step already under way end before the position is taken.
        Thread.sleep(200);
        int stoppedY = this.screen.player.getY();
        Thread.sleep(400);
        assertEquals(stoppedY, this.screen.player.getY());
    }

    @Test
    public void eachTouchZoneWalksItsWayAndLiftingTheFingerStops() {
        // Each row holds a tap point on the 240 by 320 screen and the key code whose walk it
        // starts: above, below, left and right of the middle.
        int[][] zones = {{120, 60, 50}, {120, 250, 56}, {30, 160, 52}, {200, 160, 54}};
        for (int[] zone : zones) {
            this.screen.pointerPressed(zone[0], zone[1]);
            assertEquals(zone[2] == 50, this.screen.movingUp);
            assertEquals(zone[2] == 56, this.screen.movingDown);
            assertEquals(zone[2] == 52, this.screen.movingLeft);
            assertEquals(zone[2] == 54, this.screen.movingRight);
            // lifted in the middle, outside every zone
            this.screen.pointerReleased(120, 160);
            assertFalse(this.screen.movingUp || this.screen.movingDown || this.screen.movingLeft || this.screen.movingRight);
        }
    }

    @Test
    public void aNewPatternStartsFromTheEdgesOnceCarOneHasPassedTheBottom() throws Exception {
        this.screen.car1Y = this.screen.screenHeight + 1;
        // The next tick starts a new pattern, which puts car 1 back near the top edge.
        assertTrue(Phone.await(1000, () -> this.screen.car1Y < 50));
    }

    @Test
    public void crossingShowsLevelFinishThenTheNextLevelUntilFire() throws Exception {
        this.cross();
        // After a crossing the player goes back to the left edge.
        assertTrue(Phone.await(1000, () -> this.screen.player.getX() < 10));
        // After about two seconds of level-finish overlay, RefreshTask switches to the next-level
        // step.
        assertTrue(Phone.await(3000, () -> GameScreen.state == GameScreen.STATE_PLAY));
        assertTrue(GameScreen.showNextLevel);
        assertFalse(this.screen.showLevelFinish);
        assertEquals("next-level picture", 0xFF20A0A0, Phone.pixel(this.frame(), 30, 120));

        // Fire in the next-level step goes back to the menu state, and the run goes on.
        this.screen.keyPressed(-5);
        assertEquals(GameScreen.STATE_MENU, GameScreen.state);
        assertFalse(GameScreen.showNextLevel);
        assertTrue(GameScreen.running);
    }

    @Test
    public void aCarEndsTheRun() throws Exception {
        this.standInTraffic();
        assertFalse(this.screen.pauseRequested);
        // Three ticks later the run is still stopped, so nothing starts it again by itself.
        Thread.sleep(300);
        assertFalse(GameScreen.running);
    }

    @Test
    public void aBeatenBestIsSavedAndALowerRunLeavesIt() throws Exception {
        // A stored 0 makes the single crossing below a new best.
        Storage.save("MAXscore", "0");
        this.screen.reset();
        this.cross();
        assertTrue(Phone.await(3000, () -> GameScreen.state == GameScreen.STATE_PLAY));
        this.screen.keyPressed(-5);
        this.standInTraffic();
        assertEquals("1", Storage.load("MAXscore"));

        // A fresh run hit before any crossing scores below the stored 1, so the best stays.
        this.screen.reset();
        assertTrue(Phone.await(3000, () -> !this.screen.showReady));
        this.standInTraffic();
        assertEquals("1", Storage.load("MAXscore"));
    }

    @Test
    public void theArrowsMoveTheFocusOverTheBannersAndFireOpensTheirLinks() throws Exception {
        // The first -2 puts the focus on the bottom banner and asks for a pause, which stops the
        // run.
        this.screen.keyPressed(-2);
        assertTrue(this.screen.pauseRequested);
        assertTrue(Phone.await(1000, () -> !GameScreen.running));
        // Fire with a banner in focus opens its link instead of resuming; the host reports the
        // address as a message, which Phone records.
        this.screen.keyPressed(-5);
        this.screen.keyReleased(-5);
        assertTrue(Phone.requested(AdAssets.bottomAdLink));

        // past the bottom banner the focus wraps to the top one
        this.screen.keyPressed(-2);
        this.screen.keyPressed(-5);
        this.screen.keyReleased(-5);
        assertTrue(Phone.requested(AdAssets.topAdLink));

        // A third -2 takes the focus off both banners and drops the pause request, so fire resumes
        // the run.
        this.screen.keyPressed(-2);
        assertFalse(this.screen.pauseRequested);
        this.screen.keyPressed(-5);
        assertTrue(GameScreen.running);
    }

    @Test
    public void aTapOnABannerOpensItsLink() throws Exception {
        // The point lies in the 50-pixel top banner.
        this.screen.pointerPressed(120, 10);
        this.screen.pointerReleased(120, 10);
        assertTrue(Phone.requested(AdAssets.topAdLink));
        assertFalse(Phone.requested(AdAssets.bottomAdLink));
        // The point lies in the bottom banner, the last 50 rows of the 320-pixel screen, left of
        // the corner back image.
        this.screen.pointerPressed(100, 300);
        this.screen.pointerReleased(100, 300);
        assertTrue(Phone.requested(AdAssets.bottomAdLink));
    }

    @Test
    public void anotherCanvasSizeStopsTheRunAndShowsOnlyTheNotice() {
        // The frame is taken at 320 by 240, then the size is set back so that later tests find the
        // layout as before.
        this.screen.sizeChanged(320, 240);
        Image frame = this.frame();
        this.screen.sizeChanged(240, 320);
        assertFalse(GameScreen.running);
        assertEquals(0xFF191919, Phone.pixel(frame, 5, 5));
        int[] row = new int[240 * 20];
        // Reads 20 rows from y 55 across the whole width; any pure white pixel there is taken as
        // the notice text.
        frame.getRGB(row, 0, 240, 0, 55, 240, 20);
        boolean text = false;
        for (int rgb : row) {
            text |= rgb == 0xFFFFFFFF;
        }
        assertTrue(text);
    }

    @Test
    public void aPauseByThePhoneHoldsTheRunUntilFire() throws Exception {
        Phone.midlet.pauseApp();
        assertTrue(Phone.await(1000, () -> !GameScreen.running));
        // After a pause startApp builds no new screen; it shows the same one again.
        Phone.midlet.startApp();
        assertSame(this.screen, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals("pause overlay", 0xFFE08020, Phone.pixel(this.frame(), 120, 160));
        this.screen.keyPressed(-5);
        this.screen.keyReleased(-5);
        assertTrue(GameScreen.running);
    }

    @Test
    public void scalingGivesTheAskedSizeAndKeepsTransparency() {
        // A 2 by 1 picture: opaque on the left, fully transparent on the right.
        Image source = Image.createRGBImage(new int[] {0xFF102030, 0x00000000}, 2, 1, true);
        Image scaled = ImageLoader.scale(source, 6, 4);
        assertEquals(6, scaled.getWidth());
        assertEquals(4, scaled.getHeight());
        // Column 2 maps to source x 2*2/6 = 0, the opaque pixel, on any row.
        assertEquals(0xFF102030, Phone.pixel(scaled, 2, 3));
        // Column 3 maps to 3*2/6 = 1, the transparent pixel, whose alpha stays 0.
        assertEquals(0, Phone.pixel(scaled, 3, 0) >>> 24);
    }
}
