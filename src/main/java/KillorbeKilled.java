/*
 * MIDlet that builds and starts the game canvas in its constructor, shows it when the app starts,
 * and lets the game vibrate the device.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class KillorbeKilled extends MIDlet {

    public KillGameCanvas gameScreen = null;
    public Display display = null;

    public KillorbeKilled() {
        gameScreen = new KillGameCanvas(this);
        display = Display.getDisplay(this);
        gameScreen.start();
    }

    public void startApp() {
        display.setCurrent(gameScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * time is the vibration length in milliseconds, passed to Display.vibrate.
     */
    public void vibra(int time) {
        display.vibrate(time);
    }
}
