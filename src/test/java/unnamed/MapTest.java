/*
 * Checks walking, the choice of a slot's shown node, each trigger mode, routes, and the inventory
 * rules inside the running game. Rooms come from Play's level stream. Cells are read through
 * blocks, indexed [row][col], where walls, impassable actors and the player show as 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MapTest {

    private Game game;

    @Before
    public void start() throws Exception {
        game = Play.start();
    }

    @Test
    public void theShippedRoomLoadsAndKeysWalkThePlayerUntilAWallOrAnActor() throws Exception {
        // The shipped room has three slots and a marked corner, with the player in column 2.
        game.loadLevel(0);
        assertEquals(3, game.level.slots.size());
        assertEquals(1, game.level.map.blocks[0][0]);
        assertEquals(2, game.player.col);
        // The player stands at (1, 1) and an impassable slot actor at (2, 2). Stepping down marks
        // blocks[2][1] and frees blocks[1][1].
        Play.room(true, 1, 1, 1).ints(1, 2, 2, 1).state(0, -1, -1, 0, false, false, 0, 0, 0).load();
        Play.key(Canvas.DOWN);
        game.cycle();
        assertEquals(2, game.player.row);
        assertEquals(0, game.level.map.blocks[1][1]);
        assertEquals(1, game.level.map.blocks[2][1]);
        // LEFT is stopped by the wall in column 0 and RIGHT by the actor at (2, 2). The player
        // stays in column 1 but ends facing 9 and not moving.
        Play.key(Canvas.LEFT);
        game.cycle();
        Play.key(Canvas.RIGHT);
        game.cycle();
        assertEquals(1, game.player.col);
        assertEquals(9, game.player.facing);
        assertFalse(game.player.moving);
    }

    @Test
    public void aSlotShowsItsLastPassingStateAndEntersItOnlyOnSwitching() throws Exception {
        // One slot at (4, 4) with six nodes, showing the last node whose guards pass.
        Play play = Play.room(true, 1, 1, 1).ints(1, 4, 4, 6);
        play.state(0, -1, 1, 0, false, false, 0, 0, 0);
        play.state(0, 10, -1, 3, false, true, 0, 0, 0);
        play.node(0, -1, 11, -1, 0, -1, 0);
        play.node(0, -1, -1, 12, 2, -1, 0);
        play.state(0, 13, -1, 9, true, false, 0, 0, 0);
        play.node(0, -1, -1, -1, 0, 3, 0).load();
        Slot slot = Play.slot(0);
        assertNull(slot.actor.label);
        // The first check enters node 0 and applies its appearance, which sets the label. Setting
        // frame 2 and checking with no change keeps 2, because an unchanged node is not entered
        // again.
        slot.check(false);
        assertEquals(0, slot.lastIndex);
        assertEquals("npc", slot.actor.label);
        slot.actor.setFrame(2);
        slot.check(false);
        assertEquals(2, slot.actor.getFrame());
        // Switch 10 lets node 1 pass, which turns the actor to facing 3. Node 3 then waits for
        // counter 12 to reach its minimum of 2.
        game.flags.switches[10] = true;
        slot.check(false);
        assertEquals(1, slot.lastIndex);
        assertEquals(3, slot.actor.facing);
        assertEquals(0, game.level.sprites.getSize() - 1);
        game.flags.switches[11] = true;
        slot.check(false);
        assertEquals(2, slot.lastIndex);
        game.flags.counters[12] = 1;
        slot.check(false);
        assertEquals(2, slot.lastIndex);
        game.flags.counters[12] = 2;
        slot.check(false);
        assertEquals(3, slot.lastIndex);
        // While the shown appearance is impassable, cell (4, 4) stays marked. Node 4's passable
        // state clears it. Node 5's tileTest of 3 never passes here, so index 4 is the highest
        // reached.
        assertEquals(1, game.level.map.blocks[4][4]);
        game.flags.switches[13] = true;
        slot.check(false);
        assertEquals(4, slot.lastIndex);
        assertEquals(9, slot.actor.facing);
        assertEquals(0, game.level.map.blocks[4][4]);
        assertSame(slot.actor, game.level.layer.getLayerAt(slot.actor.zOrder));
    }

    @Test
    public void eachTriggerModeFiresOnlyOnItsOwnCondition() throws Exception {
        game.flags.switches[20] = true;
        // Five slots in an open room, each raising its own counter: mode 1 on the player's cell,
        // mode 2 just below it, mode 3 at (5, 5), mode 4 with target (6, 6), and one whose mode 0
        // node comes first.
        Play play = Play.room(false, 1, 1, 5);
        play.ints(1, 1, 1, 1).state(1, -1, -1, 0, true, false, 0, 0, 1).ints(3, 1, 1);
        play.ints(2, 1, 2, 1).state(2, -1, -1, 0, false, false, 0, 0, 1).ints(3, 2, 1);
        play.ints(3, 5, 5, 1).node(3, -1, -1, -1, 0, -1, 1).ints(3, 3, 1);
        play.ints(4, 6, 6, 1).state(4, -1, -1, 0, false, false, 6, 6, 1).ints(3, 4, 1);
        play.ints(5, 0, 7, 2).node(0, -1, -1, -1, 0, -1, 1).ints(3, 5, 1).node(3, 20, -1, -1, 0, -1, 1).ints(3, 6, 1).load();
        int[] counters = game.flags.counters;
        // Loading alone has raised counters 5 and 6 but not counter 3.
        assertEquals(0, counters[3]);
        assertEquals(1, counters[5]);
        assertEquals(1, counters[6]);
        game.player.state = 0;
        game.player.moving = false;
        // Two checks while the player stands still on the mode 1 slot raise its counter only once.
        Play.slot(0).check(true);
        Play.slot(0).check(true);
        assertEquals(1, counters[1]);
        // The mode 2 counter stays 0 while the player faces the slot without moving or moves
        // facing up. It rises once the player moves facing down toward the slot.
        game.player.faceDown();
        Play.slot(1).check(true);
        game.player.moving = true;
        game.player.faceUp();
        Play.slot(1).check(true);
        assertEquals(0, counters[2]);
        game.player.faceDown();
        Play.slot(1).check(true);
        assertEquals(1, counters[2]);
        // Counter 4 rises once across the check at the target cell and the check after the actor
        // is moved to column 5.
        Play.slot(3).check(true);
        Play.slot(3).actor.col = 5;
        Play.slot(3).check(true);
        assertEquals(1, counters[4]);
        // Across check(false) and check(true), counter 3 rises once.
        Play.slot(2).check(false);
        Play.slot(2).check(true);
        assertEquals(1, counters[3]);
    }

    @Test
    public void routesMoveTurnAndAnimateTheirActorAndMarkItsCell() throws Exception {
        Play play = Play.room(false, 0, 0, 2);
        play.ints(1, 7, 0, 1).node(3, -1, -1, -1, 0, -1, 2).route(-1, true, 0, 0, 0).route(-1, false, 1, 0, 0);
        play.ints(2, 2, 2, 1).state(0, -1, -1, 0, false, false, 0, 0, 1).route(2, false, 3, 0, 0, 1, 0, 0, 7, 0, 0, 8, 0, 0,
            2, 0, 0, 0, 0, 0, 5, 0, 0, 6, 0, 0, 11, 0, 0, 12, 0, 0, 13, 0, 0, 14, 0, 0, 9, 5, 5, 10, 1, 0, 15, 1, 0, 16, 2, 0, 4, 0, 0).load();
        // A fixed random value of 9 and zero delays make the routes' outcome repeatable.
        Actor.random = new Random() {
            public int nextInt() {
                return 9;
            }
        };
        Actor actor = Play.slot(1).actor;
        actor.delay = 0;
        game.player.delay = 0;
        Play.slot(1).check(false);
        ((ActionNode) Play.slot(1).nodes.elementAt(0)).execute(((ActionNode) Play.slot(1).nodes.elementAt(0)).actions);
        assertEquals(6, actor.col);
        assertEquals(5, actor.row);
        assertEquals(6, actor.facing);
        assertEquals(1, actor.animStart);
        assertEquals(2, actor.animEnd);
        assertEquals(0, game.level.map.blocks[2][2]);
        assertEquals(1, game.level.map.blocks[5][6]);
        // Slot 0's routes have slotId -1 and move the player to column 0, row 7. The slot's own
        // cell (7, 0) stays marked as blocks[0][7].
        Play.slot(0).check(true);
        assertEquals(7, game.player.row);
        assertEquals(0, game.player.col);
        assertEquals(1, game.level.map.blocks[0][7]);
    }

    @Test
    public void inventoryRulesHoldInTheRunningGame() throws Exception {
        Inventory inventory = game.inventory;
        assertEquals("Potion", GoodsRegistry.getGoods(1).name);
        assertEquals(120, GoodsRegistry.getGoods(2).price);
        // Gold is capped at GameLimits.maxGold, and a spend larger than the gold held leaves 0.
        inventory.gold = GameLimits.maxGold - 5;
        inventory.addGold(10);
        assertEquals(GameLimits.maxGold, inventory.gold);
        inventory.addGold(-10);
        inventory.spendGold(GameLimits.maxGold + 1);
        assertEquals(0, inventory.gold);
        // Goods 1 stops at 9: adding 5 to 8 returns false, yet the count is filled to 9.
        assertTrue(inventory.addGoods(1, 8));
        assertFalse(inventory.addGoods(1, 5));
        assertEquals(9, inventory.findSlot(1)[1]);
        // For goods 3, the Goods overload returns 1 when asked for 2, then 0.
        assertEquals(1, inventory.addGoods(GoodsRegistry.getGoods(3), 2));
        assertEquals(0, inventory.addGoods(GoodsRegistry.getGoods(3), 1));
        inventory.addGoods(4, 1);
        // Removing 5 of the single goods 4 fails and keeps 1. sortByKind(3) puts goods 4 before
        // goods 1. Removing 20 of goods 1 succeeds and drops its slot, leaving two.
        assertFalse(inventory.removeGoods(4, 5));
        assertEquals(1, inventory.findSlot(4)[1]);
        inventory.sortByKind(3);
        assertEquals(4, ((int[]) inventory.slots.elementAt(0))[0]);
        assertEquals(1, ((int[]) inventory.slots.elementAt(1))[0]);
        assertTrue(inventory.removeGoods(1, 20));
        assertNull(inventory.findSlot(1));
        assertEquals(2, inventory.getSlotCount());
    }
}
