/*
 * Checks the script commands that change switches, counters, goods, gold, facing and menus. Each
 * case loads a one-room level built by Play, runs the slot's commands with check(true), and reads
 * the game's flags, inventory or actor afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

public class CommandTest {

    private Game game;

    @Before
    public void start() throws Exception {
        game = Play.start();
    }

    private Slot slot() {
        return Play.slot(0);
    }

    @Test
    public void aSwitchSetByTheScriptShowsTheStateItGuards() throws Exception {
        // The first check runs the command that sets switch 30. The node guarded by switch 30 is
        // only seen passing on the second check, so lastIndex reaches 1 there.
        Play.room(true, 3, 2, 1).ints(1, 3, 3, 2).state(3, -1, -1, 0, false, false, 0, 0, 1).ints(0, 30).flag(true)
            .node(0, 30, -1, -1, 0, -1, 0).load();
        slot().check(true);
        assertTrue(game.flags.switches[30]);
        slot().check(true);
        assertEquals(1, slot().lastIndex);
    }

    @Test
    public void aCounterAddedByTheScriptShowsTheStateItGuards() throws Exception {
        // Each of the first two checks adds 2 to counter 31, which reaches 4. The node needing at
        // least 4 is picked only on the third check, and that check leaves the counter at 4.
        Play play = Play.room(true, 3, 2, 1).ints(1, 3, 3, 2).state(3, -1, -1, 0, false, false, 0, 0, 1).ints(3, 31, 2);
        play.node(0, -1, -1, 31, 4, -1, 0).load();
        slot().check(true);
        slot().check(true);
        assertEquals(0, slot().lastIndex);
        slot().check(true);
        assertEquals(4, game.flags.counters[31]);
        assertEquals(1, slot().lastIndex);
    }

    @Test
    public void aToneTurnsTheOwnerToThePlayerAndItsFacingIsRestored() throws Exception {
        // The owner's state shows frame 9. It faces 9 after the first check, and after being
        // turned down it faces 0 after the second, so each check ends with the facing it had
        // before the command.
        Play.room(true, 3, 2, 1).ints(1, 3, 3, 1).state(2, -1, -1, 9, false, false, 0, 0, 1).ints(1, 60, 10).load();
        game.player.faceDown();
        game.player.moving = true;
        slot().check(true);
        assertEquals(9, slot().actor.facing);
        slot().actor.faceDown();
        slot().check(true);
        assertEquals(0, slot().actor.facing);
    }

    @Test
    public void aGoodsCheckEndsTheListWhileTooFewAreHeld() throws Exception {
        // With one of goods 1, the list ends before the counter command runs. With two, counter 32
        // is raised.
        Play.script(2).ints(2, 1, 2).ints(3, 32, 1).load();
        game.inventory.addGoods(1, 1);
        slot().check(true);
        assertEquals(0, game.flags.counters[32]);
        game.inventory.addGoods(1, 1);
        slot().check(true);
        assertEquals(1, game.flags.counters[32]);
    }

    @Test
    public void aMenuShowsItsOptionsAndStoresTheChosenIndex() throws Exception {
        Play.script(1).ints(13, 33, 3).text("Yes").text("No").text("Maybe").load();
        // The menu blocks its script until a choice is made, so the check runs on its own thread
        // while choose picks index 2.
        Thread script = Play.spawn(() -> slot().check(true));
        assertEquals("Maybe", Play.choose("Maybe").getString(2));
        script.join();
        assertEquals(2, game.flags.counters[33]);
        assertSame(game, Display.getDisplay(GameMIDlet.instance).getCurrent());
    }

    @Test
    public void aProbeStoresTheOwnersCellOrThePlayersAndANodeWithoutOwnerSkipsItsSteps() throws Exception {
        Play.script(4).ints(19, 34, 35).route(-1, false, 11, 0, 0).say(18, 0, "").say(8, 0, "").load();
        slot().check(true);
        assertEquals(3, game.flags.counters[34]);
        assertEquals(3, game.flags.counters[35]);
        // An ActionNode built with -1 runs the same actions without an owner. The probe then
        // stores the player's row, 2, in counter 35 instead of the slot's row, 3.
        ActionNode loose = new ActionNode(0, -1);
        loose.execute(((ActionNode) slot().nodes.elementAt(0)).actions);
        assertEquals(2, game.flags.counters[35]);
    }

    @Test
    public void aHookGivesAndTakesGoodsAndGoldWithinTheirLimits() throws Exception {
        // Each node adds 5 of goods 1 and 100 gold. With switch 37 off the first node is the last
        // one passing, so two checks cap the goods at 9 and raise the gold to 200.
        Play.room(true, 3, 2, 1).ints(1, 3, 3, 2).node(3, 36, -1, -1, 0, -1, 1).ints(37, 1, 5, 100)
            .state(3, 37, -1, 0, false, false, 0, 0, 1).ints(37, 1, -4, -5000).load();
        game.inventory.gold = 0;
        game.flags.switches[36] = true;
        slot().check(true);
        slot().check(true);
        assertEquals(9, game.inventory.findSlot(1)[1]);
        assertEquals(200, game.inventory.gold);
        // Switch 37 makes the second node run. Taking 4 leaves 5 goods, and -5000 stops the gold
        // at 0. Two more checks take 4, then more than the 1 left, which empties the slot.
        game.flags.switches[37] = true;
        slot().check(true);
        assertEquals(5, game.inventory.findSlot(1)[1]);
        assertEquals(0, game.inventory.gold);
        slot().check(true);
        slot().check(true);
        assertNull(game.inventory.findSlot(1));
    }
}
