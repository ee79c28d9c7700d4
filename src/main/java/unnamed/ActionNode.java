/*
 * Holds one conditional node of a slot's behaviour. The constructor reads its guards, mode and
 * optional appearance from the shared game input stream. check() tests the guards against global
 * switches, counters and the slot's tile test; when they pass, it switches the owner's actor to
 * this node's look, and with fire set it tests the mode against the player before running the
 * action list. run() executes modes 0 and 3 directly. execute() dispatches each Command by its
 * type number and restores the actor's facing after every command.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ActionNode {

    /**
     * Slot this node belongs to; its actor receives the appearance, and its lastIndex records
     * which node entered last.
     */
    public Slot owner;
    /**
     * Starts empty; execute casts every element to Command.
     */
    public Vector actions = new Vector();

    /**
     * Selects the trigger test in check and the branch in run; the default -1 matches no case in
     * either, so such a node never executes its actions.
     */
    public int mode;

    /**
     * Set to owner.nodes.size() when read; compared with owner.lastIndex so that enter() runs only
     * when a different node becomes active.
     */
    public int index;

    /**
     * Indices into Game.instance.flags.switches that must both be on; a negative value disables
     * that guard.
     */
    public int flagA;
    public int flagB;

    /**
     * Counter index and its minimum: the guard passes when counters[valueCell] >= valueMin, and a
     * negative valueCell disables it. With valueCell 5 and valueMin 3, a count of 3 or more
     * passes.
     */
    public int valueCell;
    public int valueMin;

    public int tileTest;

    /**
     * Copied to the actor by enter; a non-empty label also brings the full state from applyState.
     */
    public String label;

    public int frame;

    public int speed;

    /**
     * Animation range copied to the actor; both stay at 4 when the stream has no extended block.
     */
    public int animStart;
    public int animEnd;

    public boolean loop;
    public boolean reverse;

    /**
     * Handed to the actor by applyState; comes from the caller, not from the stream.
     */
    public Vector blockMap;

    /**
     * Flags copied onto the actor by applyState; forward also decides in enter whether the actor
     * goes to the front of the sprite list or back into the layer.
     */
    public boolean setsFlag;
    public boolean clearsFlag;
    public boolean passable;
    public boolean stopsAnim;
    public boolean forward;
    public boolean backward;

    /**
     * Cell the owner's actor must occupy for mode 4 to fire.
     */
    public int targetCol;
    public int targetRow;

    /**
     * Shared by every node: once command type 40 sets it, execute stops before its next command,
     * in this list and in any later one, for as long as it stays true.
     */
    public static boolean abort = false;

    /**
     * Reads Game.instance.input in a fixed order that must match the data: a flag, six ints, then
     * the extended block only when the flag is set. An IOException is printed and leaves later
     * fields at their defaults.
     */
    public ActionNode(Slot owner, Vector blockMap) {
        mode = -1;
        label = "";
        frame = 0;
        animStart = 4;
        animEnd = 4;

        try {
            this.owner = owner;
            this.blockMap = blockMap;
            boolean extended = Game.instance.input.readBoolean();
            mode = Game.instance.input.readInt();
            flagA = Game.instance.input.readInt();
            flagB = Game.instance.input.readInt();
            valueCell = Game.instance.input.readInt();
            valueMin = Game.instance.input.readInt();
            tileTest = Game.instance.input.readInt();
            index = owner.nodes.size();
            if (extended) {
                animStart = Game.instance.input.readInt();
                animEnd = Game.instance.input.readInt();
                speed = Game.instance.input.readInt();
                loop = Game.instance.input.readBoolean();
                reverse = Game.instance.input.readBoolean();
                label = Game.instance.input.readUTF();
                frame = Game.instance.input.readInt();
                setsFlag = Game.instance.input.readBoolean();
                clearsFlag = Game.instance.input.readBoolean();
                passable = Game.instance.input.readBoolean();
                stopsAnim = Game.instance.input.readBoolean();
                forward = Game.instance.input.readBoolean();
                backward = Game.instance.input.readBoolean();
                targetCol = Game.instance.input.readInt();
                targetRow = Game.instance.input.readInt();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a node without reading the stream: owner and blockMap stay null, while flagB,
     * valueCell and tileTest stay 0, which check treats as active guard indices rather than
     * disabled ones.
     */
    public ActionNode(int mode, int flagA) {
        this.label = "";
        this.frame = 0;
        this.animStart = 4;
        this.animEnd = 4;

        this.mode = mode;
        this.flagA = flagA;
    }

    /**
     * Always sets the label and frame; the rest of the state is applied only for a non-empty
     * label, so an empty label keeps what the previous node left. With forward set, the actor goes
     * to index 0 of the sprite list. Otherwise it leaves the sprite list, is reinserted into the
     * layer at its zOrder, and every actor is refreshed.
     */
    private void enter() {
        owner.actor.label = label;
        owner.actor.showLabel(owner.actor.label, 3, 4);
        if (!label.equals("")) {
            applyState();
        }
        owner.actor.setFrame(frame);
        if (forward) {
            Game.instance.level.sprites.insert(owner.actor, 0);
        } else {
            Game.instance.level.sprites.remove(owner.actor);
            Game.instance.level.layer.insert(owner.actor, owner.actor.zOrder);
            Actor.refreshAll();
        }
        owner.actor.showFrame(frame);
    }

    /**
     * Overwrites the actor's block map, animation and movement flags with this node's values.
     */
    private void applyState() {
        owner.actor.blockMap = blockMap;
        owner.actor.animStart = animStart;
        owner.actor.loopAnim = loop;
        owner.actor.reverseAnim = reverse;
        owner.actor.animEnd = animEnd;
        owner.actor.speed = speed;
        owner.actor.setsFlag = setsFlag;
        owner.actor.clearsFlag = clearsFlag;
        owner.actor.passable = passable;
        owner.actor.stopsAnim = stopsAnim;
        owner.actor.backward = backward;
        owner.actor.forward = forward;

        // A passable state frees the actor's cell in the block map.
        if (passable) {
            owner.actor.map.blocks[owner.actor.row][owner.actor.col] = 0;
        }
    }

    /**
     * Guards run in order and stop at the first failure, so owner.test runs only if flagA passed.
     * The return value reflects the guards alone: a failed mode test still returns true. An actor
     * with a non-null label is re-animated and redrawn whatever the outcome.
     */
    public final boolean check(boolean fire) {
        boolean passed = true;
        // Example: flagA -1, tileTest -1, flagB 2, valueCell 5, valueMin 3 passes when switches[2]
        // is on and counters[5] is at least 3.
        if (flagA >= 0) {
            passed = Game.instance.flags.switches[flagA];
        }
        if (passed && tileTest >= 0) {
            passed &= owner.test(tileTest);
        }
        if (passed && flagB >= 0) {
            passed &= Game.instance.flags.switches[flagB];
        }
        if (passed && valueCell >= 0) {
            passed &= Game.instance.flags.counters[valueCell] >= valueMin;
        }
        // leaving this block skips the actions but still refreshes the actor below
        trigger:
        if (passed) {
            // Re-entering only when the active node changes keeps repeated calls from reinserting
            // the actor every time.
            if (owner.lastIndex != index) {
                enter();
            }
            owner.lastIndex = index;
            // When fire is false, only the guards and the appearance are handled; the mode tests
            // and actions are skipped.
            if (fire) {
                switch (mode) {
                    // Mode 1 fires when player.state is 0 and the player stands on the actor's
                    // cell.
                    case 1:
                        if (Game.instance.player.state == 0 && Game.instance.player.col == owner.actor.col && Game.instance.player.row == owner.actor.row) {
                            Game.instance.player.advance();
                        } else {
                            break trigger;
                        }
                        break;

                    // Mode 2 fires while the player moves with the actor on the adjacent cell it
                    // faces: for facing 0 the actor's row is one greater, for 3 one less, for 6
                    // the column is one less, and for 9 one greater. advance() runs before this
                    // test, even when the test then fails.
                    case 2:
                        if (Game.instance.player.moving) {
                            Game.instance.player.advance();
                            boolean towardOwner = false;
                            switch (Game.instance.player.facing) {
                                case 0:
                                    if (Game.instance.player.row + 1 == owner.actor.row && Game.instance.player.col == owner.actor.col) {
                                        towardOwner = true;
                                    }
                                    break;

                                case 3:
                                    if (Game.instance.player.row - 1 == owner.actor.row && Game.instance.player.col == owner.actor.col) {
                                        towardOwner = true;
                                    }
                                    break;

                                case 6:
                                    if (Game.instance.player.col - 1 == owner.actor.col && Game.instance.player.row == owner.actor.row) {
                                        towardOwner = true;
                                    }
                                    break;

                                case 9:
                                    if (Game.instance.player.col + 1 == owner.actor.col && Game.instance.player.row == owner.actor.row) {
                                        towardOwner = true;
                                    }
                                    break;
                            }
                            if (!towardOwner) {
                                break trigger;
                            }
                        } else {
                            break trigger;
                        }
                        break;

                    case 3:
                        Game.instance.player.advance();
                        break;

                    // Mode 4 fires only when the owner's actor stands on targetCol, targetRow.
                    case 4:
                        if (owner.actor.col == targetCol && owner.actor.row == targetRow) {
                            Game.instance.player.advance();
                        } else {
                            break trigger;
                        }
                        break;

                    // Mode 0, -1 and any other unlisted value skip the actions here; run() handles
                    // mode 0.
                    default:
                        break trigger;
                }
                execute(actions);
            }
        }
        if (owner.actor.label != null) {
            owner.actor.applyAnim();
            owner.actor.updateSprite();
        }
        return passed;
    }

    /**
     * Runs actions without check's guards: mode 0 always, and mode 3 only while switches[flagA] is
     * on. flagB, tileTest and the counter are not consulted, and other modes do nothing.
     */
    public final void run() {
        switch (mode) {
            case 0:
                execute(actions);
                break;

            case 3:
                if (flagA >= 0 && Game.instance.flags.switches[flagA]) {
                    execute(actions);
                }
                break;
        }
    }

    /**
     * A null vector does nothing. Type 36, type 40, and type 2 when limits are enforced and its
     * Check returns true all end the list early; unknown types are ignored.
     */
    public final void execute(Vector commands) {
        if (commands != null) {
            // -1 means there is no facing to restore, which also keeps the restore below away from
            // owner.actor when there is no owner or actor.
            int direction = -1;
            if (owner != null && owner.actor != null) {
                direction = owner.actor.facing;
            }
            for (int i = 0; i < commands.size(); i++) {
                Command command = (Command) commands.elementAt(i);
                if (abort) {
                    break;
                }
                switch (command.type) {
                    case 0:
                        ((Switch) command).fire();
                        break;

                    // The facing the Trigger leaves becomes the one restored after later commands.
                    case 9:
                        ((Trigger) command).fire();
                        if (owner != null && owner.actor != null) {
                            direction = owner.actor.facing;
                        }
                        break;

                    // In mode 2 the actor turns toward the player before the sound plays. The turn
                    // lasts only during play(), because the restore below follows every command.
                    case 1:
                        if (owner != null && owner.actor != null && mode == 2) {
                            switch (Game.instance.player.facing) {
                                case 0:
                                    owner.actor.faceUp();
                                    break;

                                case 6:
                                    owner.actor.faceRight();
                                    break;

                                case 9:
                                    owner.actor.faceLeft();
                                    break;

                                case 3:
                                    owner.actor.faceDown();
                                    break;
                            }
                        }
                        ((Sound) command).play();
                        break;

                    case 2:
                        if (GameLimits.enforced && ((Check) command).check(this)) {
                            return;
                        }
                        break;

                    case 36:
                        return;

                    case 19:
                        ((Probe) command).probe(this);
                        break;

                    case 37:
                        ((Hook) command).run(this);
                        break;

                    case 3:
                        ((Effect) command).play();
                        break;

                    case 20:
                        ((Director) command).showDialog();
                        break;

                    case 12:
                        ((Director) command).hideDialog();
                        break;

                    case 13:
                        ((Menu) command).show();
                        break;

                    case 14:
                        ((Director) command).playMusic();
                        break;

                    case 25:
                        ((Director) command).openShop();
                        break;

                    case 26:
                        ((Director) command).closeShop();
                        break;

                    case 18:
                        if (owner != null && owner.actor != null) {
                            ((Director) command).activateActor(owner.actor);
                        }
                        break;

                    // owner is null here for a node built by the two-argument constructor.
                    case 8:
                        ((Director) command).activateSlot(owner);
                        break;

                    case 16:
                        ((Director) command).playSound();
                        break;

                    case 17:
                        ((Director) command).stopSound();
                        break;

                    case 15:
                        ((Director) command).stopMusic();
                        break;

                    case 11:
                        ((Director) command).nextTurn();
                        break;

                    case 21:
                        ((Director) command).prevTurn();
                        break;

                    case 4:
                        ((Director) command).music();
                        break;

                    case 5:
                        ((Director) command).pauseAll();
                        break;

                    case 22:
                        ((Director) command).clearScreen();
                        break;

                    case 23:
                        ((Director) command).saveGame();
                        break;

                    case 24:
                        ((Director) command).loadGame();
                        break;

                    case 34:
                        ((Director) command).update();
                        break;

                    case 42:
                        ((Director) command).hideHud();
                        break;

                    // Types 10, 28, 29, 31, 32 and 33 call static Director methods and use nothing
                    // from the command object.
                    case 10:
                        Director.reset();
                        break;

                    case 41:
                        ((Director) command).reveal();
                        break;

                    case 31:
                        Director.shake();
                        break;

                    case 30:
                        ((Director) command).flash();
                        break;

                    case 32:
                        Director.fadeIn();
                        break;

                    case 39:
                        ((Director) command).tick();
                        break;

                    case 33:
                        Director.fadeOut();
                        break;

                    // Returning here skips the facing restore, and the abort flag makes every
                    // later execute stop at once.
                    case 40:
                        ((Director) command).quit();
                        abort = true;
                        return;

                    case 29:
                        Director.unlockInput();
                        break;

                    case 28:
                        Director.lockInput();
                        break;

                    case 35:
                        ((Director) command).rebuild();
                        break;

                    case 27:
                        ((Director) command).showMap();
                        break;

                    case 6:
                        ((Director) command).startScene();
                        break;

                    case 7:
                        ((Director) command).endScene();
                        break;

                    case 44:
                        ((Director) command).select();
                        break;

                    default:
                        break;
                }
                // restore the facing the actor had before the command ran
                if (direction != -1) {
                    switch (direction) {
                        case 0:
                            owner.actor.faceDown();
                            break;

                        case 9:
                            owner.actor.faceRight();
                            break;

                        case 6:
                            owner.actor.faceLeft();
                            break;

                        case 3:
                            owner.actor.faceUp();
                            break;
                    }
                }
            }

        }
    }
}
