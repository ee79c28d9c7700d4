/*
 * Reads one slot from the level stream: its id, its actor's start col and row, then its nodes.
 * Each node is a counted list of commands that readCommand reads. The actor's start cell is
 * blocked as soon as the actor is placed. At run time, check picks the node to act on, searching
 * from the last node back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A map slot: its actor and its states (nodes), each with its command list.
 */
public final class Slot {

    public int id;
    public Actor actor = new Actor();
    public Vector nodes = new Vector();
    public int lastIndex = -1;

    public Slot(Map map) throws IOException {
        DataInputStream input = Game.instance.input;
        id = input.readInt();
        actor.map = map;
        actor.teleport(input.readInt(), input.readInt());
        actor.updateCell(actor.col, actor.row);
        for (int n = input.readInt(); n > 0; n--) {
            ActionNode node = new ActionNode(this, null);
            for (int c = input.readInt(); c > 0; c--) {
                node.actions.addElement(readCommand(input));
            }
            nodes.addElement(node);
        }
    }

    private static Command readCommand(DataInputStream input) throws IOException {
        int type = input.readInt();
        // The type int picks the class that reads the rest; any code not listed becomes a
        // Director, which reads an int and a text.
        switch (type) {
            case 9:
                Vector steps = new Vector();
                // A route's step count and its Steps come before the Trigger's own fields.
                for (int n = input.readInt(); n > 0; n--) {
                    steps.addElement(new Step(input));
                }
                return new Trigger(steps, input);

            case 0:
                return new Switch(input);

            case 1:
                return new Sound(input);

            case 2:
                return new Check(input);

            case 3:
                return new Effect(input);

            case 13:
                return new Menu(input);

            case 19:
                return new Probe(input);

            case 37:
                return new Hook(input);

            default:
                return new Director(type, input);
        }
    }

    // The last state whose guards pass wins.
    public boolean check(boolean fire) {
        // Stops at the first node from the end whose check is true; with none it returns false.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (((ActionNode) nodes.elementAt(i)).check(fire)) {
                return true;
            }
        }
        return false;
    }

    public boolean test(int tile) {
        // True when the tile under the actor's cell has the given value.
        return actor.map.tiles[actor.row][actor.col] == tile;
    }
}
