/*
 * Checks that the right soft key, pressed and released, makes the emulator drop the running game's
 * MIDlet within two seconds.
 */
package game12;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theRightSoftKeyLeavesTheGame() throws Exception {
        GameScreen screen = Phone.start();
        screen.keyPressed(-7);
        screen.keyReleased(-7);
        assertTrue(Phone.await(2000, () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet));
    }
}
