package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The weapon and item tables, read once from /data/weapons.txt and /data/items.txt: one record a
 * line, fields separated by commas, '#' starts a comment line. A weapon line holds LevelData's
 * constructor arguments in their order; an item line holds id, name, description, type, price and
 * then its data entries. Counts are what the player holds.
 */
public final class ItemDatabase {
    /**
     * These are filled when the class is first used; an IOException while reading fails that
     * initialisation.
     */
    static final LevelData[] weapons;
    static final ItemInfo[] items;

    static {
        Vector records = readRecords("/data/weapons.txt", ',');
        weapons = new LevelData[records.size()];
        for (int i = 0; i < weapons.length; ++i) {
            String[] f = (String[])records.elementAt(i);
            // Fields 3 to 20 are the 18 numbers; the first two become bytes, so they must fit -128
            // to 127.
            short[] v = new short[18];
            for (int j = 0; j < 18; ++j) {
                v[j] = Short.parseShort(f[j + 3]);
            }

            weapons[i] = new LevelData(Integer.parseInt(f[0]), f[1], f[2], (byte)v[0], (byte)v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17]);
        }

        records = readRecords("/data/items.txt", ',');
        items = new ItemInfo[records.size()];
        for (int i = 0; i < items.length; ++i) {
            String[] f = (String[])records.elementAt(i);
            // An item line needs at least five fields; the rest, any number of them, become data.
            short[] data = new short[f.length - 5];
            for (int j = 0; j < data.length; ++j) {
                data[j] = Short.parseShort(f[j + 5]);
            }

            items[i] = new ItemInfo(Integer.parseInt(f[0]), f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]), data);
        }
    }

    /**
     * Weapon ids are their indices; null past the end.
     */
    public static LevelData getWeapon(int id) {
        // There is no check below 0; Hero.getStat tests for -1 before calling.
        return id < weapons.length ? weapons[id] : null;
    }

    /**
     * The item with this id, or null (as for -1).
     */
    public static ItemInfo getItem(int id) {
        // Ids need not match indices; on a duplicate id the first wins.
        for (int i = 0; i < items.length; ++i) {
            if (items[i].id == id) {
                return items[i];
            }
        }

        return null;
    }

    public static boolean hasItem(int id, int count) {
        // The id must be in the table, or getItem's null fails here.
        return getItem(id).count >= count;
    }

    public static void addItem(int id, int count) {
        getItem(id).count += count;
    }

    /**
     * Fills list with the held items of these types, in table order from index start.
     */
    public static void listByTypes(short[] types, Vector list, int start) {
        list.removeAllElements();
        // An item is added once per matching entry of types, so a repeated type lists it twice.
        for (int i = start; i < items.length; ++i) {
            for (int j = 0; j < types.length; ++j) {
                if (items[i].count > 0 && items[i].type == types[j]) {
                    list.addElement(items[i]);
                }
            }
        }
    }

    /**
     * Fills list with the items of ids from index start up to the first 0.
     */
    public static void listByIds(short[] ids, Vector list, int start) {
        list.removeAllElements();
        // The list also ends at the array's end; an unknown id adds null.
        for (int i = start; i < ids.length && ids[i] != 0; ++i) {
            list.addElement(getItem(ids[i]));
        }
    }

    /**
     * The lines of a UTF-8 resource split at separator, leaving out blank and '#' lines and empty
     * fields.
     */
    static Vector readRecords(String path, char separator) {
        Vector records = new Vector();
        String text;
        try {
            InputStream in = ItemDatabase.class.getResourceAsStream(path);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }

            in.close();
            text = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // This is rethrown unchecked, with the path as message, so the static block needs no
            // try.
            throw new RuntimeException(path);
        }

        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }

            // trim also drops the '\r' of CRLF line ends.
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }

            Vector fields = new Vector();
            int from = 0;
            // from <= length reads the last field; to > from drops empty ones, so "a,,b" gives two
            // fields and later fields move up a place.
            for (int to; from <= line.length(); from = to + 1) {
                to = line.indexOf(separator, from);
                if (to == -1) {
                    to = line.length();
                }

                if (to > from) {
                    fields.addElement(line.substring(from, to).trim());
                }
            }

            String[] record = new String[fields.size()];
            fields.copyInto(record);
            records.addElement(record);
        }

        return records;
    }
}
