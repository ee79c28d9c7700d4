/*
 * Runs the game loop on its own thread: each pass moves the player by the held or tapped
 * direction, lets every slot check its states, then redraws. Script commands run on that same
 * thread through Slot.check and loadLevel. A command that waits, such as a dialog or a list from
 * choose, therefore stops walking and slot checks until it returns. Key events arrive on the
 * platform's thread and reach the loop only through held, pressed, confirmed and chosen. The
 * Director sets dialog, scene, hud, flash, black and shake, which decide what update draws over
 * the map.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game screen and its loop. Scripts run on the loop's thread and may block it.
 */
public final class Game extends GameCanvas implements Runnable, CommandListener {

    /**
     * Set by the constructor; every other class reaches the game through it.
     */
    public static Game instance;

    // the level script being read
    public DataInputStream input;
    public Level level;
    public int levelId;
    public Flags flags = new Flags();
    public PlayerActor player = new PlayerActor();
    public Inventory inventory;

    // what the Director shows over the map
    public String dialog;
    public String scene;
    public boolean hud = true;
    public boolean flash;
    public boolean black;
    public int shake;
    public boolean locked;

    // FIRE was pressed
    public volatile boolean confirmed;
    /**
     * The game action of the direction key still held down, or 0; only releasing that same key
     * clears it.
     */
    private int held;
    // a direction pressed and not yet walked, so that a short tap still moves
    private int pressed;
    /**
     * Holds -2 while choose waits; commandAction sets the answer from the UI thread.
     */
    private volatile int chosen;
    /**
     * The running loop thread; stop sets it to null, and the loop ends when it sees that.
     */
    private volatile Thread thread;
    private final javax.microedition.lcdui.Command back = new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1);

    public Game() {
        super(false);
        instance = this;
        inventory = new Inventory();
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        Thread running = thread;
        // Clearing thread first lets run leave its loop; join then waits for the pass in progress
        // to finish.
        thread = null;
        try {
            running.join();
        } catch (InterruptedException e) {
        }
    }

    public void run() {
        if (level == null) {
            // Only the first start loads level 0; a restart after pauseApp keeps the current
            // level.
            loadLevel(0);
        }
        // The loop also ends once ActionNode.abort is set.
        while (thread == Thread.currentThread() && !ActionNode.abort) {
            cycle();
            Util.delay(50);
        }
    }

    public void loadLevel(int id) {
        levelId = id;
        // input must be set before new Level, because Level and Slot read from
        // Game.instance.input.
        input = new DataInputStream(getClass().getResourceAsStream("/text/MapScript" + id));
        // level is replaced before the nodes run, so the commands they carry see the new level.
        Level entered = level = new Level();
        for (int i = 0; i < entered.slots.size(); i++) {
            Vector nodes = ((Slot) entered.slots.elementAt(i)).nodes;
            // Every node of every slot runs once on entry, in stream order.
            for (int j = 0; j < nodes.size(); j++) {
                ((ActionNode) nodes.elementAt(j)).run();
            }
        }
    }

    // One pass of the loop: walk with the held key, check every slot, draw.
    public void cycle() {
        // A tap released before this pass still moves the player one cell through pressed.
        int key = held != 0 ? held : pressed;
        pressed = 0;
        if (!locked && dialog == null && key != 0) {
            PlayerActor p = player;
            p.moving = true;
            // The player never wraps at the map edge; the chosen canStep call also turns the
            // player and sets its repeat flag.
            if (key == UP ? p.canStepUp(false) : key == DOWN ? p.canStepDown(false) : key == LEFT ? p.canStepLeft(false) : p.canStepRight(false)) {
                // The old cell is freed only once the move is allowed, and the new cell is blocked
                // after the loop.
                level.map.blocks[p.row][p.col] = 0;
                // Four steps of 4 px make one cell, drawn 30 ms apart; step clears the repeat flag
                // when the cell is reached.
                while (p.repeatUp || p.repeatDown || p.repeatLeft || p.repeatRight) {
                    if (key == UP) {
                        p.stepUp();
                    } else if (key == DOWN) {
                        p.stepDown();
                    } else if (key == LEFT) {
                        p.stepLeft();
                    } else {
                        p.stepRight();
                    }
                    update();
                    Util.delay(30);
                }
                p.updateCell(p.col, p.row);
            }
        }
        // When a key was handled this pass, moving is still true while the slots are checked.
        for (int i = 0; i < level.slots.size(); i++) {
            ((Slot) level.slots.elementAt(i)).check(true);
        }
        player.moving = false;
        update();
    }

    public void update() {
        Graphics g = getGraphics();
        int w = getWidth();
        int h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        // shake-- yields the old value, so 8 gives offsets of 0, 4, 0, 4 and so on until it
        // reaches 0.
        int dx = shake > 0 ? shake-- % 2 * 4 : 0;
        // Draw order decides what covers what: map layers, then the gold line, then the dialog
        // box. A scene covers all of these, and flash or black covers even the scene.
        level.layer.paint(g, dx, 0);
        level.sprites.paint(g, dx, 0);
        g.setColor(0xFFFFFF);
        if (hud) {
            g.drawString("Gold " + inventory.gold, 2, h, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (dialog != null) {
            g.fillRect(0, h - 40, w, 40);
            g.setColor(0);
            g.drawRect(1, h - 39, w - 3, 37);
            g.drawString(dialog, 4, h - 36, Graphics.LEFT | Graphics.TOP);
        }
        if (scene != null) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(0xFFFFFF);
            g.drawString(scene, w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
        if (flash || black) {
            g.setColor(flash ? 0xFFFFFF : 0);
            g.fillRect(0, 0, w, h);
        }
        flushGraphics();
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == FIRE) {
            confirmed = true;
        } else if (dialog == null && (action == UP || action == DOWN || action == LEFT || action == RIGHT)) {
            held = action;
            pressed = action;
        }
    }

    protected void keyReleased(int keyCode) {
        // Releasing any other key leaves held alone.
        if (getGameAction(keyCode) == held) {
            held = 0;
        }
    }

    // Shows the items as a list and waits: the chosen index, or -1 for Back.
    public int choose(String title, Vector items) {
        // IMPLICIT makes a selection send SELECT_COMMAND at once.
        List list = new List(title, List.IMPLICIT);
        for (int i = 0; i < items.size(); i++) {
            list.append((String) items.elementAt(i), null);
        }
        list.addCommand(back);
        list.setCommandListener(this);
        chosen = -2;
        Display display = Display.getDisplay(GameMIDlet.instance);
        display.setCurrent(list);
        // a key held or tapped now is let go on the list, unseen here
        held = 0;
        pressed = 0;
        // Polls every 50 ms on the calling thread, so the loop does no other work meanwhile.
        while (chosen == -2) {
            Util.delay(50);
        }
        display.setCurrent(this);
        return chosen;
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
        // Back, the only other command added, gives -1.
        chosen = command == List.SELECT_COMMAND ? ((List) displayable).getSelectedIndex() : -1;
    }
}
