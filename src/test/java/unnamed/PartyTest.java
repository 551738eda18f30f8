/*
 * End-to-end checks on the booted game through Host. They cover switching heroes on the menu
 * panel, read from a single pixel; the bottom touch corners acting as soft keys; what the new-game
 * data gives; ItemDatabase listing and counting; and how equipment changes stat column 3. The
 * expected numbers come from the game's data files. Every test starts from Host.newGame or
 * Host.menu because all tests share one running game.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PartyTest {
    // the colour of the hero sprite drawn on the panel
    private static int panelHero(GameCanvas canvas) {
        // The whole canvas is painted off-screen, and only the pixel at (20, 20) is read.
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 20, 20, 1, 1);
        return pixel[0] & 0xffffff;
    }

    @Test
    public void leftAndRightSwitchTheHeroAndWrap() throws Exception {
        GameCanvas canvas = Host.boot();
        Host.menu();
        // With three heroes, LEFT from the first wraps to the last. Two RIGHTs from there pass the
        // first and land on the second, and two more wrap back to the first.
        assertEquals(0xc83c3c, panelHero(canvas));
        Host.key(Host.LEFT);
        assertEquals(0x3c3cc8, panelHero(canvas));
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        assertEquals(0x3ca03c, panelHero(canvas));
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        assertEquals(0xc83c3c, panelHero(canvas));
    }

    @Test
    public void touchCornersActAsTheSoftKeys() throws Exception {
        GameCanvas canvas = Host.boot();
        Host.menu();
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        // A tap at the bottom-left corner stands in for the left soft key.
        display.pointerPressed(10, 310);
        Host.settle();
        Host.key(Host.UP);
        Host.key(Host.FIRE);
        // The "\\n" is a literal backslash followed by n, not a newline; this is the same message
        // StartTest expects from the undiscovered slot.
        assertEquals("\u672A\u77E5\u7269\u54C1\uFF01\\n\u65E0\u6CD5\u4F7F\u7528\uFF01", Host.message());
        // Two taps in the bottom-right corner back out of the menu to the field.
        display.pointerPressed(230, 310);
        Host.settle();
        display.pointerPressed(230, 310);
        Host.settle();
        assertTrue(Host.showing(canvas.stage));
    }

    @Test
    public void theNewGameGivesWhatItsDataSays() throws Exception {
        GameCanvas canvas = Host.boot();
        Host.newGame();
        // These values come from the new-game data: 500 money, three heroes with a leader at index
        // 0, and a fallen third hero.
        assertEquals(500, canvas.player.money);
        assertEquals(3, canvas.player.heroes.size());
        assertEquals(1, Host.hero(0).partyRole);
        assertTrue(Host.hero(2).dead);
        assertEquals(2, ItemDatabase.getItem(20).count);
        assertEquals(1, ItemDatabase.getWeapon(2).count);
        assertEquals(0, ItemDatabase.getWeapon(0).count);
        // A found line marks cell [0][3]; no line marks [0][4].
        assertEquals(1, canvas.menu.discovered[0][3]);
        assertEquals(0, canvas.menu.discovered[0][4]);
    }

    @Test
    public void itemTablesListAndCount() throws Exception {
        Host.newGame();
        assertNull(ItemDatabase.getItem(-1));
        Vector list = new Vector();
        // Type 40 lists only held items, here ids 20 and 21 in that order.
        ItemDatabase.listByTypes(new short[] {40}, list, 0);
        // 22 is a material too, but none is held
        assertEquals(2, list.size());
        assertSame(ItemDatabase.getItem(20), list.elementAt(0));
        assertSame(ItemDatabase.getItem(21), list.elementAt(1));
        // Only two of the four given ids end up in the list.
        ItemDatabase.listByIds(new short[] {30, 35, 0, 36}, list, 0);
        assertEquals(2, list.size());
        assertFalse(ItemDatabase.hasItem(22, 1));
        // Adding 2 of item 22 makes hasItem true for 2 but false for 3, so hasItem needs at least
        // the asked count.
        ItemDatabase.addItem(22, 2);
        assertTrue(ItemDatabase.hasItem(22, 2));
        assertFalse(ItemDatabase.hasItem(22, 3));
    }

    @Test
    public void theMenuColumnFollowsTheEquipment() throws Exception {
        Host.newGame();
        Hero leader = Host.hero(0);
        // base 150 HP and 60 MP, with a 20 HP coat and a 20 MP jade
        assertEquals(170, leader.getStat(2, 3));
        assertEquals(80, leader.getStat(4, 3));
        // the weapon's 30 attack and the guard's 3; the coat's 5 and the guard's 3
        assertEquals(33, leader.getStat(6, 3));
        assertEquals(8, leader.getStat(7, 3));
        // After equipping item 40, maximum HP falls to the base 150, column 0 also reads 150, and
        // defence keeps only the guard's 3.
        leader.equipItem(ItemDatabase.getItem(40), false);
        assertEquals(150, leader.getStat(2, 3));
        assertEquals(150, leader.getStat(3, 0));
        assertEquals(3, leader.getStat(7, 3));
        // The new attack of 23 is the guard's 3 plus 20 from weapon 1.
        leader.equipWeapon(ItemDatabase.getWeapon(1), true);
        assertEquals(23, leader.getStat(6, 3));
    }
}
