/*
 * Runs in one of two modes chosen by state. In state 0 it builds a two-entry MenuList and polls it
 * each tick: confirming entry 0 starts a new game, while entry 1 loads slot 1 or queues a message
 * if the load fails. In any other state (4 is the one used) it loads the leader's animation,
 * starts audio track 1, draws the field and opens the menu on a key. Resources depend on the state
 * at load time, so setState has to come before the screen is shown. As the Painter, it clears the
 * screen under the title list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The stage. State 0 is the title, a list of new game and load; state 4 is the field, where play
 * stands between menus: the party leader, the field music, and the menu on the left soft key or
 * fire.
 */
public final class Stage extends GameScreen implements Painter {
    /**
     * It starts at 0, so the first time the stage is shown it is the title.
     */
    private int state = 0;
    /**
     * This list exists only while the title is loaded; releaseResources drops it.
     */
    private MenuList titleList;
    private Animation leader;

    public final void setState(int state) {
        this.state = state;
    }

    public final void loadResources() {
        if (this.state == 0) {
            // The entry order matters because updateAnimations reads selected: index 0 is a new
            // game and index 1 is a load.
            Vector entries = new Vector();
            entries.addElement("\u65B0\u6E38\u620F");
            entries.addElement("\u8BFB\u53D6\u8FDB\u5EA6");
            this.titleList = new MenuList();
            this.titleList.setItems(entries);
            // The title returns here without loading the leader's sprite or starting music.
            return;
        }

        try {
            String spriteId = this.leader().spriteId;
            // The path repeats the sprite id; for example, spriteId "7" gives
            // "/system/3_7/3_7.sp2".
            this.leader = new Animation("/system/3_" + spriteId + "/3_" + spriteId + ".sp2", "/system/3_" + spriteId + "/3_" + spriteId, true);
        } catch (Exception e) {
            // Any failure, including an empty party in leader(), leaves the field drawn without a
            // sprite.
            this.leader = null;
        }

        // StartTest checks that track 1 is the one playing on the field.
        this.game.audio.play(1, 1);
    }

    public final void releaseResources() {
        this.titleList = null;
        if (this.leader != null) {
            this.leader.release();
            this.leader = null;
        }
    }

    public final void drawScreen(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        if (this.state == 0) {
            this.titleList.paint(this, graphics, 0, -1, -1, 120, -1);
            return;
        }

        graphics.setColor(0x204020);
        graphics.fillRect(0, 0, 240, 320);
        if (this.leader != null) {
            // The sprite is drawn at (104, 120), and the leader's name is centred below it at y =
            // 176.
            this.leader.draw(graphics, 104, 120);
        }

        graphics.setColor(0xffffff);
        graphics.drawString(this.leader().name, 120, 176, Graphics.TOP | Graphics.HCENTER);
        // This label sits in the bottom-left corner.
        graphics.drawString("\u83DC\u5355", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
    }

    public final void updateAnimations() {
        if (this.state != 0) {
            if (this.leader != null) {
                this.leader.update();
            }

            return;
        }

        // the title's keys wait while a message is open, as the menu's do
        if (this.game.player.dialog.getQueueSize() > 0 || this.titleList.handleInput() != 2) {
            return;
        }

        Player player = this.game.player;
        if (this.titleList.selected == 0) {
            player.newGame();
            // newGame fills the party before the switch, so the field's loadResources finds a
            // leader.
            player.runCommand(new String[] {"stage", "4", "0"}, false);
        } else if (player.loadGame(1)) {
            player.runCommand(new String[] {"trigger", "100"}, false);
        } else {
            // A failed load leaves the title showing, with a message that closes after 30 frames.
            player.runCommand(new String[] {"info", "\u65E0\u6548\u5B58\u6863\uFF01", "30"}, false);
        }
    }

    public final void handleKey(int key) {
        int action = this.mapKey(key);
        // Only the field reacts here, where -6 is the code Host calls SOFT_LEFT; on the title,
        // keys are taken by polling titleList instead.
        if (this.state == 4 && (action == -6 || action == Canvas.FIRE)) {
            this.game.showScreen(this.game.menu);
        }
    }

    public final void onKeyRelease(int key) {
    }

    public final void handlePointerPress(int pointerX, int pointerY) {
    }

    public final void handlePointerRelease(int pointerX, int pointerY) {
    }

    /**
     * The title clears the screen under its list and leaves the frame and rows to it.
     */
    public final boolean drawOverlay(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Returning false lets the list still draw its frame and rows over the cleared screen.
        return false;
    }

    public final boolean drawCustom(Graphics g, Object element, int x, int y) {
        // Returning false leaves every row to the list's own drawing.
        return false;
    }

    /**
     * Returns the first hero with partyRole 1, or else the hero at index 0; an empty party throws.
     */
    private Hero leader() {
        Vector heroes = this.game.player.heroes;
        for (int i = 0; i < heroes.size(); ++i) {
            if (((Hero)heroes.elementAt(i)).partyRole == 1) {
                return (Hero)heroes.elementAt(i);
            }
        }

        return (Hero)heroes.elementAt(0);
    }
}
