/*
 * Tests the static TextRenderer by drawing into a 200 by 100 off-screen image and measuring the
 * box of pixels in one colour. Because the renderer's state is static, fonts() resets it and adds
 * three fonts before each test, and each drawing starts from a white image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Text drawn through the real Graphics of an off-screen Image, with the placeholder glyph sheet:
 * cells 6 wide and 10 high, each glyph a block 5 wide and 8 high at its top-left.
 */
public class TextRendererTest
{
	private Image image;

	@BeforeClass
	public static void emulator()
	{
		// Starts the emulator once, before any image is created.
		Headless.main(new String[0]);
	}

	@Before
	public void fonts()
	{
		this.image = Image.createImage(200, 100);
		TextRenderer.setGraphics(null);
		// Font 0 is added while no Graphics is set, and fonts 1 and 2 after it is.
		TextRenderer.clear();
		TextRenderer.addFont("font");
		TextRenderer.setGraphics(this.image.getGraphics());
		TextRenderer.addFont("font");
		TextRenderer.addFont("font");
	}

	/**
	 * The left, top, right and bottom of the pixels drawn in colour, or -1s for none.
	 */
	private int[] bounds(int color)
	{
		int[] pixels = new int[200 * 100];
		this.image.getRGB(pixels, 0, 200, 0, 0, 200, 100);
		int[] box = { -1, -1, -1, -1 };
		for (int i = 0; i < pixels.length; i++)
		{
			if ((pixels[i] & 0xFFFFFF) != color)
				continue;
			int x = i % 200;
			int y = i / 200;
			box[0] = (box[0] < 0 || x < box[0]) ? x : box[0];
			// Pixels come row by row, so the first match gives the top and the last match the
			// bottom.
			box[1] = (box[1] < 0) ? y : box[1];
			box[2] = Math.max(box[2], x);
			box[3] = y;
		}
		return box;
	}

	private void clear()
	{
		Graphics g = this.image.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 200, 100);
	}

	private void drawAligned(String text, int fontID, int align)
	{
		this.clear();
		TextRenderer.drawAligned(text, 100, 50, fontID, align);
	}

	@Test
	public void fontsAreNumberedInTheOrderAdded()
	{
		TextRenderer.setColorAt(0xFF0000, 1);
		this.drawAligned("A", 1, 0x02);
		assertArrayEquals(new int[] { 99, 49, 105, 58 }, this.bounds(0xFF0000));
		this.drawAligned("A", 0, 0x02);
		assertEquals(-1, this.bounds(0xFF0000)[0]);
		this.drawAligned("A", 2, 0);
		assertEquals(-1, this.bounds(0)[0]);
	}

	@Test
	public void drawAlignedPlacesTextByItsFlags()
	{
		this.drawAligned("ABCD", 0, 0x08);
		// Four 6-pixel cells make 24, so glyphs start at 100 - 12 = 88 and the last glyph ends at
		// 88 + 18 + 4 = 110.
		assertArrayEquals(new int[] { 88, 50, 110, 57 }, this.bounds(0));
		this.drawAligned("ABCD", 0, 0x04);
		// Flag 0x04 lifts the top by half a cell (50 - 5 = 45), and flag 0x20 by a full cell (to
		// 40).
		assertEquals(45, this.bounds(0)[1]);
		this.drawAligned("ABCD", 0, 0x20);
		assertEquals(40, this.bounds(0)[1]);
	}

	@Test
	public void drawLinesAlignsEachLineAndClampsItsRange()
	{
		String[] lines = { "A", "BB", "CCC" };
		this.clear();
		TextRenderer.drawLines(lines, 100, 0, 0, 2);
		// Lines sit 10 apart, so "CCC" at y 20 ends at 27. With align 2, each line's cells end at
		// x 100.
		assertArrayEquals(new int[] { 82, 0, 98, 27 }, this.bounds(0));
		this.clear();
		TextRenderer.drawLines(lines, 100, 0, 0, 3);
		assertArrayEquals(new int[] { 91, 0, 107, 27 }, this.bounds(0));
		this.clear();
		// Start 5 and end 9 lie past the three lines, yet one three-glyph line is drawn at the
		// top.
		TextRenderer.drawLinesRange(lines, 10, 0, 0, 1, 5, 9);
		assertArrayEquals(new int[] { 10, 0, 26, 7 }, this.bounds(0));
		this.clear();
		TextRenderer.drawLines(new String[0], 10, 0, 0, 1);
		assertEquals(-1, this.bounds(0)[0]);
	}

	@Test
	public void wrapTextBreaksAtSpacesWithinTheWidth()
	{
		// "ONE TWO" needs 7 cells, which is 42 pixels and over the 40 allowed.
		assertArrayEquals(new String[] { "ONE", "TWO", "THREE" },
			TextRenderer.wrapText("ONE TWO THREE", 40));
	}
}
