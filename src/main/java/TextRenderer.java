/*
 * Keeps a static list of bitmap fonts that share one Graphics, and draws and measures text with
 * them. addFont does nothing until setGraphics has been called, and a font's id is its position in
 * the order it was added. drawAligned, drawTextAt, drawLinesRange and drawLinesAt check the id and
 * make that font current in fontIndex; the measuring, color and style methods without an id act on
 * the current font. wrapText splits a string into lines by calling wrapLine repeatedly, measuring
 * with the current font.
 */
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	private static BitmapFont[] fonts;
	private static Graphics graphics;
	private static int fontIndex;

	public static final void clear()
	{
		TextRenderer.fonts = null;
		System.gc();
	}

	public static final void setGraphics(Graphics g)
	{
		TextRenderer.graphics = g;
	}

	/**
	 * The array grows by one copy on each call, so the first font is id 0, the next id 1, and so
	 * on.
	 */
	public static final void addFont(String fontName)
	{
		if (TextRenderer.graphics == null)
			return;

		if (TextRenderer.fonts == null)
		{
			TextRenderer.fonts = new BitmapFont[1];
			TextRenderer.fonts[0] = new BitmapFont(fontName,
				TextRenderer.graphics);
			return;
		}

		BitmapFont[] tempFonts = new BitmapFont[TextRenderer.fonts.length + 1];

		System.arraycopy(TextRenderer.fonts, 0, tempFonts, 0, TextRenderer.fonts.length);
		tempFonts[TextRenderer.fonts.length] = new BitmapFont(fontName, TextRenderer.graphics);
		TextRenderer.fonts = tempFonts;
	}

	public static final void drawAligned(String text, int x, int y, int fontID, int align)
	{
		if (fontID < 0 || fontID >= TextRenderer.fonts.length)
			return;

		TextRenderer.fontIndex = fontID;

		// Bit 0x08 centres on x: a width of 40 moves x from 100 to 80; 0x04 centres vertically,
		// else 0x20 moves up a full height, and 0x02 draws outlined.
		if ((align & 0x08) != 0)
		{
			x -= TextRenderer.fonts[TextRenderer.fontIndex].getWidth(text) >> 1;
		}

		if ((align & 0x04) != 0)
		{
			y -= TextRenderer.fonts[TextRenderer.fontIndex].height >> 1;
		}
		else if ((align & 0x20) != 0)
		{
			y -= TextRenderer.fonts[TextRenderer.fontIndex].height;
		}

		if ((align & 0x02) != 0)
			TextRenderer.fonts[TextRenderer.fontIndex].drawOutlined(text, x, y);
		else
			TextRenderer.fonts[TextRenderer.fontIndex].draw(text, x, y);
	}

	/**
	 * Uses the current font with no id check.
	 */
	public static final void drawText(String text, int x, int y)
	{
		fonts[fontIndex].draw(text, x, y);
	}

	public static final void drawTextAt(String text, int x, int y, int fontID)
	{
		if (fontID < 0 || fontID >= TextRenderer.fonts.length)
			return;

		TextRenderer.fontIndex = fontID;
		TextRenderer.fonts[TextRenderer.fontIndex].draw(text, x, y);
	}

	public static final void drawLines(String[] text, int x, int y, int fontID, int align)
	{
		drawLinesRange(text, x, y, fontID, align, 0, text.length-1);
	}

	public static final void drawLinesRange(String[] text, int x, int y, int fontID, int align, int firstItem, int lastItem)
	{
		int lastShown = ((lastItem <= (text.length-1)) ? lastItem : (text.length-1));
		firstItem	 = (firstItem <= lastShown) ? firstItem : lastShown;
		
		if (fontID < 0 || fontID >= TextRenderer.fonts.length || text.length == 0)
			return;

		TextRenderer.fontIndex = fontID;

		switch (align)
		{
			case 1:
			{
				int dy = 0;
				for (int i = firstItem; i < lastShown+1; i++)
				{
					TextRenderer.fonts[TextRenderer.fontIndex].draw(text[i], x, y +
						(dy * TextRenderer.getLineHeight()));
					dy++;
				}
				break;
			}

			case 2:
			{
				int dy = 0;
				for (int i = firstItem; i < lastShown+1; i++)
				{
					TextRenderer.fonts[TextRenderer.fontIndex].drawRightAligned(text[i],
						x, y +
						(dy * TextRenderer.getLineHeight()));
					dy++;
				}
				break;
			}

			case 3:
			{
				int dy = 0;
				for (int i = firstItem; i < lastShown+1; i++)
				{
					// Centres each line on x using its own width in the current font.
					TextRenderer.fonts[TextRenderer.fontIndex]
						.draw(text[i],
						     x - (TextRenderer.stringWidth(text[i]) >> 1),
						     y + (dy * TextRenderer.getLineHeight()));
					
					dy++;
				}
			}
		}
	}

	public static final void drawLinesAt(String[] text, int x, int y, int fontID)
	{
		if (fontID < 0 || fontID >= TextRenderer.fonts.length)
			return;

		TextRenderer.fontIndex = fontID;
		for (int i = 0; i < text.length; i++)
		{
			TextRenderer.fonts[TextRenderer.fontIndex].draw(text[i], x,
				y + (i * TextRenderer.getLineHeight()));
		}
	}

	/**
	 * Leaves the current font unchanged.
	 */
	public static final void drawRect(int x, int y, int w, int h, int fontID)
	{
		if (fontID < 0 || fontID >= TextRenderer.fonts.length)
			return;

		fonts[fontID].drawBox(x, y, w, h);
	}

	public static final int stringWidth(String text)
	{
		return TextRenderer.fonts[TextRenderer.fontIndex].getWidth(text);
	}

	public static final int measureText(String text, int start, int end)
	{
		return TextRenderer.fonts[TextRenderer.fontIndex].getSubstringWidth(text, start, end);
	}

	public static final void setColor(int c)
	{
		TextRenderer.fonts[TextRenderer.fontIndex].setColor(c);
	}

	public static final void setColorAt(int color, int fontID)
	{
		if (fontID < 0 || fontID >= TextRenderer.fonts.length)
			return;

		TextRenderer.fonts[fontID].setColor(color);
	}

	public static final int getLineHeight()
	{
		return TextRenderer.fonts[TextRenderer.fontIndex].height;
	}

	public static final int getBaseline()
	{
		return TextRenderer.fonts[TextRenderer.fontIndex].baseline;
	}

	public static final void setStyle(int c)
	{
		TextRenderer.fonts[TextRenderer.fontIndex].setStyle(c);
	}

	/**
	 * Height of the current font times the number of lines.
	 */
	public static final int getTextHeight(String[] text)
	{
		return TextRenderer.fonts[TextRenderer.fontIndex].height * text.length;
	}

	public static final void setStyleAt(int style, int fontID)
	{
		if (fontID < 0 || fontID >= TextRenderer.fonts.length)
			return;

		TextRenderer.fonts[fontID].setStyle(style);
	}

	/**
	 * Two passes run the same wrapLine calls, the first to count lines and the second to fill
	 * them. The appended newline ends the last line, and each line is trimmed of the character that
	 * ended it.
	 */
	public static final String[] wrapText(String text, int width)
	{
		if (text == null)
			return null;

		int totalLines = 0;
		int evalIndex = 0;
		String singleLine = null;
		String tempString = text + "\n";

		while (evalIndex < tempString.length())
		{
			singleLine = wrapLine(tempString.substring(evalIndex,
				tempString.length()), width, false);
			// Advances by the untrimmed length, so the space or newline that ended the line is
			// consumed; each call returns at least one character, so the loop ends.
			evalIndex += singleLine.length();
			totalLines++;
		}

		String[] lines = new String[totalLines];
		evalIndex = 0;

		for (int i = 0; i < totalLines; i++)
		{
			lines[i] =
				wrapLine(tempString.substring(evalIndex, tempString.length()),
				width, false);
			
			evalIndex += lines[i].length();
			// Trimmed only after evalIndex has advanced, so the second pass cuts at the same
			// places as the first.
			lines[i] = lines[i].trim();
		}

		return lines;
	}

	/**
	 * Returns the next line: up to and including the last space before width is reached, or the
	 * overflowing character when there is none, or up to a newline. When breakAnywhere is true
	 * every character counts as a break point. The width count starts at half the baseline.
	 */
	public static final String wrapLine(String line, int width,
		boolean breakAnywhere)
	{
		if (line == null)
			return null;

		int lastIndex = 0;
		int wrapIndex = 0;
		// With no space or newline before width is reached, the line ends at the character that
		// overflowed.
		int lineWidth = TextRenderer.getBaseline() >> 1;
		for (int i = 0; i < line.length(); i++)
		{
			if (breakAnywhere || line.charAt(i) == ' ')
				lastIndex = i;

			lineWidth += TextRenderer.measureText(line, i, i + 1);

			if (lineWidth >= width)
			{
				// lastIndex must be above 0, so a space at index 0 is never used as a break.
				if (wrapIndex < lastIndex)
					return line.substring(wrapIndex, lastIndex + 1);

				return line.substring(wrapIndex, i + 1);
			}

			// The overflow test comes first, so a width overflow is handled before a newline at
			// the same character.
			if (line.charAt(i) == '\n' || line.charAt(i) == '\r')
				return line.substring(wrapIndex, i + 1);
		}

		if (wrapIndex < line.length())
			return line.substring(wrapIndex, line.length());

		// Reached only for an empty line.
		return "";
	}
}
