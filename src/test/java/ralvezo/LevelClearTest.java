/*
 * Plays world 0 to its end. The first level is cleared by marking every breakable brick hit, and
 * the rise in score is checked against a time bonus of 5 points per second left on the clock.
 * Level count 9, the world's last, is then cleared; this leads back to the world selector with
 * world 0 saved as done and its score saved as points.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralvezo.Phone.FIRE;
import static ralvezo.Phone.LEFT;

import org.junit.Test;

public class LevelClearTest {
    @Test
    public void aClearedLevelGivesTheBonusAndTheTenthEndsTheWorld() {
        RalvezoMIDlet midlet = Phone.start();
        RalvezoCanvas game = Phone.newGame(0);
        Level level = (Level) Phone.field(game, "tileMap");
        Ticker clock = midlet.view.timer;
        Phone.press(FIRE, "play", () -> game.state == 5);
        Phone.hold(FIRE, 200);
        // Every brick left gives 15, the ball's few and the broken ones.
        int[] bricksScore = new int[1];
        Phone.still(() -> {
            // Read while the Ticker is held, so no frame scores between this read and the marking
            // of the bricks.
            bricksScore[0] = game.targetScore + 15 * level.tilesLeft;
            Phone.breakAll(level);
        });
        Phone.waitFor("the level end", () -> game.state == 4);
        Phone.still(() -> {
            int bonus = game.targetScore - bricksScore[0];
            int left = clock.minutes * 60 + clock.seconds;
            // The clock may tick between the bonus and this read, so one more second is allowed:
            // 40 seconds left gives a bonus of 200 or 205.
            assertTrue(bonus + " for " + left + " s", bonus == 5 * left || bonus == 5 * (left + 1));
        });

        Phone.press(FIRE, "the next stage intro", () -> game.state == 3);
        assertEquals(1, game.levelCount);
        Phone.press(LEFT, "the next level", () -> game.state == 2);
        // By state 2 the next level's map has been loaded with bricks to break.
        assertTrue(level.tilesLeft > 0);

        // Levels 2 to 9 are played the same way.
        game.levelCount = 9;
        Phone.press(FIRE, "play", () -> game.state == 5);
        Phone.still(() -> Phone.breakAll(level));
        Phone.waitFor("the level end", () -> game.state == 4);
        MenuCanvas menu = midlet.menu;
        Phone.press(FIRE, "the world selector", () -> midlet.view.state == 0 && menu.screenState == 12);
        assertTrue(menu.worldDone[0]);
        assertTrue(Settings.loadBooleans()[0]);
        assertTrue("the save flag", Settings.getBoolean(0));
        assertEquals(game.targetScore, Settings.getInt(9));
        // The cursor rests on world 0, which is now done, so the fire press below is expected to
        // leave the selector open.
        assertEquals(0, menu.worldCursor);
        Phone.press(FIRE);
        Phone.sleep(300);
        assertEquals("a world done is not entered", 12, menu.screenState);
    }
}
