/*
 * Script command that reads a counter index and a list of option texts, then shows them through
 * Game.choose and waits for the player's pick.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Script command of type 13: a list of options; the chosen index goes to the counter.
 */
public final class Menu extends Command {

    public int counter;
    public Vector options = new Vector();

    public Menu(DataInputStream input) throws IOException {
        type = 13;
        counter = input.readInt();
        for (int n = input.readInt(); n > 0; n--) {
            options.addElement(input.readUTF());
        }
    }

    public void show() {
        // Back stores -1; the list has an empty title.
        Game.instance.flags.counters[counter] = Game.instance.choose("", options);
    }
}
