/*
 * Checks the host's first start: the game screen is current, laid out for the 240 by 320 canvas,
 * its first frame shows each part at a known pixel, and the ready overlay goes within three
 * seconds.
 */
package game12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void theHostStartsTheGameLaidOutForTheCanvasWithTheReadyOverlay() throws Exception {
        GameScreen screen = Phone.start();
        assertSame(screen, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals(240, Config.screenWidth);
        assertEquals(320, screen.screenHeight);
        assertTrue(screen.showReady);

        Image frame = Image.createImage(240, 320);
        screen.paint(frame.getGraphics());
        assertEquals("background", 0xFF2E5E2E, Phone.pixel(frame, 5, 100));
        assertEquals("lane line", 0xFFFFFFFF, Phone.pixel(frame, 25, 100));
        assertEquals("player", 0xFFF040C0, Phone.pixel(frame, 18, 185));
        assertEquals("ready overlay", 0xFF2050C0, Phone.pixel(frame, 120, 160));
        // The last pixel of the 240 by 320 frame lies inside the corner back image.
        assertEquals("corner back image", 0xFF606060, Phone.pixel(frame, 239, 319));

        assertTrue(Phone.await(3000, () -> !screen.showReady));
    }
}
