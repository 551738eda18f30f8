package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ItemsTest {
    /**
     * The refusal message the items page queues.
     */
    private static final String REFUSED = "\u65E0\u6CD5\u4F7F\u7528\uFF01";

    // the items page on a tab, with the item of a row picked
    private static void pick(int tab, int row) throws Exception {
        // Two downs reach the items entry. RIGHT steps through the tabs. Every call starts a new
        // game, so expected values follow /data/newgame.txt.
        Host.menu();
        Host.keys(Host.DOWN, 2);
        Host.key(Host.FIRE);
        Host.keys(Host.RIGHT, tab);
        Host.keys(Host.DOWN, row);
        Host.key(Host.FIRE);
    }

    @Test
    public void useRestoresAndRevives() throws Exception {
        GameCanvas canvas = Host.boot();
        pick(0, 0);
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        assertEquals(140, Host.hero(1).getStat(3, 0));
        assertEquals(2, ItemDatabase.getItem(1).count);
        // cancel, then the revival pill, the last of its kind, on the fallen hero
        Host.keys(Host.DOWN, 2);
        Host.key(Host.FIRE);
        Host.keys(Host.DOWN, 2);
        Host.key(Host.FIRE);
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        // Using the last pill raises no message.
        assertEquals(0, canvas.player.dialog.getQueueSize());
        assertFalse(Host.hero(2).dead);
        assertEquals(30, Host.hero(2).getStat(3, 0));
        assertEquals(0, ItemDatabase.getItem(3).count);
        // the list closed up under the cursor: the next use takes the pill now on that row, whose
        // 100 HP and 50 MP stop at the maxima
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(0, ItemDatabase.getItem(4).count);
        assertEquals(190, Host.hero(1).getStat(3, 0));
        assertEquals(50, Host.hero(1).getStat(5, 0));
    }

    @Test
    public void sellUntilTheTabIsEmpty() throws Exception {
        GameCanvas canvas = Host.boot();
        pick(1, 0);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        // Money starts at 500 in the new game.
        assertEquals(550, canvas.player.money);
        assertEquals(0, ItemDatabase.getItem(20).count);
        Host.key(Host.FIRE);
        assertEquals(590, canvas.player.money);
        assertEquals(0, ItemDatabase.getItem(21).count);
        // nothing left to pick
        Host.key(Host.FIRE);
        // With the tab empty, confirm does nothing: no message opens and money stays.
        Host.key(Host.FIRE);
        assertEquals(0, canvas.player.dialog.getQueueSize());
        assertEquals(590, canvas.player.money);
    }

    @Test
    public void refusals() throws Exception {
        GameCanvas canvas = Host.boot();
        // full HP, then the fallen hero
        pick(0, 0);
        Host.key(Host.FIRE);
        // Reading the message also closes it, so the next key reaches the page.
        assertEquals(REFUSED, Host.message());
        Host.key(Host.LEFT);
        Host.key(Host.FIRE);
        assertEquals(REFUSED, Host.message());
        // full MP
        pick(0, 1);
        Host.key(Host.FIRE);
        assertEquals(REFUSED, Host.message());
        // a material is not for use
        pick(1, 0);
        Host.key(Host.FIRE);
        assertEquals(REFUSED, Host.message());
        // a token is not for sale
        pick(2, 0);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertEquals("\u65E0\u6CD5\u51FA\u552E\uFF01", Host.message());
        // Refusals leave money and counts as the new game gave them.
        assertEquals(500, canvas.player.money);
        assertEquals(3, ItemDatabase.getItem(1).count);
    }
}
