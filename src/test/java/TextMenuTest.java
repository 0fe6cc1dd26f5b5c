/*
 * Tests TextMenu selection, scrolling, layout and back handling. Each test loads the shipped menu
 * file, and show swaps in markup of the test's own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped menu: a root list of two text pages and a list; show() puts other markup in its
 * place.
 */
public class TextMenuTest {

    private TextMenu menu;

    /**
     * The host is started first so that fonts and resources are available. Each test then gets a
     * fresh menu at its root.
     */
    @Before
    public void showRoot() {
        SurfingTest.startHost();
        menu = new TextMenu("/new/menu.txt", GameCanvas.baseFont, 0, 0);
        menu.showRoot();
    }

    private Object get(String name) throws Exception {
        return SurfingTest.field(menu, name);
    }

    @Test
    public void selectionWrapsAtBothEnds() throws Exception {
        // Key bit 0x04 moves up and 0x08 moves down. With three root items, up from 0 wraps to 2,
        // and down from 2 wraps back to 0.
        menu.handleKey(0x04, 0);
        assertEquals(2, get("selectedIndex"));
        menu.handleKey(0x08, 0);
        assertEquals(0, get("selectedIndex"));
    }

    @Test
    public void textPageScrollsAThirdOfAPageAndStopsAtTheEnd() throws Exception {
        StringBuilder page = new StringBuilder("<list title=\"l\"><text title=\"t\">");
        for (int i = 0; i < 40; i++) {
            page.append("x\n");
        }
        show(page.append("</text></list>").toString());
        // Bit 0x40 in the just-pressed keys opens the selected item.
        menu.handleKey(0, 0x40);
        int step = (Integer) get("visibleItemCount") / 3;
        int end = (Integer) get("maxScrollOffset");
        assertTrue(end > step);
        // handleKey returns 1 while the page can still scroll and 0 once scrolling stops at
        // maxScrollOffset.
        assertEquals(1, menu.handleKey(0x08, 0));
        assertEquals(step, get("scrollOffset"));
        while (menu.handleKey(0x08, 0) != 0) {
        }
        assertEquals(end, get("scrollOffset"));
        menu.handleKey(0x04, 0);
        assertEquals(end - step, get("scrollOffset"));
    }

    /**
     * Replaces the private root node through reflection and reshows the root, so the markup takes
     * effect.
     */
    private void show(String markup) throws Exception {
        Field root = TextMenu.class.getDeclaredField("rootNode");
        root.setAccessible(true);
        root.set(menu, new MarkupNode(markup));
        menu.showRoot();
    }

    @Test
    public void longListKeepsTheSelectionOnScreen() throws Exception {
        StringBuilder list = new StringBuilder("<list title=\"l\">");
        for (int i = 0; i < 12; i++) {
            list.append("<text title=\"").append(i).append("\">t</text>");
        }
        show(list.append("</list>").toString());
        for (int i = 0; i < 12; i++) {
            menu.handleKey(0x04, 0);
            int row = (Integer) get("selectedIndex") - (Integer) get("scrollOffset");
            // Treats rows as 30 pixels apart starting at y 50, each 25 pixels tall, on a 320-high
            // screen. For example, row 8 ends at 315 and fits, while row 9 would end at 345.
            assertTrue(50 + row * 30 + 25 <= 320);
        }
    }

    @Test
    public void pageWithAnInsertTextNodeIsLaidOut() throws Exception {
        show("<text title=\"t\">a<inserttxet name=\"x\"/>b</text>");
        // The inserttxet element splits the text into two laid-out items.
        assertEquals(2, get("itemCount"));
    }

    @Test
    public void selectDefaultOpensTheFirstItemWhenFewerThanSeven() throws Exception {
        menu.selectDefault();
        assertEquals("操作说明", get("title"));
        // stateCode 1 means a page is open.
        assertEquals(1, menu.stateCode);
    }

    @Test
    public void onlyBackAtTheRootLeavesTheMenu() throws Exception {
        // With the first page open, back returns to the root without the leave bit. A second back,
        // now at the root, sets it.
        menu.handleKey(0, 0x40);
        assertEquals(0, menu.handleKey(0, 0x02) & 0x40000000);
        assertEquals("冲浪", get("title"));
        assertEquals(0x40000000, menu.handleKey(0, 0x02) & 0x40000000);
    }
}
