/*
 * Checks the shop and goods-selection lists, saving and loading, and level changes. Play.choose
 * answers each list the script shows while the script waits on its own thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class StoreTest {

    private Game game;

    @Before
    public void start() throws Exception {
        game = Play.start();
    }

    @Test
    public void theShopSellsItsKindWhileTheGoldSufficesAndWaitsForBack() throws Exception {
        // Command 25 opens a shop of kind 1. With 100 gold and Potion at 50, two potions are
        // bought. The Ether pick leaves the gold at 0, and the script keeps waiting until Back.
        Play.script(2).say(25, 1, "Shop").say(26, 0, "").load();
        game.inventory.gold = 100;
        Thread script = Play.spawn(() -> Play.slot(0).check(true));
        // Each choice shows a fresh list, so choose is called once per purchase.
        assertEquals(2, Play.choose("Potion 50").size());
        Play.choose("Potion");
        Play.choose("Potion");
        Play.choose("Ether");
        assertTrue(script.isAlive());
        Play.choose(null);
        script.join();
        assertEquals(0, game.inventory.gold);
        assertEquals(2, game.inventory.findSlot(1)[1]);
        assertSame(game, Display.getDisplay(GameMIDlet.instance).getCurrent());
    }

    @Test
    public void selectListsTheKindFirstAndStoresTheChosenIdOrMinusOne() throws Exception {
        game.inventory.addGoods(1, 2);
        game.inventory.addGoods(4, 1);
        // Command 44 lists held goods with kind 3's goods first, so "Key x1" leads. It stores the
        // chosen goods id in counter 3, or -1 on Back.
        Play.script(1).say(44, 3, "Use").load();
        Thread script = Play.spawn(() -> Play.slot(0).check(true));
        List list = Play.choose("Potion");
        script.join();
        assertEquals("Key x1", list.getString(0));
        assertEquals(1, game.flags.counters[3]);
        script = Play.spawn(() -> Play.slot(0).check(true));
        Play.choose(null);
        script.join();
        assertEquals(-1, game.flags.counters[3]);
    }

    @Test
    public void loadingBringsBackWhatWasSavedAndNothingWithoutASave() throws Exception {
        // The save store is deleted so that command 24 finds nothing and level 9 stays in place.
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        Play.run(24, 0, "");
        assertEquals(9, game.levelId);
        Play.script(1).say(23, 0, "").load();
        game.inventory.gold = 777;
        game.inventory.addGoods(1, 2);
        game.flags.switches[5] = true;
        game.flags.counters[6] = 3;
        game.player.teleport(4, 5);
        game.player.faceRight();
        // Command 23 saves the player's cell and facing, gold, goods and flags. Everything is then
        // changed, and command 24 brings each back, including the mark on the player's cell,
        // blocks[5][4].
        Play.slot(0).check(true);
        game.loadLevel(0);
        game.flags = new Flags();
        game.inventory.gold = 1;
        game.inventory.slots = new Vector();
        game.player.faceUp();
        Play.run(24, 0, "");
        assertEquals(9, game.levelId);
        assertEquals(4, game.player.col);
        assertEquals(5, game.player.row);
        assertEquals(1, game.level.map.blocks[5][4]);
        assertEquals(9, game.player.facing);
        assertEquals(777, game.inventory.gold);
        assertEquals(2, game.inventory.findSlot(1)[1]);
        assertTrue(game.flags.switches[5]);
        assertEquals(3, game.flags.counters[6]);
    }

    @Test
    public void showMapEntersAnotherLevelAndRebuildKeepsThePlayersCell() throws Exception {
        // Command 27 with value 1 enters level 1.
        Play.run(27, 1, "");
        assertEquals(1, game.levelId);
        assertEquals(3, game.player.col);
        Play.script(1).say(35, 0, "").load();
        Level before = game.level;
        game.player.teleport(5, 5);
        // Command 35 rebuilds the level as a new object but keeps the player on (5, 5). The cell
        // (3, 2) the player teleported from is no longer marked.
        Play.slot(0).check(true);
        assertNotSame(before, game.level);
        assertEquals(5, game.player.col);
        assertEquals(0, game.level.map.blocks[2][3]);
    }

    @Test
    public void theShippedShopkeeperTalksThenOpensHisShop() throws Exception {
        // The shipped shopkeeper's line shows first. After FIRE the shop list appears, and Back
        // ends the loop's pass with the dialog cleared.
        Thread loop = Play.push(5, 6, Canvas.RIGHT);
        assertEquals("Welcome to my shop.", game.dialog);
        Play.key(Canvas.FIRE);
        Play.choose(null);
        loop.join();
        assertNull(game.dialog);
    }
}
