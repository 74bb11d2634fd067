/*
 * Continues a saved level-3 game with score 0 and holds RIGHT for 10 s until the run ends in the
 * name entry. It enters a one-key name and then checks that the first byte of high-score record 1
 * is still 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelThreeTest {

    @Test
    public void walkingOffTheFirstFloorFallsIntoThePit() throws Exception {
        Phone.start();
        Phone.continueSavedGame(new byte[] {6, 3, 0, 0, 0});
        assertEquals(3, KillGameCanvas.level);
        Phone.hold(Phone.RIGHT, 10000); // off the floor's end, or off the slider's
        assertEquals("the run ends with the pit's tip and the name entry", 5, KillGameCanvas.state);
        Phone.sleep(1000);
        Phone.press('2');
        Phone.press(Phone.FIRE);
        Phone.waitForState(2, 3000);
        assertEquals("a zero score is never saved", 0, Phone.load("JScoresDB", 1)[0]);
    }
}
