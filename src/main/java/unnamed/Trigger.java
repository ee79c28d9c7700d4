/*
 * Moves an actor through a scripted list of Step records when an action list reaches command type
 * 9. fire() picks the player or a matching slot's actor. runSteps frees that actor's cell, applies
 * each step, redraws and waits after every one, and then records the final cell. The stepX helpers
 * repeat the actor's own step while its repeat flag stays set, and moveByDirection and its mirror
 * map facing codes 0, 3, 6 and 9 onto them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Trigger extends Command {

    /**
     * -1 selects the player; any other value is matched against slot.id.
     */
    public int slotId;
    /**
     * Passed to every canStep test.
     */
    public boolean looping;

    /**
     * Run in order by runSteps; supplied by the caller, not read from the stream.
     */
    public Vector steps;

    /**
     * Reads slotId, discards one boolean and reads looping; this order keeps the stream aligned
     * for the reads that follow.
     */
    public Trigger(Vector steps, DataInputStream input) {
        this.type = 9;
        this.steps = steps;
        try {
            slotId = input.readInt();
            input.readBoolean();
            looping = input.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A slotId of -1 targets the player, otherwise the first slot whose id matches. The loop only
     * starts when the level has at least one slot, so with no slots even -1 runs nothing.
     */
    public final void fire() {
        for (int i = 0; i < Game.instance.level.slots.size(); i++) {
            Slot slot = (Slot) Game.instance.level.slots.elementAt(i);
            if (slotId == -1) {
                runSteps(Game.instance.player, steps);
                break;
            } else if (slot.id == slotId) {
                // A matching slot whose actor has no label ends the search without moving
                // anything.
                if (slot.actor.label != null) {
                    runSteps(slot.actor, steps);
                } else {
                    break;
                }
                break;
            }
        }
    }

    /**
     * Clears the starting cell first and calls updateCell on the final one. After each step the
     * sprite is redrawn, the game updated and the thread delayed by actor.delay, so the whole
     * sequence runs synchronously inside fire().
     */
    private void runSteps(Actor actor, Vector steps) {
        actor.map.blocks[actor.row][actor.col] = 0;

        for (int i = 0; i < steps.size(); i++) {
            Step step = (Step) steps.elementAt(i);
            switch (step.kind) {
                case 0: // step up
                    if (actor.canStepUp(looping)) {
                        stepUp(actor);
                    }
                    break;

                case 1: // step down
                    if (actor.canStepDown(looping)) {
                        stepDown(actor);
                    }
                    break;

                case 2: // step left
                    if (actor.canStepLeft(looping)) {
                        stepLeft(actor);
                    }
                    break;

                case 3: // step right
                    if (actor.canStepRight(looping)) {
                        stepRight(actor);
                    }
                    break;

                case 4: // random direction
                    // nextInt() % 10 falls in -9..9, and only 0, 3, 6 and 9 move, so most draws
                    // leave the actor still: 23 gives 3 and a stepUp, while -16 gives -6 and no
                    // move.
                    moveByDirection(actor, Actor.random.nextInt() % 10);
                    break;

                case 5: // towards the player
                    // Applies only to a PlayerActor. Rows are compared before columns: with the
                    // player at row 2 and the actor at row 5, stepUp is tried even if the columns
                    // differ.
                    if (actor instanceof PlayerActor) {
                        if (Game.instance.player.row < actor.row) {
                            if (actor.canStepUp(looping)) {
                                stepUp(actor);
                            }
                        } else if (Game.instance.player.row > actor.row) {
                            if (actor.canStepDown(looping)) {
                                stepDown(actor);
                            }
                        } else if (Game.instance.player.col < actor.col) {
                            if (actor.canStepLeft(looping)) {
                                stepLeft(actor);
                            }
                        } else if (Game.instance.player.col > actor.col) {
                            if (actor.canStepRight(looping)) {
                                stepRight(actor);
                            }
                        }
                    }
                    break;

                case 6: // away from the player
                    // Likewise only for a PlayerActor.
                    if (!(actor instanceof PlayerActor)) {
                        break;
                    }
                    if (Game.instance.player.row >= actor.row) {
                        if (actor.canStepUp(looping)) {
                            stepUp(actor);
                        }
                    } else if (Game.instance.player.row <= actor.row) {
                        if (actor.canStepDown(looping)) {
                            stepDown(actor);
                        }
                    } else if (Game.instance.player.col >= actor.col) {
                        if (actor.canStepLeft(looping)) {
                            stepLeft(actor);
                        }
                    } else if (Game.instance.player.col <= actor.col) {
                        if (actor.canStepRight(looping)) {
                            stepRight(actor);
                        }
                    }
                    break;

                case 7: { // forward
                    moveByDirection(actor, actor.facing);

                    break;
                }

                case 8: { // backward
                    // Moves against the facing through the reversed mapping.
                    moveByDirectionMirror(actor, actor.facing);

                    break;
                }

                case 9: // teleport
                    actor.teleport(step.value, step.arg);
                    break;

                case 10: // pause
                    try {
                        // Blocks the calling thread for step.value milliseconds; an interruption
                        // is swallowed and only ends the pause.
                        Thread.sleep(step.value);
                    } catch (Exception exception) {
                    }
                    break;

                case 11:
                    actor.faceDown();
                    break;

                case 12:
                    actor.faceUp();
                    break;

                case 13:
                    actor.faceRight();
                    break;

                case 14:
                    actor.faceLeft();
                    break;

                case 15:
                    actor.animStart = step.value;
                    break;

                case 16:
                    actor.animEnd = step.value;
                    break;
            }
            actor.updateSprite();
            Game.instance.update();
            Util.delay(actor.delay);
        }

        actor.updateCell(actor.col, actor.row);
    }

    /**
     * Calls actor.stepUp with a game update until actor.repeatUp is false, so the loop ends only
     * when that flag clears and does nothing if it is already false. The other three helpers work
     * the same way.
     */
    private static void stepUp(Actor actor) {
        while (actor.repeatUp) {
            actor.stepUp();
            Game.instance.update();
        }
    }

    private static void stepDown(Actor actor) {
        while (actor.repeatDown) {
            actor.stepDown();
            Game.instance.update();
        }
    }

    private static void stepLeft(Actor actor) {
        while (actor.repeatLeft) {
            actor.stepLeft();
            Game.instance.update();
        }
    }

    private static void stepRight(Actor actor) {
        while (actor.repeatRight) {
            actor.stepRight();
            Game.instance.update();
        }
    }

    /**
     * stopsAnim is held true during the move and then set false, whatever it was before; facing 0
     * steps down, 3 up, 6 left and 9 right, and any other code moves nothing.
     */
    private void moveByDirection(Actor actor, int direction) {
        actor.stopsAnim = true;
        switch (direction) {
            case 0:
                if (actor.canStepDown(looping)) {
                    stepDown(actor);
                }
                break;

            case 6:
                if (actor.canStepLeft(looping)) {
                    stepLeft(actor);
                }
                break;

            case 9:
                if (actor.canStepRight(looping)) {
                    stepRight(actor);
                }
                break;

            case 3:
                if (actor.canStepUp(looping)) {
                    stepUp(actor);
                }
                break;
        }
        actor.stopsAnim = false;
    }

    /**
     * Reverses each direction: 0 steps up, 3 down, 6 right and 9 left.
     */
    private void moveByDirectionMirror(Actor actor, int direction) {
        actor.stopsAnim = true;
        switch (direction) {
            case 0:
                if (actor.canStepUp(looping)) {
                    stepUp(actor);
                }
                break;

            case 6:
                if (actor.canStepRight(looping)) {
                    stepRight(actor);
                }
                break;

            case 9:
                if (actor.canStepLeft(looping)) {
                    stepLeft(actor);
                }
                break;

            case 3:
                if (actor.canStepDown(looping)) {
                    stepDown(actor);
                }
                break;
        }
        actor.stopsAnim = false;
    }
}
