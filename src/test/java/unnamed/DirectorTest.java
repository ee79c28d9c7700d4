/*
 * Drives Director commands one at a time through Play.run, which loads a one-command script and
 * checks its slot. Each case then reads the game fields the command sets: dialog, scene, hud,
 * black, flash, shake, facing, input lock, music and sound. Commands that wait for the player run
 * on a spawned thread and are released with Play.key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class DirectorTest {

    private Game game;

    @Before
    public void start() throws Exception {
        game = Play.start();
    }

    @Test
    public void aDialogWaitsForFireAndStaysUntilHiddenOrCleared() throws Exception {
        Play.script(1).say(20, 0, "Hi").load();
        Thread script = Play.spawn(() -> Play.slot(0).check(true));
        // Command 20 blocks until FIRE is pressed. The sleep shows the script is still waiting
        // before the key is sent.
        Play.waitFor(() -> "Hi".equals(game.dialog));
        Thread.sleep(100);
        assertTrue(script.isAlive());
        Play.key(Canvas.FIRE);
        script.join();
        assertEquals("Hi", game.dialog);
        // Command 12 clears the dialog. Command 22 clears both the dialog and the black screen
        // that 33 sets.
        Play.run(12, 0, "");
        assertNull(game.dialog);
        game.dialog = "Hi";
        Play.run(33, 0, "");
        Play.run(22, 0, "");
        assertNull(game.dialog);
        assertFalse(game.black);
    }

    @Test
    public void scenesScreenEffectsAndTheGoldLineComeAndGo() throws Exception {
        Play.run(6, 0, "Act one");
        assertEquals("Act one", game.scene);
        Play.run(7, 0, "");
        assertNull(game.scene);
        Play.run(42, 0, "");
        assertFalse(game.hud);
        Play.run(41, 0, "");
        assertTrue(game.hud);
        Play.run(33, 0, "");
        assertTrue(game.black);
        Play.run(32, 0, "");
        assertFalse(game.black);
        Play.script(1).say(30, 300, "").load();
        Thread flash = Play.spawn(() -> Play.slot(0).check(true));
        // Command 30 keeps flash set while its 300 value runs, so the waiting thread sees the
        // flag, and it is clear once the script thread ends.
        Play.waitFor(() -> game.flash);
        assertTrue(game.flash);
        flash.join();
        assertFalse(game.flash);
        Play.run(31, 0, "");
        // Eight updates after command 31 bring shake back to 0.
        for (int i = 0; i < 8; i++) {
            game.update();
        }
        assertEquals(0, game.shake);
    }

    @Test
    public void lockedInputStopsTheKeysAndTurnsTickAndPauseWork() throws Exception {
        // Command 28 locks input, so LEFT leaves the player in column 3. After 29 unlocks it, one
        // cycle steps the player to column 2.
        Play.run(28, 0, "");
        Play.key(Canvas.LEFT);
        game.cycle();
        assertEquals(3, game.player.col);
        Play.run(29, 0, "");
        Play.key(Canvas.LEFT);
        game.cycle();
        assertEquals(2, game.player.col);
        game.player.faceDown();
        // From facing down, command 11 gives 6 and two runs of 21 give 9. Command 39 stores 1 in
        // the counter its value names, here 45. Command 5 pauses for at least its value in
        // milliseconds.
        Play.run(11, 0, "");
        assertEquals(6, game.player.facing);
        Play.run(21, 0, "");
        Play.run(21, 0, "");
        assertEquals(9, game.player.facing);
        Play.run(39, 45, "");
        assertEquals(1, game.flags.counters[45]);
        long before = System.currentTimeMillis();
        Play.run(5, 200, "");
        assertTrue(System.currentTimeMillis() - before >= 200);
    }

    @Test
    public void updateShowsStatesWithoutFiringAndResetClearsTheFlags() throws Exception {
        Play.room(true, 1, 1, 2).ints(1, 3, 3, 1).state(3, -1, -1, 0, false, false, 0, 0, 1).say(34, 0, "")
            .ints(2, 5, 5, 2).state(0, -1, -1, 0, false, false, 0, 0, 0).node(3, 46, -1, -1, 0, -1, 1).ints(3, 47, 1).load();
        // Slot 0's command 34 moves slot 1 to its switch-guarded node, index 1, without running
        // that node's counter command. Command 10 then clears both switches and counters.
        game.flags.switches[46] = true;
        Play.slot(0).check(true);
        assertEquals(1, Play.slot(1).lastIndex);
        assertEquals(0, game.flags.counters[47]);
        game.flags.counters[48] = 5;
        Play.run(10, 0, "");
        assertFalse(game.flags.switches[46]);
        assertEquals(0, game.flags.counters[48]);
    }

    @Test
    public void activatingMarksTheActorsCellAndEntersTheSlotsStateAgain() throws Exception {
        Play.script(2).say(18, 0, "").say(8, 0, "").load();
        // Command 18 marks the actor's cell (3, 3) in blocks, and 8 sets lastIndex to -1. The next
        // check therefore enters the state again and resets frame 5 to the state's 0.
        game.level.map.blocks[3][3] = 0;
        Play.slot(0).check(true);
        assertEquals(1, game.level.map.blocks[3][3]);
        assertEquals(-1, Play.slot(0).lastIndex);
        Play.slot(0).actor.setFrame(5);
        Play.slot(0).check(false);
        assertEquals(0, Play.slot(0).actor.getFrame());
    }

    @Test
    public void musicAndSoundStartAndStopAndMusicCanBeTurnedOff() throws Exception {
        // Command 14 starts music and 15 drops it. Command 4 with 0 turns music off, so 14 then
        // starts nothing, and 4 with 1 turns it back on. Commands 16 and 17 start and drop sound
        // the same way.
        Play.run(14, 0, "");
        assertEquals(Player.STARTED, Director.music.getState());
        Play.run(15, 0, "");
        assertNull(Director.music);
        Play.run(4, 0, "");
        Play.run(14, 0, "");
        assertNull(Director.music);
        Play.run(4, 1, "");
        Play.run(16, 0, "");
        assertEquals(Player.STARTED, Director.sound.getState());
        Play.run(17, 0, "");
        assertNull(Director.sound);
    }

    @Test
    public void theShippedTalkerSpeaksWhenThePlayerPushesTowardIt() throws Exception {
        // In the shipped room, pushing right from (5, 2) brings up the talker's line. After FIRE
        // the loop's pass ends with the dialog cleared.
        Thread loop = Play.push(5, 2, Canvas.RIGHT);
        assertEquals("Hello, traveller!", game.dialog);
        Play.key(Canvas.FIRE);
        loop.join();
        assertNull(game.dialog);
    }
}
