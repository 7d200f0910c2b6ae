/*
 * Persists string pairs in one record store, with each record holding the key and value as two
 * writeUTF strings. save finds an existing record by comparing the key's bytes with each record's
 * leading string, then overwrites that record or appends a new one. loadAll reads every record
 * back into a table. Each call opens and closes the store, and failures are printed rather than
 * thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * A simple key-value persistent storage based on J2ME RecordStore.
 */
public final class RecordStorage  {

    /**
     * Returns null on failure; save and loadAll then fail inside their own catch blocks, so
     * nothing is written or read.
     */
    private static RecordStore openStore () {
        try {
            return RecordStore.openRecordStore("STORE", true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static void closeStore(RecordStore rs) {
        if(rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Compares len bytes of patt with array starting at offset; running past either array counts
     * as a mismatch through the caught exception.
     */
    private static boolean matchAt(byte[] patt, byte[] array, int offset, int len) {
        try {
            int j = offset;
            for (int i = 0; i < len; ++i) {
                if (patt[i] != array[j++]) return false;
            }
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Reads the two-byte length prefix written by writeUTF, both bytes unsigned.
     */
    private static int readKey(byte[] a) {
        // Example: leading bytes 0x01 and 0x02 give 258; arrays shorter than two bytes give 0.
        if (a == null || a.length <= 1) return 0;
        return ((a[0] & 0xff) << 8) + (a[1] & 0xff);
    }

    private static int findRecordIndex(RecordStore rs, String key) {
        try {
            byte[] keyRaw = key.getBytes("UTF-8");
            int keyLen = keyRaw.length;
            byte[] record = null;
            
            // Record IDs 1 to getNumRecords are walked, which matches the store while records are
            // only added; 0 means not found, since RMS IDs start at 1. The length check stops a
            // key from matching a longer key that it prefixes.
            for (int i = 1; i <= rs.getNumRecords(); ++i) {
                record = rs.getRecord(i);
                if(keyLen == readKey(record) && matchAt(keyRaw, record, 2, keyLen)) return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return 0;
    }


    /**
     * Returns null if writing fails, for example when a string exceeds 65535 encoded bytes.
     */
    private static byte[] encodePair(String key, String value) {
        byte[] data = null;
        
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(key);
            dos.writeUTF(value);
            dos.close();
            bos.close();

            data = bos.toByteArray();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /** Stores 'value' under 'key', replacing an existing record for 'key'. */

    public static void save(String key, String value) {

        RecordStore rs = openStore();
        
        try {
            byte[] data = encodePair(key, value);
            int recordIndex;
            
            if((recordIndex = findRecordIndex(rs, key)) == 0) {
                rs.addRecord(data, 0, data.length);
            }
            else {
                rs.setRecord(recordIndex, data, 0, data.length);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        closeStore(rs);
    }

    /** Loads all saved key-value pairs into 'buf'. */

    public static void loadAll(Hashtable buf) {

        RecordStore rs = openStore();
        
        try {
            // A bad record ends the loop but keeps the pairs already put; a later record with the
            // same key would replace an earlier one in buf.
            for (int i = 1, len = rs.getNumRecords(); i <= len; ++i) {
                ByteArrayInputStream bis = new ByteArrayInputStream(rs.getRecord(i));
                DataInputStream dis = new DataInputStream(bis);

                String key = dis.readUTF();
                String value = dis.readUTF();

                dis.close();
                bis.close();
                
                buf.put(key, value);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        closeStore(rs);
    }
}
