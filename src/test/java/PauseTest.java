/*
 * Pauses a new game with the right soft key and resumes it with FIRE. It then leaves for the main
 * menu and checks that START's first item now resumes the same level-1 game in state 13.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseResumesPlayAndMainMenuOffersResume() {
        Phone.newGame();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, KillGameCanvas.state);
        Phone.press(Phone.FIRE); // RESUME
        assertEquals(13, KillGameCanvas.state);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // MAIN MENU
        Phone.press(Phone.FIRE); // START: CONTINUE is now RESUME
        Phone.press(Phone.FIRE);
        assertEquals(13, KillGameCanvas.state);
        assertEquals(1, KillGameCanvas.level);
    }
}
