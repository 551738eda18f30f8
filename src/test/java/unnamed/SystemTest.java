/*
 * Drives a booted GameCanvas by key presses into each of the five system rows and checks what each
 * does. Row 0 saves, and row 1 loads the saved money, items, weapons, discovery flags and hero
 * stats back. The tests also cover loading an empty slot, volume and mute, the help page, and a
 * new game from the title. The choose helper supplies the menu navigation for every test.
 * Gfx.volume is static state, so soundSettings restores the volume it changes.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SystemTest {
    // the system page on one of its five rows, confirmed
    private static void choose(int row) throws Exception {
        Host.menu();
        // Three DOWN presses reach the system entry from the menu's top row; the second count then
        // selects a row from 0 to 4, which the tests below use as save, load, sound, help and
        // title.
        Host.keys(Host.DOWN, 3);
        Host.key(Host.FIRE);
        Host.keys(Host.DOWN, row);
        Host.key(Host.FIRE);
    }

    @Test
    public void saveThenLoadUndoesLaterChanges() throws Exception {
        GameCanvas canvas = Host.boot();
        choose(0);
        assertEquals("\u5B58\u6863\u6210\u529F\uFF01", Host.message());
        // Each change below is made after the save, so the load has to undo all five.
        canvas.player.money = 1;
        ItemDatabase.addItem(1, 5);
        ItemDatabase.getWeapon(0).count = 4;
        canvas.menu.discovered[0][4] = 1;
        Host.hero(0).setStat(3, 0, 10, false);
        // From the save row, one DOWN and FIRE picks row 1, the load.
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertTrue(Host.showing(canvas.stage));
        assertEquals(500, canvas.player.money);
        // Item 1 had five added after the save, and the load brings its count back to the saved 3.
        assertEquals(3, ItemDatabase.getItem(1).count);
        assertEquals(0, ItemDatabase.getWeapon(0).count);
        assertEquals(0, canvas.menu.discovered[0][4]);
        assertEquals(170, Host.hero(0).getStat(3, 0));
        assertEquals(46, Host.hero(0).equipment[4]);
        // the title loads the same slot
        canvas.player.money = 1;
        canvas.returnToTitle();
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertTrue(Host.showing(canvas.stage));
        assertEquals(500, canvas.player.money);
        // saving can be barred
        canvas.save.canSave = false;
        choose(0);
        canvas.save.canSave = true;
        assertEquals("\u65E0\u6CD5\u5B58\u6863\uFF01", Host.message());
    }

    @Test
    public void loadingAnEmptySlotSaysSoAndGoesToTheField() throws Exception {
        GameCanvas canvas = Host.boot();
        try {
            // deleteRecordStore throws when the store does not exist, which is already the state
            // wanted, so the exception is ignored.
            RecordStore.deleteRecordStore("save1");
        } catch (Exception e) {
        }

        choose(1);
        assertTrue(Host.showing(canvas.stage));
        assertEquals("\u65E0\u6548\u5B58\u6863\uFF01", canvas.player.dialog.front());
        // The queue is empty two seconds later with no key pressed, so the message leaves on a
        // timer.
        Thread.sleep(2000);
        assertEquals(0, canvas.player.dialog.getQueueSize());
        assertEquals(500, canvas.player.money);
    }

    @Test
    public void soundSettings() throws Exception {
        GameCanvas canvas = Host.boot();
        Gfx.volume = 5;
        choose(2);
        Host.key(Host.LEFT);
        assertEquals(4, Gfx.volume);
        assertFalse(canvas.audio.isMuted());
        // From 4, four presses reach 0 and the fifth leaves it there, so the volume floors at 0.
        Host.keys(Host.LEFT, 5);
        assertEquals(0, Gfx.volume);
        assertTrue(canvas.audio.isMuted());
        canvas.audio.stop();
        // Raising from 0 after stop must both unmute and restart track 1.
        Host.key(Host.RIGHT);
        assertEquals(1, Gfx.volume);
        assertFalse(canvas.audio.isMuted());
        assertTrue(canvas.audio.playing);
        assertEquals(1, canvas.audio.trackId);
        Host.key(Host.LEFT);
        // SOFT_RIGHT returns the volume to 5, the value held when the page opened, and discards
        // the LEFT.
        Host.key(Host.SOFT_RIGHT);
        assertEquals(5, Gfx.volume);
        assertFalse(canvas.audio.isMuted());
        // confirm at 0 turns the music off
        Host.keys(Host.DOWN, 3);
        Host.key(Host.FIRE);
        Host.keys(Host.DOWN, 2);
        Host.key(Host.FIRE);
        Host.keys(Host.LEFT, 5);
        Host.key(Host.FIRE);
        assertTrue(canvas.audio.isMuted());
        assertFalse(canvas.audio.playing);
        // Gfx.volume is static, so it and the sound are put back for later tests.
        Gfx.volume = 5;
        Gfx.applySound(true, canvas, 1);
    }

    @Test
    public void helpAndBack() throws Exception {
        GameCanvas canvas = Host.boot();
        choose(3);
        assertTrue(Host.showing(canvas.screen));
        Host.key(Host.LEFT);
        assertTrue(Host.showing(canvas.menu));
    }

    @Test
    public void backToTheTitleAndANewGame() throws Exception {
        GameCanvas canvas = Host.boot();
        choose(4);
        assertTrue(Host.showing(canvas.stage));
        canvas.player.money = 1;
        // FIRE on the title starts a new game, which resets money to 500.
        Host.key(Host.FIRE);
        assertEquals(500, canvas.player.money);
        Host.key(Host.SOFT_LEFT);
        assertTrue(Host.showing(canvas.menu));
    }
}
