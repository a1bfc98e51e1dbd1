/*
 * A container that fills its area with a Background, tracks pressed keys and moves keyboard focus
 * between the focusable components in its tree. keyStates packs each key into a long, with the key
 * code in the low 32 bits and a press count in the high 32 bits. Entries are kept sorted by key
 * code so indexOfKey can binary-search them. When a parent screen is set, key calls are forwarded
 * to it and it is painted after this one. Up and down keys move focus through findFocusable, which
 * walks the tree in order and wraps around at the root.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Screen extends Component {

	private Screen parentScreen;
	/**
	 * Clip in absolute coordinates, narrowed by each Component.render on the way down and restored
	 * on the way back.
	 */
	public int clipX, clipY, clipWidth, clipHeight;
	public Component focused;
	/**
	 * skipCurrent, forward and pendingFocus hold the state of one moveFocus call, which
	 * findFocusable reads while recursing.
	 */
	private boolean skipCurrent;
	private boolean forward = true;
	private int keyCount;
	private long[] keyStates = new long[20];
	private Component pendingFocus;
	private final Background[] styles;
	/**
	 * Static, so repeat timing is shared by every screen.
	 */
	private static long lastPressTime;
	private static long lastRepeatTime;
	/**
	 * Sentinel returned when the search comes back to its starting component without finding
	 * anything.
	 */
	private static final Component notRelevant = new Component(0, 0, 0, 0, false);

	private static final Background[] defaultStyles = {
			// Enabled style
			new Background(new int[] { 0xFFFFFF, 0x000000, 0x000000, 0xC6C6C6,
					0xC6C6C6 }),
			// Disabled style
			new Background(new int[] { 0xFFFFFF, 0xC6C6C6, 0xC6C6C6, 0xC6C6C6,

			}) };

	public Screen(int x, int y, int width, int height) {
		super(x, y, width, height, true);
		styles = new Background[] { defaultStyles[0].copy(),
				defaultStyles[1].copy() };
	}

	public final static void setDefaultStyle(int style, Background background) {
		defaultStyles[style] = background;
	}

	private Background getStyle(int style) {
		return styles[style];
	}

	public final void setStyle(int style, Background background) {
		styles[style] = background;
	}

	public final void setParentScreen(Screen parentScreen) {
		this.parentScreen = parentScreen;
	}

	/**
	 * An unknown key is inserted with count 0 as a side effect. A parent screen, when present,
	 * answers.
	 */
	public final int getKeyPressCount(int key) {
		if (parentScreen != null) {
			return parentScreen.getKeyPressCount(key);
		}
		synchronized (this) {
			// The count is the high 32 bits of the packed entry.
			return (int) (keyStates[indexOfKey(key)] >> 32);
		}
	}

	public final static int UP = 4;
	public final static int FIRE = 1;
	public final static int DOWN = 2;

	public static int keyToAction(long key) {
		// The cast keeps only the low 32 bits, the key code.
		switch ((int) key) {
		case Canvas.KEY_NUM5:
			return FIRE;
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM4:
			return UP;
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM8:
			return DOWN;
		}
		return 0;
	}

	public final void setKeyState(int key, int state, boolean interpret)
			throws IllegalArgumentException {
		if (parentScreen != null) {
			parentScreen.setKeyState(key, state, interpret);
			return;
		}
		synchronized (this) {
			int l = indexOfKey(key);

			// 0 clears the count, 1 sets it to 1, and -1 adds one to it; the key code bits are
			// kept in every case.
			switch (state) {
			case 0:
				keyStates[l] &= 0x00000000ffffffffL;

				break;
			case -1:
				keyStates[l] = (keyStates[l] & 0x00000000ffffffffL)
						| (((keyStates[l] >> 32) + 1) << 32);
				break;

			case 1:
				keyStates[l] &= 0x00000000ffffffffL;
				keyStates[l] |= 0x0000000100000000L;
				break;

			default:
				throw new IllegalArgumentException("Invalid key state");
			}
			// With interpret set, a focused component that can no longer take focus first hands it
			// on, and keys the component does not consume drive navigation.
			if (!interpret || focused == null) {
				return;
			}
			if (!focused.canFocus()) {
				focusNext();
			}
			if (focused == null)
				return;
			boolean r = focused.onKey(keyStates[l], this);
			if (!r) {
				handlePressKey(keyStates[l]);
			}
		}
	}

	public final void releaseKeys(boolean interpret) {
		if (parentScreen != null) {
			parentScreen.releaseKeys(interpret);
			return;
		}
		synchronized (this) {
			for (int k = 0; k < keyCount; ++k) {
				// Every key with a nonzero count goes through state -1, which raises its count by
				// one.
				if ((keyStates[k] >> 32) != 0) {
					setKeyState((int) keyStates[k], -1, interpret);
				}
			}
		}
	}

	private void handlePressKey(long l) {
		// A count of 1 is a fresh press and acts at once. Higher counts act only once 750 ms have
		// passed since the press, and then at most once every 200 ms.
		if ((l >> 32) == 1) {
			lastPressTime = System.currentTimeMillis();
			lastRepeatTime = 0;
		} else {
			if ((System.currentTimeMillis() - lastPressTime) < 750) {
				return;
			}
			if ((System.currentTimeMillis() - lastRepeatTime) < 200) {
				return;
			}
			lastRepeatTime = System.currentTimeMillis();
		}
		switch (keyToAction(l)) {
		case Screen.DOWN:
			focusNext();
			break;
		case Screen.UP:
			focusPrevious();
			break;
		}

	}

	public final void paintScreen(Graphics g) {

		// The clip starts at the current translation, with the size of the Graphics clip.
		this.clipX = g.getTranslateX();
		this.clipY = g.getTranslateY();
		this.clipWidth = g.getClipWidth();
		this.clipHeight = g.getClipHeight() + 1;

		render(g, this);

		// The parent screen is drawn afterwards, over this one.
		if (parentScreen != null) {
			parentScreen.paintScreen(g);
		}
	}

	public final void paint(Graphics g, Screen s) {
		getStyle(isEnabled() ? 0 : 1).paintComponent(this, g);

		paintChildren(g, s);
	}

	public final void focusFirst() {
		moveFocus(this, true);
	}

	private void focusNext() {
		if (focused != null) {
			moveFocus(focused, true);
		}
	}

	private void focusPrevious() {
		if (focused != null) {
			moveFocus(focused, false);
		}
	}

	private final int indexOfKey(int keyCode) {
		if (parentScreen != null) {
			return parentScreen.indexOfKey(keyCode);
		}
		synchronized (this) {
			// The same binary search as BitmapFont.indexOfChar, comparing the low 32 bits as
			// signed ints.
			int lower = -1, mid, upper = keyCount;

			while (upper - lower > 1) {
				mid = (upper + lower) / 2;
				if ((int) keyStates[mid] < keyCode) {
					lower = mid;
				} else {
					upper = mid;
				}
			}
			if (upper != keyCount && (int) keyStates[upper] == keyCode) {
				return upper;
			}
			// insert key
			if (keyStates.length == keyCount) {
				// Grows by 20 slots when full.
				long[] oldArray = keyStates;
				keyStates = new long[keyStates.length + 20];
				System.arraycopy(oldArray, 0, keyStates, 0, oldArray.length);
			}
			// A linear scan for the first larger code keeps the array sorted; the new entry starts
			// with count 0.
			for (int l = 0; l < keyCount; ++l) {
				if (keyCode < (int) keyStates[l]) {
					System.arraycopy(keyStates, l, keyStates, l + 1, keyCount
							- l);
					keyStates[l] = keyCode & 0xffffffffL;
					keyCount++;
					return l;
				}
			}
			keyStates[keyCount] = keyCode & 0xffffffffL;
			keyCount++;
			return keyCount - 1;
		}
	}

	private final void moveFocus(Component component, boolean forward) {
		pendingFocus = component;
		// The first findFocusable call skips the start component itself, so focus moves off it.
		skipCurrent = true;
		this.forward = forward;
		focused = findFocusable(component, -4);
		if (focused == notRelevant) {
			focused = null;
		}
		pendingFocus = null;
	}

	/**
	 * index -4 means scan all children of c, then climb, or restart at the root. index -3 means
	 * search only c's subtree and return null when it is empty. Other values start the child scan
	 * at that position, used when climbing to the sibling after c. Reaching pendingFocus again
	 * yields notRelevant.
	 */
	private final Component findFocusable(Component c, int index) {
		Component r;
		if (skipCurrent) {
			skipCurrent = false;
		} else {
			if (c.canFocus()) {
				return c;
			}

			if (c == pendingFocus) {
				return notRelevant;
			}
		}
		int current, endRange, step;
		if (forward) {
			current = index;
			if (current < 0) {
				current = 0;
			}
			endRange = c.children.size();
			step = 1;
		} else {
			current = index;
			// Backward with -4 starts at the last child; with -1 the loop runs zero times.
			if (current < -1) {
				current = c.children.size() - 1;
			}
			endRange = -1;
			step = -1;
		}

		for (int l = current; l != endRange; l += step) {
			if ((r = findFocusable((Component) c.children.elementAt(l), -3)) != null) {
				return r;
			}
		}
		if (index == -3) {
			return null;
		}
		// At the root the search wraps around, restarting from the first or last child.
		if (c.parent == null) {
			return findFocusable(c, -4);
		}
		return findFocusable(c.parent, c.parent.children.indexOf(c)
				+ (forward ? 1 : -1));
	}

}
