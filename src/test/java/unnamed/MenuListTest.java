/*
 * Tests MenuList on its own, in two ways. One feeds key taps into KeyState and calls handleInput
 * directly, checking the returned code and selected; the other paints into an off-screen image and
 * scans pixels for a colour. Each test runs with the game paused in state 3 and returns it to
 * state 2 afterwards, because all tests share the single canvas that Host boots.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuListTest {
    private GameCanvas canvas;

    // State 3 keeps the ticks to repainting, so only this test reads and clears KeyState.
    @Before
    public void pauseTheGame() throws Exception {
        this.canvas = Host.boot();
        // A new game makes sure a party exists, so the stage can serve as the Painter for paint.
        Host.newGame();
        GameCanvas.setState(this.canvas, (byte)3);
        // This clears any keys left from earlier ticks so they cannot reach the first handleInput.
        KeyState.clear();
    }

    @After
    public void resumeTheGame() {
        KeyState.clear();
        // State 2 is restored so that later tests in the same run find the game loop running
        // again.
        GameCanvas.setState(this.canvas, (byte)2);
    }

    private static MenuList list(int size) {
        Vector items = new Vector();
        for (int i = 0; i < size; ++i) {
            items.addElement("row" + i);
        }

        MenuList list = new MenuList();
        list.setItems(items);
        return list;
    }

    /**
     * Pressing and releasing before the poll, then clearing, makes each call exactly one tap; the
     * result is handleInput's code.
     */
    private static int press(MenuList list, int key) {
        KeyState.press(key);
        KeyState.release(key);
        int result = list.handleInput();
        KeyState.clear();
        return result;
    }

    private static Image paint(MenuList list, int rows) {
        Image image = Image.createImage(240, 320);
        // The stage is the Painter here; its drawOverlay clears to black and returns false, so the
        // list draws on top.
        list.paint(GameCanvas.instance.stage, image.getGraphics(), rows, -1, -1, 120, -1);
        return image;
    }

    private static boolean hasColour(Image image, int colour, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; ++i) {
            // The alpha byte is masked off, so a pixel matches only on its exact RGB value.
            if ((pixels[i] & 0xffffff) == colour) {
                return true;
            }
        }

        return false;
    }

    @Test
    public void movesWrapAtBothEndsAndConfirmAndBack() {
        MenuList list = list(3);
        // With 3 rows, key 0 moves from row 0 and wraps to row 2, and key 2 moves from row 2 and
        // wraps to row 0; both return 1. Keys 4 and 5 return 2, and key 6 returns 3.
        assertEquals(1, press(list, 0));
        assertEquals(2, list.selected);
        assertEquals(1, press(list, 2));
        assertEquals(0, list.selected);
        assertEquals(2, press(list, 4));
        assertEquals(2, press(list, 5));
        assertEquals(3, press(list, 6));
    }

    @Test
    public void aHeldKeyMovesOnceEveryFivePolls() {
        MenuList list = list(20);
        // The key stays held after clear, and 11 polls at one move every five polls give three
        // moves, taking selected from 0 to 3.
        KeyState.press(2);
        KeyState.clear();
        for (int poll = 0; poll < 11; ++poll) {
            list.handleInput();
        }

        KeyState.release(2);
        assertEquals(3, list.selected);
        // Once the key is released, a poll returns 0 and the selection stays put.
        assertEquals(0, list.handleInput());
    }

    @Test
    public void theWindowFollowsTheSelectionAndTheScrollbarShowsOnlyOnOverflow() {
        MenuList list = list(6);
        // Painting 3 rows of a 6-row list makes it overflow, so the scrollbar is 10 pixels wide.
        paint(list, 3);
        assertEquals(10, list.scrollbarWidth());
        // Moving to row 4 slides the window to rows 2 to 4, which keeps the selection on its last
        // row; moving back to row 0 returns the window to the top.
        list.moveSelection(4);
        assertEquals(2, list.firstVisible);
        assertEquals(4, list.lastVisible);
        list.moveSelection(-4);
        assertEquals(0, list.firstVisible);
        Image image = paint(list, 3);
        assertTrue(hasColour(image, Gfx.scrollThumbColor, 0, 0, 240, 320));
        MenuList shortList = list(2);
        // A 2-row list does not overflow, so no thumb is drawn and the scrollbar width is 0.
        assertFalse(hasColour(paint(shortList, 0), Gfx.scrollThumbColor, 0, 0, 240, 320));
        assertEquals(0, shortList.scrollbarWidth());
    }

    @Test
    public void anEmptyListShowsItsTextAndRefusesConfirm() {
        MenuList list = list(0);
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        // Here the last argument is 40 instead of -1, and the list's text is looked for in the
        // middle band of the screen.
        list.paint(GameCanvas.instance.stage, g, 0, -1, -1, 120, 40);
        assertTrue(hasColour(image, Gfx.textColor, 60, 130, 120, 60));
        // Confirming on an empty list returns 0 instead of 2.
        assertEquals(0, press(list, 4));
    }
}
