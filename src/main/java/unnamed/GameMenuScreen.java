/*
 * Runs an in-game menu as a state machine: the byte mode decides how handleKey reads each key,
 * while the action set on mainAnimation decides which layout drawScreen paints, so mode changes
 * come paired with a setAction call. The numbered points and rectangles of that animation, offset
 * from originX/originY, place every label, bar, cursor and list. Modes share the cursor fields
 * menuIndex, heroIndex, tabIndex, scrollIndex and rowIndex, together with listItems, refineItem
 * and the selectedHero/selectedItem pair, and back paths reset them before returning to mode 0.
 * loadResources must run before drawing or input because both dereference what it loads,
 * releaseResources drops it again, and updateAnimations advances the frames whose points
 * drawScreen reads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends GameScreen {

    /**
     * Rows for the action 5 list: each element is a String[] whose entry 0 is a decimal icon frame
     * number, entry 2 the left label and entry 3 the right-aligned value; mode 1 also reads its
     * size to bound the cursor and empties it on leaving.
     */
    private Vector items;
    /**
     * Selects the key map in handleKey: 0 main menu, 1 the String[] list, 2 weapon slots by
     * category, 3 the pay-or-decline choice, 4 hero equipment and skills, 5 the item list, 6 the
     * system menu, 7 volume; handlePointerPress ignores touches while it is 8.
     */
    private byte mode = 0;
    /**
     * Centre of the 240 by 320 canvas; every animation point and rectangle is read relative to
     * originX/originY, so changing these shifts the whole menu at once.
     */
    private int originX;
    private int originY;
    /**
     * Row cursor 0..3 among the four visible menu rows in modes 0 and 6, where the chosen entry is
     * menuIndex + pageOffset; in the weapon, confirm and item submenus it is the option cursor
     * instead.
     */
    private int menuIndex;
    /**
     * Index into game.player.heroes of the hero whose stats and sprite the panel shows; it wraps
     * at both ends and also indexes heroAnimations.
     */
    private int heroIndex;
    /**
     * Current tab: weapon category 0..4 in mode 2 (also the first index of discovered), tab 0..2
     * in modes 4 and 5.
     */
    private int tabIndex;
    /**
     * With both a hero and an item chosen in mode 4, 0 shows the item's current description and 1
     * the next level's, clamped to 0..1.
     */
    private int subTabIndex;
    /**
     * Index of the list entry drawn in the top visible row; in mode 2 it is instead the selected
     * slot 0..4 and wraps.
     */
    private int scrollIndex;
    /**
     * Cursor row inside the visible rows, so the selected list entry is always scrollIndex +
     * rowIndex.
     */
    private int rowIndex;
    /**
     * Track id captured in loadResources, so a volume change that unmutes audio can restart the
     * same music with game.audio.play.
     */
    private int savedTrack;
    private int savedTrackMode;
    /**
     * Item chosen in modes 4 and 5; together with selectedHero it decides which sub-state of those
     * modes is active.
     */
    private ItemInfo selectedItem;
    /**
     * Hero chosen in mode 4; null means the hero picker is active. Mode 5 never sets it.
     */
    private Hero selectedHero;
    /**
     * Layout animation: its action picks the drawScreen layout and its numbered points and rects
     * give every position on screen.
     */
    private Animation mainAnimation;
    private Animation sideAnimation;
    /**
     * Selection marker drawn at whichever point or list row is current.
     */
    private Animation cursorAnimation;
    /**
     * One sprite per hero, indexed like game.player.heroes and set to action 2 when loaded.
     */
    private Animation[] heroAnimations;
    private Image hpBar;
    private Image mpBar;
    private Image barFrame;
    private Image itemIcons;
    private Image statIcon;
    private Image coinIcon;
    private Image expBar;
    private Image expBarFrame;
    private Image pointerIcon;
    /**
     * Weapon preview as two layers, back from /sbp_ and front from /sfp_, drawn at the same point
     * so the front image covers the back.
     */
    private Image[] previewImages;
    /**
     * Shared ItemInfo list for modes 4 and 5, filled by ItemDatabase.listByTypes,
     * ItemDatabase.listByIds or with equipment entries; drawing and key handling index it with the
     * same scrollIndex + rowIndex.
     */
    private Vector listItems;
    /**
     * Picks which of two labels the action 7 layout draws.
     */
    private boolean musicOn;

    /**
     * Four entries, exactly the four visible rows, so in mode 0 the paging test never lets
     * pageOffset leave 0.
     */
    private String[] mainMenuLabels;

    /**
     * Five entries, one more than the visible rows, so scrolling down in mode 6 lets pageOffset
     * reach 1 and show entries 1 to 4.
     */
    private String[] systemMenuLabels;

    /**
     * Index of the label drawn in the top menu row in modes 0 and 6; the up and down markers
     * depend on it.
     */
    private byte pageOffset;
    /**
     * Flags per weapon category (first index, matching tabIndex) and slot (second index); a zero
     * entry draws a placeholder, hides the preview and blocks selection in mode 2.
     */
    public byte[][] discovered;
    /**
     * Ids of the weapons in the current category, in database order, up to five, with -1 for
     * unused slots; rebuilt each time the category changes.
     */
    private byte[] slotItemIds;
    /**
     * Weapon record being acted on in modes 2 and 3; while it is non-null, mode 2 keys drive the
     * five-option menu instead of the slot list.
     */
    private LevelData refineItem;
    /**
     * Money asked for in mode 3: the prices of missing materials plus the refine cost; zero turns
     * mode 3 into a plain description view whose options just return to mode 2.
     */
    private int pendingCost;
    /**
     * Vertical offset for long descriptions in the action 3 layout; values of 0 or more only count
     * down as a pause, and moving the cursor resets it to 60.
     */
    private int textScroll;

    /**
     * Only sets field defaults; images and animations stay null until loadResources runs.
     */
    public GameMenuScreen() {
        items = new Vector();
        originX = 120;
        originY = 160;
        menuIndex = 0;
        heroIndex = 0;
        tabIndex = 0;
        subTabIndex = 0;
        scrollIndex = 0;
        rowIndex = 0;
        savedTrack = 0;
        // A savedTrackMode of -1 stands until loadResources records the track mode.
        savedTrackMode = -1;
        selectedItem = null;
        selectedHero = null;
        mainAnimation = null;
        sideAnimation = null;
        cursorAnimation = null;
        heroAnimations = new Animation[3];
        hpBar = null;
        mpBar = null;
        barFrame = null;
        itemIcons = null;
        statIcon = null;
        coinIcon = null;
        expBar = null;
        expBarFrame = null;
        pointerIcon = null;
        previewImages = new Image[2];
        listItems = null;
        String[] saveSlotNames = {"\u6863\u6848\u4e00", "\u6863\u6848\u4e8c", "\u6863\u6848\u4e09"};
        musicOn = true;
        mainMenuLabels = new String[]{"\u795e\u5175\u8c31", "\u5347\u7ea7", "\u9053\u5177", "\u7cfb\u7edf"};
        systemMenuLabels = new String[]{"\u5b58\u50a8\u8fdb\u5ea6", "\u8bfb\u53d6\u8fdb\u5ea6", "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355"};
        pageOffset = 0;
        // Java zero-fills the array, so every weapon slot starts hidden until discovered is set.
        discovered = new byte[5][5];
        slotItemIds = new byte[5];
        refineItem = null;
        pendingCost = 0;
        textScroll = 0;
    }

    /**
     * Captures the playing track, resets the menu to its top, then loads images and animations; an
     * exception anywhere ends the method at that point, so later resources keep whatever values
     * they had.
     */
    public final void loadResources() {
        try {
            savedTrack = game.audio.trackId;
            savedTrackMode = game.audio.trackMode;
            // Resetting here means each opening starts on the main menu's top row with the party's
            // partyRole 1 hero, whatever state the menu was closed in.
            mode = 0;
            heroIndex = 0;
            menuIndex = 0;
            pageOffset = 0;
            // Each Animation gets the .sp2 path and the base path of the same asset; action 0 on
            // mainAnimation selects the main menu layout.
            mainAnimation = new Animation("/system/4/4.sp2", "/system/4/4", true);
            sideAnimation = new Animation("/system/1/1.sp2", "/system/1/1", true);
            cursorAnimation = new Animation("/system/2/2.sp2", "/system/2/2", true);
            mainAnimation.setAction(0);
            // A horizontal strip of square frames, each as wide as the image is tall; drawScreen
            // picks a frame by clipping to one square and shifting the image left.
            pointerIcon = Image.createImage("/system/13.png");
            hpBar = Image.createImage("/system/100.png");
            mpBar = Image.createImage("/system/101.png");
            statIcon = Image.createImage("/system/102.png");
            coinIcon = Image.createImage("/system/105.png");
            // A strip of 15 icons; drawScreen clips to width / 15 and shifts by the icon number.
            itemIcons = Image.createImage("/system/10.png");
            barFrame = Image.createImage("/system/99.png");
            Image.createImage("/system/106.png");
            expBar = Image.createImage("/system/108.png");
            expBarFrame = Image.createImage("/system/107.png");
            int i;
            // heroIndex starts at the last hero with partyRole 1, or 0 if none has it.
            // heroAnimations holds three entries, so more than three heroes would overflow it.
            for (i = 0; i < game.player.heroes.size(); i++) {
                if (((Hero)game.player.heroes.elementAt(i)).partyRole == 1) {
                    heroIndex = i;
                }
                String spriteId = ((Hero)game.player.heroes.elementAt(i)).spriteId;
                // Both paths come from spriteId: an id of "7" gives "/system/3_7/3_7.sp2" and
                // "/system/3_7/3_7".
                heroAnimations[i] = new Animation((new StringBuffer()).append("/system/3_").append(spriteId).append("/3_").append(spriteId).append(".sp2").toString(), (new StringBuffer()).append("/system/3_").append(spriteId).append("/3_").append(spriteId).toString(), true);
                heroAnimations[i].setAction(2);
            }

            // Created last, so an exception in an earlier load leaves listItems as it was before
            // this call, which is null on the first opening.
            listItems = new Vector();
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Releases the three layout animations and each hero sprite and drops the image references;
     * another loadResources call is needed before drawing again.
     */
    public final void releaseResources() {
        mainAnimation.release();
        mainAnimation = null;
        sideAnimation.release();
        sideAnimation = null;
        cursorAnimation.release();
        cursorAnimation = null;
        hpBar = null;
        mpBar = null;
        statIcon = null;
        coinIcon = null;
        itemIcons = null;
        barFrame = null;
        expBar = null;
        expBarFrame = null;
        selectedHero = null;
        listItems = null;
        previewImages[0] = null;
        previewImages[1] = null;
        // Bounded by the current hero count, with a null check so sprites that were never created
        // are skipped.
        for (int i = 0; i < game.player.heroes.size(); i++) {
            if (heroAnimations[i] != null) {
                heroAnimations[i].release();
                heroAnimations[i] = null;
            }
        }

    }

    /**
     * Clears the screen to black, draws the layout animation, then paints the layout for its
     * current action; a second switch on mode adds the volume display in mode 7. Anchor values
     * used: 20 is TOP|LEFT, 24 is TOP|RIGHT, 17 is TOP|HCENTER and 36 is BOTTOM|LEFT.
     */
    public final void drawScreen(Graphics graphics) {
        int textOffset = 0;
        String text = null;
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        mainAnimation.draw(graphics, originX, originY);
        // Layouts by action: 0 main and system menu, 1 weapon slots, 2 weapon options and
        // materials, 3 the mode 4 hero view, 4 the mode 5 item list, 5 the String[] list with a
        // mode heading, 7 a music line.
        switch (mainAnimation.getAction()) {
        case 0: {
            // Money is right-aligned (anchor 24) at point 20 using coinIcon as a ten-glyph digit
            // strip, each glyph width / 10 wide.
            Gfx.drawNumber(graphics, coinIcon, game.player.money, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 20), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 20), coinIcon.getWidth() / 10, coinIcon.getHeight(), 24);
            Hero hero = (Hero)game.player.heroes.elementAt(heroIndex);
            // Values read through getStat with the index pairs as they stand; the same panel code
            // repeats in actions 3, 4 and 5.
            int maxHp = hero.getStat(2, 3);
            int hp = hero.getStat(3, 0);
            int maxMp = hero.getStat(4, 3);
            int mp = hero.getStat(5, 0);
            int nextExp = ExpTable.levelExp[hero.getStat(0, 0)];
            int exp = hero.getStat(1, 0);
            // Each fill takes a whole percent first, then scales it: hp 37 of maxHp 120 gives 3700
            // / 120 = 30, and on an 80 px bar 30 * 80 / 100 = 24 px. As the percent truncates, any
            // value below its maximum leaves the bar short of full.
            int hpFill = ((hp * 100) / maxHp * hpBar.getWidth()) / 100;
            int mpFill = ((mp * 100) / maxMp * mpBar.getWidth()) / 100;
            int expFill = ((exp * 100) / nextExp * expBar.getWidth()) / 100;
            // Hero sprite at point 0, then the level at point 1 drawn with statIcon, an
            // eleven-glyph strip whose glyphs are width / 11 wide.
            heroAnimations[heroIndex].draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0));
            Gfx.drawNumber(graphics, statIcon, hero.getStat(0, 0), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 1), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            // Frames go down first so the clipped bar images land on top of them.
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.drawImage(expBarFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            // Clipping each bar to its fill width exposes only that many pixels of the full bar
            // image drawn at the same point.
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), hpFill, hpBar.getHeight());
            graphics.drawImage(hpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), mpFill, mpBar.getHeight());
            graphics.drawImage(mpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), expFill, expBar.getHeight());
            graphics.drawImage(expBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            // Current over maximum for HP, MP and experience at points 4, 5 and 7.
            Gfx.drawFraction(graphics, statIcon, hp, maxHp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 4), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 4), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, mp, maxMp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, exp, nextExp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7), statIcon.getWidth() / 11, statIcon.getHeight());
            // Points 8 to 11 show stats 6 to 9, each as the sum of its column 0 and column 3
            // values.
            Gfx.drawNumber(graphics, statIcon, hero.getStat(6, 0) + hero.getStat(6, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 8), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 8), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(7, 0) + hero.getStat(7, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 9), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 9), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(8, 0) + hero.getStat(8, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 10), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 10), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(9, 0) + hero.getStat(9, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 11), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 11), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            // The clip is reset before text, since the experience bar clip would otherwise cut the
            // labels.
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0xffffff);
            String[] labels;
            // Under action 0 only modes 0 and 6 have labels; any other mode leaves the case here
            // without labels, cursor or markers.
            if (mode == 0)
                labels = mainMenuLabels;
            else
            if (mode == 6)
                labels = systemMenuLabels;
            else
                break;
            // Four rows from pageOffset at points 14 to 17, lifted half a line so each label
            // centres on its point; in the system menu at pageOffset 1 the rows show entries 1 to
            // 4.
            for (int row = 0; row < 4; row++)
                graphics.drawString(labels[row + pageOffset], originX + mainAnimation.getPointX(mainAnimation.getFrame(), row + 14), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), row + 14)) - TextMetrics.lineHeight / 2, 17);

            // Cursor drawn 50 px left of and 10 px above the selected row's point.
            cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 14 + menuIndex) - 50, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 14 + menuIndex) - 10);
            // Square clips at points 12 and 13 show frames 2 and 3 of the pointer strip, because
            // the strip is drawn two or three frame widths left of each clip.
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 12), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 12), pointerIcon.getHeight(), pointerIcon.getHeight());
            graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 12)) - (pointerIcon.getHeight() << 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 12), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13), pointerIcon.getHeight(), pointerIcon.getHeight());
            graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13)) - pointerIcon.getHeight() * 3, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13), 20);
            // Up marker at point 18 uses frame 0 with anchor 36, so it sits above the point; drawn
            // only when entries are hidden above.
            if (pageOffset > 0) {
                graphics.setClip((originX + mainAnimation.getPointX(mainAnimation.getFrame(), 18)) - pointerIcon.getHeight() / 2, (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 18)) - pointerIcon.getHeight(), pointerIcon.getHeight(), pointerIcon.getHeight());
                graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 18)) - pointerIcon.getHeight() / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 18), 36);
            }
            // Down marker at point 19 while labels remain past the fourth row; drawing the strip h
            // / 2 * 3 left of the point with the clip starting h / 2 left exposes the next frame
            // when the icon height is even.
            if (pageOffset + 4 < labels.length) {
                graphics.setClip((originX + mainAnimation.getPointX(mainAnimation.getFrame(), 19)) - pointerIcon.getHeight() / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 19), pointerIcon.getHeight(), pointerIcon.getHeight());
                graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 19)) - pointerIcon.getHeight() / 2 * 3, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 19), 20);
            }
            break;
        }

        // Category view: money at point 18, tab cursor at point tabIndex, then the slot cursor at
        // point 8 + scrollIndex while browsing or the option cursor at point 13 + menuIndex once
        // refineItem is set.
        case 1: {
            Hero hero = (Hero)game.player.heroes.elementAt(heroIndex);
            Gfx.drawNumber(graphics, coinIcon, game.player.money, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 18), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 18), coinIcon.getWidth() / 10, coinIcon.getHeight(), 24);
            cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0 + tabIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0 + tabIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
            if (refineItem == null)
                cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 8 + scrollIndex), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 8 + scrollIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
            else
                cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13 + menuIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13 + menuIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
            // Discovery is checked before the id, so an undiscovered slot shows the placeholder
            // even when it is empty; a discovered slot holding -1 draws nothing.
            for (int slot = 0; slot < discovered[tabIndex].length; slot++)
                if (discovered[tabIndex][slot] == 0) {
                    graphics.setColor(0xffffff);
                    graphics.drawString("\uFF1F\uFF1F\uFF1F\uFF1F", originX + mainAnimation.getPointX(mainAnimation.getFrame(), slot + 8), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), slot + 8)) - TextMetrics.lineHeight / 2, 20);
                } else
                if (slotItemIds[slot] != -1) {
                    // equipment[0] is compared with the weapon ids here, and a match colours that
                    // name green.
                    if (hero.equipment[0] == slotItemIds[slot])
                        graphics.setColor(0x00ff00);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(ItemDatabase.getWeapon(slotItemIds[slot]).name, originX + mainAnimation.getPointX(mainAnimation.getFrame(), slot + 8), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), slot + 8)) - TextMetrics.lineHeight / 2, 20);
                    // The count is right-aligned 100 px right of the slot point using the coin
                    // digits.
                    Gfx.drawNumber(graphics, coinIcon, ItemDatabase.getWeapon(slotItemIds[slot]).count, originX + mainAnimation.getPointX(mainAnimation.getFrame(), slot + 8) + 100, (originY + mainAnimation.getPointY(mainAnimation.getFrame(), slot + 8)) - coinIcon.getHeight() / 2, coinIcon.getWidth() / 10, coinIcon.getHeight(), 24);
                }

            // Details appear for a discovered, filled slot, or for refineItem regardless of the
            // slot under the cursor.
            if ((slotItemIds[scrollIndex] != -1 && discovered[tabIndex][scrollIndex] != 0) || refineItem != null) {
                LevelData entry;
                if (refineItem != null)
                    entry = refineItem;
                else
                    entry = ItemDatabase.getWeapon(slotItemIds[scrollIndex]);
                // Each name is an empty string when its id is -1; the first id is looked up with
                // getWeapon, the other two with getItem.
                String material1 = entry.materialWeapon != -1 ? ItemDatabase.getWeapon(entry.materialWeapon).name : "";
                String material2 = entry.materialItem1 != -1 ? ItemDatabase.getItem(entry.materialItem1).name : "";
                String material3 = entry.materialItem2 != -1 ? ItemDatabase.getItem(entry.materialItem2).name : "";
                // Back layer then front layer at point 5; a layer left null by a skipped or failed
                // load is simply not drawn.
                if (previewImages[0] != null)
                    graphics.drawImage(previewImages[0], originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), 20);
                if (previewImages[1] != null)
                    graphics.drawImage(previewImages[1], originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), 20);
                graphics.setColor(0xffffff);
                graphics.drawString((new StringBuffer()).append("\u653B:").append(entry.attack).append("LV:").append(entry.requiredLevel).toString(), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
                // A skill takes precedence over a bonus line. bonusType above 5 indexes moneyBonus
                // from 6, and 1 to 5 index expBonus from 1.
                if (entry.skillId != -1)
                    graphics.drawString(ItemDatabase.getItem(entry.skillId).name, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6) + 20, 20);
                else
                if (entry.bonusType != -1)
                    if (entry.bonusType > 5)
                        graphics.drawString((new StringBuffer()).append("\u91D1\u94B1+").append(LevelData.moneyBonus[entry.bonusType - 6]).append("%").toString(), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6) + 20, 20);
                    else
                        graphics.drawString((new StringBuffer()).append("\u7ECF\u9A8C+").append(LevelData.expBonus[entry.bonusType - 1]).append("%").toString(), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6) + 20, 20);
                // Material names run left to right from point 7, each red when not on hand: a
                // weapon material needs count above 0, an item needs ItemDatabase.hasItem(id, 1).
                // textOffset advances by length times charWidth, so a 3-character name with
                // charWidth 12 moves the next one 36 px right.
                if (entry.materialWeapon != -1) {
                    if (ItemDatabase.getWeapon(entry.materialWeapon).count == 0)
                        graphics.setColor(0xff0000);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(material1, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7)) - TextMetrics.lineHeight / 2, 20);
                    textOffset = 0 + material1.length() * TextMetrics.charWidth;
                }
                // Starts at textOffset 0 when there is no weapon material, so the item names then
                // begin at point 7 itself.
                if (entry.materialItem1 != -1) {
                    if (!ItemDatabase.hasItem(entry.materialItem1, 1))
                        graphics.setColor(0xff0000);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(material2, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7)) + textOffset, (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7)) - TextMetrics.lineHeight / 2, 20);
                    textOffset += material2.length() * TextMetrics.charWidth;
                }
                if (entry.materialItem2 != -1) {
                    if (!ItemDatabase.hasItem(entry.materialItem2, 1))
                        graphics.setColor(0xff0000);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(material3, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7)) + textOffset, (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7)) - TextMetrics.lineHeight / 2, 20);
                }
            }
            break;
        }

        // Option view: money at point 10 and the option cursor at point 8 + menuIndex; the stats
        // below come from the slot at scrollIndex, which is the slot refineItem was matched from
        // in mode 2.
        case 2: {
            Gfx.drawNumber(graphics, coinIcon, game.player.money, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 10), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 10), coinIcon.getWidth() / 10, coinIcon.getHeight(), 24);
            cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 8 + menuIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 8 + menuIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
            graphics.setClip(0, 0, 240, 320);
            // Read unconditionally, so this layout needs a filled slot at scrollIndex.
            LevelData current = ItemDatabase.getWeapon(slotItemIds[scrollIndex]);
            if (previewImages[0] != null)
                graphics.drawImage(previewImages[0], originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), 20);
            if (previewImages[1] != null)
                graphics.drawImage(previewImages[1], originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), 20);
            graphics.setColor(0xffffff);
            graphics.drawString((new StringBuffer()).append("\u653B+").append(current.attack).toString(), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            if (current.skillId != -1)
                graphics.drawString(ItemDatabase.getItem(current.skillId).name, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6) + 20, 20);
            else
            if (current.bonusType != -1)
                if (current.bonusType > 5)
                    graphics.drawString((new StringBuffer()).append("\u91D1\u94B1+").append(LevelData.moneyBonus[current.bonusType - 6]).append("%").toString(), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6) + 20, 20);
                else
                    graphics.drawString((new StringBuffer()).append("\u7ECF\u9A8C+").append(LevelData.expBonus[current.bonusType - 1]).append("%").toString(), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6) + 20, 20);
            // The material line repeats action 1, with the same red test and textOffset spacing.
            if ((slotItemIds[scrollIndex] != -1 && discovered[tabIndex][scrollIndex] != 0) || refineItem != null) {
                LevelData entry;
                if (refineItem != null)
                    entry = refineItem;
                else
                    entry = ItemDatabase.getWeapon(slotItemIds[scrollIndex]);
                String material1 = entry.materialWeapon != -1 ? ItemDatabase.getWeapon(entry.materialWeapon).name : "";
                String material2 = entry.materialItem1 != -1 ? ItemDatabase.getItem(entry.materialItem1).name : "";
                String material3 = entry.materialItem2 != -1 ? ItemDatabase.getItem(entry.materialItem2).name : "";
                if (entry.materialWeapon != -1) {
                    if (ItemDatabase.getWeapon(entry.materialWeapon).count == 0)
                        graphics.setColor(0xff0000);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(material1, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7)) - TextMetrics.lineHeight / 2, 20);
                    textOffset = 0 + material1.length() * TextMetrics.charWidth;
                }
                if (entry.materialItem1 != -1) {
                    if (!ItemDatabase.hasItem(entry.materialItem1, 1))
                        graphics.setColor(0xff0000);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(material2, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7)) + textOffset, (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7)) - TextMetrics.lineHeight / 2, 20);
                    textOffset += material2.length() * TextMetrics.charWidth;
                }
                if (entry.materialItem2 != -1) {
                    if (!ItemDatabase.hasItem(entry.materialItem2, 1))
                        graphics.setColor(0xff0000);
                    else
                        graphics.setColor(0xffffff);
                    graphics.drawString(material3, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7)) + textOffset, (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7)) - TextMetrics.lineHeight / 2, 20);
                }
                // With nothing pending, the weapon's own description fills the box; with a pending
                // cost a fixed message replaces it.
                if (pendingCost == 0)
                    text = refineItem.description;
                else
                    text = "\u6750\u6599\u4E0D\u591F\uFF0C\u53EF\u7528\u91D1\u5E01\u4EE3\u66FF\u7528\u4EE5\u70BC\u5316\uFF0C\u662F\u5426\u70BC\u5316\uFF1F";
                // Rect 0 bounds the text; characters wrap purely by index, with charsPerLine =
                // width / charWidth, so a 150 px box with charWidth 12 holds 12 per line and
                // character 25 lands in column 1 of row 2.
                int boxX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 0);
                int boxY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                int boxWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 0);
                int boxHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0);
                int charsPerLine = boxWidth / TextMetrics.charWidth;
                if (text != null) {
                    graphics.setColor(0xffffff);
                    // The clip keeps overflow inside the box; this layout does not scroll.
                    graphics.setClip(boxX, boxY, boxWidth, boxHeight);
                    for (int index = 0; index < text.length(); index++)
                        graphics.drawChar(text.charAt(index), boxX + (index % charsPerLine) * TextMetrics.charWidth, boxY + (index / charsPerLine) * TextMetrics.lineHeight, 20);

                }
            }
            break;
        }

        // Hero view for mode 4: the stat panel of action 0 with money at point 19, then one of
        // three sub-states chosen by selectedHero and selectedItem.
        case 3: {
            Gfx.drawNumber(graphics, coinIcon, game.player.money, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 19), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 19), coinIcon.getWidth() / 10, coinIcon.getHeight(), 24);
            Hero hero = (Hero)game.player.heroes.elementAt(heroIndex);
            int maxHp = hero.getStat(2, 3);
            int hp = hero.getStat(3, 0);
            int maxMp = hero.getStat(4, 3);
            int mp = hero.getStat(5, 0);
            int nextExp = ExpTable.levelExp[hero.getStat(0, 0)];
            int exp = hero.getStat(1, 0);
            int hpFill = ((hp * 100) / maxHp * hpBar.getWidth()) / 100;
            int mpFill = ((mp * 100) / maxMp * mpBar.getWidth()) / 100;
            int expFill = ((exp * 100) / nextExp * expBar.getWidth()) / 100;
            heroAnimations[heroIndex].draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0));
            Gfx.drawNumber(graphics, statIcon, hero.getStat(0, 0), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 1), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.drawImage(expBarFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), hpFill, hpBar.getHeight());
            graphics.drawImage(hpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), mpFill, mpBar.getHeight());
            graphics.drawImage(mpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), expFill, expBar.getHeight());
            graphics.drawImage(expBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            Gfx.drawFraction(graphics, statIcon, hp, maxHp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 4), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 4), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, mp, maxMp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, exp, nextExp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawNumber(graphics, statIcon, hero.getStat(6, 0) + hero.getStat(6, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 8), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 8), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(7, 0) + hero.getStat(7, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 9), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 9), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(8, 0) + hero.getStat(8, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 10), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 10), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(9, 0) + hero.getStat(9, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 11), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 11), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            // Hero picker: frames 2 and 3 of the pointer strip at points 12 and 13, as on the main
            // menu.
            if (selectedHero == null && selectedItem == null) {
                graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 12), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 12), pointerIcon.getHeight(), pointerIcon.getHeight());
                graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 12)) - (pointerIcon.getHeight() << 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 12), 20);
                graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13), pointerIcon.getHeight(), pointerIcon.getHeight());
                graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13)) - pointerIcon.getHeight() * 3, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13), 20);
            } else {
                // Hero chosen: tab cursor at point 14 + tabIndex, a list in rect 0 at 20 px per
                // row, a description box in rect 1.
                if (selectedHero != null && selectedItem == null) {
                    cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 14 + tabIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 14 + tabIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
                    int listX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 0);
                    int listY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                    int listWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 0);
                    int listHeight;
                    // Rows are 20 px, so a 100 px rect gives 5 visible rows.
                    int visibleRows = (listHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0)) / 20;
                    graphics.setColor(0xffffff);
                    graphics.setClip(listX, listY, listWidth, listHeight);
                    // Tab 0 lists slots 1 to equipSlotCount - 1 straight from hero.equipment,
                    // leaving out slot 0, which action 1 compares with weapon ids.
                    if (tabIndex == 0) {
                        for (int slot = 1; slot < Gfx.equipSlotCount; slot++) {
                            // -1 marks an empty slot, drawn as a fixed label under the full-screen
                            // clip.
                            if (hero.equipment[slot] == -1) {
                                graphics.setClip(0, 0, 240, 320);
                                graphics.drawString("\u65E0\u88C5\u5907", listX, listY, 20);
                            } else {
                                // The icon window is one icon wide just left of listX and
                                // vertically centred in the 20 px row; the strip is shifted left
                                // by data[0] icons, so with a 225 px strip (15 px icons) data[0] =
                                // 4 shifts it 60 px.
                                graphics.setClip(listX - itemIcons.getWidth() / 15, listY + (20 - itemIcons.getHeight()) / 2, itemIcons.getWidth() / 15, itemIcons.getHeight());
                                graphics.drawImage(itemIcons, (listX - itemIcons.getWidth() / 15) - itemIcons.getWidth() / 15 * ItemDatabase.getItem(hero.equipment[slot]).data[0], listY + (20 - itemIcons.getHeight()) / 2, 20);
                                graphics.setClip(0, 0, 240, 320);
                                graphics.drawString(ItemDatabase.getItem(hero.equipment[slot]).name, listX, listY, 20);
                            }
                            listY += 20;
                        }

                        // Description of the slot under the cursor; the + 1 matches the rows
                        // above, where row 0 is slot 1.
                        if (ItemDatabase.getItem(hero.equipment[scrollIndex + rowIndex + 1]) != null)
                            text = (new StringBuffer()).append("\u5F53\u524D\u7EA7\u522B\uFF1A").append(ItemDatabase.getItem(hero.equipment[scrollIndex + rowIndex + 1]).description).toString();
                        else
                            text = "\u5F53\u524D\u7EA7\u522B\uFF1A\u65E0\u3002";
                    } else
                    if (tabIndex == 1) {
                        // Tab 1 draws skills from listItems, stopping at the last visible row, the
                        // end of the list or the first null entry.
                        for (int row = scrollIndex; row < visibleRows + scrollIndex && row < listItems.size() && listItems.elementAt(row) != null; row++) {
                            graphics.setClip(listX - itemIcons.getWidth() / 15, listY + (20 - itemIcons.getHeight()) / 2, itemIcons.getWidth() / 15, itemIcons.getHeight());
                            graphics.drawImage(itemIcons, (listX - itemIcons.getWidth() / 15) - itemIcons.getWidth() / 15 * ((ItemInfo)listItems.elementAt(row)).data[0], listY + (20 - itemIcons.getHeight()) / 2, 20);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawString(((ItemInfo)listItems.elementAt(row)).name, listX, listY, 20);
                            listY += 20;
                        }

                        // A null entry at the cursor leaves no description.
                        if (listItems.elementAt(scrollIndex + rowIndex) != null)
                            text = (new StringBuffer()).append("\u5F53\u524D\u7EA7\u522B\uFF1A").append(((ItemInfo)listItems.elementAt(scrollIndex + rowIndex)).description).toString();
                        else
                            text = null;
                    }
                    // Cursor marks the selected row from the top of rect 0.
                    int listTop = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                    cursorAnimation.draw(graphics, listX, listTop + rowIndex * 20);
                    // The description box is rect 1 and wraps by index like the action 2 box.
                    int descX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 1);
                    int descY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 1);
                    int descWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 1);
                    int descHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 1);
                    int charsPerLine = descWidth / TextMetrics.charWidth;
                    // The pause counts textScroll from 60 to 0 with no offset, then the text rises
                    // until its last full line is 60 px above the box bottom and restarts: an 80
                    // px box holding five 16 px lines runs textScroll from 60 to -60. Text at most
                    // descHeight - 60 tall never gets a negative textScroll, so it never moves.
                    if (text != null) {
                        // long descriptions scroll up one pixel per frame, then restart
                        if (descY + ((text.length() / charsPerLine) * TextMetrics.lineHeight + textScroll) > (descY + descHeight) - 60)
                            textScroll--;
                        else
                            textScroll = 60;
                        // The offset is applied only once textScroll is negative.
                        graphics.setColor(0xffffff);
                        graphics.setClip(descX, descY, descWidth, descHeight);
                        for (int index = 0; index < text.length(); index++)
                            if (textScroll < 0)
                                graphics.drawChar(text.charAt(index), descX + (index % charsPerLine) * TextMetrics.charWidth, descY + (index / charsPerLine) * TextMetrics.lineHeight + textScroll, 20);
                            else
                                graphics.drawChar(text.charAt(index), descX + (index % charsPerLine) * TextMetrics.charWidth, descY + (index / charsPerLine) * TextMetrics.lineHeight, 20);

                    }
                } else
                if (selectedHero != null && selectedItem != null) {
                    // Item chosen: pointer frames 2 and 3 at points 20 and 21, option cursor at
                    // point 17 + menuIndex, the same list as above without its per-row
                    // description.
                    graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 20), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 20), pointerIcon.getHeight(), pointerIcon.getHeight());
                    graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 20)) - (pointerIcon.getHeight() << 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 20), 20);
                    graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 21), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 21), pointerIcon.getHeight(), pointerIcon.getHeight());
                    graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 21)) - pointerIcon.getHeight() * 3, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 21), 20);
                    graphics.setClip(0, 0, 240, 320);
                    cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 17 + menuIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 17 + menuIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
                    int listX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 0);
                    int listY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                    int listWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 0);
                    int listHeight;
                    int visibleRows = (listHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0)) / 20;
                    graphics.setColor(0xffffff);
                    graphics.setClip(listX, listY, listWidth, listHeight);
                    if (tabIndex == 0) {
                        for (int slot = 1; slot < Gfx.equipSlotCount; slot++) {
                            if (hero.equipment[slot] == -1) {
                                graphics.setClip(0, 0, 240, 320);
                                graphics.drawString("\u65E0\u88C5\u5907", listX, listY, 20);
                            } else {
                                graphics.setClip(listX - itemIcons.getWidth() / 15, listY + (20 - itemIcons.getHeight()) / 2, itemIcons.getWidth() / 15, itemIcons.getHeight());
                                graphics.drawImage(itemIcons, (listX - itemIcons.getWidth() / 15) - itemIcons.getWidth() / 15 * ItemDatabase.getItem(hero.equipment[slot]).data[0], listY + (20 - itemIcons.getHeight()) / 2, 20);
                                graphics.setClip(0, 0, 240, 320);
                                graphics.drawString(ItemDatabase.getItem(hero.equipment[slot]).name, listX, listY, 20);
                            }
                            listY += 20;
                        }

                    } else
                    if (tabIndex == 1) {
                        for (int row = scrollIndex; row < visibleRows + scrollIndex && row < listItems.size() && listItems.elementAt(row) != null; row++) {
                            graphics.setClip(listX - itemIcons.getWidth() / 15, listY + (20 - itemIcons.getHeight()) / 2, itemIcons.getWidth() / 15, itemIcons.getHeight());
                            graphics.drawImage(itemIcons, (listX - itemIcons.getWidth() / 15) - itemIcons.getWidth() / 15 * ((ItemInfo)listItems.elementAt(row)).data[0], listY + (20 - itemIcons.getHeight()) / 2, 20);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawString(((ItemInfo)listItems.elementAt(row)).name, listX, listY, 20);
                            listY += 20;
                        }

                    }
                    int listTop = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                    cursorAnimation.draw(graphics, listX, listTop + rowIndex * 20);
                    int descX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 1);
                    int descY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 1);
                    int descWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 1);
                    int descHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 1);
                    int charsPerLine = descWidth / TextMetrics.charWidth;
                    // subTabIndex 0 shows the current description; 1 shows the next item's, found
                    // through the id at length - 2, unless the entries at length - 4 and length -
                    // 3 are equal, which brings a fixed message instead.
                    if (subTabIndex == 0)
                        text = (new StringBuffer()).append("\u5F53\u524D\u7EA7\u522B\uFF1A").append(selectedItem.description).toString();
                    else
                    if (subTabIndex == 1 && selectedItem.data[selectedItem.data.length - 4] != selectedItem.data[selectedItem.data.length - 3])
                        text = (new StringBuffer()).append("\u4E0B\u4E00\u7EA7\u522B\uFF1A").append(ItemDatabase.getItem(selectedItem.data[selectedItem.data.length - 2]).description).toString();
                    else
                        text = "\u4E0B\u4E00\u7EA7\u522B\uFF1A\u7B49\u7EA7\u5DF2\u6EE1\uFF01";
                    if (text != null) {
                        // Same scroll rule as the hero-only view, with textScroll reset by LEFT
                        // and RIGHT.
                        if (descY + ((text.length() / charsPerLine) * TextMetrics.lineHeight + textScroll) > (descY + descHeight) - 60)
                            textScroll--;
                        else
                            textScroll = 60;
                        graphics.setColor(0xffffff);
                        graphics.setClip(descX, descY, descWidth, descHeight);
                        for (int index = 0; index < text.length(); index++)
                            if (textScroll < 0)
                                graphics.drawChar(text.charAt(index), descX + (index % charsPerLine) * TextMetrics.charWidth, descY + (index / charsPerLine) * TextMetrics.lineHeight + textScroll, 20);
                            else
                                graphics.drawChar(text.charAt(index), descX + (index % charsPerLine) * TextMetrics.charWidth, descY + (index / charsPerLine) * TextMetrics.lineHeight, 20);

                    }
                }
            }
            break;
        }

        // Item list for mode 5: the stat panel with money at point 22, then listItems with name
        // and count, and the selected entry's description in rect 1 without scrolling.
        case 4: {
            Gfx.drawNumber(graphics, coinIcon, game.player.money, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 22), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 22), coinIcon.getWidth() / 10, coinIcon.getHeight(), 24);
            Hero hero = (Hero)game.player.heroes.elementAt(heroIndex);
            int maxHp = hero.getStat(2, 3);
            int hp = hero.getStat(3, 0);
            int maxMp = hero.getStat(4, 3);
            int mp = hero.getStat(5, 0);
            int nextExp = ExpTable.levelExp[hero.getStat(0, 0)];
            int exp = hero.getStat(1, 0);
            int hpFill = ((hp * 100) / maxHp * hpBar.getWidth()) / 100;
            int mpFill = ((mp * 100) / maxMp * mpBar.getWidth()) / 100;
            int expFill = ((exp * 100) / nextExp * expBar.getWidth()) / 100;
            heroAnimations[heroIndex].draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0));
            Gfx.drawNumber(graphics, statIcon, hero.getStat(0, 0), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 1), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.drawImage(expBarFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), hpFill, hpBar.getHeight());
            graphics.drawImage(hpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), mpFill, mpBar.getHeight());
            graphics.drawImage(mpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), expFill, expBar.getHeight());
            graphics.drawImage(expBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            Gfx.drawFraction(graphics, statIcon, hp, maxHp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 4), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 4), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, mp, maxMp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, exp, nextExp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawNumber(graphics, statIcon, hero.getStat(6, 0) + hero.getStat(6, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 8), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 8), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(7, 0) + hero.getStat(7, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 9), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 9), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(8, 0) + hero.getStat(8, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 10), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 10), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(9, 0) + hero.getStat(9, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 11), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 11), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            // An empty list leaves rects 0 and 1 blank.
            if (listItems.size() != 0) {
                int listX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 0);
                int listY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                int listWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 0);
                int listHeight;
                int visibleRows = (listHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0)) / 20;
                graphics.setColor(0xffffff);
                graphics.setClip(listX, listY, listWidth, listHeight);
                for (int row = scrollIndex; row < visibleRows + scrollIndex && row < listItems.size(); row++) {
                    graphics.setClip(listX - itemIcons.getWidth() / 15, listY + (20 - itemIcons.getHeight()) / 2, itemIcons.getWidth() / 15, itemIcons.getHeight());
                    graphics.drawImage(itemIcons, (listX - itemIcons.getWidth() / 15) - itemIcons.getWidth() / 15 * ((ItemInfo)listItems.elementAt(row)).data[0], listY + (20 - itemIcons.getHeight()) / 2, 20);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawString(((ItemInfo)listItems.elementAt(row)).name, listX, listY, 20);
                    // Count right-aligned at the right edge of rect 0.
                    graphics.drawString(String.valueOf(((ItemInfo)listItems.elementAt(row)).count), listX + listWidth, listY, 24);
                    listY += 20;
                }

                int listTop = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
                cursorAnimation.draw(graphics, listX, listTop + rowIndex * 20);
                int descX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 1);
                int descY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 1);
                int descWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 1);
                int descHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 1);
                int charsPerLine = descWidth / TextMetrics.charWidth;
                // Uses the entry under the cursor; a null description leaves the box empty.
                if ((text = ((ItemInfo)listItems.elementAt(scrollIndex + rowIndex)).description) != null) {
                    graphics.setColor(0xffffff);
                    graphics.setClip(descX, descY, descWidth, descHeight);
                    for (int index = 0; index < text.length(); index++)
                        graphics.drawChar(text.charAt(index), descX + (index % charsPerLine) * TextMetrics.charWidth, descY + (index / charsPerLine) * TextMetrics.lineHeight, 20);

                }
            }
            // The full clip is restored before the cursors so the last list clip cannot cut them.
            graphics.setClip(0, 0, 240, 320);
            // Nothing selected puts the cursor on tab point 14 + tabIndex; an item selected puts
            // it on option point 17 + menuIndex and draws pointer frames 2 and 3 at points 12 and
            // 13.
            if (selectedHero == null && selectedItem == null)
                cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 14 + tabIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 14 + tabIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
            else
            if (selectedHero == null && selectedItem != null) {
                cursorAnimation.draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 17 + menuIndex) + cursorAnimation.getFrameWidth(cursorAnimation.getFrame()) / 2, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 17 + menuIndex) - cursorAnimation.getFrameHeight(cursorAnimation.getFrame()) / 2);
                graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 12), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 12), pointerIcon.getHeight(), pointerIcon.getHeight());
                graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 12)) - (pointerIcon.getHeight() << 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 12), 20);
                graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13), pointerIcon.getHeight(), pointerIcon.getHeight());
                graphics.drawImage(pointerIcon, (originX + mainAnimation.getPointX(mainAnimation.getFrame(), 13)) - pointerIcon.getHeight() * 3, originY + mainAnimation.getPointY(mainAnimation.getFrame(), 13), 20);
            }
            break;
        }

        // Stat panel without money, a heading at point 14 chosen by mode, then the String[] rows
        // of items in rect 0.
        case 5: {
            Hero hero = (Hero)game.player.heroes.elementAt(heroIndex);
            int maxHp = hero.getStat(2, 3);
            int hp = hero.getStat(3, 0);
            int maxMp = hero.getStat(4, 3);
            int mp = hero.getStat(5, 0);
            int nextExp = ExpTable.levelExp[hero.getStat(0, 0)];
            int exp = hero.getStat(1, 0);
            int hpFill = ((hp * 100) / maxHp * hpBar.getWidth()) / 100;
            int mpFill = ((mp * 100) / maxMp * mpBar.getWidth()) / 100;
            int expFill = ((exp * 100) / nextExp * expBar.getWidth()) / 100;
            heroAnimations[heroIndex].draw(graphics, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0));
            Gfx.drawNumber(graphics, statIcon, hero.getStat(0, 0), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 1), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 1), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.drawImage(barFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.drawImage(expBarFrame, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), hpFill, hpBar.getHeight());
            graphics.drawImage(hpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 2), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 2), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), mpFill, mpBar.getHeight());
            graphics.drawImage(mpBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 3), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 3), 20);
            graphics.setClip(originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), expFill, expBar.getHeight());
            graphics.drawImage(expBar, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 6), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 6), 20);
            Gfx.drawFraction(graphics, statIcon, hp, maxHp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 4), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 4), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, mp, maxMp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 5), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 5), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawFraction(graphics, statIcon, exp, nextExp, originX + mainAnimation.getPointX(mainAnimation.getFrame(), 7), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 7), statIcon.getWidth() / 11, statIcon.getHeight());
            Gfx.drawNumber(graphics, statIcon, hero.getStat(6, 0) + hero.getStat(6, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 8), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 8), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(7, 0) + hero.getStat(7, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 9), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 9), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(8, 0) + hero.getStat(8, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 10), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 10), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            Gfx.drawNumber(graphics, statIcon, hero.getStat(9, 0) + hero.getStat(9, 3), originX + mainAnimation.getPointX(mainAnimation.getFrame(), 11), originY + mainAnimation.getPointY(mainAnimation.getFrame(), 11), statIcon.getWidth() / 11, statIcon.getHeight(), 20);
            // Modes 1 and 7 each have their own heading; any other mode draws none.
            if (mode == 1) {
                graphics.setColor(0xffffff);
                graphics.drawString("\u8BF7\u9009\u62E9\u5546\u54C1", originX + mainAnimation.getPointX(mainAnimation.getFrame(), 14), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 14)) - TextMetrics.lineHeight / 2, 17);
            } else
            if (mode == 7) {
                graphics.setColor(0xffffff);
                graphics.drawString("\u97F3\u4E50\u8BBE\u7F6E", originX + mainAnimation.getPointX(mainAnimation.getFrame(), 14), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 14)) - TextMetrics.lineHeight / 2, 17);
            }
            int listX = originX + mainAnimation.getRectX(mainAnimation.getFrame(), 0);
            int listY = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
            int listWidth = mainAnimation.getRectWidth(mainAnimation.getFrame(), 0);
            int listHeight;
            int visibleRows = (listHeight = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0)) / 20;
            graphics.setColor(0xffffff);
            graphics.setClip(listX, listY, listWidth, listHeight);
            for (int row = scrollIndex; row < visibleRows + scrollIndex && row < items.size(); row++) {
                // Entry 0 must be a decimal integer, since Integer.parseInt throws
                // NumberFormatException otherwise; it selects the icon frame the same way data[0]
                // does elsewhere.
                int icon = Integer.parseInt(((String[])items.elementAt(row))[0]);
                String label = ((String[])items.elementAt(row))[2];
                String value = ((String[])items.elementAt(row))[3];
                graphics.setClip(listX - itemIcons.getWidth() / 15, listY + (20 - itemIcons.getHeight()) / 2, itemIcons.getWidth() / 15, itemIcons.getHeight());
                graphics.drawImage(itemIcons, (listX - itemIcons.getWidth() / 15) - itemIcons.getWidth() / 15 * icon, listY + (20 - itemIcons.getHeight()) / 2, 20);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString(label, listX, listY, 20);
                // The value sits right-aligned at the right edge of rect 0.
                graphics.drawString(value, listX + listWidth, listY, 24);
                listY += 20;
            }

            int listTop = originY + mainAnimation.getRectY(mainAnimation.getFrame(), 0);
            cursorAnimation.draw(graphics, listX, listTop + rowIndex * 20);
            break;
        }

        // One centred line at point 0, picked by musicOn.
        case 7:
            graphics.setColor(0xffffff);
            if (musicOn)
                graphics.drawString("\u6E38\u620F\u97F3\u4E50\uFF1A\u5F00", originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0)) - TextMetrics.lineHeight / 2, 17);
            else
                graphics.drawString("\u6E38\u620F\u97F3\u4E50\uFF1A\u5173", originX + mainAnimation.getPointX(mainAnimation.getFrame(), 0), (originY + mainAnimation.getPointY(mainAnimation.getFrame(), 0)) - TextMetrics.lineHeight / 2, 17);
            break;
        }
        // Mode 0 returns at once; mode 7 overlays the volume display through Gfx.drawVolume at 0,
        // 30.
        switch (mode) {
        case 0:
            return;

        case 7:
            Gfx.drawVolume(graphics, 0, 30);
            break;
        }
    }

    /**
     * Advances the layout animation each call and the cursor only under actions 0 to 6, so under
     * any other action the cursor keeps its frame; the null check makes the call do nothing before
     * loadResources or after releaseResources.
     */
    public final void updateAnimations() {
        if (mainAnimation != null) {
            mainAnimation.update();
            switch (mainAnimation.getAction()) {
            case 0:
                cursorAnimation.update();
                break;

            case 1:
                cursorAnimation.update();
                break;

            case 2:
                cursorAnimation.update();
                break;

            case 3:
                cursorAnimation.update();
                break;

            case 4:
                cursorAnimation.update();
                break;

            case 5:
                cursorAnimation.update();
                break;

            case 6:
                cursorAnimation.update();
                break;
            }
        }
    }

    /**
     * Dispatches one key by mode; FIRE and the raw code -6 act alike as confirm, -7 leaves the
     * current view (in mode 0 it runs a stage command), and messages go out through
     * game.player.runCommand as "info" commands.
     */
    public final void handleKey(int keyCode) {
        // No menu state changes while the player is locked or its dialog queue has entries.
        if (game.player.locked || game.player.dialog.getQueueSize() > 0)
            return;
        // The result of mapKey is compared with Canvas game-action constants and with the raw
        // codes -6 and -7.
        int key = mapKey(keyCode);
        // Filled only by the partyRole searches after refining and by the heroType search when
        // equipping.
        Hero hero = null;
        switch (mode) {
        case 0:
            switch (key) {
            case Canvas.UP:
                // Moving above row 0 scrolls the labels up when entries are hidden above; the
                // cursor stays on row 0.
                if (--menuIndex < 0) {
                    menuIndex = 0;
                    if (pageOffset > 0)
                        pageOffset--;
                }
                break;

            case Canvas.DOWN:
                // Past row 3 the cursor stays on 3, and pageOffset grows only while pageOffset + 3
                // < length - 1; with four main labels 0 + 3 < 3 fails, so this never pages.
                if (++menuIndex > 3) {
                    menuIndex = 3;
                    if (pageOffset + menuIndex < mainMenuLabels.length - 1)
                        pageOffset++;
                }
                break;

            case Canvas.LEFT:
                // LEFT and RIGHT cycle the panel hero, wrapping at both ends.
                if (--heroIndex < 0)
                    heroIndex = game.player.heroes.size() - 1;
                break;

            case Canvas.RIGHT:
                if (++heroIndex > game.player.heroes.size() - 1)
                    heroIndex = 0;
                break;

            case -7:
                // Runs a "stage" command with the arguments 4 and 0.
                game.player.runCommand(new String[] {
                    "stage", String.valueOf(4), "0"
                }, false);
                break;

            case Canvas.FIRE:
            case -6:
                // Entries 0 to 3 open the weapon, hero, item and system views.
                switch (menuIndex + pageOffset) {
                case 0: {
                    mode = 2;
                    int count = 0;
                    // Slots are cleared to -1 first, so those past the last match stay empty.
                    for (int slot = 0; slot < slotItemIds.length; slot++)
                        slotItemIds[slot] = -1;

                    // Scans weapon indexes 0 to 24 until getWeapon returns null, copying the id of
                    // each weapon in category 0; if the weapons at indexes 2, 5 and 9 match, slots
                    // 0 to 2 hold their ids and the rest stay -1.
                    for (int index = 0; index < 25 && ItemDatabase.getWeapon(index) != null; index++)
                        if (ItemDatabase.getWeapon(index).category == 0) {
                            slotItemIds[count] = (byte)ItemDatabase.getWeapon(index).id;
                            count++;
                        }

                    // The preview loads only when slot 0 is filled and discovered; otherwise both
                    // layers are cleared.
                    if (slotItemIds[0] != -1 && discovered[0][0] != 0)
                        try {
                            // Each layer is nulled just before its own load, so the layer whose
                            // load throws ends null; a failing back load jumps to the empty catch
                            // before the front layer is touched.
                            previewImages[0] = null;
                            previewImages[0] = Image.createImage((new StringBuffer()).append("/sbp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).backImage).append(".png").toString());
                            previewImages[1] = null;
                            previewImages[1] = Image.createImage((new StringBuffer()).append("/sfp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).frontImage).append(".png").toString());
                        }
                        catch(Exception exception) { }
                    else
                        previewImages[0] = previewImages[1] = null;
                    // refineItem starts null so mode 2 opens in slot browsing on category 0.
                    refineItem = null;
                    menuIndex = 0;
                    tabIndex = 0;
                    mainAnimation.setAction(1);
                    break;
                }

                case 1:
                    // Entering mode 4 starts the description pause over at 60.
                    textScroll = 60;
                    mode = 4;
                    mainAnimation.setAction(3);
                    break;

                case 2:
                    // Opens on tab 0 with types 0 to 7, the same group as itemTypes[0] in mode 5.
                    mode = 5;
                    tabIndex = 0;
                    mainAnimation.setAction(4);
                    ItemDatabase.listByTypes(new short[] { 0, 1, 2, 3, 4, 5, 6, 7 }, listItems, 0);
                    break;

                case 3:
                    // The system menu reuses layout 0, so only the cursor and page need resetting.
                    mode = 6;
                    mainAnimation.setAction(0);
                    menuIndex = 0;
                    pageOffset = 0;
                    break;
                }
                break;
            }
            break;

        case 1:
            switch (key) {
            case -7:
                // The String[] rows are dropped and the main cursor returns to row 0.
                items.removeAllElements();
                mode = 0;
                menuIndex = 0;
                scrollIndex = 0;
                rowIndex = 0;
                mainAnimation.setAction(0);
                break;

            case Canvas.UP:
                // At row 0 with entries hidden above, the window scrolls; otherwise the cursor
                // moves up, clamped at 0.
                if (rowIndex == 0 && scrollIndex > 0) {
                    scrollIndex--;
                    break;
                }
                rowIndex = --rowIndex >= 0 ? rowIndex : 0;
                break;

            case Canvas.DOWN: {
                // Index of the last visible row: rect height / 20 - 1, so a 100 px rect gives 4.
                int lastRow = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0) / 20 - 1;
                // On the last row with entries below, the window scrolls; otherwise the cursor
                // moves down, clamped to lastRow when the list is longer than that or to the last
                // entry when shorter, so with three entries it stops at row 2.
                if (rowIndex == lastRow && scrollIndex + rowIndex < items.size() - 1)
                    scrollIndex++;
                else
                if (items.size() > lastRow)
                    rowIndex = ++rowIndex <= lastRow ? rowIndex : lastRow;
                else
                    rowIndex = ++rowIndex <= items.size() - 1 ? rowIndex : items.size() - 1;
                break;
            }

            case -6:
            case Canvas.FIRE:
                // The chosen entry is stored on the player and sent as a trigger number offset by
                // 200: row 2 with scrollIndex 3 sends "205".
                game.player.selectedEntry = rowIndex + scrollIndex;
                game.player.runCommand(new String[] {
                    "trigger", (new StringBuffer()).append("").append(200 + game.player.selectedEntry).toString()
                }, false);
                break;
            }
            break;

        case 2:
            // Two key maps: slot browsing while refineItem is null, the five-option menu once a
            // weapon has been picked.
            if (refineItem == null)
                switch (key) {
                case -7:
                    // tabIndex is left as it is here; entering mode 2 from the main menu sets it
                    // back to 0.
                    mode = 0;
                    menuIndex = 0;
                    scrollIndex = 0;
                    mainAnimation.setAction(0);
                    break;

                case Canvas.UP:
                    // The slot cursor wraps over the five slots 0 to 4, and the preview reloads
                    // for the new slot.
                    if (--scrollIndex < 0)
                        scrollIndex = 4;
                    if (slotItemIds[scrollIndex] != -1 && discovered[tabIndex][scrollIndex] != 0)
                        try {
                            previewImages[0] = null;
                            previewImages[0] = Image.createImage((new StringBuffer()).append("/sbp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).backImage).append(".png").toString());
                            previewImages[1] = null;
                            previewImages[1] = Image.createImage((new StringBuffer()).append("/sfp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).frontImage).append(".png").toString());
                        }
                        catch(Exception exception) { }
                    else
                        previewImages[0] = previewImages[1] = null;
                    break;

                case Canvas.DOWN:
                    if (++scrollIndex > 4)
                        scrollIndex = 0;
                    if (slotItemIds[scrollIndex] != -1 && discovered[tabIndex][scrollIndex] != 0)
                        try {
                            previewImages[0] = null;
                            previewImages[0] = Image.createImage((new StringBuffer()).append("/sbp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).backImage).append(".png").toString());
                            previewImages[1] = null;
                            previewImages[1] = Image.createImage((new StringBuffer()).append("/sfp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).frontImage).append(".png").toString());
                        }
                        catch(Exception exception) { }
                    else
                        previewImages[0] = previewImages[1] = null;
                    break;

                case Canvas.LEFT: {
                    // Categories wrap over 0 to 4 and the slots are rebuilt for the new one;
                    // scrollIndex is kept, so the same slot position is previewed in the new
                    // category.
                    if (--tabIndex < 0)
                        tabIndex = 4;
                    int count = 0;
                    for (int slot = 0; slot < slotItemIds.length; slot++)
                        slotItemIds[slot] = -1;

                    for (int index = 0; index < 25 && ItemDatabase.getWeapon(index) != null; index++)
                        if (ItemDatabase.getWeapon(index).category == tabIndex) {
                            slotItemIds[count] = (byte)ItemDatabase.getWeapon(index).id;
                            count++;
                        }

                    if (slotItemIds[scrollIndex] != -1 && discovered[tabIndex][scrollIndex] != 0)
                        try {
                            previewImages[0] = null;
                            previewImages[0] = Image.createImage((new StringBuffer()).append("/sbp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).backImage).append(".png").toString());
                            previewImages[1] = null;
                            previewImages[1] = Image.createImage((new StringBuffer()).append("/sfp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).frontImage).append(".png").toString());
                        }
                        catch(Exception exception) { }
                    else
                        previewImages[0] = previewImages[1] = null;
                    break;
                }

                case Canvas.RIGHT: {
                    if (++tabIndex > 4)
                        tabIndex = 0;
                    int count = 0;
                    for (int slot = 0; slot < slotItemIds.length; slot++)
                        slotItemIds[slot] = -1;

                    for (int index = 0; index < 25 && ItemDatabase.getWeapon(index) != null; index++)
                        if (ItemDatabase.getWeapon(index).category == tabIndex) {
                            slotItemIds[count] = (byte)ItemDatabase.getWeapon(index).id;
                            count++;
                        }

                    if (slotItemIds[scrollIndex] != -1 && discovered[tabIndex][scrollIndex] != 0)
                        try {
                            previewImages[0] = null;
                            previewImages[0] = Image.createImage((new StringBuffer()).append("/sbp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).backImage).append(".png").toString());
                            previewImages[1] = null;
                            previewImages[1] = Image.createImage((new StringBuffer()).append("/sfp_").append(ItemDatabase.getWeapon(slotItemIds[scrollIndex]).frontImage).append(".png").toString());
                        }
                        catch(Exception exception) { }
                    else
                        previewImages[0] = previewImages[1] = null;
                    break;
                }

                case -6:
                case Canvas.FIRE:
                    // An undiscovered slot brings an info message and stays in browsing.
                    if (discovered[tabIndex][scrollIndex] == 0) {
                        game.player.runCommand(new String[] {
                            "info", "\u672A\u77E5\u7269\u54C1\uFF01\\n\u65E0\u6CD5\u4F7F\u7528\uFF01"
                        }, false);
                        break;
                    }
                    // Matches the slot's id against records until getWeapon returns null; if
                    // several records share the id, the last one wins. A non-null refineItem
                    // switches to the option menu.
                    for (int index = 0; index < 25; index++) {
                        LevelData levelData;
                        if ((levelData = ItemDatabase.getWeapon(index)) == null)
                            break;
                        if (levelData.id == slotItemIds[scrollIndex])
                            refineItem = levelData;
                    }

                    break;
                }
            else
                switch (key) {
                case -7:
                    // Leaving the options returns to the main menu with category, slot and
                    // refineItem all reset.
                    mode = 0;
                    menuIndex = 0;
                    scrollIndex = 0;
                    tabIndex = 0;
                    refineItem = null;
                    mainAnimation.setAction(0);
                    break;

                case Canvas.UP:
                    // The option cursor wraps over options 0 to 4.
                    if (--menuIndex < 0) {
                        menuIndex = 4;
                        break;
                    }
                    break;

                case Canvas.DOWN:
                    if (++menuIndex > 4) {
                        menuIndex = 0;
                        break;
                    }
                    break;

                case -6:
                case Canvas.FIRE:
                    // Cleared on every confirm, so option 4 reaches mode 3 with zero and mode 3
                    // then only shows the description.
                    pendingCost = 0;
                    boolean materialsReady = true;
                    switch (menuIndex) {
                    // Option 0 drops the weapon and goes back to slot browsing.
                    case 0:
                        refineItem = null;
                        menuIndex = 0;
                        break;

                    case 1:
                        // A weapon with no material at all cannot be refined; a message is shown
                        // instead.
                        if (refineItem.materialWeapon == -1 && refineItem.materialItem1 == -1 && refineItem.materialItem2 == -1) {
                            game.player.runCommand(new String[] {
                                "info", "\u6B64\u5200\u552F\u4E00\uFF01\\n\u65E0\u6CD5\u70BC\u5316\uFF01"
                            }, false);
                            break;
                        }
                        // Holds the price of each missing material; materials on hand add 0.
                        int[] costs = new int[3];
                        if (refineItem.materialWeapon != -1 && ItemDatabase.getWeapon(refineItem.materialWeapon).count == 0) {
                            materialsReady = false;
                            costs[0] = ItemDatabase.getWeapon(refineItem.materialWeapon).price;
                        }
                        if (refineItem.materialItem1 != -1 && !ItemDatabase.hasItem(refineItem.materialItem1, 1)) {
                            materialsReady = false;
                            costs[1] = ItemDatabase.getItem(refineItem.materialItem1).price;
                        }
                        if (refineItem.materialItem2 != -1 && !ItemDatabase.hasItem(refineItem.materialItem2, 1)) {
                            materialsReady = false;
                            costs[2] = ItemDatabase.getItem(refineItem.materialItem2).price;
                        }
                        // A missing weapon priced 300, a missing item priced 50 and a refineCost
                        // of 200 give pendingCost 550; mode 3 then offers to pay it with the
                        // option cursor reset.
                        if (!materialsReady) {
                            // missing materials can be paid for with money on the next screen
                            pendingCost += costs[0] + costs[1] + costs[2] + refineItem.refineCost;
                            menuIndex = 0;
                            mainAnimation.setAction(2);
                            mode = 3;
                        } else
                        if (game.player.money >= refineItem.refineCost) {
                            refineItem.count++;
                            game.player.money -= refineItem.refineCost;
                            if (refineItem.materialWeapon != -1)
                                ItemDatabase.getWeapon(refineItem.materialWeapon).count--;
                            if (refineItem.materialItem1 != -1)
                                ItemDatabase.addItem(refineItem.materialItem1, -1);
                            if (refineItem.materialItem2 != -1)
                                ItemDatabase.addItem(refineItem.materialItem2, -1);
                            // Stops at the first hero with partyRole 1; in a non-empty list with
                            // no match, hero is left holding the last hero.
                            for (int index = 0; index < game.player.heroes.size() && (hero = (Hero)game.player.heroes.elementAt(index)).partyRole != 1; index++);
                            // A weapon with no skill (-1) teaches none, so it counts as learned.
                            boolean learned = refineItem.skillId == -1;
                            // Skills are compared by name, scanning hero.skills up to the first 0
                            // entry, which ends the list.
                            for (int index = 0; !learned && index < hero.skills.length && hero.skills[index] != 0; index++)
                                if (ItemDatabase.getItem(hero.skills[index]).name.equals(ItemDatabase.getItem(refineItem.skillId).name)) {
                                    learned = true;
                                    break;
                                }

                            game.player.runCommand(new String[] {
                                "info", "\u70BC\u5316\u6210\u529F\uFF01"
                            }, false);
                            if (!learned) {
                                // learnSkill receives 1 and the weapon's skill id, followed by a
                                // message naming the skill.
                                game.player.learnSkill(1, refineItem.skillId);
                                game.player.runCommand(new String[] {
                                    "info", (new StringBuffer()).append("\u4E60\u5F97\\n").append(ItemDatabase.getItem(refineItem.skillId).name).append("\uFF01").toString()
                                }, false);
                            }
                        } else
                        {
                            game.player.runCommand(new String[] {
                                "info", "\u91D1\u94B1\u4E0D\u8DB3\uFF01"
                            }, false);
                        }
                        break;

                    case 2:
                        // Equipping needs at least one refined copy.
                        if (refineItem.count > 0) {
                            Hero current;
                            // When the panel hero's heroType differs from the weapon's, the first
                            // hero with a matching heroType is named in a message, nothing is
                            // shown if none matches, and nothing is equipped.
                            if ((current = (Hero)game.player.heroes.elementAt(heroIndex)).heroType != refineItem.heroType) {
                                hero = null;
                                for (int index = 0; index < game.player.heroes.size(); index++) {
                                    if (((Hero)game.player.heroes.elementAt(index)).heroType == refineItem.heroType) {
                                        hero = (Hero)game.player.heroes.elementAt(index);
                                        break;
                                    }
                                }

                                if (hero != null)
                                    game.player.runCommand(new String[] {
                                        "info", (new StringBuffer()).append("\u53EA\u6709").append(hero.name).append("\u53EF\u88C5\u5907\uFF01").toString()
                                    }, false);
                                break;
                            }
                            // Here requiredLevel is compared against the hero's level as the minimum
                            // level to equip. The detail line in drawScreen shows the same field
                            // after "LV:".
                            if (current.getStat(0, 0) < refineItem.requiredLevel) {
                                game.player.runCommand(new String[] {
                                    "info", "\u7B49\u7EA7\u4E0D\u8DB3\uFF0C\u65E0\u6CD5\u88C5\u5907\uFF01"
                                }, false);
                                break;
                            }
                            // The panel hero equips the weapon; the second argument is passed as
                            // it stands.
                            current.equipWeapon(refineItem, true);
                            game.player.runCommand(new String[] {
                                "info", "\u88C5\u5907\u6210\u529F\uFF01"
                            }, false);
                        } else
                        {
                            game.player.runCommand(new String[] {
                                "info", "\u6570\u91CF\u4E0D\u8DB3\uFF0C\u65E0\u6CD5\u88C5\u5907\uFF01"
                            }, false);
                        }
                        break;

                    case 3:
                        // Selling needs count above 0 and at least one material; it pays price /
                        // 10, so prices 1200 and 1205 both give 120.
                        if (refineItem.count > 0) {
                            if (refineItem.materialWeapon != -1 || refineItem.materialItem1 != -1 || refineItem.materialItem2 != -1) {
                                refineItem.count--;
                                game.player.money += refineItem.price / 10;
                                game.player.runCommand(new String[] {
                                    "info", "\u51FA\u552E\u6210\u529F\uFF01"
                                }, false);
                            } else
                            {
                                game.player.runCommand(new String[] {
                                    "info", "\u6B64\u5200\u552F\u4E00\uFF01\\n\u65E0\u6CD5\u51FA\u552E\uFF01"
                                }, false);
                            }
                        } else
                        {
                            game.player.runCommand(new String[] {
                                "info", "\u6CA1\u6709\u53EF\u51FA\u552E\u7684\u5200\u4E86\uFF01"
                            }, false);
                        }
                        break;

                    // Option 4 opens mode 3 with pendingCost 0, where either choice returns to
                    // mode 2 with the cursor on option 3.
                    case 4:
                        menuIndex = 0;
                        mainAnimation.setAction(2);
                        mode = 3;
                        break;
                    }
                    break;
                }
            break;

        case 3:
            switch (key) {
            case Canvas.UP:
                // Two options wrap: 0 pays, 1 declines.
                if (--menuIndex < 0) {
                    menuIndex = 1;
                    break;
                }
                break;

            case Canvas.DOWN:
                if (++menuIndex > 1) {
                    menuIndex = 0;
                    break;
                }
                break;

            // Leaving mode 3 drops refineItem and returns to the main menu.
            case -7:
                mode = 0;
                menuIndex = 0;
                scrollIndex = 0;
                refineItem = null;
                mainAnimation.setAction(0);
                break;

            case Canvas.FIRE:
            case -6:
                if (pendingCost > 0) {
                    switch (menuIndex) {
                    case 0:
                        // The whole pendingCost is compared with money, then only the materials
                        // actually on hand are used up, since the missing ones were priced into
                        // pendingCost.
                        if (pendingCost <= game.player.money) {
                            if (refineItem.materialWeapon != -1 && ItemDatabase.getWeapon(refineItem.materialWeapon).count > 0)
                                ItemDatabase.getWeapon(refineItem.materialWeapon).count--;
                            if (refineItem.materialItem1 != -1 && ItemDatabase.hasItem(refineItem.materialItem1, 1))
                                ItemDatabase.addItem(refineItem.materialItem1, -1);
                            if (refineItem.materialItem2 != -1 && ItemDatabase.hasItem(refineItem.materialItem2, 1))
                                ItemDatabase.addItem(refineItem.materialItem2, -1);
                            game.player.money -= pendingCost;
                            refineItem.count++;
                            // refineItem stays set, so mode 2 comes back in the option menu for
                            // the same weapon.
                            menuIndex = 0;
                            mode = 2;
                            mainAnimation.setAction(1);
                            // This uses the same partyRole == 1 search as the direct refine path,
                            // with the same outcome when no hero matches, and a weapon with no skill
                            // teaches none here either.
                            for (int index = 0; index < game.player.heroes.size() && (hero = (Hero)game.player.heroes.elementAt(index)).partyRole != 1; index++);
                            boolean learned = refineItem.skillId == -1;
                            for (int index = 0; !learned && index < hero.skills.length && hero.skills[index] != 0; index++)
                                if (ItemDatabase.getItem(hero.skills[index]).name.equals(ItemDatabase.getItem(refineItem.skillId).name)) {
                                    learned = true;
                                    break;
                                }

                            game.player.runCommand(new String[] {
                                "info", "\u70BC\u5316\u6210\u529F\uFF01"
                            }, false);
                            if (!learned) {
                                game.player.learnSkill(1, refineItem.skillId);
                                game.player.runCommand(new String[] {
                                    "info", (new StringBuffer()).append("\u4E60\u5F97\\n").append(ItemDatabase.getItem(refineItem.skillId).name).append("\uFF01").toString()
                                }, false);
                            }
                        } else
                        {
                            game.player.runCommand(new String[] {
                                "info", "\u91D1\u94B1\u4E0D\u8DB3\uFF01"
                            }, false);
                        }
                        break;

                    case 1:
                        // Declining keeps the materials and money and returns to the option menu.
                        menuIndex = 0;
                        mode = 2;
                        mainAnimation.setAction(1);
                        break;
                    }
                } else
                {
                    // With nothing pending, both options return to mode 2 with the cursor on
                    // option 3.
                    switch (menuIndex) {
                    case 0:
                        menuIndex = 3;
                        mode = 2;
                        mainAnimation.setAction(1);
                        break;

                    case 1:
                        menuIndex = 3;
                        mode = 2;
                        mainAnimation.setAction(1);
                        break;
                    }
                }
                break;
            }
            break;

        case 4:
            // The sub-state comes from the selections: neither set is the hero picker, a hero
            // alone is the list, both set is the upgrade view.
            if (selectedHero == null && selectedItem == null) {
                switch (key) {
                case Canvas.LEFT:
                    if (--heroIndex < 0) {
                        heroIndex = game.player.heroes.size() - 1;
                        break;
                    }
                    break;

                case Canvas.RIGHT:
                    if (++heroIndex > game.player.heroes.size() - 1) {
                        heroIndex = 0;
                        break;
                    }
                    break;

                case -7:
                    mode = 0;
                    mainAnimation.setAction(0);
                    rowIndex = 0;
                    // menuIndex 1 puts the main cursor back on the row that opened mode 4.
                    menuIndex = 1;
                    selectedHero = null;
                    break;

                case Canvas.FIRE:
                case -6:
                    // Picking a hero loads slots 0 to 4 into listItems; tab 0 drawing reads
                    // hero.equipment directly.
                    selectedHero = (Hero)game.player.heroes.elementAt(heroIndex);
                    listItems.removeAllElements();
                    for (int slot = 0; slot < 5; slot++)
                        listItems.addElement(ItemDatabase.getItem(selectedHero.equipment[slot]));

                    tabIndex = 0;
                    break;
                }
            } else
            if (selectedHero != null && selectedItem == null)
                switch (key) {
                case -7:
                    mode = 0;
                    mainAnimation.setAction(0);
                    rowIndex = 0;
                    scrollIndex = 0;
                    menuIndex = 1;
                    tabIndex = 0;
                    listItems.removeAllElements();
                    selectedHero = null;
                    break;

                case Canvas.UP:
                    // Any cursor move restarts the description at the top with a fresh pause.
                    textScroll = 60;
                    if (rowIndex == 0 && scrollIndex > 0) {
                        scrollIndex--;
                        break;
                    }
                    rowIndex = --rowIndex >= 0 ? rowIndex : 0;
                    break;

                case Canvas.DOWN: {
                    textScroll = 60;
                    // Tab 0 shows equipSlotCount - 1 rows from slot 1, so the last index is
                    // equipSlotCount - 2; with equipSlotCount 5 rowIndex stops at 3, which is slot
                    // 4. This tab never scrolls.
                    if (tabIndex == 0) {
                        if (scrollIndex + rowIndex < Gfx.equipSlotCount - 2)
                            rowIndex++;
                        break;
                    }
                    // Tab 2 has no list, so DOWN does nothing there.
                    if (tabIndex != 1)
                        break;
                    int lastRow = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0) / 20 - 1;
                    if (rowIndex == lastRow && scrollIndex + rowIndex < listItems.size() - 1)
                        scrollIndex++;
                    else
                    if (listItems.size() > lastRow)
                        rowIndex = ++rowIndex <= lastRow ? rowIndex : lastRow;
                    else
                        rowIndex = ++rowIndex <= listItems.size() - 1 ? rowIndex : listItems.size() - 1;
                    break;
                }

                case Canvas.LEFT:
                    // Tabs wrap over 0 to 2; only tab 1 fills listItems, with the hero's skills,
                    // the others empty it, and the cursor returns to the top.
                    if (--tabIndex < 0)
                        tabIndex = 2;
                    if (tabIndex == 1)
                        ItemDatabase.listByIds(selectedHero.skills, listItems, 0);
                    else
                        listItems.removeAllElements();
                    scrollIndex = 0;
                    rowIndex = 0;
                    break;

                case Canvas.RIGHT:
                    if (++tabIndex > 2)
                        tabIndex = 0;
                    if (tabIndex == 1)
                        ItemDatabase.listByIds(selectedHero.skills, listItems, 0);
                    else
                        listItems.removeAllElements();
                    scrollIndex = 0;
                    rowIndex = 0;
                    break;

                case Canvas.FIRE:
                case -6:
                    // Tab 2 returns to the hero picker; tab 1 picks the highlighted skill; tab 0
                    // picks the item in slot scrollIndex + rowIndex + 1, matching the drawn rows.
                    if (tabIndex == 2) {
                        rowIndex = 0;
                        scrollIndex = 0;
                        menuIndex = 0;
                        tabIndex = 0;
                        listItems.removeAllElements();
                        selectedHero = null;
                    } else
                    if (tabIndex == 1)
                    {
                        selectedItem = (ItemInfo)listItems.elementAt(scrollIndex + rowIndex);
                        menuIndex = 0;
                    } else
                    if (tabIndex == 0)
                    {
                        // heroes[heroIndex] is selectedHero here, since heroIndex cannot change
                        // while a hero is chosen.
                        selectedItem = ItemDatabase.getItem(((Hero)game.player.heroes.elementAt(heroIndex)).equipment[scrollIndex + rowIndex + 1]);
                        menuIndex = 0;
                    }
                    break;
                }
            else
            if (selectedHero != null && selectedItem != null)
                switch (key) {
                // Leaving also drops both selections and empties the list.
                case -7:
                    mode = 0;
                    mainAnimation.setAction(0);
                    rowIndex = 0;
                    scrollIndex = 0;
                    menuIndex = 1;
                    tabIndex = 0;
                    listItems.removeAllElements();
                    selectedHero = null;
                    selectedItem = null;
                    break;

                case Canvas.LEFT:
                    textScroll = 60;
                    // LEFT and RIGHT switch between current and next-level text without wrapping,
                    // restarting the scroll.
                    subTabIndex = --subTabIndex >= 0 ? subTabIndex : 0;
                    break;

                case Canvas.RIGHT:
                    textScroll = 60;
                    subTabIndex = ++subTabIndex <= 1 ? subTabIndex : 1;
                    break;

                case Canvas.UP:
                    // Two options clamped without wrap: 0 upgrades, 1 returns to the list.
                    menuIndex = --menuIndex >= 0 ? menuIndex : 0;
                    break;

                case Canvas.DOWN:
                    menuIndex = ++menuIndex <= 1 ? menuIndex : 1;
                    break;

                case Canvas.FIRE:
                case -6:
                    // Option 1 drops the item and rebuilds listItems for the tab: equipment slots
                    // for tab 0, skills for tab 1.
                    if (menuIndex == 1) {
                        selectedItem = null;
                        menuIndex = 0;
                        subTabIndex = 0;
                        listItems.removeAllElements();
                        if (tabIndex == 0) {
                            for (int slot = 0; slot < Gfx.equipSlotCount; slot++)
                                listItems.addElement(ItemDatabase.getItem(selectedHero.equipment[slot]));

                        } else
                        if (tabIndex == 1)
                            ItemDatabase.listByIds(selectedHero.skills, listItems, 0);
                        break;
                    }
                    // the last five data entries describe the upgrade: level, max level, next item id, cost
                    short requiredLevel;
                    short level;
                    short maxLevel;
                    short nextId;
                    // With a data array of length 9, level is data[5], maxLevel data[6], nextId
                    // data[7] and the cost data[8].
                    level = selectedItem.data[selectedItem.data.length - 4];
                    maxLevel = selectedItem.data[selectedItem.data.length - 3];
                    nextId = selectedItem.data[selectedItem.data.length - 2];
                    short upgradeCost = selectedItem.data[selectedItem.data.length - 1];
                    // The panel hero, the same one as selectedHero since heroIndex is fixed while
                    // a hero is chosen.
                    Hero owner = (Hero)game.player.heroes.elementAt(heroIndex);
                    if (level == maxLevel) {
                        game.player.runCommand(new String[] {
                            "info", "\u5DF2\u8FBE\u5230\u6700\u9AD8\u7B49\u7EA7\uFF01"
                        }, false);
                        break;
                    }
                    // The required level is read from the next item's own record: the fifth entry
                    // from the end of that item's data array, resolved through the id stored at
                    // length - 2. An item at its top level has no next item, so this comes after
                    // the max-level check.
                    requiredLevel = ItemDatabase.getItem(selectedItem.data[selectedItem.data.length - 2]).data[ItemDatabase.getItem(selectedItem.data[selectedItem.data.length - 2]).data.length - 5];
                    // Checks run as max level, required level, then money; each failure shows a
                    // message and changes nothing.
                    if (requiredLevel > owner.getStat(0, 0)) {
                        game.player.runCommand(new String[] {
                            "info", (new StringBuffer()).append("\u7B49\u7EA7\u4E0D\u8DB3\uFF01\\n\u9700\u8981").append(requiredLevel).append("\u7EA7").toString()
                        }, false);
                        break;
                    }
                    if (upgradeCost > game.player.money) {
                        game.player.runCommand(new String[] {
                            "info", "\u91D1\u94B1\u4E0D\u8DB3\uFF01"
                        }, false);
                        break;
                    }
                    // Money is taken only after every check has passed.
                    game.player.money -= upgradeCost;
                    if (tabIndex != 0) {
                        // For skills, the first entry equal to the item's id, scanning up to the
                        // first 0, is replaced by nextId; the inventory is not touched.
                        for (int index = 0; index < selectedHero.skills.length && selectedHero.skills[index] != 0; index++)
                            if (selectedHero.skills[index] == selectedItem.id) {
                                selectedHero.skills[index] = nextId;
                                break;
                            }

                    } else
                    {
                        // HP and MP are saved and written back, so swapping out and equipping
                        // leave the current values as they were before.
                        int savedHp = owner.getStat(3, 0);
                        int savedMp = owner.getStat(5, 0);
                        selectedHero.equipItem(selectedItem, false);
                        // Between unequipping and equipping, the old item leaves the inventory and
                        // the next one is added.
                        ItemDatabase.addItem(selectedItem.id, -1);
                        ItemDatabase.addItem(nextId, 1);
                        selectedHero.equipItem(ItemDatabase.getItem(nextId), true);
                        owner.setStat(3, 0, savedHp, true);
                        owner.setStat(5, 0, savedMp, true);
                    }
                    // selectedItem is re-read from the rebuilt list or the slot, so the view shows
                    // the upgraded item and a further confirm upgrades from that level.
                    if (tabIndex == 1) {
                        ItemDatabase.listByIds(selectedHero.skills, listItems, 0);
                        selectedItem = (ItemInfo)listItems.elementAt(scrollIndex + rowIndex);
                    } else
                    {
                        selectedItem = ItemDatabase.getItem(owner.equipment[scrollIndex + rowIndex + 1]);
                    }
                    game.player.runCommand(new String[] {
                        "info", "\u5347\u7EA7\u6210\u529F\uFF01"
                    }, false);
                    break;
                }
            break;

        case 5: {
            // Tab groups: tab 0 holds types 0 to 7, tab 1 type 40, tab 2 type 30; listItems is
            // refilled from the group at tabIndex.
            short itemTypes[][] = {
                {
                    0, 1, 2, 3, 4, 5, 6, 7
                }, {
                    40
                }, {
                    30
                }
            };
            // Two states: browsing with nothing chosen, and the option menu for selectedItem;
            // selectedHero stays null in this mode.
            if (selectedHero == null && selectedItem == null) {
                switch (key) {
                case Canvas.UP:
                    if (rowIndex == 0 && scrollIndex > 0) {
                        scrollIndex--;
                        break;
                    }
                    rowIndex = --rowIndex >= 0 ? rowIndex : 0;
                    break;

                case Canvas.DOWN: {
                    int lastRow = mainAnimation.getRectHeight(mainAnimation.getFrame(), 0) / 20 - 1;
                    if (rowIndex == lastRow && scrollIndex + rowIndex < listItems.size() - 1)
                        scrollIndex++;
                    else
                    if (listItems.size() > lastRow)
                        rowIndex = ++rowIndex <= lastRow ? rowIndex : lastRow;
                    else
                        rowIndex = ++rowIndex <= listItems.size() - 1 ? rowIndex : listItems.size() - 1;
                    break;
                }

                case Canvas.LEFT:
                    if (--tabIndex < 0)
                        tabIndex = 2;
                    ItemDatabase.listByTypes(itemTypes[tabIndex], listItems, 0);
                    scrollIndex = 0;
                    rowIndex = 0;
                    break;

                case Canvas.RIGHT:
                    if (++tabIndex > 2)
                        tabIndex = 0;
                    ItemDatabase.listByTypes(itemTypes[tabIndex], listItems, 0);
                    scrollIndex = 0;
                    rowIndex = 0;
                    break;

                case -7:
                    mode = 0;
                    mainAnimation.setAction(0);
                    rowIndex = 0;
                    scrollIndex = 0;
                    tabIndex = 0;
                    menuIndex = 2;
                    listItems.removeAllElements();
                    break;

                case Canvas.FIRE:
                case -6:
                    // FIRE on an empty list does nothing.
                    if (listItems.size() != 0) {
                        selectedItem = (ItemInfo)listItems.elementAt(scrollIndex + rowIndex);
                        menuIndex = 0;
                    }
                    break;
                }
            } else
            if (selectedHero == null && selectedItem != null)
                switch (key) {
                case Canvas.UP:
                    // Three options wrap over 0 to 2: use, sell, cancel.
                    if (--menuIndex < 0) {
                        menuIndex = 2;
                        break;
                    }
                    break;

                case Canvas.DOWN:
                    if (++menuIndex > 2) {
                        menuIndex = 0;
                        break;
                    }
                    break;

                case Canvas.LEFT:
                    // The target hero can change only for items of type below 20.
                    if (selectedItem.type >= 20)
                        break;
                    if (--heroIndex < 0) {
                        heroIndex = game.player.heroes.size() - 1;
                        break;
                    }
                    break;

                case Canvas.RIGHT:
                    if (selectedItem.type >= 20)
                        break;
                    if (++heroIndex > game.player.heroes.size() - 1) {
                        heroIndex = 0;
                        break;
                    }
                    break;

                case -7:
                    // Leaving drops the selection; menuIndex 2 puts the main cursor back on the
                    // item row.
                    selectedItem = null;
                    mode = 0;
                    mainAnimation.setAction(0);
                    rowIndex = 0;
                    scrollIndex = 0;
                    tabIndex = 0;
                    menuIndex = 2;
                    listItems.removeAllElements();
                    break;

                case Canvas.FIRE:
                case -6:
                    Hero target = (Hero)game.player.heroes.elementAt(heroIndex);
                    switch (menuIndex) {
                    case 0:
                        // Only types 0 to 10 can be used; a dead target accepts type 2 only; for
                        // type 0, nonzero data[2] is refused at full HP and nonzero data[3] at
                        // full MP.
                        if (0 <= selectedItem.type && selectedItem.type <= 10) {
                            if (target.dead && selectedItem.type != 2) {
                                game.player.runCommand(new String[] {
                                    "info", "\u65E0\u6CD5\u4F7F\u7528\uFF01"
                                }, false);
                                break;
                            }
                            if (target.getStat(3, 0) >= target.getStat(2, 3) && selectedItem.data[2] != 0 && selectedItem.type == 0) {
                                game.player.runCommand(new String[] {
                                    "info", "\u65E0\u6CD5\u4F7F\u7528\uFF01"
                                }, false);
                                break;
                            }
                            if (target.getStat(5, 0) >= target.getStat(4, 3) && selectedItem.data[3] != 0 && selectedItem.type == 0) {
                                game.player.runCommand(new String[] {
                                    "info", "\u65E0\u6CD5\u4F7F\u7528\uFF01"
                                }, false);
                                break;
                            }
                            if (target.getStat(5, 0) >= target.getStat(4, 3) && target.getStat(3, 0) >= target.getStat(2, 3) && selectedItem.data[2] != 0 && selectedItem.data[3] != 0 && selectedItem.type == 0) {
                                game.player.runCommand(new String[] {
                                    "info", "\u65E0\u6CD5\u4F7F\u7528\uFF01"
                                }, false);
                                break;
                            }
                            // After use one copy is removed and the list rebuilt; if the cursor
                            // now points past the end it steps back one, moving rowIndex when
                            // unscrolled and scrollIndex otherwise. Three entries with the cursor
                            // on index 2 and the last copy used: 2 > 1, so rowIndex becomes 1.
                            target.useItem(selectedItem);
                            ItemDatabase.addItem(selectedItem.id, -1);
                            ItemDatabase.listByTypes(itemTypes[tabIndex], listItems, 0);
                            if (listItems.size() != 0) {
                                if (rowIndex + scrollIndex > listItems.size() - 1)
                                    if (scrollIndex == 0)
                                        rowIndex--;
                                    else
                                        scrollIndex--;
                                selectedItem = (ItemInfo)listItems.elementAt(scrollIndex + rowIndex);
                            } else
                            {
                                // An emptied list ends the selection and returns to browsing.
                                selectedItem = null;
                                menuIndex = 0;
                            }
                        } else
                        {
                            game.player.runCommand(new String[] {
                                "info", "\u65E0\u6CD5\u4F7F\u7528\uFF01"
                            }, false);
                        }
                        break;

                    case 1:
                        // Type 30 cannot be sold; anything else pays price / 2, so a price of 75
                        // gives 37, then the list is rebuilt as after use.
                        if (selectedItem.type != 30) {
                            game.player.money += selectedItem.price / 2;
                            ItemDatabase.addItem(selectedItem.id, -1);
                            ItemDatabase.listByTypes(itemTypes[tabIndex], listItems, 0);
                            if (listItems.size() != 0) {
                                if (rowIndex + scrollIndex > listItems.size() - 1)
                                    if (scrollIndex == 0)
                                        rowIndex--;
                                    else
                                        scrollIndex--;
                                selectedItem = (ItemInfo)listItems.elementAt(scrollIndex + rowIndex);
                            } else
                            {
                                selectedItem = null;
                                menuIndex = 0;
                            }
                        } else
                        {
                            game.player.runCommand(new String[] {
                                "info", "\u65E0\u6CD5\u51FA\u552E\uFF01"
                            }, false);
                        }
                        break;

                    case 2:
                        // Cancel returns to browsing with the cursor kept.
                        selectedItem = null;
                        menuIndex = 0;
                        break;
                    }
                    break;
                }
            break;
        }

        case 6:
            switch (key) {
            case -7:
                // The system menu shares layout 0 with the main menu, so no setAction is needed.
                mode = 0;
                menuIndex = 0;
                pageOffset = 0;
                break;

            case Canvas.UP:
                if (--menuIndex < 0) {
                    menuIndex = 0;
                    if (pageOffset > 0)
                        pageOffset--;
                }
                break;

            case Canvas.DOWN:
                if (++menuIndex > 3) {
                    menuIndex = 3;
                    // With five labels pageOffset reaches 1 (0 + 3 < 4), then 1 + 3 < 4 fails, so
                    // entries 1 to 4 form the last page.
                    if (pageOffset + menuIndex < systemMenuLabels.length - 1)
                        pageOffset++;
                }
                break;

            case Canvas.LEFT:
                if (--heroIndex < 0)
                    heroIndex = game.player.heroes.size() - 1;
                break;

            case Canvas.RIGHT:
                if (++heroIndex > game.player.heroes.size() - 1)
                    heroIndex = 0;
                break;

            case Canvas.FIRE:
            case -6:
                switch (menuIndex + pageOffset) {
                case 0:
                    // Saving needs game.save.canSave; saveGame(1, ...) reports success, which
                    // picks the message.
                    if (game.save.canSave)
                        if (game.player.saveGame(1, game.save.canSave))
                            game.player.runCommand(new String[] {
                                "info", "\u5B58\u6863\u6210\u529F\uFF01"
                            }, false);
                        else
                            game.player.runCommand(new String[] {
                                "info", "\u5B58\u6863\u5931\u8D25\uFF01"
                            }, false);
                    else
                        game.player.runCommand(new String[] {
                            "info", "\u65E0\u6CD5\u5B58\u6863\uFF01"
                        }, false);
                    break;

                case 1:
                    // Loading is bracketed by setBusy(true) and setBusy(false); a failed load
                    // sends a message with extra arguments "30" and "1", and the "100" trigger
                    // runs whether or not the load succeeded.
                    game.setBusy(true);
                    if (!game.player.loadGame(1))
                        game.player.runCommand(new String[] {
                            "info", "\u65E0\u6548\u5B58\u6863\uFF01", "30", "1"
                        }, false);
                    game.player.runCommand(new String[] {
                        "trigger", "100"
                    }, false);
                    game.setBusy(false);
                    break;

                case 2:
                    // The current volume is snapshotted so -7 in mode 7 can restore it.
                    mode = 7;
                    mainAnimation.setAction(5);
                    Gfx.savedVolume = Gfx.volume;
                    break;

                case 3:
                    // Entry 3 calls game.close(true); entry 4 calls game.returnToTitle.
                    game.close(true);
                    break;

                case 4:
                    game.returnToTitle();
                    break;
                }
                break;
            }
            break;

        case 7:
            switch (key) {
            case Canvas.FIRE:
            case -6:
                // Confirm calls applySound with 0 at zero volume and 1 otherwise, then returns to
                // the main menu.
                if (Gfx.volume == 0)
                    Gfx.applySound(true, game, 0);
                else
                    Gfx.applySound(true, game, 1);
                mode = 0;
                mainAnimation.setAction(0);
                menuIndex = 0;
                pageOffset = 0;
                break;

            case -7:
                // Cancel restores the snapshot and its audio level (volume times 10); when audio
                // is muted and the snapshot is above 0 the saved track restarts, otherwise a zero
                // volume mutes and stops playback.
                Gfx.volume = Gfx.savedVolume;
                game.audio.setVolume(Gfx.savedVolume * 10);
                if (game.audio.isMuted() && Gfx.savedVolume > 0) {
                    game.audio.setMuted(false);
                    game.audio.play(savedTrack, savedTrackMode);
                } else
                if (Gfx.volume <= 0) {
                    game.audio.setMuted(true);
                    game.audio.stop();
                }
                mode = 0;
                mainAnimation.setAction(0);
                menuIndex = 0;
                pageOffset = 0;
                break;

            case Canvas.LEFT:
                // Steps 0 to 9 map to audio levels 0 to 90 in tens; reaching 0 mutes.
                if (Gfx.volume > 0) {
                    Gfx.volume--;
                    game.audio.setVolume(Gfx.volume * 10);
                }
                if (Gfx.volume <= 0 && !game.audio.isMuted())
                    game.audio.setMuted(true);
                break;

            case Canvas.RIGHT:
                // Raises the volume up to 9; while muted, any press here unmutes and restarts the
                // saved track, even at the cap.
                if (Gfx.volume < 9) {
                    Gfx.volume++;
                    game.audio.setVolume(Gfx.volume * 10);
                }
                if (game.audio.isMuted()) {
                    game.audio.setMuted(false);
                    game.audio.play(savedTrack, savedTrackMode);
                }
                break;
            }
            break;
        }
    }

    /**
     * Releases need no handling; keys act on press.
     */
    public final void onKeyRelease(int keyCode) {
    }

    public final void handlePointerPress(int pointerX, int pointerY) {
        // Touches in the bottom strip, y from 301 to 319, act as keys: x from 1 to 47 as -6
        // (confirm) and x from 193 to 239 as -7 (back); every bound is exclusive, and mode 8
        // ignores touches.
        if (mode != 8)
            if (pointerX > 0 && pointerX < 48 && 300 < pointerY && pointerY < 320)
                handleKey(-6);
            else
            if (192 < pointerX && pointerX < 240 && 300 < pointerY && pointerY < 320)
                handleKey(-7);
    }

    /**
     * Pointer releases need no handling; touches act on press.
     */
    public final void handlePointerRelease(int pointerX, int pointerY) {
    }
}
