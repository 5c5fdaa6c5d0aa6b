/*
 * Plays world 0 through the headless phone. The clock stays at 150 seconds until fire starts play,
 * and holding right or left for 300 ms moves the paddle. Holding fire launches the ball, and each
 * broken brick adds 15 to the score.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralvezo.Phone.FIRE;
import static ralvezo.Phone.LEFT;
import static ralvezo.Phone.RIGHT;

import org.junit.Test;

public class PlayTest {
    @Test
    public void keysMoveAndLaunchBricksScoreAndTheClockRuns() {
        Phone.start();
        RalvezoCanvas game = Phone.newGame(0);
        Ticker clock = Phone.midlet.view.timer;
        // A full second in state 2 would move the clock if it were counting.
        Phone.sleep(1000);
        assertEquals("the clock waits before play", 150, seconds(clock));

        Phone.press(FIRE, "play", () -> game.state == 5);
        int x = paddleX(game);
        Phone.hold(RIGHT, 300);
        assertTrue(paddleX(game) > x);
        x = paddleX(game);
        Phone.hold(LEFT, 300);
        assertTrue(paddleX(game) < x);

        Level level = (Level) Phone.field(game, "tileMap");
        int bricks = level.tilesLeft;
        Phone.hold(FIRE, 200);
        assertFalse("launched", Phone.ballHeld(game));
        Phone.waitFor("a brick to break", () -> game.targetScore > 0);
        // Checked with the Ticker held, so the score and the brick count come from the same frame.
        Phone.still(() -> assertEquals(15 * (bricks - level.tilesLeft), game.targetScore));
        Phone.waitFor("the clock to count down", () -> seconds(clock) < 149);
    }

    private static int seconds(Ticker clock) {
        return clock.minutes * 60 + clock.seconds;
    }

    /**
     * The paddle's x position is a private field, read by reflection.
     */
    private static int paddleX(RalvezoCanvas game) {
        return (Integer) Phone.field(game, "paddleX");
    }
}
