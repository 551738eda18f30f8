/*
 * A help page opened from the system menu: it draws a fixed list of text lines centred on a black
 * screen, and any key returns to game.menu. It also holds the static set-up shared by all screens.
 * That set-up measures the default font into TextMetrics and GameConstants and loads the shared
 * icon image, so it must run before any screen that uses those values.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The help page that the system menu opens; any key goes back to the menu.
 */
public final class Screen extends GameScreen {
    /**
     * The lines are drawn in array order from the top, one line per entry.
     */
    private static final String[] helpLines = {
        "\u5E2E\u52A9",
        "\u4E0A\u4E0B\u952E\uFF1A\u79FB\u52A8\u5149\u6807",
        "\u5DE6\u53F3\u952E\uFF1A\u5207\u6362\u4EBA\u7269\u6216\u5206\u9875",
        "\u786E\u5B9A\u952E\u3001\u5DE6\u8F6F\u952E\uFF1A\u786E\u8BA4",
        "\u53F3\u8F6F\u952E\uFF1A\u8FD4\u56DE",
        "\u795E\u5175\u8C31\uFF1A\u70BC\u5316\u3001\u88C5\u5907\u3001\u51FA\u552E\u5175\u5668",
        "\u5347\u7EA7\uFF1A\u63D0\u5347\u88C5\u5907\u4E0E\u6280\u80FD",
        "\u9053\u5177\uFF1A\u4F7F\u7528\u6216\u51FA\u552E\u9053\u5177",
        "\u7CFB\u7EDF\uFF1A\u5B58\u6863\u3001\u8BFB\u6863\u3001\u8BBE\u7F6E",
        "\u6309\u4EFB\u610F\u952E\u8FD4\u56DE"
    };

    /**
     * The set-up the screens share, run once before they are built: text metrics from the
     * default font and the item icon strip.
     */
    public static void init() throws IOException {
        Font font = Font.getDefaultFont();
        TextMetrics.lineHeight = font.getHeight();
        // This is the width of a single CJK glyph, which TextMetrics keeps as the width of one
        // character.
        TextMetrics.charWidth = font.charWidth('\u4E2D');
        GameConstants.textHeight = font.getHeight();
        // A row is the font height plus 6 pixels; for example, a 16-pixel font gives 22-pixel
        // rows.
        GameConstants.itemHeight = font.getHeight() + 6;
        // A missing image makes createImage throw an IOException, which init passes on to its
        // caller.
        Gfx.icons = Image.createImage("/system/10.png");
    }

    public final void loadResources() {
    }

    public final void releaseResources() {
    }

    public final void drawScreen(Graphics graphics) {
        // The clip is reset and the whole 240x320 screen is cleared, so nothing from the previous
        // screen shows through.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        for (int i = 0; i < helpLines.length; ++i) {
            // Each line is placed lineHeight + 8 below the one before. With a 16-pixel font the
            // lines sit at y = 20, 44, 68 and so on, and the tenth line is at 236.
            graphics.drawString(helpLines[i], 120, 20 + i * (TextMetrics.lineHeight + 8), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void updateAnimations() {
    }

    public final void handleKey(int key) {
        // The key code is never read, so every key returns to the menu.
        this.game.showScreen(this.game.menu);
    }

    public final void onKeyRelease(int key) {
    }

    public final void handlePointerPress(int pointerX, int pointerY) {
    }

    public final void handlePointerRelease(int pointerX, int pointerY) {
    }
}
