/*
 * Exercises the weapon book. open goes from the menu's first entry to a category, a weapon slot
 * and one of that weapon's entries. FIRE then acts on the entry, either at once or after a second,
 * confirming FIRE. The tests cover refining with materials held, refining that pays instead,
 * refining a weapon with no skill, equipping, selling and the refusal messages. They check weapon
 * and item counts, money, learned skills and the dialog queue.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WeaponBookTest {
    /**
     * The message expected after each successful refine.
     */
    private static final String REFINED = "\u70BC\u5316\u6210\u529F\uFF01";

    // the weapon book on a category and slot, with that weapon open on one of its five entries
    private static void open(int category, int slot, int entry) throws Exception {
        Host.menu();
        Host.key(Host.FIRE);
        Host.keys(Host.RIGHT, category);
        Host.keys(Host.DOWN, slot);
        Host.key(Host.FIRE);
        // Each call begins with Host.menu(), so a test can chain open calls without backing out of
        // the previous page.
        Host.keys(Host.DOWN, entry);
    }

    @Test
    public void refineWithEveryMaterialHeld() throws Exception {
        GameCanvas canvas = Host.boot();
        open(0, 1, 1);
        Host.key(Host.FIRE);
        assertEquals(REFINED, Host.message());
        // A second message follows when the refine teaches a skill; its "\\n" is a literal
        // backslash and n.
        assertEquals("\u4E60\u5F97\\n\u5BD2\u51B0\u8BC0\uFF01", Host.message());
        assertEquals(2, ItemDatabase.getWeapon(1).count);
        // The refine cost 300, taking money from 500 to 200, and used up item 21. So once item 21
        // is given back, the next refine is refused at 200 and passes at exactly 300.
        assertEquals(200, canvas.player.money);
        assertEquals(1, ItemDatabase.getItem(20).count);
        assertEquals(0, ItemDatabase.getItem(21).count);
        // The learned skill 32 lands in skills slot 5.
        assertEquals(32, Host.hero(0).skills[5]);
        ItemDatabase.addItem(21, 1);
        Host.key(Host.FIRE);
        assertEquals("\u91D1\u94B1\u4E0D\u8DB3\uFF01", Host.message());
        // with the skill known already, no second skill message
        canvas.player.money = 300;
        Host.key(Host.FIRE);
        assertEquals(REFINED, Host.message());
        // The empty queue shows no second skill message once skill 32 is already known.
        assertEquals(0, canvas.player.dialog.getQueueSize());
        assertEquals(3, ItemDatabase.getWeapon(1).count);
    }

    @Test
    public void paidRefineForAMissingMaterial() throws Exception {
        GameCanvas canvas = Host.boot();
        open(3, 0, 1);
        Host.key(Host.FIRE);
        // The first FIRE queues no message, so it only opens a confirmation; the second FIRE
        // performs the refine.
        assertEquals(0, canvas.player.dialog.getQueueSize());
        Host.key(Host.FIRE);
        assertEquals(REFINED, Host.message());
        assertEquals(2, ItemDatabase.getWeapon(9).count);
        // 250 was charged and weapon 6 dropped to 0, so it was consumed by this refine.
        assertEquals(250, canvas.player.money);
        assertEquals(0, ItemDatabase.getWeapon(6).count);
        // back on the open weapon: sell, then the sword that costs more than is left
        Host.keys(Host.DOWN, 3);
        Host.key(Host.FIRE);
        assertEquals("\u51FA\u552E\u6210\u529F\uFF01", Host.message());
        // The sale adds 22 to the 250 left.
        assertEquals(272, canvas.player.money);
        Host.key(Host.SOFT_RIGHT);
        Host.key(Host.FIRE);
        Host.keys(Host.DOWN, 3);
        Host.key(Host.FIRE);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        assertEquals("\u91D1\u94B1\u4E0D\u8DB3\uFF01", Host.message());
        // The refused purchase leaves the 272 unchanged.
        assertEquals(272, canvas.player.money);
    }

    @Test
    public void refineAWeaponWithNoSkill() throws Exception {
        GameCanvas canvas = Host.boot();
        // the spear with a money bonus in place of a skill, refined from ore, then paid for
        open(1, 1, 1);
        Host.key(Host.FIRE);
        assertEquals(REFINED, Host.message());
        assertEquals(0, canvas.player.dialog.getQueueSize());
        assertEquals(1, ItemDatabase.getItem(20).count);
        Host.key(Host.FIRE);
        assertEquals(REFINED, Host.message());
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        assertEquals(REFINED, Host.message());
        assertEquals(0, canvas.player.dialog.getQueueSize());
        // The three refines, the last needing a confirming FIRE, cost 350 in all (500 to 150);
        // skills[5] stays 0, so no skill was learned.
        assertEquals(3, ItemDatabase.getWeapon(6).count);
        assertEquals(150, canvas.player.money);
        assertEquals(0, Host.hero(0).skills[5]);
    }

    @Test
    public void refusals() throws Exception {
        GameCanvas canvas = Host.boot();
        // the unique sword can be neither refined nor sold
        open(0, 2, 1);
        Host.key(Host.FIRE);
        // Both refusals for this weapon come as messages and leave the page open for the DOWN
        // presses that follow.
        assertEquals("\u6B64\u5200\u552F\u4E00\uFF01\\n\u65E0\u6CD5\u70BC\u5316\uFF01", Host.message());
        Host.keys(Host.DOWN, 2);
        Host.key(Host.FIRE);
        assertEquals("\u6B64\u5200\u552F\u4E00\uFF01\\n\u65E0\u6CD5\u51FA\u552E\uFF01", Host.message());
        // a spear for another hero type
        open(1, 0, 2);
        Host.key(Host.FIRE);
        assertEquals("\u53EA\u6709\u77F3\u52C7\u53EF\u88C5\u5907\uFF01", Host.message());
        // level 9 needed, none held to sell
        open(0, 3, 2);
        Host.key(Host.FIRE);
        assertEquals("\u7B49\u7EA7\u4E0D\u8DB3\uFF0C\u65E0\u6CD5\u88C5\u5907\uFF01", Host.message());
        open(0, 0, 2);
        Host.key(Host.FIRE);
        assertEquals("\u6570\u91CF\u4E0D\u8DB3\uFF0C\u65E0\u6CD5\u88C5\u5907\uFF01", Host.message());
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertEquals("\u6CA1\u6709\u53EF\u51FA\u552E\u7684\u5200\u4E86\uFF01", Host.message());
        // None of the five refusals charged any money.
        assertEquals(500, canvas.player.money);
    }

    @Test
    public void equipAndTheDescriptionPage() throws Exception {
        // There is no Host.boot(), so this test runs on the state Host already holds; equipping
        // this weapon puts 1 in equipment[0].
        open(0, 1, 2);
        Host.key(Host.FIRE);
        assertEquals("\u88C5\u5907\u6210\u529F\uFF01", Host.message());
        assertEquals(1, Host.hero(0).equipment[0]);
        Host.keys(Host.DOWN, 2);
        // From entry 2, two DOWN presses reach entry 4; the two FIRE presses go into and back out
        // of the page there.
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        // back on entry 3: sell
        Host.key(Host.FIRE);
        assertEquals("\u51FA\u552E\u6210\u529F\uFF01", Host.message());
    }
}
