/*
 * Keeps options in a MIDP record store, one record per slot, where slot n is record n + 1.
 * Booleans are one-byte records compared with the first byte of trueRecord, and ints are stored as
 * decimal text. Each read or write opens the store, touches one record and closes it again. The
 * constructor must run first so the ten records exist; saveSettings and loadBooleans share slots 3
 * to 7.
 */
package ralvezo;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

class Settings {
    /**
     * Only its first byte is used, as the starting value of the two int slots before setInt
     * overwrites them.
     */
    private static final byte[] initialRecord = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Byte 0 is the stored true value and byte 1 the false value; readBoolean treats any other
     * byte as false.
     */
    private static final byte[] trueRecord = {84, 70};
    private static RecordStore recordStore = null;
    /**
     * These flags start true and change only through setBoolean; nothing here reads them back from
     * the store.
     */
    public static boolean musicEnabled = true;
    public static boolean vibrationEnabled = true;
    
    public Settings() {
        try {
            initRecords();
        } catch (RecordStoreException err) {
            System.out.println("error startRegister: " + err);
        }
    }
    
    /**
     * A fresh store numbers records from 1, so the ten records added here get IDs 1 to 10, and
     * slot n is record n + 1. IDs 1 to 8 are one-byte boolean slots, first written with the false
     * byte, and 9 and 10 are int slots. Every accessor opens and closes the store on each call.
     */
    private static void initRecords() throws RecordStoreException {
        if (recordStore == null)
            openStore();
        try {
            // Fewer than ten records is taken to mean the slots were never created; with ten or
            // more nothing is written and the store is only closed.
            if (recordStore.getNumRecords() < 10) {
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(trueRecord, 1, 1);
                recordStore.addRecord(initialRecord, 0, 1);
                recordStore.addRecord(initialRecord, 0, 1);

                // Slot 9 holds the score target read back by getInt. It starts as the decimal
                // text "0".
                setInt(9, 0);
                // The previous setInt closed the store and set recordStore to null, so this call
                // reopens it through writeBytes; slot 8 is record 9 and ends up holding the text
                // "0".
                setInt(8, 0);
            }

            closeStore();
            recordStore = null;
        }
        catch (RecordStoreNotOpenException n1) {
            System.out.println("error abriendo registro: " + n1);
            n1.printStackTrace();
        }
        catch (RecordStoreFullException n2) {
            System.out.println("error fullexception registro: " + n2);
            n2.printStackTrace();
        }
        catch (RecordStoreException n3) {
            System.out.println("error exception: " + n3);
            n3.printStackTrace();
        }
    }

    private static void openStore() throws RecordStoreException {
        if (recordStore == null) {
            recordStore = RecordStore.openRecordStore("registro999", true);
        }
    }

    private static void closeStore() throws RecordStoreException {
        if (recordStore != null) {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    /**
     * Any exception from reading, such as a missing record, is reported as false, so callers
     * cannot tell false from failure.
     */
    public static boolean getBoolean(int pos) {
        try {
            return readBoolean(pos);
        } catch (Exception erro) {
            return false;
        }
    }

    /**
     * The cached musicEnabled and vibrationEnabled flags change only after the write succeeds. Any
     * exception is dropped and leaves the flag unchanged.
     */
    public static void setBoolean(int pos, boolean valor) {
        try {
            writeBoolean(pos, valor);
            
            if (pos == 2) {
                musicEnabled = valor;
            } else if (pos == 1) {
                vibrationEnabled = valor;
            }
        } catch (Exception erro) {
        }
    }

    /**
     * opts needs at least five entries, stored in slots 3 to 7, the slots loadBooleans reads.
     * A shorter array throws after the earlier slots are written, and the catch below absorbs it.
     */
    public static void saveSettings(boolean[] opts, int scoreToGoTo) {
        try {
            setBoolean(0, true);
            setBoolean(3, opts[0]);
            setBoolean(4, opts[1]);
            setBoolean(5, opts[2]);
            setBoolean(6, opts[3]);
            setBoolean(7, opts[4]);
            setInt(9, scoreToGoTo);
        } catch (Exception err){
            System.out.println("Ha habido algun error en recordstore");
        }
    }

    /**
     * A RecordStoreException is printed and dropped, so a failed write leaves the old value in
     * place.
     */
    public static void setInt(int pos, int valor) {
        try {
            System.out.println("colocando valor " + valor + " en posicion " + pos + " desde ponInt");
            writeBytes(pos, intToBytes(valor));
        } catch (RecordStoreException n1) {
            n1.printStackTrace();
        }
    }

    /**
     * Returns 0 when the store cannot be read. For example, a slot holding the bytes of "250"
     * parses back to 250.
     */
    public static int getInt(int pos) {
        int valor = 0;

        try {
            valor = bytesToInt(readBytes(pos));
        } catch (RecordStoreException erro) {
        }
        return valor;
    }

    // Para cargar todos los registros de las opciones
    public static boolean[] loadBooleans() {
        // Entry i of the result is slot i + 3, and each one falls back to false because getBoolean
        // returns false on any error.
        boolean[] opcs = new boolean[5];
        
        for (int ii = 0; ii < opcs.length; ii++)
            opcs[ii] = false;
        try {
            opcs[0] = getBoolean(3);
            opcs[1] = getBoolean(4);
            opcs[2] = getBoolean(5);
            opcs[3] = getBoolean(6);
            opcs[4] = getBoolean(7);
        } catch (Exception e) { }

        return opcs;
    }

    /* MÉTODOS AUXILIARES */
    private static void writeBoolean(int pos, boolean valor) throws RecordStoreException {
        openStore();
        // Booleans are limited to slots 0 to 8; a higher slot throws IllegalArgumentException,
        // which setBoolean swallows.
        if (pos > 8)
            throw new IllegalArgumentException("Settings.set - invalid boleana: " + pos);
        // The record gets one byte: byte 0 of trueRecord for true, byte 1 for false.
        if (valor)
            recordStore.setRecord(pos + 1, trueRecord, 0, 1);
        else
            recordStore.setRecord(pos + 1, trueRecord, 1, 1);
        closeStore();
    }


    private static void writeBytes(int pos, byte[] valor) throws RecordStoreException {
        openStore();
        System.out.println("colocando valor " + valor + " en posicion " + pos + " desde setValueI");
        recordStore.setRecord(pos + 1, valor, 0, valor.length);
        closeStore();
    }

    private static boolean readBoolean(int pos) throws RecordStoreException {
        openStore();
        boolean valor = false;
        byte[] registro = recordStore.getRecord(pos + 1);
        // Records longer or shorter than one byte read as false.
        if ((registro != null) && (registro.length == 1))
            valor = (registro[0] == trueRecord[0]);
        closeStore();
        return valor;
    }

    private static byte[] readBytes(int pos) throws RecordStoreException {
        openStore();
        byte[] valor = {0, 0, 0};
        byte[] register = recordStore.getRecord(pos + 1);
        if ((register != null) && (register.length >= 1))
            valor = register;
        closeStore();
        return valor;
    }

    /**
     * Encodes the int as decimal text, so 250 becomes the three bytes of "250" and -5 the two
     * bytes of "-5".
     */
    private static byte[] intToBytes(int valor) {
        return Integer.toString(valor).getBytes();
    }

    private static int bytesToInt(byte[] valor) {
        return Integer.parseInt(new String(valor));
    }
}
