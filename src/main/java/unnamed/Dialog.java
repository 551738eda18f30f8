package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The messages that runCommand's "info" queues. The canvas draws the front one over the screen;
 * a key closes it, or its frame count runs out.
 */
public final class Dialog {
    private final Vector texts = new Vector();
    // frames left for each message; 0 stays until a key
    private final Vector frames = new Vector();

    public final int getQueueSize() {
        return this.texts.size();
    }

    /**
     * frameCount n closes the message after n updates; 0 or less keeps it until a key.
     */
    final void add(String text, int frameCount) {
        this.texts.addElement(text);
        this.frames.addElement(new Integer(frameCount));
    }

    final String front() {
        return (String)this.texts.elementAt(0);
    }

    final void close() {
        this.texts.removeElementAt(0);
        this.frames.removeElementAt(0);
    }

    final void update() {
        if (this.texts.size() == 0) {
            return;
        }

        int left = ((Integer)this.frames.elementAt(0)).intValue();
        // With 3 frames left: 3 to 2, 2 to 1, then the message closes on the third update.
        if (left == 1) {
            this.close();
        } else if (left > 1) {
            this.frames.setElementAt(new Integer(left - 1), 0);
        }
    }

    /**
     * A box in the middle of the screen; the two characters \n in the text break the line.
     */
    final void draw(Graphics g) {
        if (this.texts.size() == 0) {
            return;
        }

        Vector lines = new Vector();
        String text = this.front();
        int start = 0;
        // A text a\n b with a literal backslash gives the lines "a" and " b"; start jumps past
        // both characters.
        for (int end; (end = text.indexOf("\\n", start)) != -1; start = end + 2) {
            lines.addElement(text.substring(start, end));
        }

        lines.addElement(text.substring(start));
        int height = lines.size() * TextMetrics.lineHeight + 16;
        g.setClip(0, 0, 240, 320);
        Gfx.fillBox(g, 20, 160 - height / 2, 200, height, Gfx.frameColor);
        for (int i = 0; i < lines.size(); ++i) {
            g.drawString((String)lines.elementAt(i), 120, 168 - height / 2 + i * TextMetrics.lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
