package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Boots the real MIDlet once, headless in MicroEmulator, and drives it through the host's keys.
 */
final class Host {
    /**
     * Key codes as the host delivers them; the device keys are negative.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private static GameCanvas canvas;
    // whether the title was the screen shown when the first tick was done
    static boolean titleFirst;

    /**
     * Boots once per JVM, and later calls return the same canvas. Tests share one game, so each
     * one puts it in a known state itself.
     */
    static synchronized GameCanvas boot() throws Exception {
        if (canvas == null) {
            // Set before any AWT class loads, so nothing tries to open a window.
            System.setProperty("java.awt.headless", "true");
            final DisplayComponent display = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final FontManager fonts = new J2SEFontManager();
            EmulatorContext context = new EmulatorContext() {
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

                public DisplayComponent getDisplayComponent() {
                    return display;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return this.deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                // Resources come through the MIDlet's class, so paths like /data/newgame.txt
                // resolve on the test classpath.
                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            Common common = new Common(context);
            // 240x320 matches the size the screens draw at. The memory record store means saves
            // last only as long as the JVM.
            common.initParams(new ArrayList(Arrays.asList(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                    "--usesystemclassloader", "unnamed.GameMidlet"})), null, J2SEDevice.class);
            common.initMIDlet(true);
            // Waits up to 200 * 20 ms = 4 s for the canvas to reach state 2, the state StartTest
            // checks.
            for (int i = 0; i < 200 && (GameCanvas.instance == null || GameCanvas.getState(GameCanvas.instance) != 2); ++i) {
                Thread.sleep(20);
            }

            canvas = GameCanvas.instance;
            // Recorded now, because later tests leave the title.
            titleFirst = GameCanvas.getCurrentScreen(canvas) == canvas.stage;
        }

        return canvas;
    }

    /**
     * Presses and releases a key through the host, then waits for the tick that takes it and a
     * frame after.
     */
    static void key(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        // Gives the game tick time to take the press before waiting on the pending key.
        Thread.sleep(60);
        settle();
    }

    static void keys(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; ++i) {
            key(keyCode);
        }
    }

    static void settle() throws Exception {
        // Waits up to 100 * 10 ms = 1 s for no key to be pending (-1), then 110 ms for a frame.
        for (int i = 0; i < 100 && GameCanvas.getPendingKey(canvas) != -1; ++i) {
            Thread.sleep(10);
        }

        Thread.sleep(110);
    }

    /**
     * The front message's text, closing it with a key.
     */
    static String message() throws Exception {
        // Null when no message is open. The key is sent only for an open message, so no stray key
        // reaches the screen.
        String text = canvas.player.dialog.getQueueSize() > 0 ? canvas.player.dialog.front() : null;
        if (text != null) {
            key(FIRE);
        }

        return text;
    }

    /**
     * From wherever the game is, back to the title, a new game and the field.
     */
    static void newGame() throws Exception {
        boot();
        // the way a user leaves the menu: back out of its pages to the field
        for (int i = 0; i < 8 && (canvas.player.dialog.getQueueSize() > 0 || !showing(canvas.stage)); ++i) {
            key(SOFT_RIGHT);
        }

        // FIRE on the title's first entry starts a new game and goes to the field.
        canvas.returnToTitle();
        settle();
        key(FIRE);
    }

    /**
     * A new game with the menu open on its main page.
     */
    static void menu() throws Exception {
        newGame();
        // The left soft key opens the menu from the field.
        key(SOFT_LEFT);
    }

    static boolean showing(GameScreen screen) {
        return GameCanvas.getCurrentScreen(canvas) == screen;
    }

    static Hero hero(int index) {
        return (Hero)canvas.player.heroes.elementAt(index);
    }
}
