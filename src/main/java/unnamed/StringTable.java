package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StringTable {
    /**
     * Main content string table bytes.
     */
    public static byte[] stringData;

    /**
     * Main content offsets.
     */
    public static short[] stringOffsets;

    /**
     * Number of main strings.
     */
    public static int stringCount;

    /**
     * Loads a string table from the stream.
     * Format: a short string count, one short byte length per string, then the string bytes.
     * @param dis DataInputStream.
     * @param type 0=StringData, 1=Dictionary, 2=Offline.
     * @throws Exception if format is bad.
     */
    public static void loadTable(final DataInputStream dis, final int type) throws Exception {
        short count = dis.readShort();

        // A count of -1 is treated as a missing table.
        if(count == -1) throw new Exception();

        short[] offsets = new short[count + 1];
        offsets[0] = 0;

        for(int i = 0;i < count;i++) {
            // Offsets are cumulative shorts, so a table holding more than 65535 bytes wraps
            // around. The & 0xffff reads let totals up to 65535 work.
            offsets[i + 1] = (short)(offsets[i] + dis.readShort());
        }

        byte[] data = new byte[offsets[count] & 0xffff];

        if(data.length > 0) {
            dis.readFully(data);
        }

        if(type == 0) {
            stringData = data;
            stringOffsets = offsets;
            stringCount = count;
        } else if(type == 1) {
            ScreenNode.dictData = data;
            ScreenNode.dictOffsets = offsets;
        } else if(type == 2) {
            ScreenNode.offlineKeys = data;
            ScreenNode.offlineKeyOffsets = offsets;
        }
    }

    public static int lookupIndex(final String key, final byte[] data, final short[] offsets) {
        byte[] target = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            ScreenNode.writeString(dos,key);

            dos.close();
            baos.close();

            target = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The last index is offsets.length - 2, because offsets carries one extra trailing entry.
        return binarySearch(0,offsets.length - 2,key,target,data,offsets);
    }

    /**
     * Performs a binary search on the string table.
     * Assumes strings are sorted by length first.
     * @param l Start index.
     * @param r End index.
     * @param key String to find.
     * @param targetBytes UTF8 bytes of key.
     * @param data String data.
     * @param offsets String offsets.
     * @return Index or -1.
     */
    private static int binarySearch(final int l,
                                    final int r,
                                    final String key,
                                    final byte[] targetBytes,
                                    final byte[] data,
                                    final short[] offsets) {
        if(l > r) return -1;

        int mid = (l + r) >> 1;
        int comparison = 0;

        // Compare length first
        int targetLen = targetBytes.length;
        // Table order is by encoded length first, then by signed byte value. The table must be
        // sorted that way for the search to work.
        int midLen = (offsets[mid + 1] & 0xffff) - (offsets[mid] & 0xffff);

        comparison = targetLen - midLen;

        // If length matches, compare bytes
        if(comparison == 0) {
            int len = targetBytes.length;
            for(int i = 0;i < len;i++) {
                // Offsets are masked with 0xffff, as in getString, so entries past byte 32767
                // are read where they are.
                comparison = targetBytes[i] - data[(offsets[mid] & 0xffff) + i];
                if(comparison != 0) break;
            }
        }

        if(comparison == 0) {
            return mid;
        }

        if(comparison < 0) {
            return binarySearch(l,mid - 1,key,targetBytes,data,offsets);
        }

        return binarySearch(mid + 1,r,key,targetBytes,data,offsets);
    }

    /**
     * Retrieves a string from one of the tables.
     * The ID is a negated index; indexes below the main string count read the main content,
     * later ones read the dictionary/offline keys.
     * @param id Index ID.
     * @param tableType 1=Dictionary, Else=OfflineKeys.
     * @return String value.
     */
    public static String getString(final int id, final int tableType) {
        int index;
        byte[] data;
        short[] offsets;

        // IDs are negated indexes: id 0 down to -(stringCount-1) reads the main table, and lower
        // IDs index the chosen secondary table after subtracting stringCount.
        if((index = -id) < stringCount) {
            data = stringData;
            offsets = stringOffsets;
        } else {
            if(tableType == 1) {
                data = ScreenNode.dictData;
                offsets = ScreenNode.dictOffsets;
            } else {
                data = ScreenNode.offlineKeys;
                offsets = ScreenNode.offlineKeyOffsets;
            }
            index -= stringCount;
        }

        int start = offsets[index] & 0xffff;
        int end = offsets[index + 1] & 0xffff;

        ByteArrayInputStream bais = new ByteArrayInputStream(data,start,end - start);
        DataInputStream dis = new DataInputStream(bais);

        String result = null;

        try {
            result = ScreenNode.readString(dis);
            dis.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static short bytesToShort(final byte b1, final byte b2) {
        // Adding 256 to a negative byte gives its unsigned value; for example, bytes 0x12 and 0xFF
        // give 0x12FF.
        return (short)(((b1 < 0 ? 256 + b1 : b1) << 8) |
                (b2 < 0 ? 256 + b2 : b2));
    }

    public static int bytesToInt(final byte b1,
                                 final byte b2,
                                 final byte b3,
                                 final byte b4) {
        return (((b1 < 0 ? 256 + b1 : b1) << 24) |
                ((b2 < 0 ? 256 + b2 : b2) << 16) |
                ((b3 < 0 ? 256 + b3 : b3) << 8) |
                (b4 < 0 ? 256 + b4 : b4));
    }

    public static ScreenNode loadPack(final String name) {
        try {
            return ScreenNode.readNode(
                    new DataInputStream(
                            ScreenNode.midlet.getClass().getResourceAsStream("/data/" + name + ".pack")
                    )
            );
        } catch (Exception e) {
            // A missing or unreadable pack yields null, so callers have to check for it.
            return null;
        }
    }
}
