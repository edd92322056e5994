package game12;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the game once in this JVM as the host does, in MicroEmulator without a window, sharing
 * the classes with the tests; each test class runs in a JVM of its own.
 */
final class Phone {
    static Midlet midlet;
    static GameScreen screen;
    /**
     * The addresses that the MIDlet asked the host to open.
     */
    static final List<String> requests = new Vector<String>();

    interface Condition {
        boolean holds();
    }

    static GameScreen start() throws InterruptedException {
        // Only the first call starts the emulator. Later tests in this JVM share midlet and
        // screen.
        if (screen == null) {
            // The listener is added before the start, so messages from the game's first moments
            // are recorded too.
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    // A link request comes as a message whose text ends with the address.
                    requests.add(text);
                }
            });
            // The system class loader gives the game the tests' classes, so the statics the tests
            // set are the ones the game reads.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "game12.Midlet"});
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
            // This waits until startApp has made the screen current.
            await(5000, () -> Display.getDisplay(midlet).getCurrent() != null);
            screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        }
        return screen;
    }

    /**
     * Waits up to the given time for the condition, as a player watching the screen would.
     */
    static boolean await(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            // The condition is checked before the deadline, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * The colour of one pixel, alpha included.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    static boolean requested(final String link) throws InterruptedException {
        return await(2000, () -> {
            // A copy is taken because the emulator's thread may add to the list while this loop
            // runs.
            for (String text : requests.toArray(new String[0])) {
                if (text != null && text.endsWith(link)) {
                    return true;
                }
            }
            return false;
        });
    }
}
