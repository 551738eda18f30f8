package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared drawing: numbers from glyph strips, text, boxes and the volume bar, with the colours,
 * labels and sound settings the menus share.
 */
public final class Gfx {
    public static int textColor = 0xffffff;
    public static int highlightColor = 0x3050a0;
    public static int frameColor = 0x182848;
    public static int scrollArrowColor = 0xffffff;
    public static int scrollTrackColor = 0x404040;
    public static int scrollThumbColor = 0xc0c0c0;
    public static final int equipSlotCount = 5;
    // volume is 0 to 9; the audio gets ten times it
    public static int volume = 5;
    public static int savedVolume = 5;
    public static String[] labels = new String[19];
    // the item icon strip, 15 cells, loaded by Screen.init
    static Image icons;

    static {
        labels[18] = "\u7A7A";
    }

    /**
     * Draws value with the strip's digit cells; anchor 20 is TOP|LEFT, 24 TOP|RIGHT.
     */
    public static void drawNumber(Graphics g, Image strip, int value, int x, int y, int cellWidth, int cellHeight, int anchor) {
        String digits = String.valueOf(value);
        if ((anchor & Graphics.RIGHT) != 0) {
            // For TOP|RIGHT, x moves left by the whole width: 3 digits of 8-pixel cells start 24
            // to the left.
            x -= digits.length() * cellWidth;
        }

        drawGlyphs(g, strip, digits, x, y, cellWidth, cellHeight);
    }

    /**
     * Draws value/max; the strip's eleventh cell is '/'.
     */
    public static void drawFraction(Graphics g, Image strip, int value, int max, int x, int y, int cellWidth, int cellHeight) {
        drawGlyphs(g, strip, value + "/" + max, x, y, cellWidth, cellHeight);
    }

    private static void drawGlyphs(Graphics g, Image strip, String text, int x, int y, int cellWidth, int cellHeight) {
        // callers leave narrower clips behind, so the whole screen is opened first
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < text.length(); ++i) {
            // Cells 0 to 9 hold the digits and cell 10 holds '/': "12/30" draws cells 1, 2, 10, 3,
            // 0; value must not be negative.
            int cell = text.charAt(i) == '/' ? 10 : text.charAt(i) - '0';
            g.drawRegion(strip, cell * cellWidth, 0, cellWidth, cellHeight, 0, x + i * cellWidth, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The nine-step volume bar, centred on the screen and moved by (x, y).
     */
    public static void drawVolume(Graphics g, int x, int y) {
        g.setClip(0, 0, 240, 320);
        // The bar is 9 steps of 20 pixels less the last 4-pixel gap, 176 wide, so it starts 88
        // left of the centre 120.
        int left = 120 + x - 88;
        for (int step = 0; step < 9; ++step) {
            g.setColor(step < volume ? textColor : scrollTrackColor);
            g.fillRect(left + step * 20, 160 + y, 16, 12);
        }
    }

    /**
     * Turns the music off (on = 0) or on at the set volume; with restart a stopped track plays
     * again.
     */
    public static void applySound(boolean restart, GameCanvas game, int on) {
        Audio audio = game.audio;
        if (on == 0) {
            audio.setMuted(true);
            audio.stop();
            return;
        }

        audio.setMuted(false);
        audio.setVolume(volume * 10);
        // Only a stopped track restarts, with the track and mode remembered by play.
        if (restart && !audio.playing) {
            audio.play(audio.trackId, audio.trackMode);
        }
    }

    /**
     * Draws the item's icon cell at (x, y); index 2 of the result is the room it takes.
     */
    public static int[] drawItemIcons(Graphics g, int x, int y, ItemInfo item) {
        // item.data[0] must be 0 to 14 for the cell to lie within the strip.
        int cellWidth = icons.getWidth() / 15;
        g.drawRegion(icons, item.data[0] * cellWidth, 0, cellWidth, icons.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        // One pixel is added as a gap after the icon; indices 0 and 1 are always 0.
        return new int[] {0, 0, cellWidth + 1};
    }

    public static int measureText(String text) {
        return Font.getDefaultFont().stringWidth(text);
    }

    public static void drawString(Graphics g, String text, int x, int y) {
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(textColor);
        // w-1 and h-1 keep the border inside the filled w by h area; the colour stays textColor
        // afterwards.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * The selected row's description, along the bottom of the screen.
     */
    public static void drawHint(Graphics g, String hint) {
        g.setColor(textColor);
        g.drawString(hint, 120, 318, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
