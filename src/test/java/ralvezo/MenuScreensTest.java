/*
 * Drives the main menu through the headless phone. It moves the cursor, and opens help (entry 2,
 * screen 3), options (3, 4) and credits (6, 5), leaving each with the left or right key.
 * Reflection reads the menu's private page index and credits position.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static ralvezo.Phone.LEFT;
import static ralvezo.Phone.RIGHT;

import org.junit.Test;

/** The main menu and the screens it opens that lead back to it. */
public class MenuScreensTest {
    @Test
    public void mainMenuMovesThroughEnabledEntriesOnly() {
        MenuCanvas menu = Phone.select(1);
        // Continue (0), music (4), vibration (5) and the top score (7) are off.
        move(menu, RIGHT, new int[] {2, 3, 6, 8, 1});
        move(menu, LEFT, new int[] {8, 6, 3, 2, 1});
    }

    private static void move(MenuCanvas menu, int key, int[] entries) {
        for (int entry : entries) {
            int before = menu.menuIndex;
            // Waiting for any change and then checking the value catches a cursor that lands on
            // the wrong entry, rather than waiting out the time limit.
            Phone.press(key, "the cursor", () -> menu.menuIndex != before);
            assertEquals(entry, menu.menuIndex);
        }
    }

    @Test
    public void helpPagesOnAndBackToTheMenu() {
        MenuCanvas menu = Phone.choose(2, 3);
        // Right turns the page forward and left turns it back; left on page 1 returns to the menu.
        Phone.press(RIGHT, "page 2", () -> page(menu) == 1);
        Phone.press(LEFT, "page 1", () -> page(menu) == 0);
        Phone.press(LEFT, "the menu from page 1", () -> menu.screenState == 2);

        Phone.choose(2, 3);
        // The help text's 23 lines fill four pages of six.
        for (int p = 1; p < 4; p++) {
            int next = p;
            Phone.press(RIGHT, "page " + (p + 1), () -> page(menu) == next);
        }
        // moreItems must be set before the last right press, which is expected to close help
        // rather than turn a page.
        Phone.waitFor("the last page drawn", () -> menu.moreItems);
        Phone.press(RIGHT, "the menu after the last page", () -> menu.screenState == 2);
    }

    private static int page(MenuCanvas menu) {
        return (Integer) Phone.field(menu, "subIndex");
    }

    @Test
    public void optionsShowTheKeysUntilLeft() {
        MenuCanvas menu = Phone.choose(3, 4);
        // Right on the options screen is expected to leave that screen in place.
        Phone.press(RIGHT);
        Phone.sleep(300);
        assertEquals(4, menu.screenState);
        Phone.press(LEFT, "the menu", () -> menu.screenState == 2);
    }

    @Test
    public void creditsScrollUntilLeft() {
        MenuCanvas menu = Phone.choose(6, 5);
        int top = creditsY(menu);
        // The credits' y position falls as they scroll, so a drop of more than 5 from the start
        // shows movement.
        Phone.waitFor("the credits to scroll", () -> creditsY(menu) < top - 5);
        Phone.press(LEFT, "the menu", () -> menu.screenState == 2);
    }

    private static int creditsY(MenuCanvas menu) {
        return (Integer) Phone.field(menu, "creditsY");
    }
}
