package ralvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The game canvas frame by frame: this test paints it, as it is not shown at the menu. */
public class GameRulesTest {
    private RalvezoCanvas game;
    private Graphics g;

    @Before
    public void setUp() {
        game = Phone.start().state;
        g = Image.createImage(176, 208).getGraphics();
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++)
            game.paint(g);
    }

    private void play(int lives) {
        game.startGame(0, 0, lives);
        game.keyPressed(Phone.FIRE);
        assertEquals(5, game.state);
        // No key is held here: the repeater does not press fire again.
        game.controller.paused = true;
    }

    @Test
    public void losingEveryBallCostsALifeAndTheLastEndsTheGame() {
        play(2);
        for (int lives = 1; lives >= 0; lives--) {
            game.handleKey(Phone.FIRE);
            Phone.dropBall(game);
            frames(3);
            assertEquals(lives, game.lives);
            assertEquals(lives > 0 ? 6 : 1, game.state);
            if (lives > 0)
                game.keyPressed(Phone.FIRE);
        }
    }

    @Test
    public void shotsRiseAndBreakTheFirstBrickAbove() {
        play(3);
        game.powerFlags[3] = true;
        // The shot leaves the paddle (x 50) at x 71, under column 4, whose lowest brick is in row 5.
        game.handleKey(Phone.FIRE);
        Level level = (Level) Phone.field(game, "tileMap");
        assertEquals(0, level.tiles[4][5]);
        frames(16);
        assertTrue(level.tiles[4][5] >= 20);
        assertEquals(15, game.targetScore);
    }

    @Test
    public void anExplosionPastItsLastFrameDrawsTheLast() {
        Sprite explosion = (Sprite) Phone.field(game, "explosionSprite");
        explosion.paintFrame(g, explosion.frameCount, 10, 10, 0);
        // A frame drawn in full resets the clip from the frame's cell.
        assertEquals(128, g.getClipWidth());
    }
}
