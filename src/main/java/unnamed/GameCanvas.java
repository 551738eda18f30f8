package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The engine canvas. It paints the current screen with the front message over it, keeps a pressed
 * key pending for the next tick and feeds KeyState. RepaintTask and RepaintThread reach its state
 * through the static accessors at the end.
 */
public final class GameCanvas extends Game {
    /**
     * The constructor sets this; a second canvas would replace it.
     */
    public static GameCanvas instance;
    public final Audio audio = new Audio();
    private final GameMidlet midlet;
    private GameScreen current;
    private byte state = 0;
    // ready is false while a screen is being swapped, so a paint in between draws nothing
    private boolean ready;
    private boolean paused;
    private boolean rendering;
    private boolean busy;
    private boolean running = true;
    // set by input and screen changes, cleared by paint; RepaintThread repaints while it is set
    private boolean repaintNeeded;
    // the pending key is a KeyState number, since a raw code such as UP's may be -1 itself; the
    // codes pressed for each number are kept beside it
    private int pendingKey = -1;
    /**
     * One raw key code per KeyState number, the last one pressed.
     */
    private final int[] keyCodes = new int[7];
    private long frameStart;
    private long currentTime;
    private long lastMark = System.currentTimeMillis();
    private long statsTime = this.lastMark;

    GameCanvas(GameMidlet midlet) {
        instance = this;
        this.midlet = midlet;
        this.player = new Player();
        this.save = new SaveFlag();
    }

    public final void addScreen(GameScreen screen) {
        screen.game = this;
    }

    /**
     * Releases the old screen's resources, then loads the new one's. The new screen sees no
     * press that was meant for the old one.
     */
    public final void showScreen(GameScreen screen) {
        this.ready = false;
        KeyState.clear();
        if (this.current != null) {
            // The old screen releases before the new one loads, so both are never held at once.
            this.current.releaseResources();
        }

        this.current = screen;
        screen.loadResources();
        this.ready = true;
        this.repaintNeeded = true;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * true opens the help page; false ends the game.
     */
    public final void close(boolean help) {
        if (help) {
            this.showScreen(this.screen);
            return;
        }

        this.running = false;
        this.midlet.exit();
    }

    protected final void paint(Graphics g) {
        this.rendering = true;
        // finally clears rendering even when a screen's drawing throws.
        try {
            if (this.ready) {
                this.current.drawScreen(g);
                this.player.dialog.draw(g);
            }

            // This is cleared also while not ready, so a paint during a swap ends the request
            // until showScreen sets it again.
            this.repaintNeeded = false;
        } finally {
            this.rendering = false;
        }
    }

    // Keys other than the arrows, fire and the soft keys are not used.
    protected final void keyPressed(int keyCode) {
        int key = this.keyIndex(keyCode);
        KeyState.press(key);
        if (key != -1) {
            this.keyCodes[key] = keyCode;
            // Only the latest press waits; a second press before the tick replaces the first.
            this.pendingKey = key;
        }

        this.repaintNeeded = true;
    }

    protected final void keyReleased(int keyCode) {
        KeyState.release(this.keyIndex(keyCode));
        if (this.ready) {
            // Releases go straight to the screen with the raw code, not through the pending key.
            this.current.onKeyRelease(keyCode);
        }
    }

    // Touches are dropped while a tick changes the game, so the two threads never meet in a screen.
    protected final void pointerPressed(int x, int y) {
        if (this.ready && !this.busy) {
            this.current.handlePointerPress(x, y);
            this.repaintNeeded = true;
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (this.ready && !this.busy) {
            this.current.handlePointerRelease(x, y);
        }
    }

    protected final void showNotify() {
        this.paused = false;
    }

    protected final void hideNotify() {
        this.paused = true;
    }

    // KeyState's numbering: 0 up, 1 left, 2 down, 3 right, 4 fire, 5 left soft key, 6 right soft key.
    private int keyIndex(int keyCode) {
        // -6 becomes 5 and -7 becomes 6; soft keys have no game action, so they are matched by
        // code first.
        if (keyCode == -6 || keyCode == -7) {
            return -keyCode - 1;
        }

        switch (this.getGameAction(keyCode)) {
        case Canvas.UP:
            return 0;
        case Canvas.LEFT:
            return 1;
        case Canvas.DOWN:
            return 2;
        case Canvas.RIGHT:
            return 3;
        case Canvas.FIRE:
            return 4;
        default:
            return -1;
        }
    }

    static byte getState(GameCanvas owner) {
        return owner.state;
    }

    static void setState(GameCanvas owner, byte state) {
        owner.state = state;
    }

    static boolean isReady(GameCanvas owner) {
        return owner.ready;
    }

    static boolean isPaused(GameCanvas owner) {
        return owner.paused;
    }

    static boolean isRendering(GameCanvas owner) {
        return owner.rendering;
    }

    static boolean isRunning(GameCanvas owner) {
        return owner.running;
    }

    static boolean needsRepaint(GameCanvas owner) {
        return owner.repaintNeeded;
    }

    static GameScreen getCurrentScreen(GameCanvas owner) {
        return owner.current;
    }

    static int getPendingKey(GameCanvas owner) {
        return owner.pendingKey;
    }

    /**
     * A key closes the front message and goes no further; with no message the screen gets it.
     */
    static void handleKey(GameCanvas owner, int key) {
        if (owner.player.dialog.getQueueSize() > 0) {
            owner.player.dialog.close();
            // This is cleared so the screen doesn't also see the press through KeyState.
            KeyState.clear();
        } else {
            // key must be 0 to 6; the screen gets the raw code, which mapKey can turn into an
            // action.
            owner.current.handleKey(owner.keyCodes[key]);
        }
    }

    static void dispatchKey(GameCanvas owner) {
        // This is cleared so the same press is handled only once.
        owner.pendingKey = -1;
        owner.repaintNeeded = true;
    }

    static void setBusy(GameCanvas owner, boolean busy) {
        owner.setBusy(busy);
    }

    /**
     * One frame: the screen and the messages move on, then the presses it has seen are dropped.
     */
    static void updateFrame(GameCanvas owner) {
        // KeyState is cleared last, so updateAnimations still sees this tick's presses.
        owner.current.updateAnimations();
        owner.player.dialog.update();
        KeyState.clear();
    }

    static void setLastTime(GameCanvas owner, long time) {
        owner.frameStart = time;
    }

    static void updateTimer(GameCanvas owner) {
        // There is one clock read per call; getCurrentTime, markTime and logMemory use that
        // snapshot.
        owner.currentTime = System.currentTimeMillis();
    }

    static long getCurrentTime(GameCanvas owner) {
        return owner.currentTime;
    }

    static long getLastTime(GameCanvas owner) {
        return owner.lastMark;
    }

    static void markTime(GameCanvas owner) {
        // From here, getCurrentTime minus getLastTime counts from the mark.
        owner.lastMark = owner.currentTime;
    }

    static void setStatsTime(GameCanvas owner, long time) {
        owner.statsTime = time;
    }

    static void logMemory(GameCanvas owner) {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is total less free; the first time counts from setStatsTime, the second from
        // setLastTime.
        System.out.println("memory " + (runtime.totalMemory() - runtime.freeMemory()) + "/" + runtime.totalMemory()
                + " after " + (owner.currentTime - owner.statsTime) + " ms, frame " + (owner.currentTime - owner.frameStart) + " ms");
    }
}
