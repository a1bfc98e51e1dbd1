/*
 * A push button that draws one of four background and text styles, chosen from its enabled,
 * pressed and focus state. Keys arrive through onKey, and a fresh FIRE press sets a pressed flag
 * and passes this button to the listener, where index tells buttons apart. paint clears that flag
 * after using it, so a press shows the pressed style on the next paint even if the key is already
 * released. The pressed style also stays while the stored key is held on the focused button.
 */
import javax.microedition.lcdui.Graphics;

public final class TabButton extends Component
{
    private String label;
    private int align = Graphics.HCENTER | Graphics.VCENTER;
    private boolean pressed;
    private int keyCode;
    private final Listener listener;
    private final Background[] styles;
    private final BitmapFont[] textStyles;
    public final int index;
    /**
     * These are shared per class, and each constructor reads them once, so later calls to
     * setDefaultStyle or setDefaultTextStyle only affect buttons built afterwards.
     */
    private static final Background[] defaultStyles;
    private static final BitmapFont[] defaultTextStyles;
    
    // Style slots: 0 = normal, 1 = focused, 2 = pressed, 3 = disabled
    static {
        defaultStyles = new Background[] { new Background(new int[] { 0xFFFFFF, 0, 0xC6C6C6, 0xC6C6C6 }), new Background(new int[] { 0xFFFFFF, 0, 0xA1C632, 0xCFFF40 }), new Background(new int[] { 0xCFFF40, 0, 0xC6C6C6 }), new Background(new int[] { 0xFFFFFF, 0x888888, 0xC6C6C6, 0xC6C6C6 }) };
        defaultTextStyles = new BitmapFont[] { new BitmapFont(0, 0, 0, 0), new BitmapFont(0, 0, 0, 0), new BitmapFont(0, 0, 0, 0), new BitmapFont(0x888888, 0, 0, 0) };
    }
    
    public TabButton(final int x, final int y, final int width, final int height, final String label, final Listener listener, final int index) {
        super(x, y, width, height, false);
        this.styles = new Background[] { TabButton.defaultStyles[0].copy(), TabButton.defaultStyles[1].copy(), TabButton.defaultStyles[2].copy(), TabButton.defaultStyles[3].copy() };
        this.textStyles = new BitmapFont[] { TabButton.defaultTextStyles[0].copy(), TabButton.defaultTextStyles[1].copy(), TabButton.defaultTextStyles[2].copy(), TabButton.defaultTextStyles[3].copy() };
        this.label = label;
        this.listener = listener;
        this.index = index;
    }
    
    /**
     * state must be 0 to 3, or the array store throws ArrayIndexOutOfBoundsException.
     */
    public static final void setDefaultStyle(final int state, final Background background) {
        TabButton.defaultStyles[state] = background;
    }
    
    public static final void setDefaultTextStyle(final int state, final BitmapFont bitmapFont) {
        TabButton.defaultTextStyles[state] = bitmapFont;
    }
    
    private Background getStyle(final int state) {
        return this.styles[state];
    }
    
    private BitmapFont getTextStyle(final int state) {
        return this.textStyles[state];
    }
    
    public final void setTextStyle(final int state, final BitmapFont bitmapFont) {
        this.textStyles[state] = bitmapFont;
    }
    
    private void notifyChanged() {
        this.pressed = true;
        if (this.listener != null) {
            this.listener.buttonPressed(this);
        }
    }
    
    @Override
    public final boolean onKey(final long keyEvent, final Screen screen) {
        // Only the low 32 bits identify the key. FIRE is the only action this button answers.
        if (Screen.keyToAction(keyEvent) == Screen.FIRE) {
            // The key is kept so paint can ask the screen whether this same key is still held.
            this.keyCode = (int)keyEvent;
            // The upper 32 bits are one for a fresh press
            if (keyEvent >> 32 == 1L) {
                this.notifyChanged();
            }
            // FIRE counts as handled even when it is not a fresh press, while any other key
            // returns false.
            return true;
        }
        return false;
    }
    
    @Override
    public final void paint(final Graphics graphics, final Screen screen) {
        int state;
        if (!this.isEnabled()) {
            state = 3;
        }
        else if (this.pressed || (screen.focused == this && screen.getKeyPressCount(this.keyCode) != 0)) {
            state = 2;
            this.pressed = false;
        }
        else {
            state = ((screen.focused == this) ? 1 : 0);
        }
        this.getStyle(state).paintComponent(this, graphics);
        // The text is laid out in the button's own coordinates across its full area and is centred
        // by default through align.
        this.getTextStyle(state).drawString(graphics, this.label, 0, 0, this.width, this.height, this.align);
    }
}
