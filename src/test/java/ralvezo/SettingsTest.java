package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store's slots: booleans in 0 to 7, numbers as text in 8 and 9. */
public class SettingsTest {
    @BeforeClass
    public static void seeded() {
        // The game's start seeds the store.
        Phone.start();
    }

    @Test
    public void booleanSlotsKeepTheirValueAndTheFlagsOfSoundAndMusic() {
        Settings.setBoolean(6, true);
        assertTrue(Settings.getBoolean(6));
        Settings.setBoolean(6, false);
        assertFalse(Settings.getBoolean(6));

        Settings.setBoolean(2, false);
        assertFalse(Settings.musicEnabled);
        Settings.setBoolean(1, false);
        assertFalse(Settings.vibrationEnabled);
        Settings.setBoolean(2, true);
        assertTrue(Settings.getBoolean(2) && Settings.musicEnabled);

        // Slot 9 holds a number: a boolean is not written there.
        Settings.setInt(9, 42);
        Settings.setBoolean(9, true);
        assertEquals(42, Settings.getInt(9));
    }

    @Test
    public void numbersRoundTripAndProgressSavesWorldsAndPoints() {
        Settings.setInt(8, -5);
        assertEquals(-5, Settings.getInt(8));
        Settings.setInt(8, 123456);
        assertEquals(123456, Settings.getInt(8));

        boolean[] worlds = {false, true, true, false, true};
        Settings.saveSettings(worlds, 990);
        assertArrayEquals(worlds, Settings.loadBooleans());
        assertEquals(990, Settings.getInt(9));

        // A later start finds the store seeded and keeps it.
        new Settings();
        assertArrayEquals(worlds, Settings.loadBooleans());
        assertEquals(123456, Settings.getInt(8));
    }
}
