package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralvezo.Phone.FIRE;
import static ralvezo.Phone.LEFT;
import static ralvezo.Phone.RIGHT;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameClearsProgressThenAWorldStartsItsFirstLevel() {
        RalvezoMIDlet midlet = Phone.start();
        Phone.toMenu();
        Settings.saveSettings(new boolean[] {true, true, false, false, false}, 700);

        MenuCanvas menu = Phone.choose(1, 12);
        assertArrayEquals(new boolean[5], Settings.loadBooleans());
        assertEquals(0, Settings.getInt(9));

        Phone.press(LEFT, "world 5", () -> menu.worldCursor == 4);
        Phone.press(RIGHT, "world 1", () -> menu.worldCursor == 0);
        Phone.press(RIGHT, "world 2", () -> menu.worldCursor == 1);
        Phone.press(RIGHT, "world 3", () -> menu.worldCursor == 2);
        Phone.press(FIRE, "the stage intro", () -> menu.screenState == 7);

        RalvezoCanvas game = midlet.state;
        Phone.press(FIRE, "the game", () -> midlet.view.state == 1 && game.state == 2);
        assertEquals(20, game.levelCount);
        assertEquals(2, game.worldIndex);
        assertEquals(0, game.targetScore);
        assertTrue("the ball is held on the paddle", ((boolean[]) Phone.field(game, "ballStuck"))[0]);
    }
}
