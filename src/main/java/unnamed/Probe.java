/*
 * Script command that reads two counter indexes and, when run, copies an actor's col and row into
 * them for later script use.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Script command of type 19: stores the cell of the node's owner, or of the player for a node
 * without one, in two counters.
 */
public final class Probe extends Command {

    public int colCounter;
    public int rowCounter;

    public Probe(DataInputStream input) throws IOException {
        type = 19;
        colCounter = input.readInt();
        rowCounter = input.readInt();
    }

    public void probe(ActionNode node) {
        // A node with no owner stands for the player.
        Actor actor = node.owner != null ? node.owner.actor : Game.instance.player;
        Game.instance.flags.counters[colCounter] = actor.col;
        Game.instance.flags.counters[rowCounter] = actor.row;
    }
}
