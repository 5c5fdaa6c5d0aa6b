/*
 * Checks each falling item's effect while the game waits in state 2. For each item, it plants an
 * item brick over the paddle, hits it, and waits for three things: the item's sprite, its banner
 * sprite (type 50 plus the item) and its effect. The last four checks show that catching one of
 * items 2 to 5 clears the power flag of the one held before it.
 */
package ralvezo;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;

public class ItemsTest {
    private RalvezoCanvas game;
    private Level level;

    @Test
    public void caughtItemsTakeEffectAndShowTheirBanners() {
        Phone.start();
        // State 2: the ball stays on the paddle while items fall.
        game = Phone.newGame(0);
        level = (Level) Phone.field(game, "tileMap");
        boolean[] power = game.powerFlags;
        Ticker clock = Phone.midlet.view.timer;

        catchItem(0, () -> power[0]);
        catchItem(1, () -> power[1]);
        int lives = game.lives;
        catchItem(7, () -> game.lives == lives + 1);
        // The item's brick gives 15 beside the item's 100.
        int score = game.targetScore;
        catchItem(8, () -> game.targetScore == score + 115);
        clock.setTime(1, 0);
        // With the clock set to 1:00, the check expects 2:30, so item 9 adds 90 seconds.
        catchItem(9, () -> clock.minutes == 2 && clock.seconds == 30);
        catchItem(6, () -> balls() == 3);
        // Power flag 2 is already on before item 2 is caught, which gives the chain below its
        // starting flag.
        assertTrue(power[2]);
        catchItem(3, () -> power[3] && !power[2]);
        catchItem(4, () -> power[4] && !power[3]);
        catchItem(5, () -> power[5] && !power[4]);
        catchItem(2, () -> power[2] && !power[5]);
    }

    /** Breaks an item brick over the paddle; its item drops, and the paddle catches it. */
    private void catchItem(int item, BooleanSupplier effect) {
        Phone.still(() -> {
            // Tile codes 5 to 14 hold items 0 to 9, so 5 + item makes the brick for this item.
            // Column 3, row 14 lies over the paddle, so the dropped item is caught without
            // steering.
            level.tiles[3][14] = 5 + item;
            level.hitTile(3, 14);
            assertTrue("item " + item + " drops", sprite(item));
        });
        Phone.waitFor("the banner of item " + item, () -> sprite(50 + item));
        Phone.waitFor("the effect of item " + item, effect);
    }

    /**
     * Reflection reads the game's private sprite arrays; a slot counts only while its active flag
     * is set.
     */
    private boolean sprite(int type) {
        boolean[] active = (boolean[]) Phone.field(game, "spriteActive");
        int[] types = (int[]) Phone.field(game, "spriteType");
        for (int i = 0; i < active.length; i++)
            if (active[i] && types[i] == type)
                return true;
        return false;
    }

    private int balls() {
        int count = 0;
        for (boolean active : (boolean[]) Phone.field(game, "ballActive"))
            if (active)
                count++;
        return count;
    }
}
