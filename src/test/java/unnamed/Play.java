/*
 * Builds a level as a big-endian data stream through chained writers, writes it where loadLevel(9)
 * reads it, and gives tests helpers to press keys, pick list items and poll for conditions. Every
 * test in a JVM shares one game, so start clears its abort flag, switches, counters and goods each
 * time, while tests set gold and the player's cell themselves. Values must be written in the order
 * the level reader takes them: room size, two grids, player cell, slot count, then each slot's id,
 * cell and node count followed by its nodes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM through the emulator's headless start, stops its loop so that
 * the tests drive it, and writes level streams that the game loads as /text/MapScript9.
 */
final class Play {

    // the list that choose handled last; each choice shows a new one
    private static List last;

    /**
     * Each Play instance holds one level stream, and load writes everything its builders have
     * added.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /**
     * The headless start happens only on the first call, and waitFor gives it about five seconds
     * to reach a loaded level.
     */
    static Game start() throws Exception {
        if (GameMIDlet.instance == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.GameMIDlet" });
            waitFor(() -> Game.instance != null && Game.instance.level != null);
            GameMIDlet.instance.pauseApp();
        }
        // Clears the shared game so an abort, flags or goods left by an earlier test do not carry
        // over.
        ActionNode.abort = false;
        Game.instance.flags = new Flags();
        Game.instance.inventory.slots = new java.util.Vector();
        return Game.instance;
    }

    // In the shipped room, the player on (col, row) pushes toward key in one pass of the loop,
    // which waits in the dialog it brings up.
    static Thread push(int col, int row, int key) throws InterruptedException {
        Game game = Game.instance;
        game.loadLevel(0);
        game.player.teleport(col, row);
        // The key is pressed before the cycle starts, so its one pass sees the push, and it is
        // released once the dialog appears.
        game.keyPressed(game.getKeyCode(key));
        Thread loop = spawn(game::cycle);
        waitFor(() -> game.dialog != null);
        game.keyReleased(game.getKeyCode(key));
        return loop;
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 25 ms up to 200 times, about five seconds, and returns quietly when time
        // runs out. The caller's assertions then show the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }

    // Runs the work on its own thread, for a script that waits for the player.
    static Thread spawn(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        return thread;
    }

    static void key(int gameAction) {
        // Sends a press and its release, so no key stays down after the call.
        Game.instance.keyPressed(Game.instance.getKeyCode(gameAction));
        Game.instance.keyReleased(Game.instance.getKeyCode(gameAction));
    }

    // Waits for the list that a script shows, then picks the first item that starts with the
    // given text, or Back where it is null.
    static List choose(String item) throws InterruptedException {
        Display display = Display.getDisplay(GameMIDlet.instance);
        // Comparing with last skips a list still on screen from the previous choice.
        waitFor(() -> display.getCurrent() instanceof List && display.getCurrent() != last);
        List list = (List) display.getCurrent();
        last = list;
        for (int i = 0; item != null && i < list.size(); i++) {
            if (list.getString(i).startsWith(item)) {
                list.setSelectedIndex(i, true);
                Game.instance.commandAction(List.SELECT_COMMAND, list);
            }
        }
        if (item == null) {
            // A null command stands for Back.
            Game.instance.commandAction(null, list);
        }
        // Waits until the list leaves the screen, so the next call sees the script's reaction.
        waitFor(() -> display.getCurrent() != list);
        return list;
    }

    static Slot slot(int index) {
        return (Slot) Game.instance.level.slots.elementAt(index);
    }

    // A room whose one slot, at (3, 3), runs the commands that follow on every check.
    static Play script(int commands) throws IOException {
        // The player at (3, 2) stands just above the slot at (3, 3). The slot's one node has mode
        // 3, no guards and frame 0.
        return room(true, 3, 2, 1).ints(1, 3, 3, 1).state(3, -1, -1, 0, false, false, 0, 0, commands);
    }

    // Loads a script of one Director command and runs it.
    static void run(int type, int value, String text) throws IOException {
        script(1).say(type, value, text).load();
        // Checks with activation, so the command runs within this call.
        slot(0).check(true);
    }

    // A room of 8 x 8 cells, walled or open, with the player at (col, row); slots follow.
    static Play room(boolean walled, int col, int row, int slots) throws IOException {
        Play play = new Play().ints(8, 8);
        for (int grid = 0; grid < 2; grid++) {
            for (int r = 0; r < 8; r++) {
                for (int c = 0; c < 8; c++) {
                    // Rows and columns 0 and 7 form the wall ring. The first grid holds 2 for wall
                    // and 1 for floor, and the second holds 1 for blocked and 0 for open, which is
                    // what blocks reads back.
                    boolean wall = walled && (r % 7 == 0 || c % 7 == 0);
                    play.ints(grid == 0 ? (wall ? 2 : 1) : (wall ? 1 : 0));
                }
            }
        }
        return play.ints(col, row, slots);
    }

    Play ints(int... values) throws IOException {
        for (int value : values) {
            out.writeInt(value);
        }
        return this;
    }

    Play flag(boolean value) throws IOException {
        out.writeBoolean(value);
        return this;
    }

    Play text(String value) throws IOException {
        // writeUTF puts a two-byte length before the modified UTF-8 bytes.
        out.writeUTF(value);
        return this;
    }

    // A node without appearance: mode, flagA, flagB, valueCell, valueMin, tileTest, then the
    // command count.
    Play node(int... header) throws IOException {
        // The leading false says the node has no appearance.
        return flag(false).ints(header);
    }

    // A node that shows npc at frame with the given passable and forward flags and mode 4's cell;
    // its guards are flagA and tileTest; the command count follows.
    Play state(int mode, int flagA, int tileTest, int frame, boolean passable, boolean forward, int targetCol, int targetRow, int commands) throws IOException {
        // flagB and valueCell are fixed at -1 and valueMin at 0. The 4, 4, 0 that follow are the
        // same for every state.
        flag(true).ints(mode, flagA, -1, -1, 0, tileTest, 4, 4, 0);
        flag(false).flag(false).text("npc").ints(frame);
        for (int i = 0; i < 6; i++) {
            // Of the six flags, only the third (passable) and the fifth (forward) can be true.
            flag(i == 2 ? passable : i == 4 && forward);
        }
        return ints(targetCol, targetRow, commands);
    }

    // A Trigger: its steps as (kind, value, arg) triples, then slotId and looping.
    Play route(int slotId, boolean looping, int... steps) throws IOException {
        // 9 is the route command's type, and the count is whole triples, so steps must hold a
        // multiple of three values.
        return ints(9, steps.length / 3).ints(steps).ints(slotId).flag(false).flag(looping);
    }

    // A Director command: type, value, text.
    Play say(int type, int value, String text) throws IOException {
        return ints(type, value).text(text);
    }

    Game load() throws IOException {
        // Each load overwrites the file, so level 9 is always the stream built last.
        File file = new File("target/test-classes/text/MapScript9");
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(bytes.toByteArray());
        stream.close();
        Game.instance.loadLevel(9);
        return Game.instance;
    }
}
