/*
 * Script command that reads a note and a length in ms, then plays that single tone at full volume
 * through the platform's tone player.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Script command of type 1: plays one tone.
 */
public final class Sound extends Command {

    public int note;
    public int ms;

    public Sound(DataInputStream input) throws IOException {
        type = 1;
        note = input.readInt();
        ms = input.readInt();
    }

    public void play() {
        try {
            Manager.playTone(note, ms, 100);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
