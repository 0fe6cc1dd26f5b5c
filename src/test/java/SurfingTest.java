/*
 * Walks through the game on the real MIDlet in MicroEmulator's headless host. Name ordering makes
 * step1 through step5 run in sequence. Each step depends on the screen and menu state that the
 * previous step leaves behind. The helpers are shared with the other test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * The game's jobs in the order a player meets them, on the real MIDlet in MicroEmulator's
 * headless host: each step starts where the one before it ends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurfingTest {

    /**
     * Starts the host only once per JVM, so every test class can call this safely.
     */
    static void startHost() {
        if (Surfing.instance == null) {
            Headless.main(new String[] {"--appclassloader", "system", "Surfing"});
        }
    }

    /**
     * Polls up to 200 times at 50 ms each, about ten seconds, then asserts. A condition that is
     * never met fails the test instead of hanging it.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Searches the type and then its superclasses for the field. Passing a Class reads a static
     * field.
     */
    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    private static GameView game() {
        return Surfing.instance.mainCanvas;
    }

    /**
     * Reads a private field of the view's menu.
     */
    private static Object menu(String name) throws Exception {
        return field(field(game(), "menu"), name);
    }

    /** Presses and releases each key, leaving the frame loop time to take it. */
    private static void press(int... keyCodes) throws Exception {
        for (int code : keyCodes) {
            game().keyPressed(code);
            game().keyReleased(code);
            Thread.sleep(250);
        }
    }

    /**
     * Acts as back in the menu.
     */
    private static final int RIGHT_SOFT = -7;
    private static int DOWN, FIRE;

    @BeforeClass
    public static void start() {
        startHost();
        // Key codes come from the canvas's own game-action mapping.
        DOWN = game().getKeyCode(Canvas.DOWN);
        FIRE = game().getKeyCode(Canvas.FIRE);
    }

    @Test
    public void step1LoadingRunsToTheNameBox() throws Exception {
        waitFor(() -> GameData.currentScreen == 1);
        assertTrue(Display.getDisplay(Surfing.instance).getCurrent() instanceof NameInputBox);
        // Loading has ended and the name box is now the current screen.
        assertEquals(31, field(LoadingScreen.class, "progress"));
        assertTrue(NameInputBox.active);
    }

    @Test
    public void step2TypedNameStandsUnderTheMenu() throws Exception {
        NameInputBox box = (NameInputBox) Display.getDisplay(Surfing.instance).getCurrent();
        box.setString("Ann");
        // Fires the box's private OK command directly, as a press would.
        box.commandAction((javax.microedition.lcdui.Command) field(box, "okCommand"), box);
        waitFor(() -> GameData.currentScreen == 2);
        assertEquals("Ann", GameData.hintText);
        assertTrue(game().isShown());
    }

    @Test
    public void step3KeysOpenAPageAndComeBackToItsItem() throws Exception {
        // Down then fire opens the second root item, a text page.
        press(DOWN, FIRE);
        assertEquals("关于游戏", menu("title"));
        press(RIGHT_SOFT);
        assertEquals("冲浪", menu("title"));
        // Back returns to the root with that item still selected.
        assertEquals(1, menu("selectedIndex"));
    }

    @Test
    public void step4PauseHoldsTheMenuUntilFire() throws Exception {
        // After a pause and resume, the first key press leaves the selection unchanged while
        // menuShown is true.
        Surfing.instance.pauseApp();
        Surfing.instance.startApp();
        press(DOWN);
        assertTrue(game().menuShown);
        assertEquals(1, menu("selectedIndex"));
        // Fire closes the shown menu, and the following down press moves the selection again.
        press(FIRE, DOWN);
        assertFalse(game().menuShown);
        assertEquals(2, menu("selectedIndex"));
    }

    @Test
    public void step5BackAtTheRootOpensTheDownloadPageAndExits() throws Exception {
        final StringBuffer messages = new StringBuffer();
        // Opening the page is reported through Message, so the collected text ends with the page
        // address.
        Message.addListener((level, title, text, error) -> messages.append(text));
        press(RIGHT_SOFT);
        // The MIDlet has exited once it is no longer the current one.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != Surfing.instance);
        assertTrue(messages.toString(), messages.toString().endsWith("http://games.example"));
        assertEquals(3, GameData.currentScreen);
    }
}
