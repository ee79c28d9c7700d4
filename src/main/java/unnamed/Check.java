/*
 * Script guard that reads a goods id and a count from the level stream and, when checked, compares
 * how many of those goods the player holds with that count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Script command of type 2: true, which ends the list, while the player holds fewer than count of
 * the goods.
 */
public final class Check extends Command {

    public int goodsId;
    public int count;

    public Check(DataInputStream input) throws IOException {
        type = 2;
        goodsId = input.readInt();
        count = input.readInt();
    }

    public boolean check(ActionNode node) {
        int[] slot = Game.instance.inventory.findSlot(goodsId);
        // Goods never held count as 0, so a count of 1 keeps the check true until one is held.
        return (slot == null ? 0 : slot[1]) < count;
    }
}
