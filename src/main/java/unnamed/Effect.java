/*
 * Script command that reads a counter index and an amount and, when played, adds the amount to
 * that counter; a negative amount subtracts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Script command of type 3: adds amount to one counter.
 */
public final class Effect extends Command {

    public int counter;
    public int amount;

    public Effect(DataInputStream input) throws IOException {
        type = 3;
        counter = input.readInt();
        amount = input.readInt();
    }

    public void play() {
        Game.instance.flags.counters[counter] += amount;
    }
}
