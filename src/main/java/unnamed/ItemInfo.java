package unnamed;

/**
 * An item. data[0] is its icon cell; type 0 restores data[2] HP and data[3] MP; equipment
 * (type 20) goes in slot data[1] and adds data[2] max HP, data[3] max MP and data[4] to data[7] to
 * stats 6 to 9. Upgradable items and skills end with level needed, level, top level, next id and
 * cost.
 */
public final class ItemInfo {
    public int id;
    public String name;
    public String description;
    public int type;
    public int price;
    /**
     * This is 0 until ItemDatabase.addItem changes it; listByTypes lists only items above 0.
     */
    public int count = 0;
    /**
     * The length varies with the line: one entry per field after the fifth.
     */
    public short[] data;

    public ItemInfo(int id, String name, String description, int type, int price, short[] data) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.price = price;
        this.data = data;
    }
}
