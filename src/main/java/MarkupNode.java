import java.util.Hashtable;
import java.util.Vector;

/**
 * One node of the menu markup: an element <tag a="v">...</tag> or <tag a="v"/>, or the text
 * between elements (kind 2). new MarkupNode(markup) parses the text into its root element;
 * text that is only white space is dropped.
 */
final class MarkupNode {
	String tag = "";
	int kind;
	MarkupNode[] children = new MarkupNode[0];
	MarkupNode parent;
	private Hashtable attributes = new Hashtable();
	private String text;

	MarkupNode(String markup) {
		parse(markup, markup.indexOf('<'));
	}

	private MarkupNode(MarkupNode parent) {
		this.parent = parent;
	}

	// parses the element whose '<' stands at pos and returns the position after it
	private int parse(String markup, int pos) {
		kind = 1;
		int end = pos + 1;
		while (" \t\n/>".indexOf(markup.charAt(end)) < 0) end++;
		tag = markup.substring(pos + 1, end);
		while (true) {
			while (markup.charAt(end) <= ' ') end++;
			if (markup.charAt(end) == '/') return markup.indexOf('>', end) + 1;
			if (markup.charAt(end) == '>') break;
			int equals = markup.indexOf('=', end);
			int open = markup.indexOf('"', equals) + 1;
			int close = markup.indexOf('"', open);
			attributes.put(markup.substring(end, equals).trim(), markup.substring(open, close));
			end = close + 1;
		}
		Vector nodes = new Vector();
		end++;
		while (!markup.startsWith("</", end)) {
			MarkupNode child = new MarkupNode(this);
			int next = markup.indexOf('<', end);
			if (next == end) {
				end = child.parse(markup, end);
			} else {
				child.kind = 2;
				child.text = markup.substring(end, next);
				end = next;
				if (child.text.trim().length() == 0) continue;
			}
			nodes.addElement(child);
		}
		children = new MarkupNode[nodes.size()];
		nodes.copyInto(children);
		return markup.indexOf('>', end) + 1;
	}

	String attribute(String name) {
		String value = (String) attributes.get(name);
		return value == null ? "" : value;
	}

	int intAttribute(String name) {
		String value = attribute(name);
		return value.length() == 0 ? -1 : Integer.parseInt(value.trim());
	}

	String text() {
		return text;
	}
}
