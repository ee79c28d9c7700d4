/*
 * Tracks a player's gold and a list of goods stacks, each stack an int pair of goods id and count.
 * Adding and removing goods look up per-id limits through GoodsRegistry, capping stacks at
 * maxCount and holding them at minCount, while gold is kept between zero and GameLimits.maxGold.
 * The constructor also reads every goods record from the GoodsScript resource into catalog, keyed
 * by the id as a decimal string; the stack methods shown here look goods up through GoodsRegistry
 * rather than catalog.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class Inventory {
    public int      gold;
    /**
     * Each element is an int[2] of {goods id, count}; findSlot hands out these same arrays, so
     * callers change counts in place.
     */
    public Vector   slots;
    /**
     * Maps String.valueOf(id) to the UnitData built from that goods record.
     */
    public Hashtable catalog;

    public Inventory() {
        // Created before loadCatalog runs, since loading puts entries straight into it.
        catalog = new Hashtable();
        loadCatalog();
        slots = new Vector();
        gold = 1200;
    }

    public final void addGold(int amount) {
        // Negative amounts are ignored rather than subtracted; the total is clamped to
        // GameLimits.maxGold after adding.
        if (amount >= 0) {
            gold += amount;
            if (gold > GameLimits.maxGold) {
                gold = GameLimits.maxGold;
            }
        }
    }

    public final void spendGold(int amount) {
        // Negative amounts are ignored; a spend larger than the balance still goes through and
        // leaves gold at zero.
        if (amount >= 0) {
            gold -= amount;
            if (gold < 0) {
                gold = 0;
            }
        }
    }

    public final int getSlotCount() {
        return slots.size();
    }

    public final boolean addGoods(int id, int count) {
        if (count > 0) {
            int[] slot = findSlot(id);
            UnitData goods = GoodsRegistry.getGoods(id);
            // A new stack stores the smaller of count and maxCount and reports whether nothing was
            // cut; with a cap of 99, adding 120 stores 99 and returns false.
            if (slot == null) {
                slots.addElement(new int[] { id, count > goods.maxCount ? goods.maxCount : count });
                return count <= goods.maxCount;
            }

            // The stack is capped at the goods' maxCount. The excess is dropped and false
            // is returned. For example, with a cap of 99, 95 + 10 leaves 99 and returns false.
            if (slot[1] + count > goods.maxCount) {
                slot[1] = goods.maxCount;
                return false;
            } else {
                slot[1] += count;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many units actually fit rather than a flag. With a cap of 99 and 95 already
     * held, adding 10 puts in 4 and returns 4; zero or negative amounts add nothing and return 0.
     */
    public final int addGoods(UnitData item, int amount) {
        if (amount > 0) {
            int[] slot;
            if ((slot = findSlot(item.id)) == null) {
                // The new stack starts empty and is appended before the cap check, so it goes
                // through the same clamping as an existing stack.
                int[] newSlot = new int[] { item.id, 0 };
                slots.addElement(newSlot);
                if (newSlot[1] + amount > item.maxCount) {
                    int added = item.maxCount - newSlot[1];
                    newSlot[1] += added;
                    return added;
                }

                newSlot[1] += amount;
                return amount;
            }

            if (slot[1] + amount > item.maxCount) {
                int added = item.maxCount - slot[1];
                slot[1] += added;
                return added;
            }

            slot[1] += amount;
            return amount;
        }

        return 0;
    }

    /**
     * Returns false both when the id has no stack and when the stack survives the removal.
     */
    public final boolean removeGoods(int id, int count) {
        int[] slot;
        if ((slot = findSlot(id)) != null) {
            // The count never falls below the goods' minCount. The slot is dropped only once the
            // count reaches zero or less, so a positive minCount keeps it forever. True means the
            // slot was removed.
            byte minimum = GoodsRegistry.getGoods(slot[0]).minCount;
            slot[1] -= count;
            if (slot[1] < minimum) {
                slot[1] = minimum;
            }

            if (slot[1] <= 0) {
                // removeSlot looks the id up again and drops the first stack that matches it.
                removeSlot(id);
                return true;
            }
        }

        return false;
    }

    private boolean removeSlot(int id) {
        int[] slot;
        if ((slot = findSlot(id)) != null) {
            // removeElement compares with equals, which for arrays is identity, so exactly this
            // stack is removed.
            slots.removeElement(slot);
            return true;
        }
        return false;
    }

    public final int[] findSlot(int id) {
        int[] slot = null;

        // Linear scan returning the first stack with the id, or null when there is none.
        for (int index = 0; index < slots.size(); ++index) {
            if ((slot = (int[]) slots.elementAt(index))[0] == id) {
                return slot;
            }
        }

        return null;
    }

    // Moves the slots whose goods are of the given kind to the front.
    public final void sortByKind(int kind) {
        int size = slots.size();
        Vector matching = new Vector();

        int[] slot;
        UnitData goods;
        for (int index = 0; index < size; ++index) {
            if ((goods = GoodsRegistry.getGoods((slot = (int[]) slots
                    .elementAt(index))[0])).kind == kind) {
                matching.addElement(slot);
            }
        }

        // Each matched stack is taken out and reinserted at position index, which keeps matched
        // stacks in their original order and the rest after them. For slots A (kind 1), B (kind
        // 2), C (kind 1) and kind 1: A stays first, then C moves to index 1, giving A, C, B.
        for (int index = 0; index < matching.size(); ++index) {
            slots.removeElement(matching.elementAt(index));
            slots.insertElementAt(matching.elementAt(index), index);
        }

    }

    // Reads the goods definitions from the bundled GoodsScript resource.
    private void loadCatalog() {
        DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/text/GoodsScript"));

        try {
            // Records are read back to back until the stream reports no bytes left; the field
            // order here must match the resource layout exactly.
            while (stream.available() > 0) {
                String key = String.valueOf(stream.readInt());
                String name = stream.readUTF();
                int kind = stream.readInt();
                String label = stream.readUTF();
                byte rarity = stream.readByte();
                int price = stream.readInt();
                byte category = stream.readByte();
                short width = stream.readShort();
                short height = stream.readShort();
                short originX = stream.readShort();
                short originY = stream.readShort();
                short spawnX = stream.readShort();
                short spawnY = stream.readShort();
                short speed = stream.readShort();
                short hp = stream.readShort();
                short maxHp = stream.readShort();
                short power = stream.readShort();
                short defense = stream.readShort();
                byte maxCount = stream.readByte();
                boolean solid = stream.readBoolean();
                byte minCount = stream.readByte();
                int duration = stream.readInt();
                byte soundId = stream.readByte();
                boolean visible = stream.readBoolean();
                byte blocking = stream.readByte();
                byte count = stream.readByte();
                int[] tiles = null;
                // Each of the three int arrays is prefixed by a byte count; a count of zero or
                // less reads nothing and leaves the array null.
                if (count > 0) {
                    tiles = new int[count];

                    for (int i = 0; i < tiles.length; ++i) {
                        tiles[i] = stream.readInt();
                    }
                }

                count = stream.readByte();
                int[] tileFlags = null;
                if (count > 0) {
                    tileFlags = new int[count];

                    for (int i = 0; i < tileFlags.length; ++i) {
                        tileFlags[i] = stream.readInt();
                    }
                }

                count = stream.readByte();
                int[] tileData = null;
                if (count > 0) {
                    tileData = new int[count];

                    for (int i = 0; i < tileData.length; ++i) {
                        tileData[i] = stream.readInt();
                    }
                }

                // The id is parsed back from the key string, so the map key and the UnitData id
                // agree.
                this.catalog.put(key, new UnitData(Integer.parseInt(key), name, kind, label, rarity, price, category, width, height, originX, originY, spawnX, spawnY, speed, hp, maxHp, power, defense, maxCount, solid, minCount, duration, soundId, visible, blocking, tiles, tileFlags, tileData));
            }

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
