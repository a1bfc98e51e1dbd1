/*
 * Entry point of the MIDlet. startApp creates the Listener, makes it the current display and runs
 * it on a new thread, so Listener serves as both a displayable and a runnable. Each call to
 * startApp builds a fresh Listener and thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Example2 extends MIDlet {

    public static Listener mainScreen;
    public static MIDlet midlet;

    public void startApp() throws MIDletStateChangeException {

        Example2.midlet = this;

        try {
            mainScreen = new Listener();

        }
        catch (Exception e) {
            throw new MIDletStateChangeException(e.toString());
        }

        Display.getDisplay(this).setCurrent(mainScreen);
        new Thread(mainScreen).start();

    }

    public static Image loadImage(String image) {
        Image img = null;
        try {
            img = Image.createImage(image);
        } catch (Exception e) {
            // Returns null instead of throwing when the image cannot be created.
            e.printStackTrace();
            return null;
        }
        return img;
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
    }

}
