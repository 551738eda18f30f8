package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

final class RepaintTask extends TimerTask {
    private final GameCanvas owner;

    RepaintTask(GameCanvas owner) {
        this.owner = owner;
    }

    /**
     * State machine: 0 builds the screens once and moves to 2; frames run only in states 2, 3 and
     * 4.
     */
    public final void run() {
        try {
            if (GameCanvas.getState(this.owner) == 0) {
                // first tick: create and register the screens
                GameCanvas.setState(this.owner, (byte)1);
                Game game = this.owner;
                GameCanvas canvas = this.owner.instance;
                Game game1 = game;
                game1.canvas = canvas;
                Screen.init();
                game1.stage = new Stage();
                game1.screen = new Screen();
                game1.sprite = new GameMenuScreen();
                canvas.addScreen(game1.stage);
                canvas.addScreen(game1.screen);
                canvas.addScreen(game1.sprite);
                canvas.showScreen(game1.stage);
                GameCanvas.setState(this.owner, (byte)2);
                return;
            }

            if (GameCanvas.getState(this.owner) != 2 && GameCanvas.getState(this.owner) != 4 && GameCanvas.getState(this.owner) != 3) {
                return;
            }

            if (!GameCanvas.isReady(this.owner)) {
                return;
            }

            if (GameCanvas.isPaused(this.owner)) {
                return;
            }

            // With no screen, while rendering, or in state 3, the tick only repaints and does not
            // advance the game.
            if (GameCanvas.getCurrentScreen(this.owner) == null || GameCanvas.isRendering(this.owner) || GameCanvas.getState(this.owner) == 3) {
                ((Canvas)this.owner).repaint();
                ((Canvas)this.owner).serviceRepaints();
                return;
            }

            // A pending key is handled instead of a frame update on this tick.
            if (GameCanvas.getPendingKey(this.owner) != -1) {
                GameCanvas.handleKey(this.owner, GameCanvas.getPendingKey(this.owner));
                GameCanvas.dispatchKey(this.owner);
                return;
            }

            GameCanvas.setBusy(this.owner, true);
            GameCanvas.setLastTime(this.owner, System.currentTimeMillis());
            GameCanvas.updateFrame(this.owner);
            if (!GameCanvas.needsRepaint(this.owner)) {
                ((Canvas)this.owner).repaint();
                ((Canvas)this.owner).serviceRepaints();
            }

            GameCanvas.setBusy(this.owner, false);
            GameCanvas.updateTimer(this.owner);
            // Once more than a second has passed since the last mark, memory is logged and the
            // timer is marked again.
            if (GameCanvas.getCurrentTime(this.owner) - GameCanvas.getLastTime(this.owner) > 1000L) {
                Runtime.getRuntime().totalMemory();
                Runtime.getRuntime().freeMemory();
                GameCanvas.logMemory(this.owner);
                GameCanvas.setStatsTime(this.owner, GameCanvas.getCurrentTime(this.owner));
                GameCanvas.markTime(this.owner);
                return;
            }
        } catch (Exception e) {
            // Any exception just ends this tick, so the timer keeps firing.
            return;
        }
    }
}
