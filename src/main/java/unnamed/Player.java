/*
 * Keeps the party, its money and its message queue, and moves them between three sources: newGame
 * fills them from a comma-separated data file, saveGame writes them into one record, and loadGame
 * reads that record back in the same order. runCommand is the small command reader that screens
 * call to queue a message or to switch the stage's state. Item and weapon counts live in the
 * ItemDatabase tables, and the 5x5 discovered table lives on GameCanvas.instance.menu. newGame and
 * loadGame therefore overwrite state shared with other screens, and GameCanvas.instance must exist
 * before either runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The party, its money and messages, the commands the screens run and the saves.
 */
public final class Player {
    /**
     * Heroes stay in file or save order. loadGame replaces this Vector with a new one instead of
     * clearing it, so a reference taken before a load still holds the old party.
     */
    public Vector heroes = new Vector();
    public int money = 0;
    public boolean locked = false;
    /**
     * runCommand's "info" adds to this queue, and the title and menu wait on its size before
     * taking keys.
     */
    public Dialog dialog = new Dialog();
    public int selectedEntry = 0;

    /**
     * Sets up a new game from /data/newgame.txt: lines "money,N", "hero,name,spriteId,partyRole,
     * heroType,dead,10 stats,5 equipment,skills...", "item,id,count", "weapon,id,count" and
     * "found,category,slot" for the weapon book's discovered table.
     */
    public final void newGame() {
        // All counts are zeroed first, so a new game keeps nothing from an earlier game or load;
        // only the lines in the file give anything back.
        for (int i = 0; i < ItemDatabase.items.length; ++i) {
            ItemDatabase.items[i].count = 0;
        }

        for (int i = 0; i < ItemDatabase.weapons.length; ++i) {
            ItemDatabase.weapons[i].count = 0;
        }

        // The 25 cells are walked row by row, i / 5 giving the row and i % 5 the column; for
        // example i = 7 clears [1][2].
        byte[][] discovered = GameCanvas.instance.menu.discovered;
        for (int i = 0; i < 25; ++i) {
            discovered[i / 5][i % 5] = 0;
        }

        // This empties the existing Vector in place, unlike loadGame, which swaps in a new one.
        this.heroes.removeAllElements();
        // Each record is a String[] of the fields on one line, split on commas.
        Vector records = ItemDatabase.readRecords("/data/newgame.txt", ',');
        for (int i = 0; i < records.size(); ++i) {
            String[] f = (String[])records.elementAt(i);
            // The chain has no final else, so a line whose first field matches none of these is
            // skipped without error.
            if (f[0].equals("money")) {
                this.money = Integer.parseInt(f[1]);
            } else if (f[0].equals("item")) {
                ItemDatabase.addItem(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            } else if (f[0].equals("weapon")) {
                // The count is assigned, not added, so a second weapon line for the same id
                // replaces the first.
                ItemDatabase.getWeapon(Integer.parseInt(f[1])).count = Short.parseShort(f[2]);
            } else if (f[0].equals("found")) {
                // For example, "found,0,3" sets discovered[0][3] to 1, which PartyTest checks.
                discovered[Integer.parseInt(f[1])][Integer.parseInt(f[2])] = 1;
            } else if (f[0].equals("hero")) {
                Hero hero = new Hero();
                hero.name = f[1];
                hero.spriteId = f[2];
                hero.partyRole = Integer.parseInt(f[3]);
                hero.heroType = Integer.parseInt(f[4]);
                // Only the exact text "1" marks the hero dead; any other value leaves it alive.
                hero.dead = f[5].equals("1");
                for (int j = 0; j < 10; ++j) {
                    // Fields 6 to 15 go into column 0 of stats 0 to 9, the column that saveGame
                    // reads back with getStat(j, 0).
                    hero.setStat(j, 0, Integer.parseInt(f[6 + j]), false);
                }

                for (int j = 0; j < 5; ++j) {
                    // Fields 16 to 20 are the five equipment ids.
                    hero.equipment[j] = Short.parseShort(f[16 + j]);
                }

                // Skill fields start at index 21, and there must be no more of them than
                // hero.skills has places. With fewer, the remaining places stay as new Hero() left
                // them.
                for (int j = 21; j < f.length; ++j) {
                    hero.skills[j - 21] = Short.parseShort(f[j]);
                }

                // The party order follows the file; Stage falls back to the hero at index 0 when
                // no hero has partyRole 1.
                this.heroes.addElement(hero);
            }
        }
    }

    /**
     * "info text [frames]" queues a message (closing by itself after frames), "stage state arg"
     * shows the stage in that state, "trigger 100" goes back to the field after a load.
     */
    public final void runCommand(String[] words, boolean fromScript) {
        GameCanvas canvas = GameCanvas.instance;
        if (words[0].equals("info")) {
            // The optional third word is a frame count. For example, {"info", "x", "4"} closes by
            // itself after 4 frames, and a missing count passes 0.
            this.dialog.add(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
        } else if (words[0].equals("stage")) {
            // The state is set before the stage is shown because Stage reads it both when it loads
            // its resources and when it draws.
            canvas.stage.setState(Integer.parseInt(words[1]));
            canvas.showScreen(canvas.stage);
        } else if (words[0].equals("trigger") && words[1].equals("100")) {
            // This reuses the command that a new game runs, so a load ends in field state 4; the
            // stage branch never reads the "0".
            this.runCommand(new String[] {"stage", "4", "0"}, fromScript);
        }
    }

    /**
     * Adds the skill to the first hero of this party role, in its first free place.
     */
    public final void learnSkill(int role, int skillId) {
        // Only the first hero with a matching role is considered; later heroes with the same role
        // are never reached.
        for (int i = 0; i < this.heroes.size(); ++i) {
            Hero hero = (Hero)this.heroes.elementAt(i);
            if (hero.partyRole == role) {
                for (int j = 0; j < hero.skills.length; ++j) {
                    // A 0 marks a free place, so a skill id of 0 could not be told apart from an
                    // empty place.
                    if (hero.skills[j] == 0) {
                        hero.skills[j] = (short)skillId;
                        return;
                    }
                }

                // When that hero has no free place, the skill is dropped with no report and no
                // other hero is tried.
                return;
            }
        }
    }

    /**
     * Writes money, heroes, held counts and the discovered table to record store "save<slot>".
     */
    public final boolean saveGame(int slot, boolean allowed) {
        // Refusing returns false before anything is built or written.
        if (!allowed) {
            return false;
        }

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The write order is the save format, and loadGame reads it in exactly this order:
            // money, hero count, then for each hero its name, sprite, role, type, dead flag, 10
            // stats, 5 equipment ids and its skills, then item counts as ints, weapon counts as
            // shorts and 25 discovered bytes.
            out.writeInt(this.money);
            out.writeInt(this.heroes.size());
            for (int i = 0; i < this.heroes.size(); ++i) {
                Hero hero = (Hero)this.heroes.elementAt(i);
                out.writeUTF(hero.name);
                out.writeUTF(hero.spriteId);
                out.writeInt(hero.partyRole);
                out.writeInt(hero.heroType);
                out.writeBoolean(hero.dead);
                for (int j = 0; j < 10; ++j) {
                    out.writeInt(hero.getStat(j, 0));
                }

                for (int j = 0; j < 5; ++j) {
                    out.writeShort(hero.equipment[j]);
                }

                // The skill count is not stored, so both sides depend on hero.skills.length;
                // changing that length makes older saves misread.
                for (int j = 0; j < hero.skills.length; ++j) {
                    out.writeShort(hero.skills[j]);
                }
            }

            // Counts are written for every table entry without ids, so a change to a table's size
            // also makes older saves misread.
            for (int i = 0; i < ItemDatabase.items.length; ++i) {
                out.writeInt(ItemDatabase.items[i].count);
            }

            for (int i = 0; i < ItemDatabase.weapons.length; ++i) {
                out.writeShort(ItemDatabase.weapons[i].count);
            }

            byte[][] discovered = GameCanvas.instance.menu.discovered;
            for (int i = 0; i < 25; ++i) {
                out.writeByte(discovered[i / 5][i % 5]);
            }

            byte[] record = bytes.toByteArray();
            // Passing true opens the store, creating it if it does not exist.
            RecordStore store = RecordStore.openRecordStore("save" + slot, true);
            // A new store's first record gets id 1, so the first save adds it and later saves
            // overwrite record 1, which is the record loadGame reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }

            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads what saveGame wrote; false, with nothing changed, when the slot is empty or
     * unreadable.
     */
    public final boolean loadGame(int slot) {
        try {
            // Passing false makes a slot that was never saved throw instead of being created,
            // which ends in the catch and returns false.
            RecordStore store = RecordStore.openRecordStore("save" + slot, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // The store is closed as soon as the bytes are copied out, because all parsing works
            // on the in-memory array.
            store.closeRecordStore();
            // Everything is read into locals first, so a short or corrupt record throws before any
            // shared state is touched.
            int savedMoney = in.readInt();
            Vector party = new Vector();
            // The loop counts down from the saved hero count.
            for (int i = in.readInt(); i > 0; --i) {
                Hero hero = new Hero();
                hero.name = in.readUTF();
                hero.spriteId = in.readUTF();
                hero.partyRole = in.readInt();
                hero.heroType = in.readInt();
                hero.dead = in.readBoolean();
                for (int j = 0; j < 10; ++j) {
                    hero.setStat(j, 0, in.readInt(), false);
                }

                for (int j = 0; j < 5; ++j) {
                    hero.equipment[j] = in.readShort();
                }

                for (int j = 0; j < hero.skills.length; ++j) {
                    hero.skills[j] = in.readShort();
                }

                party.addElement(hero);
            }

            // The array sizes come from the current tables, and they must match the sizes that
            // were saved.
            int[] itemCounts = new int[ItemDatabase.items.length];
            for (int i = 0; i < itemCounts.length; ++i) {
                itemCounts[i] = in.readInt();
            }

            short[] weaponCounts = new short[ItemDatabase.weapons.length];
            for (int i = 0; i < weaponCounts.length; ++i) {
                weaponCounts[i] = in.readShort();
            }

            byte[] found = new byte[25];
            in.readFully(found);
            // Fields are assigned only after the last read has succeeded; this is what makes a
            // failed load change nothing.
            this.money = savedMoney;
            this.heroes = party;
            for (int i = 0; i < itemCounts.length; ++i) {
                ItemDatabase.items[i].count = itemCounts[i];
            }

            for (int i = 0; i < weaponCounts.length; ++i) {
                ItemDatabase.weapons[i].count = weaponCounts[i];
            }

            // The discovered table is restored row by row, matching the order saveGame wrote it.
            for (int i = 0; i < 25; ++i) {
                GameCanvas.instance.menu.discovered[i / 5][i % 5] = found[i];
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
