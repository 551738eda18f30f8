package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite read from a .sp2 layout and the image at its base path with ".png". The layout is plain
 * text, one entry a line, numbers separated by spaces, '#' starting a comment line:
 * <pre>
 * a                    starts the next action (actions are numbered from 0)
 * f sx sy w h dx dy    starts the next frame of that action: the image's cell (sx, sy, w, h),
 *                      drawn at (dx, dy) from the position given to draw; a w of 0 draws nothing
 * p x y                the frame's next anchor point
 * r x y w h            the frame's next rectangle
 * </pre>
 * Points and rectangles are read by their index in the frame.
 */
public final class Animation {
    private Image image;
    // actions of frames; a frame is a Vector: its int[6] cell, then int[2] points and int[4] rects
    private Vector actions = new Vector();
    private final boolean loop;
    private int action = 0;
    private int frame = 0;

    /**
     * The layout must give an "a" before its first "f", and an "f" before any "p" or "r";
     * otherwise frames or current is still null here.
     */
    public Animation(String layout, String basePath, boolean loop) throws IOException {
        this.loop = loop;
        this.image = Image.createImage(basePath + ".png");
        Vector records = ItemDatabase.readRecords(layout, ' ');
        Vector frames = null;
        Vector current = null;
        for (int i = 0; i < records.size(); ++i) {
            String[] f = (String[])records.elementAt(i);
            // Every field after the tag must be an integer, or parseInt throws; an "a" line gives
            // an empty array.
            int[] values = new int[f.length - 1];
            for (int j = 0; j < values.length; ++j) {
                values[j] = Integer.parseInt(f[j + 1]);
            }

            if (f[0].equals("a")) {
                frames = new Vector();
                this.actions.addElement(frames);
            } else if (f[0].equals("f")) {
                current = new Vector();
                current.addElement(values);
                frames.addElement(current);
            } else {
                // points and rectangles are told apart by their length
                current.addElement(values);
            }
        }
    }

    /**
     * There is no range check: action must be below the count of "a" lines, or the next frames()
     * call throws.
     */
    public final void setAction(int action) {
        this.action = action;
        this.frame = 0;
    }

    public final int getAction() {
        return this.action;
    }

    public final int getFrame() {
        return this.frame;
    }

    /**
     * The next frame of the action; at the end it starts again, or stays with loop off.
     */
    public final void update() {
        // With 4 frames, frame 3 steps back to 0, or stays at 3 with loop off.
        if (++this.frame >= this.frames().size()) {
            this.frame = this.loop ? 0 : this.frames().size() - 1;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        int[] cell = this.cell(this.frame);
        if (cell[2] > 0) {
            g.drawRegion(this.image, cell[0], cell[1], cell[2], cell[3], 0, x + cell[4], y + cell[5], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * After this every draw, update and getter fails, since both fields are null.
     */
    public final void release() {
        this.image = null;
        this.actions = null;
    }

    public final int getFrameWidth(int frame) {
        return this.cell(frame)[2];
    }

    public final int getFrameHeight(int frame) {
        return this.cell(frame)[3];
    }

    public final int getPointX(int frame, int index) {
        return this.entry(frame, index, 2)[0];
    }

    public final int getPointY(int frame, int index) {
        return this.entry(frame, index, 2)[1];
    }

    public final int getRectX(int frame, int index) {
        return this.entry(frame, index, 4)[0];
    }

    public final int getRectY(int frame, int index) {
        return this.entry(frame, index, 4)[1];
    }

    public final int getRectWidth(int frame, int index) {
        return this.entry(frame, index, 4)[2];
    }

    public final int getRectHeight(int frame, int index) {
        return this.entry(frame, index, 4)[3];
    }

    private Vector frames() {
        return (Vector)this.actions.elementAt(this.action);
    }

    private int[] cell(int frame) {
        return (int[])((Vector)this.frames().elementAt(frame)).elementAt(0);
    }

    // the index-th entry of this length in the frame of the current action
    private int[] entry(int frame, int index, int length) {
        Vector entries = (Vector)this.frames().elementAt(frame);
        // Element 0 is the int[6] cell, so the search starts at 1.
        for (int i = 1; i < entries.size(); ++i) {
            int[] values = (int[])entries.elementAt(i);
            // index drops only on entries of the wanted length: for [cell, point, rect, point],
            // index 1 skips the rect and returns the second point.
            if (values.length == length && index-- == 0) {
                return values;
            }
        }

        throw new IllegalArgumentException("no entry " + index);
    }
}
