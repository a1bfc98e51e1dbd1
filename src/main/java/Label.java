/*
 * Shows non-focusable text drawn with a BitmapFont, or a fixed image whose size becomes the
 * component's size. Each label keeps its own copies of the enabled and disabled fonts, so changing
 * the defaults affects only labels created afterwards.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Label extends Component {

	public String text;

	public Label(int x, int y, int width, int height, String text) {
		super(x, y, width, height, false);
		styles = new BitmapFont[] { defaultStyles[0].copy(),
				defaultStyles[1].copy() };
		focusable = false;
		this.text = text;
		image = null;
	}

	public Label(int x, int y, Image image) {
		super(x, y, image.getWidth(), image.getHeight(), false);
		focusable = false;
		styles = new BitmapFont[] { defaultStyles[0].copy(),
				defaultStyles[1].copy() };
		this.text = "";
		this.image = image;

	}

	private static final BitmapFont defaultStyles[] = {
			// Enabled style
			new BitmapFont(0, 0, 0, 0),
			// Disabled style
			new BitmapFont(0x888888, 0, 0, 0) };

	private int alignment;
	private final BitmapFont[] styles;

	private Image image;

	public final static void setDefaultStyle(int style, BitmapFont f) {
		defaultStyles[style] = f;
	}

	private BitmapFont getStyle(int style) {
		return styles[style];
	}

	public final void setStyle(int style, BitmapFont f) {
		styles[style] = f;
	}

	public final void paint(Graphics g, Screen s) {
		if (image != null) {
			g.drawImage(image, 0, 0, 0);
			return;
		}
		// Style 1 is chosen when this label or any ancestor is disabled. Nothing in this class
		// changes alignment from 0, so text is drawn top-left.
		getStyle(isEnabled() ? 0 : 1).drawString(g, text, 0, 0, width, height,
				alignment);
	}

}
