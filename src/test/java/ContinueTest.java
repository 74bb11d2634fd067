/*
 * Checks that CONTINUE restores the saved level and three-byte score after the language has been
 * switched. It also checks that NEW GAME first asks for confirmation and, after YES, starts at
 * level 1 with score 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void continueStartsTheSavedLevelInAnyLanguageAndNewGameAsksFirst() throws Exception {
        Phone.start();
        // The score bytes are stored low byte first, so 0x34, 0x12, 0x01 read back as 0x011234, as
        // the asserts after CONTINUE expect.
        Phone.save("JDB", 1, new byte[] {6, 3, 0x34, 0x12, 0x01}); // volume 66, vibration, level 3, score 0x011234
        Phone.restart();
        Phone.choose(1); // OPTIONS
        Phone.choose(2); // LANGUAGE
        Phone.press(Phone.FIRE); // TRADITIONAL CHINESE
        Phone.choose(3); // BACK
        Phone.press(Phone.FIRE); // START
        Phone.press(Phone.FIRE); // CONTINUE
        Phone.waitForState(13, 10000);
        assertEquals(3, KillGameCanvas.level);
        assertEquals(0x011234, KillGameCanvas.score);

        Phone.press(Phone.RIGHT_SOFT); // pause
        Phone.press(Phone.UP); // MAIN MENU
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE); // START
        Phone.press(Phone.DOWN); // NEW GAME
        Phone.press(Phone.FIRE);
        // State 1 is shown again for the confirmation prompt. The DOWN that follows moves to YES.
        assertEquals(1, KillGameCanvas.state); // ARE U SURE?
        Phone.press(Phone.DOWN); // YES
        Phone.press(Phone.FIRE);
        Phone.waitForState(13, 10000);
        assertEquals(1, KillGameCanvas.level);
        assertEquals(0, KillGameCanvas.score);
    }
}
