package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * What the screens share: the canvas, the three screens, the player and the save flag.
 */
public abstract class Game extends Canvas {
    public GameCanvas canvas;
    public Stage stage;
    public Screen screen;
    public GameMenuScreen menu;
    public Player player;
    public SaveFlag save;

    /**
     * Shows the stage's title.
     */
    public final void returnToTitle() {
        // The state is set first, so the stage loads its resources already in its title state.
        this.stage.setState(0);
        this.canvas.showScreen(this.stage);
    }
}
