/*
 * The player's actor, drawn from /hero.png cut into 3 by 4 frames.
 */
package unnamed;

public final class PlayerActor extends Actor {

    public boolean moving;

    public PlayerActor() {
        label = "hero";
        showLabel(label, 3, 4);
    }
}
