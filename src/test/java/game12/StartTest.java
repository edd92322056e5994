package game12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void theHostStartsTheGameLaidOutForTheCanvasWithTheReadyOverlay() throws Exception {
        GameScreen screen = Phone.start();
        assertSame(screen, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals(240, Config.screenWidth);
        assertEquals(320, screen.screenHeight);
        assertTrue(screen.showReady);

        Image frame = Image.createImage(240, 320);
        screen.paint(frame.getGraphics());
        assertEquals("background", 0x2E5E2E, pixel(frame, 5, 100));
        assertEquals("lane line", 0xFFFFFF, pixel(frame, 25, 100));
        assertEquals("player", 0xF040C0, pixel(frame, 18, 185));
        assertEquals("ready overlay", 0x2050C0, pixel(frame, 120, 160));
        assertEquals("corner back image", 0x606060, pixel(frame, 239, 319));

        assertTrue(Phone.await(3000, () -> !screen.showReady));
    }
}
