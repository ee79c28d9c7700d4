/*
 * Carries out the script commands that share a plain value-and-text layout; each method takes
 * value or text as its argument. The commands cover dialogs and scenes, screen effects, music and
 * sound, the shop and item choice, counters, and saving, loading and changing levels. Nearly all
 * of them write fields of Game.instance, which the next Game.update draws or Game.cycle reads.
 * showDialog, pauseAll, openShop and select block the calling thread, which keeps redrawing or
 * polling until the player answers or the time runs out.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Every command type without a class of its own: one int value and one text.
 */
public final class Director extends Command {

    /**
     * At most one track and one sound effect play at a time; starting either closes the old player
     * first.
     */
    public static Player music;
    public static Player sound;
    public static boolean musicOn = true;

    // the facing after a turn, indexed by facing / 3: down, up, left, right
    private static final int[] CLOCKWISE = { 6, 9, 3, 0 };
    /**
     * Example: facing right (9) gives index 3 and turns to 3, up.
     */
    private static final int[] ANTICLOCKWISE = { 9, 6, 0, 3 };

    public int value;
    public String text;

    public Director(int type, DataInputStream input) throws IOException {
        this.type = type;
        value = input.readInt();
        text = input.readUTF();
    }

    // The text stays until hideDialog or clearScreen; the script waits for FIRE.
    public void showDialog() {
        Game game = Game.instance;
        // confirmed is reset first so that a FIRE press from before the dialog cannot end it;
        // while dialog is set, keyPressed also ignores direction keys.
        game.dialog = text;
        game.confirmed = false;
        while (!game.confirmed) {
            game.update();
            Util.delay(50);
        }
    }

    public void hideDialog() {
        Game.instance.dialog = null;
    }

    public void clearScreen() {
        Game.instance.dialog = null;
        // Also lifts a black screen left by fadeOut.
        Game.instance.black = false;
    }

    public void startScene() {
        Game.instance.scene = text;
        // Draws the scene text at once instead of waiting for the next pass of the loop.
        Game.instance.update();
    }

    public void endScene() {
        Game.instance.scene = null;
    }

    public void hideHud() {
        Game.instance.hud = false;
    }

    public void reveal() {
        Game.instance.hud = true;
    }

    public void flash() {
        // White covers the whole screen for value ms, drawn once before the wait and once after
        // it.
        Game.instance.flash = true;
        Game.instance.update();
        Util.delay(value);
        Game.instance.flash = false;
        Game.instance.update();
    }

    public static void shake() {
        // Game.update counts this down once per frame and shifts the map 4 px on odd counts, so 8
        // gives four shifted frames out of eight.
        Game.instance.shake = 8;
    }

    public static void fadeIn() {
        Game.instance.black = false;
    }

    public static void fadeOut() {
        Game.instance.black = true;
    }

    public static void lockInput() {
        Game.instance.locked = true;
    }

    public static void unlockInput() {
        Game.instance.locked = false;
    }

    public static void reset() {
        // Replaces every switch and counter with false and 0.
        Game.instance.flags = new Flags();
    }

    // Frames go on being drawn while the script waits, so a shake or a black screen shows.
    public void pauseAll() {
        long end = System.currentTimeMillis() + value;
        while (System.currentTimeMillis() < end) {
            Game.instance.update();
            Util.delay(40);
        }
    }

    public void tick() {
        // value must be a counter index from 0 to 99.
        Game.instance.flags.counters[value]++;
    }

    public void nextTurn() {
        // Example: facing down (0) gives index 0 and turns to 6, left.
        Game.instance.player.showFrame(CLOCKWISE[Game.instance.player.facing / 3]);
    }

    public void prevTurn() {
        Game.instance.player.showFrame(ANTICLOCKWISE[Game.instance.player.facing / 3]);
    }

    public void update() {
        Vector slots = Game.instance.level.slots;
        for (int i = 0; i < slots.size(); i++) {
            ((Slot) slots.elementAt(i)).check(false);
        }
    }

    public void activateActor(Actor actor) {
        actor.setVisible(true);
        // Also blocks the actor's cell in the map unless the actor is passable.
        actor.updateCell(actor.col, actor.row);
    }

    public void activateSlot(Slot slot) {
        if (slot != null) {
            // Resets lastIndex to its starting value; a null slot is ignored.
            slot.lastIndex = -1;
        }
    }

    public void playMusic() {
        if (musicOn) {
            // With music turned off the call does nothing at all.
            close(music);
            music = play(-1);
        }
    }

    public void stopMusic() {
        close(music);
        music = null;
    }

    public void music() {
        // Any nonzero value turns music on; turning it off also stops the current track.
        musicOn = value != 0;
        if (!musicOn) {
            stopMusic();
        }
    }

    public void playSound() {
        close(sound);
        sound = play(1);
    }

    public void stopSound() {
        close(sound);
        sound = null;
    }

    private Player play(int loops) {
        try {
            // Loads /sound/<value>.mid; a loop count of -1 repeats without end and 1 plays once. A
            // failure prints its trace and returns null, which close later ignores.
            Player player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + value + ".mid"), "audio/midi");
            player.setLoopCount(loops);
            player.start();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void close(Player player) {
        if (player != null) {
            player.close();
        }
    }

    // Buys the chosen goods of kind value while the gold suffices; the script waits until Back.
    public void openShop() {
        Inventory inventory = Game.instance.inventory;
        // goods and items grow together, so an index chosen in items picks the same entry in
        // goods.
        Vector goods = new Vector();
        Vector items = new Vector();
        for (Enumeration e = inventory.catalog.elements(); e.hasMoreElements();) {
            UnitData unit = (UnitData) e.nextElement();
            if (unit.kind == value) {
                goods.addElement(unit);
                items.addElement(unit.name + " " + unit.price);
            }
        }
        int i;
        while ((i = Game.instance.choose(text, items)) >= 0) {
            UnitData unit = (UnitData) goods.elementAt(i);
            // A purchase needs enough gold and at least one unit actually added; only then is the
            // price taken, so a refused add costs nothing.
            if (inventory.gold >= unit.price && inventory.addGoods(unit, 1) > 0) {
                inventory.spendGold(unit.price);
            }
        }
    }

    public void closeShop() {
        // Puts the game canvas back on the display.
        Display.getDisplay(GameMIDlet.instance).setCurrent(Game.instance);
    }

    // The chosen goods' id, or -1, goes to counter value.
    public void select() {
        Inventory inventory = Game.instance.inventory;
        // Sorting first makes the list order match inventory.slots, which the chosen index is read
        // from below.
        inventory.sortByKind(value);
        Vector items = new Vector();
        for (int i = 0; i < inventory.getSlotCount(); i++) {
            int[] slot = (int[]) inventory.slots.elementAt(i);
            items.addElement(GoodsRegistry.getGoods(slot[0]).name + " x" + slot[1]);
        }
        int i = Game.instance.choose(text, items);
        // Stores the goods id from slot[0], not the list index; Back stores -1.
        Game.instance.flags.counters[value] = i < 0 ? -1 : ((int[]) inventory.slots.elementAt(i))[0];
    }

    public void saveGame() {
        Game game = Game.instance;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Record layout: level, col, row and facing; then 100 switch and counter pairs; then
            // gold and the slot count; then each slot's id and count. loadGame reads the fields
            // back in exactly this order.
            out.writeInt(game.levelId);
            out.writeInt(game.player.col);
            out.writeInt(game.player.row);
            out.writeInt(game.player.facing);
            for (int i = 0; i < 100; i++) {
                out.writeBoolean(game.flags.switches[i]);
                out.writeInt(game.flags.counters[i]);
            }
            out.writeInt(game.inventory.gold);
            Vector slots = game.inventory.slots;
            out.writeInt(slots.size());
            for (int i = 0; i < slots.size(); i++) {
                out.writeInt(((int[]) slots.elementAt(i))[0]);
                out.writeInt(((int[]) slots.elementAt(i))[1]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save", true);
            // The save is always record 1: the first save adds it and later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Any failure is only printed, and the game goes on with nothing saved.
            e.printStackTrace();
        }
    }

    // With no save nothing happens.
    public void loadGame() {
        Game game = Game.instance;
        DataInputStream in;
        try {
            // false creates no store, so a missing save throws and returns without touching the
            // game.
            RecordStore store = RecordStore.openRecordStore("save", false);
            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
        } catch (Exception e) {
            return;
        }
        try {
            int level = in.readInt();
            int col = in.readInt();
            int row = in.readInt();
            int facing = in.readInt();
            for (int i = 0; i < 100; i++) {
                game.flags.switches[i] = in.readBoolean();
                game.flags.counters[i] = in.readInt();
            }
            game.inventory.gold = in.readInt();
            // The slots are rebuilt from scratch, replacing whatever the player held.
            game.inventory.slots = new Vector();
            for (int n = in.readInt(); n > 0; n--) {
                game.inventory.slots.addElement(new int[] { in.readInt(), in.readInt() });
            }
            // Flags and inventory are restored before the level loads, so its nodes run with the
            // saved values in place; facing is applied once the level is loaded.
            enter(level, col, row);
            game.player.showFrame(facing);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showMap() {
        // Loads level value and leaves the player on that level's start cell, unlike rebuild and
        // loadGame.
        Game.instance.loadLevel(value);
    }

    public void rebuild() {
        // Reloads the current level and keeps the player on its cell.
        enter(Game.instance.levelId, Game.instance.player.col, Game.instance.player.row);
    }

    // Loads the level and puts the player on the given cell instead of its start cell.
    private static void enter(int level, int col, int row) {
        Game game = Game.instance;
        game.loadLevel(level);
        // Level setup has blocked the player's start cell. It is freed before the teleport, while
        // player.col and row still point at it, and the given cell is then blocked instead.
        game.level.map.blocks[game.player.row][game.player.col] = 0;
        game.player.teleport(col, row);
        game.player.updateCell(col, row);
    }

    public void quit() {
        // Closes the music, then tells the platform the MIDlet has ended.
        GameMIDlet.instance.destroyApp(true);
        GameMIDlet.instance.notifyDestroyed();
    }
}
