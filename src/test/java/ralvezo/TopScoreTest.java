/*
 * Checks that LEFT steps the menu from index 8 to 6 with no score stored, and that after 1234 is
 * saved in setting 8 and the phone restarts, the menu reports it as its top score.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static ralvezo.Phone.FIRE;
import static ralvezo.Phone.LEFT;

import org.junit.Test;

public class TopScoreTest {
    @Test
    public void aStoredTopScoreIsOfferedAndShown() {
        MenuCanvas menu = Phone.select(1);
        Phone.press(LEFT, "exit", () -> menu.menuIndex == 8);
        Phone.press(LEFT, "no top score, so credits", () -> menu.menuIndex == 6);
        // Stored only after the first walk, so the menu from the restart must read 1234 back from
        // settings.
        Settings.setInt(8, 1234);

        MenuCanvas next = Phone.restart().menu;
        Phone.select(7);
        Phone.press(FIRE, "the top score", () -> next.screenState == 6);
        assertEquals(1234, next.topScore);
        Phone.press(LEFT, "the menu", () -> next.screenState == 2);
    }
}
