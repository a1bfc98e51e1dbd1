/*
 * Draws text either through an LCDUI system font chosen by face, style and size, or through custom
 * glyphs, with mode telling which: 0 for the system font, 1 for one image per character, 2 for a
 * single sheet image cut into glyphs by offsets and widths. The custom constructors sort their
 * character list so that indexOfChar can binary-search it, keeping image or width and offset
 * entries at matching positions. drawString turns a box and an alignment into an anchor point, and
 * drawText dispatches by mode. drawCustom then places glyphs one by one, measuring with
 * measureString when centring.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmapfont provides a flexible interface to the underlying character set. If
 * set up as a system font, it works as a wrapper around the LCDUI font
 * implementation It can also be used as a bitmap font.
 */

public final class BitmapFont {

	private static final int crcTable[];

	static {
		crcTable = new int[256];

		for (int i = 0; i < 256; ++i) {
			int v = i;
			for (int j = 8; --j >= 0;) {
				if ((v & 1) != 0) {
					v = (v >>> 1) ^ 0xedb88320;
				} else {
					v >>>= 1;
				}
			}
			crcTable[i] = v;
		}
	}

	/**
	 * Used only on the system-font path; custom glyphs are drawn as images without it.
	 */
	private int color;
	/**
	 * In the custom modes, size holds the glyph height rather than an LCDUI size constant.
	 */
	private int face, size, style;
	private Image glyphSheet;
	private Image[] glyphImages;
	private int[] glyphOffsets;
	private int[] glyphWidths;
	private char[] chars;
	private int spacing;
	private int spaceWidth;
	private int mode;

	private static final byte[] rampTable1;

	static {
		rampTable1 = new byte[256];
		for (int i = 0; i < 256; ++i) {
			rampTable1[i] = (byte) ((i % 16) * 16);
		}
	}

	public BitmapFont(int color, int face, int size, int style) {
		this.color = color;
		this.face = face;
		this.size = size;
		this.style = style;
		this.mode = 0;
	}

	public BitmapFont(Image[] images, char[] chars, int spacing) {
		this.spacing = spacing;

		this.chars = new char[chars.length];

		System.arraycopy(chars, 0, this.chars, 0, chars.length);

		glyphImages = new Image[images.length];

		System.arraycopy(images, 0, glyphImages, 0, images.length);

		// Calculate maximum height of images and set size to that value.

		for (int l = 0; l < images.length; ++l) {
			if (images[l].getHeight() > size) {
				size = images[l].getHeight();
			}
		}
		// size started at 0, so it is now the tallest image's height, and a space is half that
		// wide.
		spaceWidth = size / 2;

		// Swap sort into ascending char order, moving each image along with its char.
		for (int i = 0; i < chars.length; ++i) {
			for (int j = i + 1; j < chars.length; ++j) {
				if (this.chars[j] < this.chars[i]) {
					char temp = this.chars[i];
					this.chars[i] = this.chars[j];
					this.chars[j] = temp;
					Image tempimg = glyphImages[i];
					glyphImages[i] = glyphImages[j];
					glyphImages[j] = tempimg;
				}
			}
		}

		this.mode = 1;
	}

	/**
	 * The glyphs lie side by side in sheet, in the order of chars, and widths[i] is the width of
	 * chars[i]. Both arrays are copied.
	 */
	public BitmapFont(Image sheet, char[] chars, int[] widths, int spacing) {
		this.spacing = spacing;
		glyphSheet = sheet;

		this.chars = new char[chars.length];

		System.arraycopy(chars, 0, this.chars, 0, chars.length);

		glyphWidths = new int[widths.length];

		System.arraycopy(widths, 0, glyphWidths, 0, widths.length);

		// Each glyph starts where the ones before it end.
		glyphOffsets = new int[chars.length];
		// Example: widths {4, 6, 5} give offsets {0, 4, 10}.
		for (int l = 1; l < chars.length; ++l) {
			glyphOffsets[l] = glyphOffsets[l - 1] + widths[l - 1];
		}

		// All glyphs share the sheet's full height.
		size = sheet.getHeight();
		spaceWidth = size / 2;

		// Sorts chars ascending and moves widths and offsets alongside, because indexOfChar
		// binary-searches this order.
		for (int i = 0; i < chars.length; ++i) {
			for (int j = i + 1; j < chars.length; ++j) {
				if (this.chars[j] < this.chars[i]) {
					char temp = this.chars[i];
					this.chars[i] = this.chars[j];
					this.chars[j] = temp;
					int tempWidth = glyphWidths[i];
					glyphWidths[i] = glyphWidths[j];
					glyphWidths[j] = tempWidth;
					int tempOffset = glyphOffsets[i];
					glyphOffsets[i] = glyphOffsets[j];
					glyphOffsets[j] = tempOffset;
				}
			}
		}

		this.mode = 2;
	}

	public final BitmapFont copy() {
		// A mode-0 shell whose fields are all overwritten by copyTo; its arrays are shared with
		// the original.
		final BitmapFont f = new BitmapFont(0, 0, 0, 0);
		copyTo(f);
		return f;
	}

	private void copyTo(BitmapFont f) {
		f.color = color;
		f.face = face;
		f.size = size;
		f.style = style;
		f.glyphImages = glyphImages;
		f.chars = chars;
		f.spacing = spacing;
		f.spaceWidth = spaceWidth;
		f.glyphSheet = glyphSheet;
		f.glyphWidths = glyphWidths;
		f.glyphOffsets = glyphOffsets;
		f.mode = this.mode;
	}

	private boolean isCustom() {
		if (mode != 0)
			return true;
		return false;
	}

	private int getHeight() {
		if (isCustom()) {
			return size;
		}
		// Asks LCDUI for the font on each call; nothing is cached here.
		return Font.getFont(face, style, size).getHeight();
	}

	private int getStringWidth(String text) {
		if (isCustom()) {
			return measureString(text);
		}
		return Font.getFont(face, style, size).stringWidth(text);
	}

	public final void drawString(Graphics g, String text, int x, int y,
			int width, int height, int alignment) {
		// x becomes the anchor for the horizontal flag: the box centre for HCENTER, the right edge
		// for RIGHT, and unchanged otherwise.
		if ((alignment & Graphics.HCENTER) != 0) {
			x += width / 2;
		} else if ((alignment & Graphics.RIGHT) != 0) {
			x += width;
		}
		// Vertical placement is done here by moving y and passing TOP. For example, height 20 and
		// font height 12 with VCENTER draw at y + 4. Without VCENTER or BOTTOM, the alignment
		// passes through unchanged.
		if ((alignment & Graphics.VCENTER) != 0) {
			drawText(
					g,
					text,
					x,
					y + (height - this.getHeight()) / 2,
					Graphics.TOP | (alignment & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)));

		} else if ((alignment & Graphics.BOTTOM) != 0) {
			drawText(
					g,
					text,
					x,
					y + height - this.getHeight(),
					Graphics.TOP | (alignment & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)));
		} else {
			drawText(g, text, x, y, alignment);
		}
	}

	private void drawText(Graphics g, String text, int x, int y, int alignment) {
		if (this.isCustom()) {
			drawCustom(g, text, x, y, alignment);
			return;
		}
		g.setFont(Font.getFont(face, style, size));
		g.setColor(color);
		g.drawString(text, x, y, alignment);
	}

	/**
	 * Binary search over the ascending chars; upper ends at the first char not less than c. For
	 * example, with chars {a, c, e} and c = 'c', mid 1 sets upper to 1, mid 0 sets lower to 0, and
	 * 1 is returned. Returns -1 when c is absent.
	 */
	private final int indexOfChar(char c) {
		int lower = -1, upper = chars.length, mid;

		while (upper - lower > 1) {
			mid = (lower + upper) / 2;

			if (chars[mid] < c) {
				lower = mid;
			} else {
				upper = mid;
			}
		}

		if (upper != chars.length && chars[upper] == c) {
			return upper;
		}
		return -1;
	}

	private final int getCharWidth(char c) {
		if (c == ' ') {
			return spaceWidth;
		}
		// Mode 0 has no glyph table; its widths come from LCDUI in getStringWidth instead.
		switch (mode) {
		case 1:
			return glyphImages[indexOfChar(c)].getWidth();
		case 2:
			return glyphWidths[indexOfChar(c)];
		default:
			return 0;
		}
	}

	/**
	 * Sums each char's width plus spacing, then removes the spacing after the last char. For
	 * example, widths 5 and 6 with spacing 1 give 5+1+6+1-1 = 12.
	 */
	private final int measureString(String text) {
		if (text.length() == 0) {
			return 0;
		}
		int s = 0;
		for (int l = 0; l < text.length(); ++l) {
			s += getCharWidth(text.charAt(l)) + spacing;
		}
		if (text.length() > 0) {
			s -= spacing;
		}
		return s;
	}

	private final void drawCustom(Graphics g, String text, int x, int y,
			int alignment) {
		int clipX = 0;
		int clipY = 0;
		int clipWidth = 0;
		int clipHeight = 0;
		Image img;
		int current;

		// Only the sheet mode narrows the clip per glyph, so only it needs the caller's clip saved
		// for restoring.
		if (this.mode == 2) {
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
		}

		// Right alignment walks the text backwards from x, which marks the right end, subtracting
		// each advance before drawing.
		if ((alignment & Graphics.RIGHT) != 0) {
			for (int l = text.length() - 1; l >= 0; --l) {
				if (text.charAt(l) == ' ') {
					x -= spaceWidth + spacing;
					continue;
				}
				current = indexOfChar(text.charAt(l));
				if (this.mode == 1) {
					img = glyphImages[current];
					x -= img.getWidth();
					g.drawImage(img, x, y, 0);
				} else {
					x -= glyphWidths[current];
					// The clip exposes just this glyph's cell, and the sheet is shifted left by
					// the glyph's offset so that cell lands at x.
					g.setClip(x, y, glyphWidths[current], size);
					g.drawImage(glyphSheet, x - glyphOffsets[current], y, 0);
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
				x -= spacing;
			}
		} else if ((alignment & Graphics.HCENTER) != 0) {
			// Every glyph is shifted left by half the measured width, centring the whole string on
			// the starting x.
			int middle = getStringWidth(text) / 2;
			for (int l = 0; l < text.length(); ++l) {
				if (text.charAt(l) == ' ') {
					x += spaceWidth + spacing;
					continue;
				}
				current = indexOfChar(text.charAt(l));
				if (this.mode == 1) {
					img = glyphImages[current];

					g.drawImage(img, x - middle, y, 0);
					x += img.getWidth() + spacing;
				} else {
					g.setClip(x - middle, y, glyphWidths[current], size);
					g.drawImage(glyphSheet,
							(x - glyphOffsets[current]) - middle, y, 0);
					x += glyphWidths[current] + spacing;

					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			}
		} else if ((alignment & Graphics.LEFT) != 0 || alignment == 0) {
			for (int l = 0; l < text.length(); ++l) {
				if (text.charAt(l) == ' ') {
					x += spaceWidth + spacing;
					continue;
				}
				current = indexOfChar(text.charAt(l));
				if (this.mode == 1) {
					img = glyphImages[current];
					g.drawImage(img, x, y, 0);
					x += img.getWidth() + spacing;
				} else {
					g.setClip(x, y, glyphWidths[current], size);
					g.drawImage(glyphSheet, x - glyphOffsets[current], y, 0);
					x += glyphWidths[current] + spacing;

					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}

			}
		} else {
			// Reached when no horizontal flag is set and alignment is not 0, for example TOP
			// alone, which drawString passes for VCENTER or BOTTOM text given without a horizontal
			// flag.
			throw new IllegalArgumentException();
		}
	}

}
