/*
 * Holds the fixed properties of one unit definition, filled once by a constructor and read through
 * public fields; nothing here checks or derives any value.
 */
package unnamed;

public final class UnitData {
    public int id;
    public String name;
    public int kind;
    public String label;
    public byte category;
    public short width;
    public short height;
    public short originX;
    public short originY;
    public short spawnX;
    public short spawnY;
    public short speed;
    public short hp;
    public short maxHp;
    public short power;
    public short defense;
    public byte maxCount;
    public boolean solid;
    public byte minCount;
    public int duration;
    public byte soundId;
    public boolean visible;
    public byte blocking;
    public int[] tiles;
    public int[] tileFlags;
    public int[] tileData;
    public byte rarity;
    public int price;

    /**
     * Copies each argument into the field of the same name. The parameter order differs from the
     * field order, with rarity and price right after label, so callers must follow this order. The
     * three arrays are stored by reference.
     */
    public UnitData(int id, String name, int kind, String label, byte rarity, int price,
        byte category, short width, short height, short originX, short originY,
        short spawnX, short spawnY, short speed, short hp, short maxHp,
        short power, short defense, byte maxCount, boolean solid, byte minCount,
        int duration, byte soundId, boolean visible, byte blocking,
        int[] tiles, int[] tileFlags, int[] tileData) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.label = label;
        this.rarity = rarity;
        this.price = price;
        this.category = category;
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.originY = originY;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.speed = speed;
        this.hp = hp;
        this.maxHp = maxHp;
        this.power = power;
        this.defense = defense;
        this.maxCount = maxCount;
        this.solid = solid;
        this.minCount = minCount;
        this.duration = duration;
        this.soundId = soundId;
        this.visible = visible;
        this.blocking = blocking;
        this.tiles = tiles;
        this.tileFlags = tileFlags;
        this.tileData = tileData;
    }

    /**
     * Sets only name and label; every number is 0, every flag false and the three arrays null, so
     * readers of tiles, tileFlags or tileData must allow for null.
     */
    public UnitData(String name, String label) {
        this.name = name;
        this.label = label;
    }
}
