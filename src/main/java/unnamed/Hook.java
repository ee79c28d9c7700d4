/*
 * Script command that reads a goods id, a count and a gold amount, then adds or removes goods and
 * gold in the player's inventory in one call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Script command of type 37: gives goods and gold, or takes them where the amount is negative.
 */
public final class Hook extends Command {

    public int goodsId;
    public int count;
    public int gold;

    public Hook(DataInputStream input) throws IOException {
        type = 37;
        goodsId = input.readInt();
        count = input.readInt();
        gold = input.readInt();
    }

    public void run(ActionNode node) {
        Inventory inventory = Game.instance.inventory;
        // A count of 0 leaves the goods untouched; a count of -2 removes two.
        if (count > 0) {
            inventory.addGoods(goodsId, count);
        } else if (count < 0) {
            inventory.removeGoods(goodsId, -count);
        }
        // Gold of 0 still goes through addGold with 0; -50 spends 50.
        if (gold >= 0) {
            inventory.addGold(gold);
        } else {
            inventory.spendGold(-gold);
        }
    }
}
