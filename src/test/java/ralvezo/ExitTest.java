/*
 * Checks the exit question that menu entry 8 opens as screen 11: left returns to the main menu,
 * fire there reopens the question because the cursor still rests on entry 8, and right ends the
 * MIDlet.
 */
package ralvezo;

import static org.junit.Assert.assertSame;
import static ralvezo.Phone.FIRE;
import static ralvezo.Phone.LEFT;
import static ralvezo.Phone.RIGHT;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitAsksLeftGoesBackRightEndsTheMidlet() {
        MenuCanvas menu = Phone.choose(8, 11);
        Phone.press(LEFT, "the menu", () -> menu.screenState == 2);
        Phone.press(FIRE, "the question again", () -> menu.screenState == 11);
        RalvezoMIDlet midlet = Phone.midlet;
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        // The host's launcher takes over from an ended MIDlet.
        Phone.press(RIGHT, "the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
