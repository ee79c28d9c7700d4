/*
 * Platform entry point: startApp creates the Game once and restarts its loop on every call.
 * pauseApp stops the loop, and destroyApp closes the music.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: makes the one Game, shows it and runs its loop.
 */
public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;

    protected void startApp() {
        // After a pause the same Game is kept, along with its level, flags and inventory.
        if (Game.instance == null) {
            instance = this;
            new Game();
        }
        Display.getDisplay(this).setCurrent(Game.instance);
        Game.instance.start();
    }

    protected void pauseApp() {
        Game.instance.stop();
    }

    protected void destroyApp(boolean unconditional) {
        Director.close(Director.music);
    }
}
