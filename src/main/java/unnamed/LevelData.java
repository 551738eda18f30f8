package unnamed;

/**
 * Record of level stats; fields left at -1 mean unset, and flags defaults to 0 because the
 * constructor does not set it.
 */
final class LevelData {
    public int id = -1;
    public String name = null;
    public String description = null;
    public byte type = -1;
    public byte subtype = -1;
    public short minX = -1;
    public short minY = -1;
    public short maxX = -1;
    public short maxY = -1;
    public short speed = -1;
    public short damage = -1;
    public short defense = -1;
    public short range = -1;
    public short cooldown = -1;
    public short cost = -1;
    public short level = -1;
    public short sprite = -1;
    public short frame = -1;
    public short delay = -1;
    public short loop = -1;
    public short drop = -1;
    public short flags = 0;
    /**
     * Both tables hold five steps from 20 to 100 in increments of 20.
     */
    public static final int[] levelValues = {20, 40, 60, 80, 100};
    public static final int[] levelSteps = {20, 40, 60, 80, 100};

    public LevelData(
            int id,
            String name,
            String description,
            byte type,
            byte subtype,
            short minX,
            short minY,
            short maxX,
            short maxY,
            short speed,
            short damage,
            short defense,
            short range,
            short cooldown,
            short cost,
            short level,
            short sprite,
            short frame,
            short delay,
            short loop,
            short drop) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.subtype = subtype;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.speed = speed;
        this.damage = damage;
        this.defense = defense;
        this.range = range;
        this.cooldown = cooldown;
        this.cost = cost;
        this.level = level;
        this.sprite = sprite;
        this.frame = frame;
        this.delay = delay;
        this.loop = loop;
        this.drop = drop;
    }
}
