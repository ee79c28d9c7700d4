/*
 * Base of every script command; type holds the numeric code it was read under.
 */
package unnamed;

/**
 * One script command of a node's list; each subclass reads its own fields from the level stream.
 */
public class Command {
    public int type;
}
