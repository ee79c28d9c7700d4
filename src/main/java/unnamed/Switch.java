/*
 * Script command that reads a switch index and a boolean and, when fired, sets that switch to the
 * value; the index must be 0 to 99.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Script command of type 0: sets or clears one switch.
 */
public final class Switch extends Command {

    public int index;
    public boolean on;

    public Switch(DataInputStream input) throws IOException {
        type = 0;
        index = input.readInt();
        on = input.readBoolean();
    }

    public void fire() {
        Game.instance.flags.switches[index] = on;
    }
}
