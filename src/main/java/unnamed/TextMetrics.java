package unnamed;

/**
 * The default font's line height and the width of one Chinese character, set by Screen.init.
 */
public final class TextMetrics {
    /**
     * Both read 0 until Screen.init runs.
     */
    public static int lineHeight;
    public static int charWidth;
}
