/*
 * Parses a small nested markup and checks tags, attributes and their defaults, text nodes and
 * parent links.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MarkupNodeTest {

    @Test
    public void elementsAttributesAndText() {
        // Covers both self-closing forms, with and without a space before "/", and text that spans
        // two lines.
        MarkupNode root = new MarkupNode(
                "<list title=\"冲浪\" size=\"12\">\n <text title=\"a b\">line one\nline two</text>\n"
                        + " <br/>\n <div color=\"7\"><br /></div>\n</list>");
        assertEquals("list", root.tag);
        assertEquals("冲浪", root.attribute("title"));
        assertEquals(12, root.intAttribute("size"));
        assertEquals("", root.attribute("missing"));
        // A missing attribute reads as "", and as an int it reads as -1.
        assertEquals(-1, root.intAttribute("missing"));
        // white space between elements makes no node
        assertEquals(3, root.children.length);

        MarkupNode text = root.children[0];
        assertEquals("a b", text.attribute("title"));
        assertSame(root, text.parent);
        assertEquals(1, text.children.length);
        assertEquals(2, text.children[0].kind);
        // Text nodes are kind 2, and their inner newline is kept.
        assertEquals("line one\nline two", text.children[0].text());

        assertEquals("br", root.children[1].tag);
        // A self-closing element gets no children.
        assertEquals(0, root.children[1].children.length);
        MarkupNode div = root.children[2];
        assertEquals(7, div.intAttribute("color"));
        assertEquals("br", div.children[0].tag);
        assertSame(div, div.children[0].parent);
    }
}
