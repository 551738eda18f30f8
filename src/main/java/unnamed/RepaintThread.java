/*
 * While the canvas reports running, repaints and flushes it whenever needsRepaint is set, polling
 * every 100 ms and ignoring any exception so the loop continues.
 */
package unnamed;

final class RepaintThread extends Thread {
    private final GameCanvas owner;

    RepaintThread(GameCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        while (GameCanvas.isRunning(this.owner)) {
            try {
                if (GameCanvas.needsRepaint(this.owner)) {
                    this.owner.repaint();
                    this.owner.serviceRepaints();
                }

                Thread.sleep(100L);
                Thread.yield();
            } catch (Exception e) {
            }
        }

    }
}
