import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text drawn from the glyph sheet /name.png: a fixed-width cell for each printable ASCII character,
 * ' ' to '~', in one row for each of two styles.
 */
public final class BitmapFont
{
	private static final int[] OUTLINE_X = { -1, 1, 0, 0 };
	private static final int[] OUTLINE_Y = { 0, 0, -1, 1 };
	public int height;
	public int baseline;
	private Image image;
	private Graphics graphics;
	private int cellWidth;
	private int color;
	private int style;

	public BitmapFont(String name, Graphics graphics)
	{
		try
		{
			this.image = Image.createImage("/" + name + ".png");
		}
		catch (IOException e)
		{
			throw new RuntimeException("no glyph sheet /" + name + ".png");
		}
		this.graphics = graphics;
		// 95 cells, ' ' (32) to '~' (126): a 760-wide sheet gives cells 8 pixels wide.
		this.cellWidth = this.image.getWidth() / 95;
		// Two rows, one per style, split the sheet height.
		this.height = this.image.getHeight() / 2;
		// Three quarters down the cell: a 16-pixel row has its baseline at 12.
		this.baseline = this.height * 3 / 4;
	}

	public final int getWidth(String text)
	{
		return this.getSubstringWidth(text, 0, text.length());
	}

	public final int getSubstringWidth(String text, int start, int end)
	{
		// Every character takes one cell, even one with no glyph: 5 characters in 8-wide cells
		// take 40 pixels.
		return (end - start) * this.cellWidth;
	}

	/**
	 * Draws the glyphs with text's top-left at x, y; characters without a cell leave a gap.
	 */
	public final void draw(String text, int x, int y)
	{
		for (int i = 0; i < text.length(); i++)
		{
			int cell = text.charAt(i) - ' ';
			// Characters outside ' ' to '~' draw nothing but keep their cell's space.
			if (cell >= 0 && cell < 95)
				this.graphics.drawRegion(this.image, cell * this.cellWidth, this.style * this.height,
					this.cellWidth, this.height, Sprite.TRANS_NONE, x + i * this.cellWidth, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawRightAligned(String text, int x, int y)
	{
		this.draw(text, x - this.getWidth(text), y);
	}

	/**
	 * Draws each glyph's shape in the font's colour one pixel to every side, then the text over it.
	 */
	public final void drawOutlined(String text, int x, int y)
	{
		// One buffer serves every glyph, as all cells are the same size.
		int[] pixels = new int[this.cellWidth * this.height];
		for (int i = 0; i < text.length(); i++)
		{
			int cell = text.charAt(i) - ' ';
			if (cell < 0 || cell >= 95)
				continue;
			this.image.getRGB(pixels, 0, this.cellWidth, cell * this.cellWidth,
				this.style * this.height, this.cellWidth, this.height);
			// Keeps each pixel's alpha and swaps in the font colour, giving a solid silhouette of
			// the glyph.
			for (int p = 0; p < pixels.length; p++)
				pixels[p] = (pixels[p] & 0xFF000000) | (this.color & 0xFFFFFF);
			Image shape = Image.createRGBImage(pixels, this.cellWidth, this.height, true);
			// Four copies offset left, right, up and down; diagonals are not covered.
			for (int d = 0; d < 4; d++)
				this.graphics.drawImage(shape, x + i * this.cellWidth + OUTLINE_X[d], y + OUTLINE_Y[d],
					Graphics.TOP | Graphics.LEFT);
		}
		// Drawn last so the glyphs sit on top of the outline.
		this.draw(text, x, y);
	}

	public final void drawBox(int x, int y, int w, int h)
	{
		this.graphics.setColor(this.color);
		this.graphics.drawRect(x, y, w, h);
	}

	public final void setColor(int color)
	{
		this.color = color;
	}

	/**
	 * Picks the row of the glyph sheet, 0 or 1.
	 */
	public final void setStyle(int style)
	{
		this.style = style;
	}
}
