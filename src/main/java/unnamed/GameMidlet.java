package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the full-screen canvas, ticks RepaintTask on a timer and starts the
 * RepaintThread; exits when the game closes.
 */
public final class GameMidlet extends MIDlet {
    private GameCanvas canvas;
    private Timer timer;

    protected final void startApp() {
        // startApp runs again after a pause; the game is built only once.
        if (this.canvas != null) {
            return;
        }

        this.canvas = new GameCanvas(this);
        // Full-screen mode hides the title and command area.
        this.canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(this.canvas);
        this.timer = new Timer();
        // The first tick runs at once, then every 50 ms, about 20 a second.
        this.timer.schedule(new RepaintTask(this.canvas), 0L, 50L);
        new RepaintThread(this.canvas).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        this.timer.cancel();
    }

    final void exit() {
        // destroyApp is called here because the system doesn't call it after notifyDestroyed.
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
