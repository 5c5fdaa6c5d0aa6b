/*
 * Checks that a lost ball and a clock that runs out each cost a life. The first drop takes five
 * lives down to four. Four rounds then set the clock to 0, until the last life ends the game in
 * state 1, whose score then becomes the top score.
 */
package ralvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralvezo.Phone.FIRE;

import org.junit.Test;

public class LifeTest {
    @Test
    public void lostBallsOrTimeCostALifeAndTheLastEndsTheGame() {
        RalvezoMIDlet midlet = Phone.start();
        RalvezoCanvas game = Phone.newGame(0);
        Ticker clock = midlet.view.timer;
        Phone.press(FIRE, "play", () -> game.state == 5);
        Phone.hold(FIRE, 200);
        // The only ball drops below the paddle.
        Phone.still(() -> Phone.dropBall(game));
        Phone.waitFor("a lost life", () -> game.state == 6);
        assertEquals(4, game.lives);

        for (int lives = 3; lives >= 0; lives--) {
            Phone.press(FIRE, "the try again", () -> game.state == 5);
            assertTrue("the ball back on the paddle", Phone.ballHeld(game));
            // Each try again resets the clock to 150 seconds, 2:30.
            assertEquals(150, clock.minutes * 60 + clock.seconds);
            clock.setTime(0, 0);
            Phone.waitFor("the clock past 0", () -> game.state == 6 || game.state == 1);
            assertEquals(lives, game.lives);
        }
        assertEquals("game over", 1, game.state);

        // The score is set directly, so the top score check has a known value.
        game.targetScore = 250;
        MenuCanvas menu = midlet.menu;
        Phone.press(FIRE, "the top score", () -> midlet.view.state == 0 && menu.screenState == 6);
        assertEquals(250, menu.topScore);
        assertEquals(250, Settings.getInt(8));
    }
}
