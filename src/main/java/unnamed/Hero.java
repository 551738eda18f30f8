package unnamed;

/**
 * A party member. Stats: 0 level, 1 exp, 2 max HP, 3 HP, 4 max MP, 5 MP, 6 to 9 fighting stats.
 * Column 0 is the hero's own value; column 3 is what the menu reads beside it, the maxima with
 * the equipment for 2 and 4 and the equipment's part for 6 to 9.
 */
public final class Hero {
    public String name;
    public String spriteId;
    // 1 is the party leader
    public int partyRole;
    public int heroType;
    public boolean dead;
    // slot 0 holds a weapon id, slots 1 to 4 item ids; -1 is empty
    public short[] equipment = {-1, -1, -1, -1, -1};
    // item ids, a 0 ends the list
    public short[] skills = new short[8];
    private final int[] stats = new int[10];

    public final int getStat(int stat, int column) {
        if (column == 0) {
            return this.stats[stat];
        }

        int part = 0;
        // Only stat 6 gets the weapon's attack.
        if (stat == 6 && this.equipment[0] != -1) {
            part += ItemDatabase.getWeapon(this.equipment[0]).attack;
        }

        for (int slot = 1; slot < Gfx.equipSlotCount; ++slot) {
            ItemInfo item = ItemDatabase.getItem(this.equipment[slot]);
            // Stats 0, 1, 3 and 5 get no part, so their column 3 is 0.
            if (item != null && (stat == 2 || stat == 4 || stat >= 6)) {
                // Stat 2 reads data[2], stat 4 reads data[3] (4 / 2 + 1), and stats 6 to 9 read
                // data[4] to data[7].
                part += item.data[stat >= 6 ? stat - 2 : stat / 2 + 1];
            }
        }

        return stat == 2 || stat == 4 ? this.stats[stat] + part : part;
    }

    /**
     * Sets the hero's own value; with clamp, HP and MP are kept within their maxima.
     */
    public final void setStat(int stat, int column, int value, boolean clamp) {
        this.stats[stat] = value;
        if (clamp) {
            // HP and MP are clamped against the maxima with equipment, not the hero's own values.
            this.stats[3] = Math.min(this.stats[3], this.getStat(2, 3));
            this.stats[5] = Math.min(this.stats[5], this.getStat(4, 3));
        }
    }

    public final void equipWeapon(LevelData weapon, boolean on) {
        this.equipment[0] = on ? (short)weapon.id : -1;
    }

    /**
     * Puts the item on in its slot, or takes it off; HP and MP then keep within the new maxima.
     */
    public final void equipItem(ItemInfo item, boolean on) {
        this.equipment[item.data[1]] = on ? (short)item.id : -1;
        // HP is written back unchanged only to clamp HP and MP to the maxima the change gives.
        this.setStat(3, 0, this.stats[3], true);
    }

    /**
     * Restores the item's HP and MP up to the maxima; type 2 brings a down hero back.
     */
    public final void useItem(ItemInfo item) {
        if (item.type == 2) {
            this.dead = false;
        }

        // MP is added unclamped; the setStat below clamps both.
        this.stats[5] += item.data[3];
        this.setStat(3, 0, this.stats[3] + item.data[2], true);
    }
}
