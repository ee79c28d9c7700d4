package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class Inventory {
    public int      gold;
    public Vector   slots;
    public Hashtable catalog;

    public Inventory() {
        // The catalog is filled before any slot exists.
        catalog = new Hashtable();
        loadCatalog();
        slots = new Vector();
        gold = 1200;
    }

    public final void addGold(int amount) {
        // Negative amounts are ignored. The total is clamped to GameLimits.maxGold.
        if (amount >= 0) {
            gold += amount;
            if (gold > GameLimits.maxGold) {
                gold = GameLimits.maxGold;
            }
        }
    }

    public final void spendGold(int amount) {
        // Negative amounts are ignored. Gold never goes below zero.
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
        // Each slot is an int pair: the goods id, then the count.
        if (count > 0) {
            int[] slot = findSlot(id);
            UnitData goods = GoodsRegistry.getGoods(id);
            if (slot == null) {
                slots.addElement(new int[] { id, count > goods.flags ? goods.flags : count });
                return count <= goods.flags;
            }

            if (slot != null) {
                // The stack is capped at the goods' flags value. The excess is dropped and false
                // is returned. For example, with a cap of 99, 95 + 10 leaves 99 and returns false.
                if (slot[1] + count > goods.flags) {
                    slot[1] = goods.flags;
                    return false;
                } else {
                    slot[1] += count;
                    return true;
                }
            }
        }
        return false;
    }

    public final int addGoods(UnitData item, int amount) {
        if (amount > 0) {
            int[] slot;
            if ((slot = findSlot(item.id)) == null) {
                int[] newSlot = new int[] { item.id, 0 };
                slots.addElement(newSlot);
                // The slot is already in the list, so a capped add still leaves it stored.
                if (newSlot[1] + amount > item.flags) {
                    int added = item.flags - newSlot[1];
                    newSlot[1] += added;
                    return added;
                }

                newSlot[1] += amount;
                return amount;
            }

            // This returns how many were actually added. With a cap of 99, holding 95 and adding
            // 10 stores 99 and returns 4.
            if (slot[1] + amount > item.flags) {
                int added = item.flags - slot[1];
                slot[1] += added;
                return added;
            }

            slot[1] += amount;
            return amount;
        }

        return 0;
    }

    public final boolean removeGoods(int id, int count) {
        int[] slot;
        if ((slot = findSlot(id)) != null) {
            // The count never falls below the goods' layer value. The slot is dropped only once
            // the count reaches zero or less, so a positive layer keeps it forever. True means the
            // slot was removed.
            byte minimum = GoodsRegistry.getGoods(slot[0]).layer;
            slot[1] -= count;
            if (slot[1] < minimum) {
                slot[1] = minimum;
            }

            if (slot[1] <= 0) {
                removeSlot(id);
                return true;
            }
        }

        return false;
    }

    private boolean removeSlot(int id) {
        int[] slot;
        if ((slot = findSlot(id)) != null) {
            slots.removeElement(slot);
            return true;
        }
        return false;
    }

    public final int[] findSlot(int id) {
        int[] slot = null;

        for (int index = 0; index < slots.size(); ++index) {
            if ((slot = (int[]) slots.elementAt(index))[0] == id) {
                return slot;
            }
        }

        return null;
    }

    // Moves the slots whose goods are of the given kind to the front.
    public final void sortByCategory(int kind) {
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

        // Each match goes to position index in turn, so matches keep their original order and the
        // other slots keep theirs. removeElement finds the exact array, because arrays compare by
        // identity.
        for (int index = 0; index < matching.size(); ++index) {
            slots.removeElement(matching.elementAt(index));
            slots.insertElementAt(matching.elementAt(index), index);
        }

    }

    // Reads the goods definitions from the bundled GoodsScript resource.
    private void loadCatalog() {
        DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/text/GoodsScript"));

        try {
            while (stream.available() > 0) {
                // The reads must follow the resource's record layout exactly. The id is stored as
                // a decimal String key, so catalog lookups need String keys.
                String key = String.valueOf(stream.readInt());
                String name = stream.readUTF();
                int intValue1 = stream.readInt();
                String text = stream.readUTF();
                byte byte1 = stream.readByte();
                int intValue2 = stream.readInt();
                byte byte2 = stream.readByte();
                short short1 = stream.readShort();
                short short2 = stream.readShort();
                short short3 = stream.readShort();
                short short4 = stream.readShort();
                short short5 = stream.readShort();
                short short6 = stream.readShort();
                short short7 = stream.readShort();
                short short8 = stream.readShort();
                short short9 = stream.readShort();
                short short10 = stream.readShort();
                short short11 = stream.readShort();
                byte byte3 = stream.readByte();
                boolean flag1 = stream.readBoolean();
                byte byte4 = stream.readByte();
                int intValue3 = stream.readInt();
                byte byte5 = stream.readByte();
                boolean flag2 = stream.readBoolean();
                byte byte6 = stream.readByte();
                byte count = stream.readByte();
                int[] list1 = null;
                // A zero count leaves the list null rather than empty.
                if (count > 0) {
                    list1 = new int[count];

                    for (int i = 0; i < list1.length; ++i) {
                        list1[i] = stream.readInt();
                    }
                }

                count = stream.readByte();
                int[] list2 = null;
                if (count > 0) {
                    list2 = new int[count];

                    for (int i = 0; i < list2.length; ++i) {
                        list2[i] = stream.readInt();
                    }
                }

                count = stream.readByte();
                int[] list3 = null;
                if (count > 0) {
                    list3 = new int[count];

                    for (int i = 0; i < list3.length; ++i) {
                        list3[i] = stream.readInt();
                    }
                }

                this.catalog.put(key, new UnitData(Integer.parseInt(key), name, intValue1, text, byte1, intValue2, byte2, short1, short2, short3, short4, short5, short6, short7, short8, short9, short10, short11, byte3, flag1, byte4, intValue3, byte5, flag2, byte6, list1, list2, list3));
            }

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
