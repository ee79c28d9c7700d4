/*
 * Global script state of 100 switches and 100 counters, which script commands index and Director
 * saves and loads.
 */
package unnamed;

public final class Flags {
    public boolean[] switches = new boolean[100];
    public int[] counters = new int[100];
}
