/*
 * Builds toolkit objects on the emulator's MIDP classes, paints them into offscreen images and
 * reads single pixels back. The tests cover clipping, focus, key counts, styles, caching, fonts
 * and tinting. The emulator must run first, so startEmulator calls Example2Test.start before any
 * test. Each test then makes its own components and images, using filled, rgb and contains to make
 * plain images and read their colours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit's classes on the emulator's MIDP classes, read back pixel by pixel.
 */
public class ToolkitTest {

	private static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF;

	@BeforeClass
	public static void startEmulator() throws Exception {
		Example2Test.start();
	}

	/**
	 * Reads one pixel through getRGB and drops the alpha byte, so colours compare as 0xRRGGBB.
	 */
	private static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	private static Image filled(int width, int height, int color) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		return image;
	}

	private static boolean contains(Image image, int color) {
		for (int x = 0; x < image.getWidth(); ++x) {
			for (int y = 0; y < image.getHeight(); ++y) {
				if (rgb(image, x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	private static Screen redScreen(int x, int y, int width, int height) {
		Screen screen = new Screen(x, y, width, height);
		screen.setStyle(0, new Background(new int[] { RED }));
		return screen;
	}

	@Test
	public void componentClipsChildrenAndPassesOnHiddenAndDisabled() {
		try {
			new Component(0, 0, 1, 1, false).insertChild(new Component(0, 0, 1, 1, false), 0);
			fail("a non-container took a child");
		} catch (IllegalStateException e) {
		}

		Screen root = new Screen(0, 0, 40, 40);
		root.setStyle(0, new Background());
		Component parent = new Component(10, 10, 10, 10, true);
		root.addChild(parent);
		// The child sits at -5 relative to the parent at 10, so it would cover 5 to 34. Red is
		// expected only inside the parent's box from 10 to 19, so pixels 9 and 20 stay white.
		Screen child = redScreen(-5, -5, 30, 30);
		parent.addChild(child);
		Image image = filled(40, 40, WHITE);
		root.paintScreen(image.getGraphics());
		assertEquals(RED, rgb(image, 10, 10));
		assertEquals(RED, rgb(image, 19, 19));
		assertEquals(WHITE, rgb(image, 9, 9));
		assertEquals(WHITE, rgb(image, 20, 20));

		// Hiding the parent makes the child report itself hidden and leaves no red at all.
		// Disabling the parent later leaves the child visible but not enabled.
		parent.setVisible(false);
		assertFalse(child.isVisible());
		image = filled(40, 40, WHITE);
		root.paintScreen(image.getGraphics());
		assertFalse(contains(image, RED));
		parent.setVisible(true);
		parent.setEnabled(false);
		assertTrue(child.isVisible());
		assertFalse(child.isEnabled());
	}

	@Test
	public void screenSkipsHiddenAndDisabledAndPaintsItsDisabledStyle() {
		Screen screen = new Screen(0, 0, 40, 40);
		TabButton[] buttons = new TabButton[4];
		for (int l = 0; l < buttons.length; ++l) {
			buttons[l] = new TabButton(l * 10, 0, 10, 10, "", null, l);
			screen.addChild(buttons[l]);
		}
		buttons[1].setVisible(false);
		buttons[2].setEnabled(false);
		screen.focusFirst();
		assertSame(buttons[0], screen.focused);
		// Button 1 is hidden and button 2 disabled. So 6 from button 0 jumps to 3, and 2 from
		// button 3 goes back to 0, skipping both.
		screen.setKeyState(Canvas.KEY_NUM6, 1, true);
		assertSame(buttons[3], screen.focused);
		screen.setKeyState(Canvas.KEY_NUM2, 1, true);
		assertSame(buttons[0], screen.focused);

		Image image = filled(40, 40, WHITE);
		screen.paintScreen(image.getGraphics());
		assertEquals(0x000000, rgb(image, 0, 39));
		// Pixel 0,39 lies below the 10-high buttons, so it shows the screen's own fill: black
		// while enabled and 0xC6C6C6 once disabled.
		screen.setEnabled(false);
		screen.paintScreen(image.getGraphics());
		assertEquals(0xC6C6C6, rgb(image, 0, 39));
	}

	@Test
	public void parentScreenTakesKeysAndIsPaintedOver() {
		Screen parent = new Screen(0, 0, 20, 10);
		TabButton button = new TabButton(0, 0, 20, 10, "", null, 0);
		parent.addChild(button);
		parent.focusFirst();
		Screen screen = redScreen(0, 0, 40, 40);
		screen.setParentScreen(parent);

		// Keys given to a screen with a parent screen also count on the parent. One press plus one
		// held tick bring both counts to 2.
		screen.setKeyState(Canvas.KEY_NUM5, 1, true);
		screen.releaseKeys(true);
		assertEquals(2, screen.getKeyPressCount(Canvas.KEY_NUM5));
		assertEquals(2, parent.getKeyPressCount(Canvas.KEY_NUM5));

		Image image = filled(40, 40, WHITE);
		screen.paintScreen(image.getGraphics());
		// Inside the parent's 20 by 10 area, the parent's focused button shows its pressed fill.
		// Outside that area the screen's red shows.
		assertEquals(0xCFFF40, rgb(image, 10, 5));
		assertEquals(RED, rgb(image, 30, 30));
	}

	@Test
	public void backgroundPaintsColoursAndBorderImages() {
		Image image = filled(12, 10, WHITE);
		// With three colours on a 10 by 8 area, colour 1 fills the outer one-pixel ring, colour 2
		// the next ring, and colour 0 the rest. Pixel 10,8 lies outside the area and stays white.
		new Background(new int[] { RED, 0x00FF00, BLUE }).paintArea(image.getGraphics(), 10, 8);
		assertEquals(0x00FF00, rgb(image, 0, 0));
		assertEquals(0x00FF00, rgb(image, 9, 7));
		assertEquals(BLUE, rgb(image, 1, 1));
		assertEquals(BLUE, rgb(image, 8, 6));
		assertEquals(RED, rgb(image, 2, 2));
		assertEquals(WHITE, rgb(image, 10, 8));

		// Nine 2x2 images, image i in grey 20 * (i + 1), on an 8x8 area.
		Image[] borders = new Image[9];
		for (int l = 0; l < 9; ++l) {
			borders[l] = filled(2, 2, 0x010101 * 20 * (l + 1));
		}
		image = filled(8, 8, WHITE);
		new Background(borders).paintArea(image.getGraphics(), 8, 8);
		// Expected spot of each image, going clockwise from the top edge: 0 top edge, 1 top-right,
		// 2 right edge, 3 bottom-right, 4 bottom edge, 5 bottom-left, 6 left edge, 7 top-left, and
		// 8 the middle.
		int[][] places = { { 2, 0 }, { 6, 0 }, { 6, 2 }, { 6, 6 }, { 4, 6 }, { 0, 6 },
				{ 0, 4 }, { 0, 0 }, { 2, 2 } };
		for (int l = 0; l < 9; ++l) {
			assertEquals("image " + l, 0x010101 * 20 * (l + 1),
					rgb(image, places[l][0], places[l][1]));
		}
		// The middle image also reaches 5,5, so that pixel shows image 8's grey.
		assertEquals(0x010101 * 20 * 9, rgb(image, 5, 5));
	}

	@Test
	public void cachedComponentGetsItsImageOnTheFourthPaintAndAgainAfterAResize() {
		Background background = new Background(new int[] { RED });
		Component component = new Component(0, 0, 4, 4, false);
		component.cached = true;
		Graphics g = filled(8, 8, WHITE).getGraphics();
		// The first three paints of a cached component leave cacheImage null. The fourth creates a
		// 4 by 4 image holding the red fill.
		for (int l = 0; l < 3; ++l) {
			background.paintComponent(component, g);
			assertNull(component.cacheImage);
		}
		background.paintComponent(component, g);
		Image first = component.cacheImage;
		assertNotNull(first);
		assertEquals(RED, rgb(first, 3, 3));

		// Changing the width drops the cache on the next paint. Three more paints then build a new
		// image that is 6 wide.
		component.width = 6;
		background.paintComponent(component, g);
		assertNull(component.cacheImage);
		for (int l = 0; l < 3; ++l) {
			background.paintComponent(component, g);
		}
		assertNotSame(first, component.cacheImage);
		assertEquals(6, component.cacheImage.getWidth());
	}

	@Test
	public void imageFactoryLeavesUndrawnPixelsTransparentAndTints() {
		int[] pixels = new int[4];
		new ImageFactory().renderImage(2, 2).getRGB(pixels, 0, 2, 0, 0, 2, 2);
		assertEquals(0, pixels[0]);
		assertEquals(0, pixels[3]);

		ImageFactory factory = new ImageFactory();
		new Background(new int[] { 0x00FF00 }).copyTo(factory);
		factory.renderImage(2, 2).getRGB(pixels, 0, 2, 0, 0, 2, 2);
		assertEquals(0xFF00FF00, pixels[0]);

		Image image = Image.createRGBImage(new int[] { 0x80000080, 0xFF0000FF }, 2, 1, true);
		// Tinting keeps each pixel's alpha and scales the tint by the source level. Blue 0x80
		// halves 0xC8 to 0x64 and 0x64 to 0x32, while full blue 0xFF leaves the tint unchanged.
		ImageFactory.tintImage(image, 0xC86400).getRGB(pixels, 0, 2, 0, 0, 2, 1);
		assertEquals(0x80643200, pixels[0]);
		assertEquals(0xFFC86400, pixels[1]);
	}

	@Test
	public void imageFontSortsMeasuresAndAligns() {
		// 'a' is red and 2 wide, 'b' blue and 3 wide, both 4 high; spacing 1, space 2.
		BitmapFont font = new BitmapFont(new Image[] { filled(3, 4, BLUE), filled(2, 4, RED) },
				new char[] { 'b', 'a' }, 1);
		Image image = filled(20, 4, WHITE);
		// Glyphs passed in the order b, a are still matched by character. Laid out: a at 0 to 1,
		// gap at 2, b at 3 to 5, gap at 6, space at 7 to 8, gap at 9, a at 10 to 11.
		font.drawString(image.getGraphics(), "ab a", 0, 0, 20, 4, Graphics.LEFT);
		int[] left = { RED, RED, WHITE, BLUE, BLUE, BLUE, WHITE, WHITE, WHITE, WHITE, RED,
				RED, WHITE };
		for (int x = 0; x < left.length; ++x) {
			assertEquals("left x " + x, left[x], rgb(image, x, 3));
		}

		image = filled(20, 4, WHITE);
		// "ab" is 2 + 1 + 3 = 6 wide with no trailing gap, so centring it in 20 starts at 7. That
		// puts a at 7 to 8 and b at 10 to 12.
		font.drawString(image.getGraphics(), "ab", 0, 0, 20, 4, Graphics.HCENTER);
		assertEquals(WHITE, rgb(image, 6, 0));
		assertEquals(RED, rgb(image, 7, 0));
		assertEquals(WHITE, rgb(image, 9, 0));
		assertEquals(BLUE, rgb(image, 12, 0));
		assertEquals(WHITE, rgb(image, 13, 0));

		image = filled(20, 4, WHITE);
		// Right alignment starts at 20 - 6 = 14: a at 14 to 15, gap at 16, b at 17 to 19.
		font.drawString(image.getGraphics(), "ab", 0, 0, 20, 4, Graphics.RIGHT);
		assertEquals(WHITE, rgb(image, 13, 0));
		assertEquals(RED, rgb(image, 14, 0));
		assertEquals(WHITE, rgb(image, 16, 0));
		assertEquals(BLUE, rgb(image, 19, 0));

		try {
			font.drawString(image.getGraphics(), "a", 0, 0, 20, 4, Graphics.TOP);
			fail("a lone TOP anchor was drawn");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void glyphSheetFontDrawsEachCharsSlice() {
		// The sheet holds 'b' (2 red columns) and then 'a' (3 blue columns).
		Image sheet = filled(5, 4, BLUE);
		Graphics g = sheet.getGraphics();
		g.setColor(RED);
		g.fillRect(0, 0, 2, 4);
		// Widths 2 and 3 slice the sheet left to right in character order, so b takes columns 0 to
		// 1 and a takes columns 2 to 4. Drawing "ab" then gives blue at 0 to 2, a gap at 3, and
		// red at 4 to 5.
		BitmapFont font = new BitmapFont(sheet, new char[] { 'b', 'a' }, new int[] { 2, 3 }, 1);
		Image image = filled(10, 4, WHITE);
		font.drawString(image.getGraphics(), "ab", 0, 0, 10, 4, 0);
		int[] expected = { BLUE, BLUE, BLUE, WHITE, RED, RED, WHITE };
		for (int x = 0; x < expected.length; ++x) {
			assertEquals("x " + x, expected[x], rgb(image, x, 3));
		}
	}

	@Test
	public void labelDrawsTextInItsStyleOrItsImage() {
		Label label = new Label(0, 0, 30, 20, "W");
		Image image = filled(30, 20, WHITE);
		label.paint(image.getGraphics(), null);
		assertTrue(contains(image, 0x000000));
		assertFalse(contains(image, 0x888888));

		label.setEnabled(false);
		image = filled(30, 20, WHITE);
		label.paint(image.getGraphics(), null);
		assertTrue(contains(image, 0x888888));
		assertFalse(contains(image, 0x000000));

		image = filled(4, 4, WHITE);
		// A label made from an image draws it at its origin, so the 2 by 2 red covers 1,1 but not
		// 2,2.
		new Label(0, 0, filled(2, 2, RED)).paint(image.getGraphics(), null);
		assertEquals(RED, rgb(image, 1, 1));
		assertEquals(WHITE, rgb(image, 2, 2));
	}

	@Test
	public void tabButtonLooks() {
		Screen screen = new Screen(0, 0, 30, 20);
		TabButton button = new TabButton(0, 0, 30, 20, "", null, 0);
		screen.addChild(button);
		Image image = filled(30, 20, WHITE);
		button.paint(image.getGraphics(), screen);
		assertEquals(0xC6C6C6, rgb(image, 1, 1));

		screen.focusFirst();
		button.paint(image.getGraphics(), screen);
		// Focused, the button shows 0xA1C632 at 1,1 and 0xCFFF40 at 2,2. Its centre stays white
		// until 5 is held, which fills it.
		assertEquals(0xA1C632, rgb(image, 1, 1));
		assertEquals(0xCFFF40, rgb(image, 2, 2));
		assertEquals(WHITE, rgb(image, 15, 10));

		screen.setKeyState(Canvas.KEY_NUM5, 1, true);
		button.paint(image.getGraphics(), screen);
		assertEquals(0xCFFF40, rgb(image, 15, 10));

		// Disabled, the button draws a 0x888888 edge and leaves its centre white even though 5 is
		// still held.
		button.setEnabled(false);
		button.paint(image.getGraphics(), screen);
		assertEquals(0x888888, rgb(image, 0, 0));
		assertEquals(WHITE, rgb(image, 15, 10));
	}
}
