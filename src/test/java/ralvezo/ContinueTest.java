/*
 * Checks that progress saved before a restart enables Continue and selects it as the menu's first
 * entry, and that choosing it opens the world selector with the saved world flags and points.
 */
package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralvezo.Phone.FIRE;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void aNewStartWithWorldsDoneContinuesToTheSelector() {
        Phone.start();
        Phone.toMenu();
        boolean[] done = {true, false, true, false, false};
        Settings.saveSettings(done, 300);

        // The host's restart keeps the record store, so the menu is built from the saved progress.
        MenuCanvas menu = Phone.restart().menu;
        Phone.toMenu();
        assertTrue(menu.menuEnabled[0]);
        assertEquals("Continue", 0, menu.menuIndex);
        Phone.press(FIRE, "the world selector", () -> menu.screenState == 12);
        assertArrayEquals(done, menu.worldDone);
        assertEquals(300, menu.points);
    }
}
