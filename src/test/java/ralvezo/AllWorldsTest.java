/*
 * Drives the whole program through the headless phone to check the end of the last world. It seeds
 * progress with four worlds done and a top score of 100, then restarts the MIDlet so the menu
 * reads that store. It enters world 4 at its last level and breaks every brick. It then checks
 * that all five worlds were saved as done, and that the end message and top score screens clear
 * progress while keeping the world's score as the new top score.
 */
package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static ralvezo.Phone.FIRE;
import static ralvezo.Phone.LEFT;

import org.junit.Test;

public class AllWorldsTest {
    @Test
    public void theLastWorldLeadsToTheEndWhichClearsProgressAndKeepsTheTopScore() {
        Phone.start();
        Phone.toMenu();
        Settings.saveSettings(new boolean[] {true, true, true, true, false}, 5000);
        Settings.setInt(8, 100);

        // The restart keeps the in-memory record store, so the new MIDlet starts from the seeded
        // flags and top score.
        RalvezoMIDlet midlet = Phone.restart();
        MenuCanvas menu = Phone.toMenu();
        Phone.press(FIRE, "the world selector", () -> menu.screenState == 12);
        RalvezoCanvas game = Phone.enterWorld(4);
        assertEquals(40, game.levelCount);
        assertEquals(5000, game.targetScore);

        // The world's last level.
        game.levelCount = 49;
        Phone.press(FIRE, "play", () -> game.state == 5);
        Phone.still(() -> Phone.breakAll((Level) Phone.field(game, "tileMap")));
        Phone.waitFor("the level end", () -> game.state == 4);
        Phone.press(FIRE, "the world selector", () -> midlet.view.state == 0 && menu.screenState == 12);
        assertArrayEquals(new boolean[] {true, true, true, true, true}, Settings.loadBooleans());

        Phone.press(LEFT, "the end message", () -> menu.screenState == 9);
        int score = game.targetScore;
        Phone.press(LEFT, "the top score", () -> menu.screenState == 6);
        assertEquals(score, menu.topScore);
        assertEquals(score, Settings.getInt(8));
        assertArrayEquals(new boolean[5], Settings.loadBooleans());
        assertEquals(0, Settings.getInt(9));
    }
}
