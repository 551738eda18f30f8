/*
 * Exercises the upgrade page. pickLeader opens it from the menu's second entry and selects the
 * first hero. From there RIGHT and LEFT change tabs, DOWN moves down a list, and two FIRE presses
 * upgrade the selected row. The tests check the money charged, the equipment or skill swapped in,
 * and stats. They also check that refused rows leave money and items as they were.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class UpgradeTest {
    private static final String DONE = "\u5347\u7EA7\u6210\u529F\uFF01";

    // the upgrade page with the leader picked
    private static void pickLeader() throws Exception {
        Host.menu();
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
    }

    @Test
    public void equipmentUpgradeKeepsHpAndMp() throws Exception {
        GameCanvas canvas = Host.boot();
        pickLeader();
        Hero leader = Host.hero(0);
        // Stat (7,3) goes from 8 to 13, while (3,0) and (5,0) stay at 170 and 80 after the
        // upgrade.
        assertEquals(8, leader.getStat(7, 3));
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        assertEquals(DONE, Host.message());
        // 500 minus the 100 charged; item 40 is used up and 41 takes its place in equipment slot
        // 1.
        assertEquals(400, canvas.player.money);
        assertEquals(41, leader.equipment[1]);
        assertEquals(0, ItemDatabase.getItem(40).count);
        assertEquals(1, ItemDatabase.getItem(41).count);
        assertEquals(170, leader.getStat(3, 0));
        assertEquals(80, leader.getStat(5, 0));
        assertEquals(190, leader.getStat(2, 3));
        assertEquals(13, leader.getStat(7, 3));
    }

    @Test
    public void skillUpgradeReplacesTheSkillInPlace() throws Exception {
        GameCanvas canvas = Host.boot();
        pickLeader();
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        assertEquals(DONE, Host.message());
        // Slot 1 holds 35 and slot 0 keeps 31, so the new skill takes the old one's index; 150 is
        // charged, leaving 350.
        assertEquals(31, Host.hero(0).skills[0]);
        assertEquals(35, Host.hero(0).skills[1]);
        assertEquals(350, canvas.player.money);
    }

    @Test
    public void backOutOfAScrolledSkillList() throws Exception {
        // There is no Host.boot() here, so the test starts from whatever state Host already holds.
        pickLeader();
        Host.key(Host.RIGHT);
        Host.keys(Host.DOWN, 4);
        // from the scrolled list to the items page, whose last row is then used on the second hero
        Host.key(Host.SOFT_RIGHT);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.keys(Host.DOWN, 3);
        Host.key(Host.FIRE);
        Host.key(Host.RIGHT);
        Host.key(Host.FIRE);
        // Item 4 is used up, so the DOWN presses on the items page counted from that page's first
        // row, not from the skill list's scrolled position.
        assertEquals(0, ItemDatabase.getItem(4).count);
    }

    @Test
    public void refusalsLeaveMoneyAndItems() throws Exception {
        GameCanvas canvas = Host.boot();
        pickLeader();
        // There is one message for each of rows 1 to 3, in row order; "\\n" in the Java string is
        // a backslash and an n, not a newline.
        String[] refusals = {
            "\u7B49\u7EA7\u4E0D\u8DB3\uFF01\\n\u9700\u89815\u7EA7",
            "\u5DF2\u8FBE\u5230\u6700\u9AD8\u7B49\u7EA7\uFF01",
            "\u91D1\u94B1\u4E0D\u8DB3\uFF01"
        };
        // Each pass adds one DOWN, because backing out keeps the cursor on the row just refused.
        for (int row = 1; row <= 3; ++row) {
            Host.key(Host.DOWN);
            Host.key(Host.FIRE);
            Host.key(Host.FIRE);
            assertEquals(refusals[row - 1], Host.message());
            // choice 1 goes back to the list
            Host.key(Host.DOWN);
            Host.key(Host.FIRE);
        }

        // Money, item 46 and equipment slot 4 are unchanged after all three refusals.
        assertEquals(500, canvas.player.money);
        assertEquals(1, ItemDatabase.getItem(46).count);
        assertEquals(46, Host.hero(0).equipment[4]);
        // tab 2 and confirm: back to picking a hero, whose confirm lists slot 1 again
        Host.keys(Host.LEFT, 1);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        assertEquals(DONE, Host.message());
    }
}
