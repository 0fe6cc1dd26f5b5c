/*
 * Builds a two-mode menu from a markup tree read out of a UTF-16 resource. A node tagged list
 * shows its children's titles as selectable rows, and a node tagged text is word-wrapped into rows
 * of text and image placeholders. loadNode fills the shared row arrays and resets scrolling,
 * handleKey moves the selection or scroll offset and enters a child or returns to the parent, and
 * paint draws whatever the arrays hold. Changes collect as bits in dirtyFlags, which handleKey
 * returns and clears. showRoot must run before selectDefault or handleKey, which dereference
 * currentNode when a node is entered or left.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextMenu{
	private static Font font;
	private int screenWidth, screenHeight;
	private int visibleRowCount;
	private int lineHeight;
	private int textAreaWidth;
	private int contentWidth;
	private int mmWidth;
	/**
	 * Rows scrolled into view at once: one less than visibleRowCount for text pages, or a count of
	 * 30 px rows for lists.
	 */
	private int visibleItemCount;
	/**
	 * Largest scrollOffset, itemCount-visibleItemCount+1 clamped at zero; handleKey wraps to it
	 * and the scroll bar divides by it.
	 */
	private int maxScrollOffset;
	/**
	 * focusedNode is the node just left, set before each loadNode so that a list can reselect the
	 * child it came back from.
	 */
	private MarkupNode rootNode, currentNode, focusedNode;
	/**
	 * 0 shows currentNode's children as a list, 1 shows laid-out text rows.
	 */
	private int mode;
	private String title;
	private String[] itemTexts = new String[128];
	private int itemCount;
	/**
	 * For list rows, the index in currentNode.children that the row opens.
	 */
	private int[] itemNodeIndex = new int[128];
	private int[] itemColors = new int[128];
	private int[] itemIndent = new int[128];
	/**
	 * For text rows: null for a text or blank row, the imageblock node on an image's first row,
	 * and emptyMarkerNode on the rows that continue its height.
	 */
	private MarkupNode[] itemNodes = new MarkupNode[128];
	private static MarkupNode emptyMarkerNode;
	private int scrollOffset;
	private int selectedIndex;
	/**
	 * Name and markup pairs: an inserttxet node lays out the markup stored under its name. The
	 * constructor clears it and nothing fills it, so such a node inserts nothing.
	 */
	private static String[] cachedText;
	/**
	 * Bits gathered for the next handleKey result: 0x1 after a selection, scroll or page change,
	 * 0x2 when a page is loaded, 0x40000000 when the root's parent was loaded.
	 */
	private int dirtyFlags;
	public int stateCode;
	public int pendingAction;

	TextMenu(String path, Font fnt, int unused1, int unused2){
		font = fnt;
		rootNode = new MarkupNode(readResource(path));
		cachedText = null;
		emptyMarkerNode = new MarkupNode("<brfor />");
		screenWidth = 240;
		screenHeight = 320;
		lineHeight = font.getHeight()+1;
		// The 70 px are left for the title strip; e.g. a 15 px font gives lineHeight 16 and 250/16
		// = 15 rows.
		visibleRowCount = (screenHeight-70)/lineHeight;
		mmWidth = font.stringWidth("MM");
		contentWidth = screenWidth-20;
		// Text drawn from x 20 and wrapped to 197 px ends at 217, left of the scroll bar drawn at
		// x 220.
		textAreaWidth = contentWidth-23;
		dirtyFlags = 0;
	}

	public final void showRoot(){
		// Clearing focusedNode makes the root list open with its first row selected.
		focusedNode = null;
		loadNode(rootNode);
	}

	private void loadNode(MarkupNode node){
		currentNode = node;
		itemCount = 0;
		scrollOffset = 0;
		selectedIndex = 0;
		if (currentNode == null){
			// Loading the root's parent empties the page and reports only this bit, so no title or
			// rows are refreshed.
			dirtyFlags |= 0x40000000;
			return;
		}
		String nodeTag = currentNode.tag;
		title = currentNode.attribute("title");
		visibleItemCount = visibleRowCount-1;
		dirtyFlags |= 0x00000001;
		dirtyFlags |= 0x00000002;
		if (nodeTag.equals("list")){
			int focusIndex = 0;
			mode = 0;
			// list rows are 30 px apart, not lineHeight
			visibleItemCount = (screenHeight-70)/30-1;
			int count = 0;
			for (int child=0; child<currentNode.children.length; child++){
				itemTexts[count] = currentNode.children[child].attribute("title");
				itemNodeIndex[count] = child;
				count++;
			}
			itemCount = count;
			// when returning from a child, preselect that child
			if (focusedNode != null&&currentNode == focusedNode.parent){
				int child;
				for (child=0; child<currentNode.children.length&&focusedNode!=currentNode.children[child]; child++);
				if (child != currentNode.children.length) focusIndex = child;
			}
			for (int row=0; row<itemCount; row++){
				if (itemNodeIndex[row] == focusIndex){
					selectedIndex = row;
					// Keeps the selection one row above the last visible one: with 7 visible rows
					// and selectedIndex 9, scrollOffset = 9-7+2 = 4, showing rows 4 to 10.
					if (visibleItemCount-1 <= selectedIndex) scrollOffset = selectedIndex-visibleItemCount+2;
					break;
				}
			}
			stateCode = 0;
			pendingAction = 0x00000002;
		} else if (nodeTag.equals("text")){
			mode = 1;
			for (int row=0; row<128; row++)
				itemTexts[row] = "";
			itemCount = 0;
			for (int child=0; child<currentNode.children.length; child++)
				layoutNode(currentNode.children[child], 0x4DFFE9, 2, 0, textAreaWidth);
			stateCode = 1;
			pendingAction = 0x00000002;
		}
		// e.g. 40 rows with 14 visible gives 27; a page shorter than the view gives zero and
		// cannot scroll.
		maxScrollOffset = itemCount-visibleItemCount+1;
		if (maxScrollOffset <= 0) maxScrollOffset = 0;
	}

	/**
	 * Appends rows for node at itemCount, recursing into div children with the inherited style;
	 * text is split at newlines and greedily wrapped at spaces to width pixels, and tags other
	 * than br, div, imageblock and inserttxet add nothing.
	 */
	private void layoutNode(MarkupNode node, int color, int indent, int align, int width){
		String attr;
		if (node.kind == 0x00000002){
			String text = node.text();
			String[] lines = new String[128];
			int lineCount = 0;
			int start = 0;
			int newline;
			while ((newline = text.indexOf('\n', start)) >= 0){
				lines[lineCount] = text.substring(start, newline).trim();
				lineCount++;
				start = newline+1;
			}
			lines[lineCount] = text.substring(start).trim();
			lineCount++;
			for (int lineIdx=0; lineIdx<lineCount; lineIdx++){
				String line = lines[lineIdx];
				String[] wrapped = new String[128];
				String current = "";
				int more = 1;
				int wrappedCount = 0;
				int pos = 0;
				while (more != 0){
					int space;
					String word;
					if ((space = line.indexOf(' ', pos)) < 0){
						word = line.substring(pos);
						more = 0;
					} else word = line.substring(pos, space+1);
					pos = space+1;
					// Words are added while the row still fits; a word that does not fit first
					// flushes the row built so far.
					if (font.stringWidth(current+word) <= width){
						current = current+word;
						continue;
					}
					if (current != ""){
						wrapped[wrappedCount] = current;
						wrappedCount++;
						current = word;
					}
					// A word wider than a whole row is cut by characters, starting each cut at
					// length/pieceCount and growing it while one more character fits; e.g. a 500
					// px word of 30 characters in 197 px gives 3 pieces and a first try of 10.
					if (font.stringWidth(word) > width){
						current = "";
						String punctuation = "\u3001\u3002\uff0e\uff0c\uff64\uff61.,";
						int pieceCount = font.stringWidth(word)/width+1;
						int guess = word.length()/pieceCount;
						while (word.length() > 0){
							int cut = guess;
							while (cut < word.length()){
								if (font.stringWidth(word.substring(0, cut+1)) <= width){
									cut++;
									continue;
								}
								// keep the next piece from starting with punctuation
								if (punctuation.indexOf(word.charAt(cut)) >= 0) cut--;
								wrapped[wrappedCount] = word.substring(0, cut);
								wrappedCount++;
								word = word.substring(cut);
								break;
							}
							// The remainder fits in one row, so it becomes the last piece and
							// current stays empty.
							if (cut >= word.length()&&cut > 0){
								wrapped[wrappedCount] = word;
								wrappedCount++;
								break;
							}
						}
					}
				}
				if (current != ""){
					wrapped[wrappedCount] = current;
					wrappedCount++;
				}
				String[] rows = new String[wrappedCount];
				for (int row=0; row<wrappedCount; row++)
					rows[row] = wrapped[row];
				for (int row=0; row<rows.length; row++){
					itemTexts[itemCount] = rows[row];
					itemColors[itemCount] = color;
					if (align == 0) itemIndent[itemCount] = indent;
					else itemIndent[itemCount] = (width-font.stringWidth(itemTexts[itemCount]))/align;
					itemNodes[itemCount] = null;
					itemCount++;
				}
			}
			return;
		}
		// One row with no node, drawn as the blank text cleared in loadNode.
		if (node.tag.compareTo("br") == 0){
			itemNodes[itemCount] = null;
			itemCount++;
			return;
		}
		if (node.tag.compareTo("div") == 0){
			int divColor = color;
			int divIndent = indent;
			int divWidth = width;
			int divAlign = align;
			itemNodes[itemCount] = null;
			int value;
			// Only attributes that are present override the inherited style; an indent shifts the
			// start and narrows the width by the same amount.
			if ((value = node.intAttribute("color")) != -1) divColor = value;
			int indentValue;
			if ((indentValue = node.intAttribute("indent")) != -1){
				divIndent = indent+indentValue;
				divWidth = width-indentValue;
			}
			if ((attr = node.attribute("align").toLowerCase()).length() != 0){
				if (attr.compareTo("left") == 0) divAlign = 0;
				if (attr.compareTo("right") == 0) divAlign = 1;
				if (attr.compareTo("center") == 0) divAlign = 2;
			}
			for (int child=0; child<node.children.length; child++)
				layoutNode(node.children[child], divColor, divIndent, divAlign, divWidth);
			return;
		}
		if (node.tag.compareTo("imageblock") == 0){
			// Without a height attribute the block adds no rows.
			if ((attr = node.attribute("height")).length() != 0){
				int height = Integer.parseInt(attr, 10);
				itemTexts[itemCount] = "";
				itemNodes[itemCount] = node;
				itemCount++;
				// reserve extra rows for the rest of the image height
				for (int row=1; lineHeight*row<height; row++){
					itemTexts[itemCount] = "";
					itemNodes[itemCount] = emptyMarkerNode;
					itemCount++;
				}
				return;
			}
		} else if (node.tag.compareTo("inserttxet") == 0&&(attr = node.attribute("name")).length() != 0){
			for (int idx=0; cachedText != null&&idx<cachedText.length; idx += 2){
				if (cachedText[idx].compareTo(attr) == 0){
					// The stored markup is parsed and laid out with the inherited color, indent,
					// alignment and width.
					layoutNode(new MarkupNode(cachedText[idx+1]), color, indent, align, width);
					return;
				}
			}
			return;
		}
	}

	/**
	 * keyHeld bits 0x04 and 0x08 step back and forward; in a list keyPressed 0x01 or 0x40 opens
	 * the selected child, and 0x02 loads the parent in either mode.
	 */
	public final int handleKey(int keyHeld, int keyPressed){
		if (mode == 0){
			if ((keyHeld&0x04) != 0){
				selectedIndex--;
				if (scrollOffset > selectedIndex) scrollOffset = selectedIndex;
				// Moving above the first row wraps to the last and scrolls to the end.
				if (selectedIndex < 0){
					selectedIndex = itemCount-1;
					scrollOffset = maxScrollOffset;
				}
				dirtyFlags |= 0x00000001;
			}
			if ((keyHeld&0x08) != 0){
				selectedIndex++;
				// Same scrolling rule as in loadNode; moving past the last row wraps to the top.
				if (scrollOffset+visibleItemCount-1 <= selectedIndex) scrollOffset = selectedIndex-visibleItemCount+2;
				if (selectedIndex >= itemCount){
					selectedIndex = 0;
					scrollOffset = 0;
				}
				dirtyFlags |= 0x00000001;
			}
			if ((keyPressed&0x01) != 0||(keyPressed&0x40) != 0){
				// Set first so that coming back to this list preselects the row just opened.
				focusedNode = currentNode;
				loadNode(currentNode.children[itemNodeIndex[selectedIndex]]);
			}
			if ((keyPressed&0x02) != 0){
				if (currentNode.parent != null||(keyPressed&0x02) != 0){
					focusedNode = currentNode;
					loadNode(currentNode.parent);
				}
			}
		} else if (mode == 1){
			if ((keyHeld&0x04) != 0){
				if (scrollOffset != 0){
					// Text pages scroll by a third of the visible rows, clamped to
					// 0..maxScrollOffset; e.g. 14 rows scroll by 4.
					scrollOffset -= visibleItemCount/3;
					if (scrollOffset < 0) scrollOffset = 0;
					dirtyFlags |= 0x00000001;
				}
			}
			if ((keyHeld&0x08) != 0){
				if (scrollOffset < maxScrollOffset){
					scrollOffset += visibleItemCount/3;
					if (scrollOffset > maxScrollOffset) scrollOffset = maxScrollOffset;
					dirtyFlags |= 0x00000001;
				}
			}
			if ((keyPressed&0x02) != 0){
				focusedNode = currentNode;
				loadNode(currentNode.parent);
			}
		}
		// Bits set by a loadNode during this call are returned here once.
		int flags = dirtyFlags;
		dirtyFlags = 0;
		return flags;
	}

	/**
	 * Opens the seventh child row, or the first if the list is shorter, as if it had been chosen.
	 */
	public final void selectDefault(){
		selectedIndex = 6;
		if (scrollOffset+visibleItemCount-1 <= selectedIndex) scrollOffset = selectedIndex-visibleItemCount+2;
		if (selectedIndex >= itemCount){
			selectedIndex = 0;
			scrollOffset = 0;
		}
		focusedNode = currentNode;
		loadNode(currentNode.children[itemNodeIndex[selectedIndex]]);
		// Set after loadNode, so it replaces the mode the loaded node chose.
		mode = 1;
	}

	// reads a UTF-16 resource; a leading FF FE selects little-endian, anything else big-endian
	private String readResource(String path){
		String result = null;
		StringBuffer buffer = new StringBuffer();
		DataInputStream stream = null;
		try{
			stream = new DataInputStream(getClass().getResourceAsStream(path));
			// These two bytes are never added to the text, whichever byte order they select.
			int first = stream.read();
			int second = stream.read();
			boolean bigEndian;
			if (first == 255&&second == 254) bigEndian = false;
			else bigEndian = true;
			int hi;
			while ((hi = stream.read()) >= 0){
				int lo = stream.read();
				if (bigEndian){
					// Carriage returns are dropped so that lines break only at the newline the
					// layout splits on.
					if ((char)((hi&0xFF)<<8|lo&0xFF) != '\r') buffer.append((char)((hi&0xFF)<<8|lo&0xFF));
				} else{
					if ((char)((lo&0xFF)<<8|hi&0xFF) != '\r') buffer.append((char)((lo&0xFF)<<8|hi&0xFF));
				}
			}
			stream.close();
			stream = null;
			result = buffer.toString();
		} catch (Exception e){
			if (stream != null){
				try{
					stream.close();
				} catch (Exception e1){
				}
			}
		}
		System.gc();
		return result;
	}


	public final void paint(Graphics g){
		// Both images are loaded into GameData on first use and reused afterwards.
		if (GameData.menuBackground == null){
			try{
				GameData.menuBackground = Image.createImage("/new/menuBG.png");
			} catch (IOException e){
				e.printStackTrace();
			}
		}
		g.drawImage(GameData.menuBackground, 0, 0, 0);

		if (mode == 0) paintList(g);
		else if (mode == 1){
			// Text rows are clipped to the band below the title strip, so an image started above
			// the top is cut off at y 45.
			g.setClip(0, 45, contentWidth, 250);
			// the top row continues an image: draw it from the row where it starts
			if (itemNodes[scrollOffset] == emptyMarkerNode){
				int back = 0;
				while ((back -= 1)+scrollOffset >= 0){
					if (itemNodes[scrollOffset+back] != emptyMarkerNode){
						paintNode(g, itemNodes[scrollOffset+back], 0, 45+back*lineHeight);
						break;
					}
				}
			}
			for (int row=0; row<visibleItemCount&&row+scrollOffset<itemCount; row++){
				// Continuation rows hold an empty text and are drawn like text rows.
				if (itemNodes[scrollOffset+row] == null||itemNodes[scrollOffset+row] == emptyMarkerNode) drawOutlinedText(g, itemTexts[scrollOffset+row], 20, 45+lineHeight*row, Graphics.TOP|Graphics.LEFT, 0xFFFFFF, 0x000000);
				else paintNode(g, itemNodes[scrollOffset+row], 0, 45+row*lineHeight);
			}
			g.setClip(0, 0, screenWidth, screenHeight);
		}
		if (GameData.itemBackground == null){
			try{
				GameData.itemBackground = Image.createImage("/new/menuItemBG.png");
			} catch (IOException e){
				e.printStackTrace();
			}
		}
		GameData.drawClippedImage(g, GameData.itemBackground, GameData.screenWidth/2-65, 12, 0, 0, 130, 25);

		drawOutlinedText(g, title, GameData.screenWidth/2, 16, Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0x000000);
		if (mode == 1){
			int barX = contentWidth;
			int barHeight = visibleRowCount*lineHeight;
			g.setColor(0x000066);
			g.fillRect(barX, 50, 5, barHeight);
			// Drawn only when the page scrolls, which also keeps maxScrollOffset from being a zero
			// divisor.
			if (maxScrollOffset > 0){
				int thumbHeight;
				// e.g. a 240 px bar, 14 visible rows and 40 rows give 240*13/40 = 78 px; thumbY
				// then runs from 0 to 240-78 = 162 at maxScrollOffset.
				if ((thumbHeight = barHeight*(visibleItemCount-1)/itemCount) < 6) thumbHeight = 6;
				int thumbY = (barHeight-thumbHeight)*scrollOffset/maxScrollOffset;
				g.setColor(0x34AD9B);
				g.fillRect(barX+1, thumbY+50+1, 3, thumbHeight-2);
			}
		}
	}

	/**
	 * List rows lie 30 px apart from y 50, each a background with its title centred 4 px below its
	 * top, the selected one in 0x4FB2FF.
	 */
	private void paintList(Graphics graphics){
		for (int row=0; row<visibleItemCount&&row+scrollOffset<itemCount; row++){
			if (GameData.itemBackground == null){
				try{
					GameData.itemBackground = Image.createImage("/new/menuItemBG.png");
				} catch (IOException e){
					e.printStackTrace();
				}
			}

			GameData.drawClippedImage(graphics, GameData.itemBackground, GameData.screenWidth/2-57, 50 + row * 30, 0, 25, 114, 25);

			drawOutlinedText(graphics, itemTexts[scrollOffset+row], GameData.screenWidth/2, 50+row*30+4, Graphics.HCENTER|Graphics.TOP, ((row+scrollOffset) == selectedIndex)? 0x4FB2FF : 0xFFFFFF, 0);
		}
	}

	/**
	 * Only an imageblock with children does anything: each child is painted at the same position.
	 */
	private void paintNode(Graphics graphics, MarkupNode node, int x, int y){
		if (node.tag.compareTo("imageblock") == 0){
			if (node.children != null){
				for (int child = 0; child < node.children.length; child++)
					paintNode(graphics, node.children[child], x, y);
				return;
			}
		}
	}

	/**
	 * Draws the text four times in black, one pixel left, right, up and down, then once in color
	 * on top, giving a one-pixel outline.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor){
		g.setColor(0);
		g.drawString(text, x-1, y, anchor);
		g.drawString(text, x+1, y, anchor);
		g.drawString(text, x, y-1, anchor);
		g.drawString(text, x, y+1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
