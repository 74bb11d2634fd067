/*
 * Opens HELP, checks that a short DOWN scrolls, and that a ten-times-longer UP returns to the
 * exact first screen. It leaves HELP with the left soft key, then opens ABOUT and closes it with
 * FIRE. For two seconds afterwards it checks that the closing press did not also select a menu
 * item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class HelpAboutTest {

    @Test
    public void helpScrollsAndAboutClosesWithFire() throws Exception {
        Phone.start();
        Phone.choose(3); // HELP
        Phone.waitForState(7, 3000);
        Phone.sleep(1000); // the box grows
        int[] top = Phone.screen();
        Phone.hold(Phone.DOWN, 100);
        Phone.sleep(200);
        assertFalse("DOWN does not scroll", Arrays.equals(top, Phone.screen()));
        // Held ten times as long as the DOWN, so the text is surely back at its top.
        Phone.hold(Phone.UP, 1000);
        Phone.sleep(200);
        assertEquals(Arrays.toString(top), Arrays.toString(Phone.screen()));
        Phone.hold(Phone.LEFT_SOFT, 100);
        Phone.waitForState(1, 3000);

        Phone.choose(4); // ABOUT
        Phone.waitForState(6, 3000);
        Phone.sleep(1000);
        Phone.hold(Phone.FIRE, 150);
        Phone.waitForState(1, 3000);
        // Forty checks 50 ms apart cover 2 s after the return to state 1.
        for (int i = 0; i < 40; i++) {
            assertEquals("the press that closed ABOUT starts no game", 1, KillGameCanvas.state);
            Phone.sleep(50);
        }
    }
}
