import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuExitTest {

    @Test
    public void cursorWrapsAndSkipsHiddenItemsAndExitAsksFirst() {
        Phone.start();
        // Taken before exiting, since afterwards the current MIDlet is no longer this one.
        KillorbeKilled midlet = (KillorbeKilled) MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.UP); // wraps from START to EXIT
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE); // NO: back to the main menu
        Phone.press(Phone.FIRE); // START: the cursor passes the hidden *CONTINUE to NEW GAME
        Phone.press(Phone.UP); // over *CONTINUE, wrapping to BACK
        Phone.press(Phone.FIRE);
        Phone.choose(2); // HIGHSCORES
        Phone.waitForState(2, 5000);
        Phone.sleep(1000);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForState(1, 5000);
        // 400 is Player.STARTED: the menu music is still playing after leaving HIGHSCORES.
        assertEquals(400, KillGameCanvas.sounds[0].getState());
        Phone.exitGame(); // EXIT, YES
        // Exiting drops the animation timer and stops the music.
        assertNull(midlet.gameScreen.animTimer);
        assertNotEquals(400, KillGameCanvas.sounds[0].getState());
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof KillorbeKilled);
    }
}
