import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The example's main screen: a row of tabs over a label that shows the selected tab's content.
 */
public class Listener extends Canvas implements Runnable {

	private static final String[] TABS = { "One", "Two", "Three" };
	private static final int TAB_HEIGHT = 24;

	final Screen screen;
	final Label content;

	public Listener() {
		screen = new Screen(0, 0, getWidth(), getHeight());
		int tabWidth = getWidth() / TABS.length;
		for (int l = 0; l < TABS.length; ++l) {
			screen.addChild(new TabButton(l * tabWidth, 0, tabWidth,
					TAB_HEIGHT, TABS[l], this, l));
		}
		content = new Label(4, TAB_HEIGHT + 4, getWidth() - 8, getHeight()
				- TAB_HEIGHT - 8, "Content of tab " + TABS[0]);
		screen.addChild(content);
		screen.focusFirst();
	}

	public void buttonPressed(TabButton button) {
		content.text = "Content of tab " + TABS[button.index];
	}

	protected void keyPressed(int keyCode) {
		screen.setKeyState(keyCode, 1, true);
	}

	// A release is not a key to act on, so it only clears the count.
	protected void keyReleased(int keyCode) {
		screen.setKeyState(keyCode, 0, false);
	}

	protected void paint(Graphics g) {
		screen.paintScreen(g);
	}

	// Each tick adds one to the count of every held key, which gives the screen its repeats.
	public void run() {
		while (true) {
			screen.releaseKeys(true);
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
