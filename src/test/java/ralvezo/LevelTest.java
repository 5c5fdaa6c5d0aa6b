package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The level map: its decoding, the ball's collisions and the hits on its tiles. */
public class LevelTest {
    private RalvezoCanvas game;
    private Level level;
    private Graphics g;

    @Before
    public void setUp() {
        // The game canvas is not shown at the menu, so only this test drives it.
        game = Phone.start().state;
        game.startGame(0, 0, 3);
        level = new Level(game);
        g = Image.createImage(128, 128).getGraphics();
    }

    private int[] row(int y) {
        int[] row = new int[8];
        for (int x = 0; x < 8; x++)
            row[x] = level.tiles[x][y];
        return row;
    }

    @Test
    public void mapsDecodeTheirRunsAndCountTheBricksThatBreak() {
        level.loadMap(0);
        assertArrayEquals(new int[] {40, 40, 40, 40, 40, 40, 40, 40}, row(1));
        assertArrayEquals(new int[] {5, 2, 11, 2, 40, 2, 40, 13}, row(3));
        assertEquals(26, level.tilesLeft);

        // "B*2" and "A*7" repeat the wall (19) and the hard brick (15) that they follow.
        level.loadMap(26);
        assertArrayEquals(new int[] {19, 19, 19, 40, 40, 19, 19, 19}, row(1));
        assertArrayEquals(new int[] {15, 15, 15, 15, 15, 15, 15, 15}, row(7));
        assertEquals(58, level.tilesLeft);
    }

    @Test
    public void theBallHitsSolidTilesOnTheSideItMovesTo() {
        level.tiles = new int[8][16];
        for (int[] column : level.tiles)
            Arrays.fill(column, 40);
        level.tiles[1][2] = 0;
        assertEquals("up", 3, level.checkCollision(true, 20, 20, 0, -5));
        assertEquals(-1, level.tiles[1][2]);
        assertEquals("down", 4, level.checkCollision(true, 20, 12, 0, 5));
        assertEquals("right", 2, level.checkCollision(false, 10, 16, 5, 0));
        assertEquals("left", 1, level.checkCollision(false, 30, 16, -5, 0));

        // Its centre across a tile edge hits both tiles.
        level.tiles[0][2] = 1;
        level.tiles[1][2] = 2;
        assertEquals(3, level.checkCollision(true, 12, 20, 0, -5));
        assertArrayEquals(new int[] {-1, -1}, new int[] {level.tiles[0][2], level.tiles[1][2]});

        // Disappearing tiles past their first step, and empty cells, let it through; walls stay.
        level.tiles[0][2] = 21;
        level.tiles[1][2] = 40;
        assertEquals(0, level.checkCollision(true, 12, 20, 0, -5));
        level.tiles[1][2] = 19;
        assertEquals(3, level.checkCollision(true, 20, 20, 0, -5));
        assertEquals(19, level.tiles[1][2]);
    }

    @Test
    public void hitsBreakBricksDropItemsAndHardBricksTakeFour() {
        level.loadMap(0);
        int pending = level.tilesLeft;
        // Row 3, column 2 holds an item brick (11): item 6, two more balls.
        level.hitTile(2, 3);
        int[] types = (int[]) Phone.field(game, "spriteType");
        int[] xs = (int[]) Phone.field(game, "spriteX");
        int[] ys = (int[]) Phone.field(game, "spriteY");
        assertArrayEquals(new int[] {6, 36, 24}, new int[] {types[0], xs[0], ys[0]});
        level.drawTiles(g);
        assertEquals(15, game.targetScore);
        assertEquals(pending - 1, level.tilesLeft);

        level.tiles[0][3] = 15;
        for (int hit = 1; hit <= 3; hit++) {
            level.hitTile(0, 3);
            level.drawTiles(g);
            assertEquals(15 + 10 * hit, game.targetScore);
        }
        level.hitTile(0, 3);
        level.drawTiles(g);
        assertEquals(60, game.targetScore);
        // It then shows three disappearing steps and is gone.
        for (int step = 21; step <= 23; step++) {
            assertEquals(step, level.tiles[0][3]);
            level.drawTiles(g);
        }
    }

    @Test
    public void theLevelEndsOnceNoBrickIsLeft() {
        level.loadMap(0);
        game.state = 5;
        level.tilesLeft = 1;
        level.drawTiles(g);
        assertEquals(5, game.state);
        level.tilesLeft = 0;
        level.drawTiles(g);
        assertEquals(4, game.state);
    }
}
