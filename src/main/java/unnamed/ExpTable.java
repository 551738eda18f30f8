package unnamed;

/**
 * Only levels 0 to 11 have an entry.
 */
public final class ExpTable {
    /**
     * Exp needed for the next level, indexed by level.
     */
    public static final int[] levelExp = {10, 100, 250, 450, 700, 1000, 1400, 1900, 2500, 3200, 4000, 9999};
}
