/*
 * Timer tick that drives the game loop. The first run builds and registers the three screens,
 * moving state from 0 through 1 to 2; later runs act only in states 2, 3 or 4 while ready and not
 * paused. Each such tick then just repaints when there is no screen, a render is under way or
 * state is 3; otherwise it handles a pending key, or else advances a frame, repaints and updates
 * timing.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private final GameCanvas owner;

    RepaintTask(GameCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            if (GameCanvas.getState(this.owner) == 0) {
                // first tick: create and register the screens
                GameCanvas.setState(this.owner, (byte)1);
                Game game = this.owner;
                GameCanvas canvas = GameCanvas.instance;
                game.canvas = canvas;
                Screen.init();
                game.stage = new Stage();
                game.screen = new Screen();
                game.menu = new GameMenuScreen();
                canvas.addScreen(game.stage);
                canvas.addScreen(game.screen);
                canvas.addScreen(game.menu);
                canvas.showScreen(game.stage);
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

            if (GameCanvas.getCurrentScreen(this.owner) == null || GameCanvas.isRendering(this.owner) || GameCanvas.getState(this.owner) == 3) {
                this.owner.repaint();
                this.owner.serviceRepaints();
                return;
            }

            if (GameCanvas.getPendingKey(this.owner) != -1) {
                GameCanvas.handleKey(this.owner, GameCanvas.getPendingKey(this.owner));
                GameCanvas.dispatchKey(this.owner);
                return;
            }

            GameCanvas.setBusy(this.owner, true);
            GameCanvas.setLastTime(this.owner, System.currentTimeMillis());
            GameCanvas.updateFrame(this.owner);
            // Repaints here only when needsRepaint is false, since RepaintThread repaints when it
            // is true.
            if (!GameCanvas.needsRepaint(this.owner)) {
                this.owner.repaint();
                this.owner.serviceRepaints();
            }

            GameCanvas.setBusy(this.owner, false);
            GameCanvas.updateTimer(this.owner);
            if (GameCanvas.getCurrentTime(this.owner) - GameCanvas.getLastTime(this.owner) > 1000L) {
                GameCanvas.logMemory(this.owner);
                GameCanvas.setStatsTime(this.owner, GameCanvas.getCurrentTime(this.owner));
                GameCanvas.markTime(this.owner);
                return;
            }
        } catch (Exception e) {
            return;
        }
    }
}
