/*
 * Builds a level from the script stream in a fixed order: the map, the player's start col and row,
 * the slot count, then each slot. The player, then each slot's actor, then the tile layer are
 * appended to layer. Since LayerManager paints lower indexes on top, the player covers the actors
 * and the tiles lie under all of them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * One level read from Game.instance.input: the map, the player's start cell and the slots. Each
 * actor stands in layer at the index of its zOrder; the map's TiledLayer is last.
 */
public final class Level {

    public LayerManager layer = new LayerManager();
    // actors drawn on top of layer
    public LayerManager sprites = new LayerManager();
    public Vector slots = new Vector();
    public Map map;

    public Level() {
        DataInputStream input = Game.instance.input;
        try {
            map = new Map(input);
            PlayerActor player = Game.instance.player;
            player.map = map;
            // Java evaluates arguments left to right, so the stream's col comes before its row.
            player.teleport(input.readInt(), input.readInt());
            // The start cell is blocked; Director.enter frees it when it places the player
            // elsewhere.
            player.updateCell(player.col, player.row);
            layer.append(player);
            for (int n = input.readInt(); n > 0; n--) {
                Slot slot = new Slot(map);
                // zOrder records the actor's index in layer; the player sits at 0, so the first
                // slot gets 1.
                slot.actor.zOrder = layer.getSize();
                layer.append(slot.actor);
                slots.addElement(slot);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Built after the try from whatever map was read; each tile value is a TiledLayer index
        // into /tiles.png cut into 16 px cells.
        TiledLayer tiles = new TiledLayer(map.tiles[0].length, map.tiles.length, Actor.image("/tiles.png"), 16, 16);
        for (int r = 0; r < map.tiles.length; r++) {
            for (int c = 0; c < map.tiles[0].length; c++) {
                tiles.setCell(c, r, map.tiles[r][c]);
            }
        }
        layer.append(tiles);
    }
}
