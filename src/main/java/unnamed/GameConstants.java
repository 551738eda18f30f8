package unnamed;

/**
 * Row and text heights of the lists, set by Screen.init from the font.
 */
public final class GameConstants {
    /**
     * Both stay 0 until Screen.init has run.
     */
    public static int itemHeight;
    public static int textHeight;
}
