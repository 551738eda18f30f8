package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Handed to MenuList.paint by the list's owner.
 */
public interface Painter {
    /**
     * Draws under the list; true means it drew everything and the list draws nothing.
     */
    boolean drawOverlay(Graphics g);

    /**
     * Draws one row; false leaves the row to the list.
     */
    boolean drawCustom(Graphics g, Object element, int x, int y);
}
