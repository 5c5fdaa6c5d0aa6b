/*
 * Checks the first screens after start: the splash is gone, the menu canvas shows its preview as
 * screen 0, and only fire moves on to the cover. From the cover, left opens the main menu with New
 * game selected and Continue disabled.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsPreviewThenCoverThenMenuOnNewGame() {
        RalvezoMIDlet midlet = Phone.start();
        MenuCanvas menu = midlet.menu;
        assertNull("startGame has replaced the splash", midlet.splash);
        assertEquals(0, midlet.view.state);
        assertEquals(0, menu.screenState);

        // The preview waits for 5 alone.
        Phone.press(Phone.RIGHT);
        Phone.sleep(300);
        assertEquals(0, menu.screenState);
        Phone.press(Phone.FIRE, "the cover", () -> menu.screenState == 1);
        Phone.press(Phone.LEFT, "the main menu", () -> menu.screenState == 2);
        assertEquals("New game", 1, menu.menuIndex);
        assertFalse("no world is done, so no Continue", menu.menuEnabled[0]);
    }
}
