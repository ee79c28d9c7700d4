/*
 * Holds one route move as three ints, read from the stream in the order kind, value, arg.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One move of a Trigger's route.
 */
public final class Step {
    public int kind;
    public int value;
    public int arg;

    public Step(DataInputStream input) throws IOException {
        kind = input.readInt();
        value = input.readInt();
        arg = input.readInt();
    }
}
