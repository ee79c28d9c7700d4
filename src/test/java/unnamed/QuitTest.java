/*
 * Starts music with command 14, then runs a script where command 40 quits before command 39.
 * Afterwards abort is set, counter 7 stays 0, and the music is no longer started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

// Alone in its class, and so in its own test JVM: after quit the MIDlet is gone.
public class QuitTest {

    @Test
    public void quitEndsTheMidletAndTheRestOfTheList() throws Exception {
        Game game = Play.start();
        Play.run(14, 0, "");
        Play.script(2).say(40, 0, "").say(39, 7, "").load();
        Play.slot(0).check(true);
        assertTrue(ActionNode.abort);
        assertEquals(0, game.flags.counters[7]);
        assertNotEquals(Player.STARTED, Director.music.getState());
    }
}
