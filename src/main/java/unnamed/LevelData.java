/*
 * Holds one weapon record as public fields, filled in declaration order by the constructor's
 * twenty-one arguments, plus two bonus tables shared by every instance.
 */
package unnamed;

/**
 * Record of one weapon; fields left at -1 mean unset, and flags defaults to 0 because the
 * constructor does not set it.
 */
final class LevelData {
    /**
     * These initializers run before the constructor body, which then overwrites every one of them
     * except flags, so a -1 seen later came from the caller's argument.
     */
    public int id = -1;
    public String name = null;
    public String description = null;
    public byte category = -1;
    public byte requiredLevel = -1;
    public short attack = -1;
    public short heroType = -1;
    public short count = -1;
    public short price = -1;
    public short refineCost = -1;
    public short skillId = -1;
    public short bonusType = -1;
    public short materialWeapon = -1;
    public short materialItem1 = -1;
    public short materialItem2 = -1;
    public short backImage = -1;
    public short frontImage = -1;
    public short frame = -1;
    public short delay = -1;
    public short loop = -1;
    public short drop = -1;
    public short flags = 0;
    /**
     * Both tables are static and hold five steps rising by 20, so index 2 gives 60 in each; being
     * public arrays, a write to an element is seen by every reader.
     */
    public static final int[] expBonus = {20, 40, 60, 80, 100};
    public static final int[] moneyBonus = {20, 40, 60, 80, 100};

    /**
     * Arguments are stored as given with no range check; the byte and short parameters make
     * callers cast int values, and anything above 32767 cannot be held by the short fields.
     */
    public LevelData(
            int id,
            String name,
            String description,
            byte category,
            byte requiredLevel,
            short attack,
            short heroType,
            short count,
            short price,
            short refineCost,
            short skillId,
            short bonusType,
            short materialWeapon,
            short materialItem1,
            short materialItem2,
            short backImage,
            short frontImage,
            short frame,
            short delay,
            short loop,
            short drop) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.requiredLevel = requiredLevel;
        this.attack = attack;
        this.heroType = heroType;
        this.count = count;
        this.price = price;
        this.refineCost = refineCost;
        this.skillId = skillId;
        this.bonusType = bonusType;
        this.materialWeapon = materialWeapon;
        this.materialItem1 = materialItem1;
        this.materialItem2 = materialItem2;
        this.backImage = backImage;
        this.frontImage = frontImage;
        this.frame = frame;
        this.delay = delay;
        this.loop = loop;
        this.drop = drop;
    }
}
