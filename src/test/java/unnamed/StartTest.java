/*
 * Boot-level tests of the whole game. They check that the first tick shows the title and links
 * each screen to the canvas, that keys lead from the title to the field, to the menu and back, and
 * that an open message holds back the menu's input until it is closed. They also check that a
 * message with a frame count closes by itself.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstTickRegistersTheScreensAndShowsTheTitle() throws Exception {
        GameCanvas canvas = Host.boot();
        // titleFirst is recorded once at boot, so this check holds whichever test happens to boot
        // the game first.
        assertTrue(Host.titleFirst);
        // State 2 is the running state that Host.boot waits for.
        assertEquals(2, GameCanvas.getState(canvas));
        assertSame(canvas, canvas.stage.game);
        assertSame(canvas, canvas.screen.game);
        assertSame(canvas, canvas.menu.game);
        assertTrue(GameCanvas.isRunning(canvas));
    }

    @Test
    public void titleToFieldToMenuAndBack() throws Exception {
        GameCanvas canvas = Host.boot();
        // On the two-entry title list, two DOWNs go 0 to 1 and wrap back to 0, so FIRE starts a
        // new game.
        canvas.returnToTitle();
        Host.keys(Host.DOWN, 2);
        Host.key(Host.FIRE);
        assertTrue(Host.showing(canvas.stage));
        assertEquals(3, canvas.player.heroes.size());
        Host.key(Host.SOFT_LEFT);
        assertTrue(Host.showing(canvas.menu));
        Host.key(Host.SOFT_RIGHT);
        assertTrue(Host.showing(canvas.stage));
        // Returning to the field loads it again, so the field music is still track 1.
        assertEquals(1, canvas.audio.trackId);
        // FIRE opens the menu from the field, just as the left soft key does.
        Host.key(Host.FIRE);
        assertTrue(Host.showing(canvas.menu));
    }

    @Test
    public void messagesBlockTheMenuUntilClosed() throws Exception {
        GameCanvas canvas = Host.boot();
        Host.menu();
        Host.key(Host.FIRE);
        Host.key(Host.UP);
        Host.key(Host.FIRE);
        assertEquals(1, canvas.player.dialog.getQueueSize());
        // the touch corner reaches the menu, which does nothing under a message
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(220, 310);
        Host.settle();
        // the key that closes the message goes no further: the slot is still the undiscovered one
        assertEquals("\u672A\u77E5\u7269\u54C1\uFF01\\n\u65E0\u6CD5\u4F7F\u7528\uFF01", Host.message());
        assertEquals(0, canvas.player.dialog.getQueueSize());
        // A second FIRE brings up the same message, which shows that the earlier closing key did
        // not move the selection.
        Host.key(Host.FIRE);
        assertEquals("\u672A\u77E5\u7269\u54C1\uFF01\\n\u65E0\u6CD5\u4F7F\u7528\uFF01", Host.message());
        // A 4-frame message is expected to be gone well within 400 ms.
        canvas.player.runCommand(new String[] {"info", "x", "4"}, false);
        assertEquals(1, canvas.player.dialog.getQueueSize());
        Thread.sleep(400);
        assertEquals(0, canvas.player.dialog.getQueueSize());
    }
}
