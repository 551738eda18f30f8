package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstTickRegistersTheScreensAndShowsTheTitle() throws Exception {
        GameCanvas canvas = Host.boot();
        assertEquals(2, GameCanvas.getState(canvas));
        assertSame(canvas, canvas.canvas);
        assertSame(canvas, canvas.stage.game);
        assertSame(canvas, canvas.screen.game);
        assertSame(canvas, canvas.sprite.game);
        assertTrue(GameCanvas.isRunning(canvas));
    }
}
