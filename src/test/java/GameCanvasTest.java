import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * GameCanvas's frame loop on a canvas of its own, shown by the host in place of whatever is
 * current and put back afterwards.
 */
public class GameCanvasTest {

    /** Records each frame's keys; the action handed to after() runs inside update(). */
    private static final class Frames extends GameCanvas {
        final Vector<int[]> seen = new Vector<int[]>();
        volatile Runnable next;
        volatile int mark;

        Frames() {
            super(MIDletBridge.getCurrentMIDlet());
        }

        public void update() {
            Runnable action = next;
            if (action != null) {
                next = null;
                mark = seen.size();
                action.run();
            }
            seen.add(new int[] {pressedKeys, justPressed});
        }

        /** The pressed and just-pressed keys of the count frames that follow the action's. */
        int[][] after(Runnable action, int count) throws Exception {
            mark = -1;
            next = action;
            SurfingTest.waitFor(() -> mark >= 0 && seen.size() > mark + count);
            return seen.subList(mark + 1, mark + 1 + count).toArray(new int[count][]);
        }
    }

    private static Display display;
    private static Displayable before;
    private Frames frames;

    @BeforeClass
    public static void start() throws Exception {
        SurfingTest.startHost();
        SurfingTest.waitFor(() -> GameData.currentScreen > 0);
        display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        before = display.getCurrent();
    }

    @Before
    public void show() throws Exception {
        frames = new Frames();
        display.setCurrent(frames);
        new Thread(frames).start();
        frames.after(() -> { }, 1);
    }

    @AfterClass
    public static void putBack() {
        display.setCurrent(before);
    }

    private void tap(int... keyCodes) {
        for (int code : keyCodes) {
            frames.keyPressed(code);
            frames.keyReleased(code);
        }
    }

    @Test
    public void keypadGameActionsSoftKeysQueueAndRepeat() throws Exception {
        int up = frames.getKeyCode(Canvas.UP);
        // keypad 2 and the UP action give the same bits; a third press waiting is dropped
        assertArrayEquals(new int[][] {{0x80000004, 0x80000004}, {1, 1}, {0, 0}},
                frames.after(() -> tap(Canvas.KEY_NUM2, -6, Canvas.KEY_NUM0), 3));
        assertArrayEquals(new int[][] {{0x80000004, 0x80000004}, {0x100, 0x100}},
                frames.after(() -> tap(up, Canvas.KEY_NUM0), 2));
        // held: pressed once, then repeated from the fifth frame on
        int[][] held = frames.after(() -> frames.keyPressed(-7), 7);
        frames.keyReleased(-7);
        assertArrayEquals(new int[][] {{2, 2}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 2}, {0, 2}},
                held);
    }

    @Test
    public void volumeResourcesAndImageHeader() throws Exception {
        frames.setVolume(150);
        assertEquals(100, frames.getVolume());
        frames.setVolume(-5);
        assertEquals(0, frames.getVolume());

        assertNull(frames.readResource("/new/none.png"));
        assertNull(frames.loadResource("/new/none.png"));

        // the first 100 bytes are already in the buffer; the stream brings the rest behind its
        // offset and length
        byte[] png = frames.readResource("/new/menuItemBG.png");
        byte[] buffer = new byte[png.length];
        System.arraycopy(png, 0, buffer, 0, 100);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {0, 100, 0, (byte) (png.length - 100)});
        stream.write(png, 100, png.length - 100);
        Image image = frames.readImage(new ByteArrayInputStream(stream.toByteArray()), buffer);
        assertEquals(130, image.getWidth());
        assertEquals(50, image.getHeight());
    }

    @Test
    public void anExceptionInTheFrameLoopIsWhatTheCanvasShows() throws Exception {
        final IllegalStateException fault = new IllegalStateException("a fault in the frame loop");
        frames.next = () -> {
            throw fault;
        };
        // the host paints too, and a paint that finds another under way draws nothing
        final String[] text = new String[1];
        SurfingTest.waitFor(() -> (text[0] = shown()).length() > 0);
        assertEquals(fault.toString(), text[0]);
    }

    /** The text that the canvas's paint draws. */
    private String shown() {
        final StringBuffer text = new StringBuffer();
        frames.paint(new Graphics() {
            public Font getFont() {
                return Font.getDefaultFont();
            }

            public void setColor(int rgb) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawString(String s, int x, int y, int anchor) {
                text.append(s);
            }
        });
        return text.toString();
    }
}
