package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen the canvas shows: it loads its resources when shown and releases them when left.
 */
public abstract class GameScreen {
    /**
     * GameCanvas.addScreen sets this; it is null before.
     */
    public GameCanvas game;

    public abstract void loadResources();

    public abstract void releaseResources();

    public abstract void drawScreen(Graphics graphics);

    public abstract void updateAnimations();

    public abstract void handleKey(int key);

    public abstract void onKeyRelease(int key);

    public abstract void handlePointerPress(int pointerX, int pointerY);

    public abstract void handlePointerRelease(int pointerX, int pointerY);

    /**
     * Arrows and fire become their game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8); the soft
     * keys keep their raw codes -6 and -7.
     */
    public final int mapKey(int key) {
        // Soft keys are matched first, as they have no game action.
        if (key == -6 || key == -7) {
            return key;
        }

        // getGameAction gives 0 for a key with no game action.
        return this.game.getGameAction(key);
    }
}
