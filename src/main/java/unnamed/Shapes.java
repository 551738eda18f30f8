package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Shapes {
    /**
     * A filled arrow with its tip at (x, y): direction 1 points up, 2 points down.
     */
    public static void drawArrow(Graphics g, int x, int y, int w, int h, int direction) {
        // Any direction other than 1 is drawn pointing down.
        int baseY = direction == 1 ? y + h : y - h;
        g.fillTriangle(x, y, x - w / 2, baseY, x + w / 2, baseY);
    }
}
