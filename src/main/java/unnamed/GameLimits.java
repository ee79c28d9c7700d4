/*
 * Holds fixed game-wide limits, with gold capped at 99999.
 */
package unnamed;

public final class GameLimits {
    public static final int maxGold = 99999;
    // The limits are always in force.
    public static final boolean enforced = true;
}
