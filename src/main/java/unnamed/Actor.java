/*
 * Moves and animates a 16 px sprite over a Map's block grid in whole cells. Callers first test a
 * direction with a canStep method, which turns the sprite and stores the result in the matching
 * repeat flag. They then call the matching step method until that flag clears; each step slides 4
 * px, and the fourth step moves col and row on. Position, facing and frame live in the actor
 * itself, but blocks is the map's array and every actor on the map shares it, so stepping and
 * updateCell change which cells other actors may enter.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An actor on the map: 16 px cells and 12 frames, 3 across and 4 down. The first frame of each row
 * is a facing: 0 down, 3 up, 6 left and 9 right.
 */
public class Actor extends Sprite {

    public static Random random = new Random();

    /**
     * A null label hides the sprite on every updateSprite.
     */
    public String label;
    public Map map;
    public int col;
    public int row;
    /**
     * Kept by showFrame as the first frame of the current row: 0, 3, 6 or 9.
     */
    public int facing;
    /**
     * Set back to 0 when a step completes; advance adds one.
     */
    public int state;
    public int zOrder;
    // ms to wait after each step of a route
    public int delay = 100;

    /**
     * Set by the matching canStep method and cleared by step once a cell is done; Game.cycle keeps
     * stepping while any of the four is true.
     */
    public boolean repeatUp;
    public boolean repeatDown;
    public boolean repeatLeft;
    public boolean repeatRight;

    public Vector blockMap;
    public int animStart = 4;
    public int animEnd = 4;
    public boolean loopAnim;
    public boolean reverseAnim;
    public int speed;
    public boolean setsFlag;
    public boolean clearsFlag;
    public boolean passable;
    /**
     * When true, turning and walking leave the current frame alone.
     */
    public boolean stopsAnim;
    public boolean forward;
    public boolean backward;

    // pixels walked from the cell toward the next one
    private int shift;
    /**
     * The direction of the step in progress, -1, 0 or 1 per axis; updateSprite multiplies it by
     * shift to offset the drawn position.
     */
    private int stepCol;
    private int stepRow;
    /**
     * Calls to applyAnim since its last frame change.
     */
    private int ticks;

    public Actor() {
        // Blank until a state shows a label; it has all 12 frames, so every facing can be shown.
        super(Image.createRGBImage(new int[48 * 64], 48, 64, true), 16, 16);
    }

    /**
     * Repositions every slot's actor and the player from their current cells and shifts, and shows
     * or hides each one by its label.
     */
    public static void refreshAll() {
        Vector slots = Game.instance.level.slots;
        for (int i = 0; i < slots.size(); i++) {
            ((Slot) slots.elementAt(i)).actor.updateSprite();
        }
        Game.instance.player.updateSprite();
    }

    /**
     * A missing or unreadable resource becomes an unchecked exception that carries the name, so
     * setup code needs no IOException handling.
     */
    public static Image image(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    /**
     * An empty label keeps the current image; otherwise /label.png is cut into cols by rows equal
     * frames, so a 48 by 64 sheet with 3 and 4 gives 16 px cells.
     */
    public void showLabel(String label, int cols, int rows) {
        if (!label.equals("")) {
            Image image = image("/" + label + ".png");
            setImage(image, image.getWidth() / cols, image.getHeight() / rows);
        }
    }

    public void showFrame(int frame) {
        setFrame(frame);
        // Rounds down to the first frame of the row: frame 7 gives facing 6, left.
        facing = frame / 3 * 3;
    }

    public void faceDown() {
        showFrame(0);
    }

    public void faceUp() {
        showFrame(3);
    }

    public void faceLeft() {
        showFrame(6);
    }

    public void faceRight() {
        showFrame(9);
    }

    public boolean canStepUp(boolean looping) {
        return repeatUp = canStep(0, -1, 3, looping);
    }

    public boolean canStepDown(boolean looping) {
        return repeatDown = canStep(0, 1, 0, looping);
    }

    public boolean canStepLeft(boolean looping) {
        return repeatLeft = canStep(-1, 0, 6, looping);
    }

    public boolean canStepRight(boolean looping) {
        return repeatRight = canStep(1, 0, 9, looping);
    }

    // Past the map's edge the next cell wraps round when looping; otherwise there is none.
    private boolean canStep(int dCol, int dRow, int face, boolean looping) {
        // The actor turns toward the cell even when the step is refused.
        if (!stopsAnim) {
            showFrame(face);
        }
        int rows = map.blocks.length;
        int cols = map.blocks[0].length;
        int c = col + dCol;
        int r = row + dRow;
        if (!looping && (c < 0 || r < 0 || c >= cols || r >= rows)) {
            return false;
        }
        // Example: col 0 moving left on a 10-column map gives c = -1, and (-1 + 10) % 10 picks
        // column 9; without looping, the check above has already refused this step.
        return map.blocks[(r + rows) % rows][(c + cols) % cols] == 0;
    }

    public void stepUp() {
        step(0, -1);
    }

    public void stepDown() {
        step(0, 1);
    }

    public void stepLeft() {
        step(-1, 0);
    }

    public void stepRight() {
        step(1, 0);
    }

    // Four pixels a call; a whole cell done moves col and row and ends the repeat.
    private void step(int dCol, int dRow) {
        stepCol = dCol;
        stepRow = dRow;
        // Only this method and teleport change shift, so it stays a multiple of 4 and reaches
        // exactly 16 after four calls.
        shift += 4;
        if (!stopsAnim) {
            // Alternates the walking frames: shift 4 and 12 show facing + 2, and shift 8 shows
            // facing + 1.
            setFrame(facing + 1 + shift / 4 % 2);
        }
        if (shift == 16) {
            int rows = map.blocks.length;
            int cols = map.blocks[0].length;
            // Wraps the same way canStep does: col 9 plus 1 on a 10-column map becomes 0.
            col = (col + dCol + cols) % cols;
            row = (row + dRow + rows) % rows;
            shift = 0;
            // Clearing every repeat flag ends the caller's walking loop after one cell.
            repeatUp = repeatDown = repeatLeft = repeatRight = false;
            state = 0;
            if (!stopsAnim) {
                setFrame(facing);
            }
        }
        updateSprite();
    }

    public void teleport(int col, int row) {
        this.col = col;
        this.row = row;
        shift = 0;
        updateSprite();
    }

    // A passable state leaves its cell free.
    public void updateCell(int col, int row) {
        if (!passable) {
            // Marks the cell blocked in the shared grid, indexed [row][col]; the old cell is not
            // freed here, so Game.cycle and Director.enter clear it themselves.
            map.blocks[row][col] = 1;
        }
    }

    public void updateSprite() {
        setVisible(label != null);
        // During a step the sprite is offset by shift pixels along the step direction: col 2
        // stepping right with shift 8 draws at x 40.
        setPosition(col * 16 + stepCol * shift, row * 16 + stepRow * shift);
    }

    public void advance() {
        state++;
    }

    // Cycles animStart..animEnd, one frame every speed + 1 calls.
    public void applyAnim() {
        // The default 4..4 range never animates, because animStart must be below animEnd. With
        // 4..6 going forward the frames run 4, 5, 6, and return to 4 only with loopAnim; reversed,
        // they run 6, 5, 4.
        if (animStart < animEnd && ++ticks > speed) {
            ticks = 0;
            int first = reverseAnim ? animEnd : animStart;
            int last = reverseAnim ? animStart : animEnd;
            int frame = getFrame();
            // A frame outside the range, such as a facing frame after a step, restarts at the
            // range's first frame.
            if (frame < animStart || frame > animEnd) {
                setFrame(first);
            } else if (frame != last) {
                setFrame(frame + (reverseAnim ? -1 : 1));
            } else if (loopAnim) {
                setFrame(first);
            }
        }
    }
}
