/*
 * Starts Example2 in a headless emulator and drives its Listener directly through keyPressed,
 * keyReleased and Screen.releaseKeys. It checks that number keys move focus across the three tabs
 * with wraparound, and that a held fire key changes the content only once. The static
 * Example2.mainScreen is the shared state: start fills it once, and ToolkitTest reuses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class Example2Test {

	/**
	 * Starts Example2 once, as the emulator does, and returns its main screen.
	 */
	static synchronized Listener start() throws InterruptedException {
		if (Example2.mainScreen == null) {
			org.microemu.app.Headless.main(new String[] { "--rms", "memory",
					"--appclassloader", "system", "Example2" });
			// Polls up to 100 times at 50 ms, about five seconds in all, and returns null if the
			// main screen is never set.
			for (int l = 0; l < 100 && Example2.mainScreen == null; ++l) {
				Thread.sleep(50);
			}
		}
		return Example2.mainScreen;
	}

	private static void press(Listener listener, int key) {
		listener.keyPressed(key);
		listener.keyReleased(key);
	}

	private static int focusedTab(Listener listener) {
		return ((TabButton) listener.screen.focused).index;
	}

	@Test
	public void keysMoveFocusAndFireTheFocusedTabOnce() throws Exception {
		Listener listener = start();
		assertEquals(0, focusedTab(listener));
		press(listener, Canvas.KEY_NUM6);
		assertEquals(1, focusedTab(listener));
		// From tab 1, two more presses of 6 go to tab 2 and then wrap to tab 0, and 2 pressed on
		// tab 0 wraps back to tab 2.
		press(listener, Canvas.KEY_NUM6);
		press(listener, Canvas.KEY_NUM6);
		assertEquals(0, focusedTab(listener));
		press(listener, Canvas.KEY_NUM2);
		assertEquals(2, focusedTab(listener));

		listener.keyPressed(Canvas.KEY_NUM5);
		assertEquals("Content of tab Three", listener.content.text);
		listener.content.text = "";
		// Three ticks with the key still held must not fire the tab again, so the cleared text
		// stays empty.
		for (int l = 0; l < 3; ++l) {
			listener.screen.releaseKeys(true);
		}
		assertEquals("", listener.content.text);
		listener.keyReleased(Canvas.KEY_NUM5);
		assertEquals(2, focusedTab(listener));
	}

	@Test
	public void setKeyStateSetsAddsAndClearsTheCount() {
		Screen screen = new Screen(0, 0, 10, 10);
		// Arrow keys have negative codes on many phones.
		assertEquals(0, screen.getKeyPressCount(-1));
		screen.setKeyState(Canvas.KEY_NUM1, 1, false);
		assertEquals(1, screen.getKeyPressCount(Canvas.KEY_NUM1));
		screen.setKeyState(Canvas.KEY_NUM1, -1, false);
		assertEquals(2, screen.getKeyPressCount(Canvas.KEY_NUM1));
		screen.setKeyState(Canvas.KEY_NUM1, 0, false);
		assertEquals(0, screen.getKeyPressCount(Canvas.KEY_NUM1));
		try {
			screen.setKeyState(Canvas.KEY_NUM1, 2, false);
			throw new AssertionError("state 2 accepted");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void loadImageReturnsNullForAMissingResource() {
		assertNull(Example2.loadImage("/missing.png"));
	}
}
