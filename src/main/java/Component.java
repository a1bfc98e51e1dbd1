/*
 * A node in a tree of rectangular UI elements. Each node holds its position and size relative to
 * its parent, a child list if it is a container, and visibility and enablement flags that count
 * only when every ancestor agrees. render clips a component to the intersection of its rectangle
 * with its Screen's current clip, translates the Graphics to the component's origin, calls paint
 * and then restores both. As a result, nested render calls made through paintChildren each see
 * their parent's clip. The cache fields are read and written by Background while painting.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Component {

	public Component parent;
	public final Vector children = new Vector();

	private boolean enabled = true;
	private boolean visible = true;
	private int x;
	public int y;
	public int width, height;
	public boolean focusable;
	/**
	 * When set, Background.paintComponent may draw this component from cacheImage, using the three
	 * fields below for its bookkeeping.
	 */
	public boolean cached;
	public int cachedWidth;
	public int cachedHeight;
	public Image cacheImage;
	public int cacheCountdown;

	/**
	 * Fixed at construction: only containers accept children, and containers never take focus.
	 */
	private final boolean container;

	public Component(int x, int y, int width, int height, boolean container) {
		this.setX(x);
		this.y = y;
		this.width = width;
		this.height = height;
		this.focusable = !container;
		this.container = container;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isVisible() {
		// Walks up to the root, so one hidden ancestor hides the whole subtree.
		for (Component c = this; c != null; c = c.parent) {
			if (!c.visible) {
				return false;
			}
		}
		return true;
	}

	public final boolean isEnabled() {
		for (Component c = this; c != null; c = c.parent) {
			if (!c.enabled) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires the component's own focusable flag, that it is not a container, and that it and
	 * every ancestor are visible and enabled.
	 */
	public final boolean canFocus() {
		if (container || !focusable) {
			return false;
		}
		for (Component c = this; c != null; c = c.parent) {
			if (!c.visible || !c.enabled) {
				return false;
			}
		}
		return true;
	}

	public final void addChild(Component component) {
		insertChild(component, children.size());
	}

	public final void insertChild(Component component, int index) {
		if (!container) {
			throw new IllegalStateException(this + " is not a container");
		}
		// Vector throws if index is out of range, and parent is then left unchanged.
		children.insertElementAt(component, index);
		component.parent = this;
	}

	public final int getChildCount() {
		return children.size();
	}

	public final Component getChild(int index) {
		return (Component) children.elementAt(index);
	}

	/**
	 * Returns whether the key was consumed; when false, Screen applies its own focus navigation.
	 */
	public boolean onKey(long state, Screen s) {
		return false;
	}

	/**
	 * Falls back to paintChildren, if not overridden.
	 */
	public void paint(Graphics g, Screen screen) {
		paintChildren(g, screen);
	}

	public final void paintChildren(Graphics g, Screen screen) {
		for (int l = 0; l < children.size(); ++l) {
			((Component) children.elementAt(l)).render(g, screen);
		}
	}

	/**
	 * 'paints' the component and its children.
	 * 
	 * @param g
	 *            -the graphics object
	 */
	public final void render(Graphics g, Screen screen) {
		if (!isVisible()) {
			return;
		}
		// The Screen holds the clip in absolute coordinates. It is saved here and restored after
		// painting so that siblings see the parent's clip.
		int lastClipX = screen.clipX, lastClipY = screen.clipY;
		int lastClipWidth = screen.clipWidth, lastClipHeight = screen.clipHeight;

		// Absolute position of this component: the current translation plus its own offset.
		int currentX = g.getTranslateX() + getX();
		int currentY = g.getTranslateY() + y;

		int currentWidth = width, currentHeight = height;

		// Horizontal intersection. For example, a clip at x 0 with width 100 and a component at 80
		// with width 50 give clip x 80 and width 20; a component at -10 with width 50 gives x 0
		// and width 40.
		if (currentX > lastClipX) {
			screen.clipX = currentX;
			screen.clipWidth = lastClipX - currentX + lastClipWidth;
			if (screen.clipWidth > currentWidth)
				screen.clipWidth = currentWidth;
		} else {
			screen.clipX = lastClipX;
			screen.clipWidth = currentX + currentWidth - lastClipX;
			if (screen.clipWidth > lastClipWidth)
				screen.clipWidth = lastClipWidth;
		}

		if (currentY > lastClipY) {
			screen.clipY = currentY;
			screen.clipHeight = lastClipY - currentY + lastClipHeight;
			if (screen.clipHeight > currentHeight)
				screen.clipHeight = currentHeight;
		} else {
			screen.clipY = lastClipY;
			screen.clipHeight = currentY + currentHeight - lastClipY;
			if (screen.clipHeight > lastClipHeight)
				screen.clipHeight = lastClipHeight;
		}
		int x = getX();
		g.translate(x, y);

		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		// Converts the absolute clip back into coordinates local to the translated Graphics.
		g.setClip(screen.clipX - g.getTranslateX(), screen.clipY
				- g.getTranslateY(), screen.clipWidth, screen.clipHeight);
		paint(g, screen);
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		g.translate(-x, -y);
		screen.clipX = lastClipX;
		screen.clipY = lastClipY;
		screen.clipWidth = lastClipWidth;
		screen.clipHeight = lastClipHeight;

	}

}
