/*
 * Scrolling menu of String, ItemInfo or Hero entries drawn in a framed box on a 240 by 320 screen.
 * setItems measures labels and supplies the list; handleInput polls KeyState, returns a code and
 * moves the selection with wrap-around; paint fits the rows, can grow the box over several frames,
 * then draws frame, scrollbar, header, rows and a hint. The inclusive window
 * firstVisible..lastVisible is sized by lastIndex, which only paint sets, so keepSelectionVisible
 * scrolls correctly only after a first paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuList {
    /**
     * Inclusive range of drawn item indices; lastIndex is visible item rows minus one, -1 until
     * paint sets it.
     */
    protected int firstVisible = 0;
    protected int lastVisible = 0;
    public int selected = 0;
    protected int lastIndex = -1;
    private int originX = 0;
    private int originY = 0;
    private int width = 0;
    private int frameCount = 0;
    /**
     * Widest label plus padding, capped at 236; paint uses it as the minimum box width.
     */
    private int maxItemWidth = 0;
    private Vector items;
    private int screenWidth;
    private int screenHeight;
    public boolean highlightAll = false;
    boolean showIcons = true;
    boolean wrapSelection = false;
    boolean hasHeader = false;
    boolean animated = false;
    String header = "";
    private int upRepeat;
    private int downRepeat;
    /**
     * True while contentHeight grows toward full height; handleInput ignores keys and paint skips
     * the rows meanwhile.
     */
    private boolean animating = false;
    private int contentHeight = 0;
    /**
     * Widths from Gfx.drawItemIcons; only index 2 is read, as the label's left shift.
     */
    private int[] iconInsets = { 0, 0, 0 };


    public MenuList() {
        this.reset();
    }

    /**
     * Leaves items, header and animated untouched; the fixed 240 by 320 size is used for centring.
     */
    public final void reset() {
        this.contentHeight = 0;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.selected = 0;
        this.lastIndex = -1;
        this.downRepeat = 0;
        this.upRepeat = 0;
        this.originX = 0;
        this.originY = 0;
        this.maxItemWidth = 0;
        this.frameCount = 0;
        this.highlightAll = false;
        this.showIcons = true;
        this.wrapSelection = false;
        this.hasHeader = false;
        this.screenWidth = 240;
        this.screenHeight = 320;
    }

    /**
     * Anything not a String or ItemInfo is cast to Hero, so other types throw. Non-String labels
     * get 15 extra pixels, then 12 padding is added: an ItemInfo name 100 wide gives 100 + 15 + 12
     * = 127.
     */
    public final void setItems(Vector items) {
        this.reset();
        this.items = items;
        this.lastVisible = items.size();
        StringBuffer buffer = new StringBuffer();

        int width;
        for (int i = 0; i < this.items.size(); ++i) {
            Object item = this.items.elementAt(i);
            buffer.delete(0, buffer.length());
            if (item instanceof String) {
                buffer.append((String) item);
                width = Gfx.measureText(buffer.toString());
            } else {
                buffer.append(item instanceof ItemInfo ? ((ItemInfo)item).name : ((Hero)item).name);
                width = Gfx.measureText(buffer.toString()) + 14 + 1;
            }

            if (this.maxItemWidth < width) {
                this.maxItemWidth = width;
            }
        }

        this.maxItemWidth += 12;
        if (this.maxItemWidth > 240 - 4) {
            this.maxItemWidth = 240 - 4;
        }

        this.keepSelectionVisible();
    }

    /**
     * Slides the window just far enough, keeping its span lastIndex. Example: lastIndex 4, window
     * 0..4, selected 7 gives lastVisible 7 and firstVisible 3.
     */
    public final void keepSelectionVisible() {
        if (this.selected < this.firstVisible) {
            this.firstVisible = this.selected;
            this.lastVisible = this.firstVisible + this.lastIndex;
        }

        if (this.selected > this.lastVisible) {
            this.lastVisible = this.selected;
            this.firstVisible = this.lastVisible - this.lastIndex;
        }
    }

    /**
     * Returns 0 for nothing, 1 after a move, 2 for key 4 or 5 on a non-empty list and 3 for key 6.
     */
    public int handleInput() {
      	if (this.animating) {
        return 0;
      	}

      	if ((KeyState.isPressed(4, false) || KeyState.isPressed(5, false)) && this.items.size() > 0) {
        KeyState.clear();
        return 2;
      } else if (KeyState.isPressed(6, false)) {
        KeyState.clear();
        return 3;
      	} else if (KeyState.isPressed(0, true)) {
        // a held key moves the selection once every five polls
        this.upRepeat = ++this.upRepeat % 5;
        // The counter runs 1,2,3,4,0, so a press moves on its very first poll; on a non-moving up
        // poll the down check still runs.
        if (this.upRepeat == 1) {
          this.moveSelection(-1);
          return 1;
        }
      	} else {
        this.upRepeat = 0;
      	}

      	if (KeyState.isPressed(2, true)) {
         this.downRepeat = ++this.downRepeat % 5;
        	if (this.downRepeat == 1) {
          	this.moveSelection(1);
          	return 1;
        	}
      	} else {
        this.downRepeat = 0;
      	}

      return 0;
    }


    /**
     * Adding size before the modulo wraps both ends: size 5, selected 0, direction -1 gives 4;
     * this holds for steps no smaller than -size.
     */
    public final void moveSelection(int direction) {
        if (this.items == null) {
            return;
        }

        int size;
        if ((size = this.items.size()) == 0) {
            return;
        }

        this.selected += direction;
        this.selected = (this.selected + size) % size;
        this.keepSelectionVisible();
    }

    /**
     * Centres the label in w less icon shift and scrollbar: w 200, no icons, scrollbar 10, text 60
     * gives x + 65. A w of -1 means the box width; a null item, as for the header, draws no icons.
     */
    private void drawItemText(Graphics g, Object item, String name, int x, int y, int w) {
        g.setClip(0, 0, 240, 320);
        this.iconInsets[0] = 0;
        this.iconInsets[1] = 0;
        this.iconInsets[2] = 0;
        if (w == -1) {
            w = this.width;
        }

        if (this.showIcons && item instanceof ItemInfo) {
            this.iconInsets = Gfx.drawItemIcons(g, x, y, (ItemInfo)item);
        }

        g.setColor(Gfx.textColor);
        Gfx.drawString(g, name, x + this.iconInsets[2] + (w - this.iconInsets[2] - this.scrollbarWidth() - Gfx.measureText(name)) / 2, y);
    }

    /**
     * Before any paint lastIndex is -1, so any non-empty list reports 10.
     */
    public final int scrollbarWidth() {
        return this.items.size() <= this.lastIndex + 1 ? 0 : 10;
    }

    /**
     * A header row is cut from the top. The thumb step is barHeight / count, with the remainder
     * added to its height: barHeight 84 and 10 items give step 8, thumb 12 tall, and selected 9
     * sits 72 down.
     */
    private void drawScrollbar(Graphics g, int x, int y, int w, int h, int barWidth) {
        if (h == -1) {
            h = (this.lastIndex + 1) * GameConstants.itemHeight;
        }

        if (this.hasHeader) {
            h -= GameConstants.itemHeight;
            y += GameConstants.itemHeight;
        }

        if (w == -1) {
            w = this.width;
        }

        // only shown when not all items fit
        if (this.items.size() > this.lastIndex + 1) {
            g.setColor(Gfx.scrollArrowColor);
            Shapes.drawArrow(g, x + w - 4, y + 2, 8, 8, 1);
            Shapes.drawArrow(g, x + w - 4, y + h - 1, 8, 8, 2);
            int barX = x + w - 8;
            int barY = y + 8 + 1;
            int barHeight = h - 16;
            int trackWidth = barWidth - 1;
            int count = this.items.size() > 0 ? this.items.size() : 1;
            g.setColor(Gfx.scrollTrackColor);
            g.fillRect(barX, barY, trackWidth, barHeight);
            g.setColor(Gfx.scrollThumbColor);
            g.fillRect(barX, barY + barHeight / count * this.selected, trackWidth, barHeight / count + barHeight % count);
        }
    }

    /**
     * numItems counts rows including the header, and 0 or less means every item; wrapSelection
     * also falls back to all items once numItems reaches the list size, and widens the box to at
     * least 180.
     */
    public final void paint(Painter painter, Graphics g, int numItems, int x, int y, int w, int h) {
        ++this.frameCount;
        this.width = w < this.maxItemWidth ? this.maxItemWidth : w;
        g.setClip(0, 0, 240, 320);
        if (this.wrapSelection) {
            if (numItems >= this.items.size()) {
                numItems = 0;
            }

            if (this.width < 180) {
                this.width = 180;
            }
        }

        int maxVisible;
        if (numItems <= 0) {
            maxVisible = this.items.size();
            if (this.hasHeader) {
                ++maxVisible;
            }

            numItems = maxVisible;
        }

        // An explicit h fixes contentHeight and cuts numItems to h / itemHeight when the rows do
        // not fit; with h of -1 the height comes from the rows and an animated list starts
        // growing.
        if (h != -1) {
            this.contentHeight = h;
            this.animating = false;
            if (numItems != -1 && h < numItems * GameConstants.itemHeight) {
                numItems = -1;
            }

            if (numItems == -1) {
                numItems = h / GameConstants.itemHeight;
            }
        } else {
            h = maxVisible = numItems * GameConstants.itemHeight;
            if (this.animated) {
                this.animating = true;
            } else {
                this.contentHeight = maxVisible;
            }
        }

        // Grows 10 pixels per paint, clamps at full height, and ends the animation on the next
        // paint that finds it full.
        if (this.animating && this.animated) {
            if (this.contentHeight < numItems * GameConstants.itemHeight) {
                this.contentHeight += 10;
                if (this.contentHeight > numItems * GameConstants.itemHeight) {
                    this.contentHeight = numItems * GameConstants.itemHeight;
                }
            } else {
                this.contentHeight = numItems * GameConstants.itemHeight;
                this.animating = false;
            }
        }

        // Only a change in row count rebuilds the window, reset to the top and then scrolled to
        // the selection, so scrolling survives ordinary repaints. Example: 6 rows with a header
        // give lastIndex 4.
        if ((this.lastIndex != numItems - (this.hasHeader ? 2 : 1))) {
            this.lastIndex = numItems - 1;
            if (this.hasHeader) {
                --this.lastIndex;
            }

            this.firstVisible = 0;
            this.lastVisible = this.lastIndex;
            this.keepSelectionVisible();
        }

        this.originX = x;
        if (x == -1) {
            this.originX = (this.screenWidth - this.width) / 2;
        }

        // Vertical centring uses h less 8, not contentHeight.
        this.originY = y;
        if (y == -1) {
            this.originY = (this.screenHeight - 8 - h) / 2;
        }

      	// When drawOverlay returns true nothing of the menu is drawn this frame.
      	if (!painter.drawOverlay(g)) {
          Gfx.fillBox(g, this.originX - 4, this.originY - 4, this.width + 8, this.contentHeight + 8, Gfx.frameColor);
          if (!this.animating) {

      	    this.drawScrollbar(g, this.originX, this.originY, this.width, this.contentHeight, this.scrollbarWidth());
            Vector items = this.items;
	          final int originX = this.originX;
      	    final int originY = this.originY;
      	    int width = this.width;
      	    g.setClip(0, 0, 240, 320);

      	    if (items.size() == 0) {
      		    g.setColor(Gfx.textColor);
      		    Gfx.drawString(
      			    g,
      			    Gfx.labels[18],
      			    originX + (width - Gfx.measureText(Gfx.labels[18])) / 2,
      			    originY + (this.contentHeight - GameConstants.itemHeight) / 2);
      	    } else {
      		    final int textOffset = (GameConstants.itemHeight - GameConstants.textHeight) / 2;
      		    this.drawItemText(g, null, this.header, originX, originY + textOffset, width);
      		    for (int index = this.firstVisible, row = 0; index < items.size() && index <= this.lastVisible; ++index, ++row) {
      			    final int rowY = this.hasHeader
      				    ? ((row + 1) * GameConstants.itemHeight)
      				    : (row * GameConstants.itemHeight);
      			    // The highlight stops short of the scrollbar; highlightAll is cleared at the
      			    // end of paint, so it lasts one frame.
      			    if (this.selected == index || this.highlightAll) {
      				    g.setColor(Gfx.highlightColor);
      				    g.fillRect(originX, originY + rowY, width - this.scrollbarWidth(), GameConstants.itemHeight);
      			    }

      			    g.setColor(Gfx.textColor);
      			    final Object element = items.elementAt(index);
      			    String hint = null;
      			    final String label;
      			    if (element instanceof String) {
      				    label = (String)element;
      			    } else {
      				    label = (element instanceof ItemInfo)
      					    ? ((ItemInfo)element).name
      					    : ((Hero)element).name;
      				    hint = ((element instanceof ItemInfo) ? ((ItemInfo)element).description : null);
      			    }
      			    g.setClip(0, 0, 240, 320);
      			    // A true result from drawCustom replaces the default label drawing for that
      			    // element.
      			    if (!painter.drawCustom(g, element, originX, originY + rowY + textOffset)) {
      				    this.drawItemText(g, element, label, originX, originY + rowY + textOffset, width);
      			    }
      			    if (this.selected == index && hint != null && hint.length() > 0) {
      				    g.setClip(0, 0, 240, 320);
      				    Gfx.drawHint(g, hint);
      			    }
      		    }
      	    }
      	}
      }

      this.highlightAll = false;
    }
}
