/*
 * Checks that New game clears the saved worlds and points before the world selector opens, and
 * that the selector's cursor wraps from world 0 to world 4 and back. It also checks that entering
 * world 2 starts at level count 20 with a zero score and the ball held on the paddle.
 */
package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralvezo.Phone.LEFT;
import static ralvezo.Phone.RIGHT;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameClearsProgressThenAWorldStartsItsFirstLevel() {
        Phone.start();
        Phone.toMenu();
        Settings.saveSettings(new boolean[] {true, true, false, false, false}, 700);

        MenuCanvas menu = Phone.choose(1, 12);
        assertArrayEquals(new boolean[5], Settings.loadBooleans());
        assertEquals(0, Settings.getInt(9));

        // Left from world 0 wraps to the last of the five worlds.
        Phone.press(LEFT, "world 5", () -> menu.worldCursor == 4);
        Phone.press(RIGHT, "world 1", () -> menu.worldCursor == 0);
        Phone.press(RIGHT, "world 2", () -> menu.worldCursor == 1);
        RalvezoCanvas game = Phone.enterWorld(2);
        assertEquals(20, game.levelCount);
        assertEquals(2, game.worldIndex);
        assertEquals(0, game.targetScore);
        assertTrue("the ball is held on the paddle", Phone.ballHeld(game));
    }
}
