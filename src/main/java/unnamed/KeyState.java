package unnamed;

/**
 * Keys as the canvas feeds them: 0 up, 1 left, 2 down, 3 right, 4 fire, 5 left soft key, 6 right
 * soft key.
 */
public final class KeyState {
    private static int down = 0;
    private static int presses = 0;

    static void press(int key) {
        // A press sets both bits, so a key pressed and released between two clears still counts.
        down |= 1 << key;
        presses |= 1 << key;
    }

    static void release(int key) {
        // Only down is cleared; the press stays until clear.
        down &= ~(1 << key);
    }

    /**
     * A press not yet cleared; with held, a key that is still down counts too.
     */
    public static boolean isPressed(int key, boolean held) {
        return ((held ? down | presses : presses) & 1 << key) != 0;
    }

    /**
     * Drops the presses seen so far; keys still down stay held.
     */
    public static void clear() {
        presses = 0;
    }
}
