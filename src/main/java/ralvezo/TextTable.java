package ralvezo;

import java.io.IOException;
import java.io.InputStream;

public class TextTable {
    private byte[][] textsArray;

    public TextTable() {
        InputStream textsStream = getClass().getResourceAsStream("/ralvezo/dat/tx.dat");

        try {
            // The resource is read into a fixed 1400-byte buffer until it ends or the buffer is
            // full. Unused bytes stay 0.
            byte[] textsArrayBuffer = new byte[1400];
            int leidos = 0, n;
            while ((n = textsStream.read(textsArrayBuffer, leidos, textsArrayBuffer.length - leidos)) > 0)
                leidos += n;
            textsStream.close();

            // The array is sized from the terminator count before any entry is copied.
            textsArray = new byte[countTexts(textsArrayBuffer)][];
            parseTexts(textsArrayBuffer);
        } catch (IOException e) {
        }
    }

    public final String getText(short id) {
        try {
            // An out-of-range id, or a table that was never built, gives an empty string. Bytes
            // are decoded with the platform default encoding.
            return new String(textsArray[id]);
        } catch (RuntimeException err) {
            System.out.println("error con texto " + id);
            return "";
        }
    }

    /* MÉTODOS AUXILIARES PRIVADOS */
    
    // Counts the entries by their CR end markers
    private final short countTexts(byte[] stream) {
        short count = 0;
        for (short i = 0; i < stream.length; i++) {
            if (isTerminator(stream, i)) {
                count++;
                // Together with the loop increment, this skips the 4-byte terminator.
                i += 3;
            }
        }
        return count;
    }

    private final void parseTexts(byte[] buffer) {
        short cp = 0, id = 0; // Copy position and ID

        // We find the length of the current string, create it and fill it
        do {
            // Each entry's length is the number of bytes before its terminator.
            textsArray[id] = new byte[findEntryLength(buffer, cp)];
            cp = copyEntry(buffer, cp, id++);
        } while (id < textsArray.length);
    }

    private final short findEntryLength(byte[] stream, short start) {
        short lenOffset = 0;
        // For preparing the buffer to copy the text, we must know its length
        while (!isTerminator(stream, start++))
            lenOffset++;
        return lenOffset;
    }

    // Copies the entry to textsArray[copyID] and returns the start of the next entry
    private final short copyEntry(byte[] source, short cp, short copyID) {
        for (int ii = 0; ii < textsArray[copyID].length; ii++, cp++) {
            // Bytes 0x00-0x1F become spaces. Negative bytes (0x80 and up) are kept.
            textsArray[copyID][ii] = (byte) (((source[cp] < 0x20) && (source[cp] > -1)) ? 0x20 : source[cp]);
        }

        // Skips the 4-byte terminator to reach the start of the next entry.
        return (short) (cp + 4);
    }

    private final boolean isTerminator(byte[] source, short pos) {
        // A terminator starts with 0x0D, and its third byte is 0x0D or 0 or lies past the buffer
        // end.
        return (source[pos] == 0xD) &&
                (((pos + 2 < source.length) && ((source[pos + 2] == 0xD) || (source[pos + 2] == 0))) || ((pos + 2) >= source.length));
    }
}
