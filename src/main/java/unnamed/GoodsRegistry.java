/*
 * Looks up goods data in the inventory's catalog by numeric id.
 */
package unnamed;

public final class GoodsRegistry {

    // The catalog is keyed by the id as a decimal String.
    public static UnitData getGoods(int id) {
        return (UnitData) Game.instance.inventory.catalog.get(String.valueOf(id));
    }
}
