/*
 * Checks the text table and the menu's line wrapping. The first test reads known entries, then
 * runs the table's private counting and parsing methods on a small zero-padded buffer in place of
 * its own entries. The second test calls the menu's private wrapText, checks where lines break,
 * and checks that the help text's lines and the end message fit their screens.
 */
package ralvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The text table's parsing, and the menu's wrapping of its long texts. */
public class TextsTest {
    @Test
    public void theTableSplitsAtItsTerminatorsAndKeepsEmptyEntries() throws Exception {
        TextTable table = new TextTable();
        assertEquals("Continue", table.getText((short) 0));
        assertEquals("", table.getText((short) 16));
        assertEquals("Press a key", table.getText((short) 42));
        // An index past the last entry gives an empty string rather than an exception.
        assertEquals("past the last entry", "", table.getText((short) 43));

        // Control bytes inside an entry become spaces.
        byte[] buffer = Arrays.copyOf("A\r\n\r\n\r\n\r\nB\tC\r\n\r\n".getBytes("US-ASCII"), 1400);
        Method count = TextTable.class.getDeclaredMethod("countTexts", byte[].class);
        Method parse = TextTable.class.getDeclaredMethod("parseTexts", byte[].class);
        count.setAccessible(true);
        parse.setAccessible(true);
        // countTexts sizes the array that parseTexts fills, so the count runs first and the array
        // is installed in textsArray before the parse.
        byte[][] entries = new byte[(Short) count.invoke(table, buffer)][];
        Field texts = TextTable.class.getDeclaredField("textsArray");
        texts.setAccessible(true);
        texts.set(table, entries);
        parse.invoke(table, buffer);
        assertArrayEquals(new String[] {"A", "", "B C"},
                new String[] {table.getText((short) 0), table.getText((short) 1), table.getText((short) 2)});
    }

    @Test
    public void longTextsBreakAtSpacesWithinTheLineAndFitTheirScreens() throws Exception {
        MenuCanvas menu = Phone.start().menu;
        Method wrap = MenuCanvas.class.getDeclaredMethod("wrapText", String.class);
        wrap.setAccessible(true);

        String text = "the quick brown fox jumps over the lazy dog and away";
        Vector<?> lines = (Vector<?>) wrap.invoke(menu, text);
        // Each line breaks at the last space that keeps it within the width: adding " jumps" to
        // "the quick brown fox" would make 25 characters, so jumps starts the next line.
        assertEquals(Arrays.asList("the quick brown fox", "jumps over the lazy", "dog and away"), lines);
        // A text of 23 characters comes back as a single line.
        assertEquals(Arrays.asList("a last line of 23 chars"), wrap.invoke(menu, "a last line of 23 chars"));

        TextTable table = new TextTable();
        Vector<?> help = (Vector<?>) wrap.invoke(menu, table.getText((short) 30));
        for (Object line : help)
            assertTrue(line + "", line.toString().length() <= 22);
        assertTrue("the end message fits its screen", ((Vector<?>) wrap.invoke(menu, table.getText((short) 36))).size() <= 8);
    }
}
