/*
 * Checks that the left soft key leaves a running game for the main menu with Continue selected.
 * Continue then brings back the same game object, paused in state 0, with its level and score
 * kept, and fire plays on from there.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static ralvezo.Phone.FIRE;

import org.junit.Test;

public class LeaveResumeTest {
    @Test
    public void leftSoftKeyLeavesForContinueWhichResumesTheGame() {
        RalvezoMIDlet midlet = Phone.start();
        RalvezoCanvas game = Phone.newGame(1);
        Phone.press(FIRE, "play", () -> game.state == 5);
        Phone.hold(FIRE, 200);
        Phone.waitFor("a brick to break", () -> game.targetScore > 0);

        MenuCanvas menu = midlet.menu;
        Phone.leftSoftKey();
        Phone.waitFor("the menu", () -> midlet.view.state == 0 && menu.screenState == 2);
        assertEquals("Continue", 0, menu.menuIndex);
        int score = game.targetScore;

        Phone.press(FIRE, "the paused game", () -> midlet.view.state == 1 && game.state == 0);
        // World 1 starts at level count 10, so the resumed game is still on its first level.
        assertEquals(10, game.levelCount);
        assertEquals(score, game.targetScore);
        Phone.press(FIRE, "play", () -> game.state == 5);
    }
}
