/*
 * Starts the MIDlet and checks that three sound players exist and that player 0 reaches
 * Player.STARTED (400) within 5 s.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesMainMenuWithMusic() {
        Phone.start();
        assertEquals(3, KillGameCanvas.sounds.length);
        for (int i = 0; i < 3; i++) {
            assertNotNull(KillGameCanvas.sounds[i]);
        }
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return KillGameCanvas.sounds[0].getState() == 400;
            }
        }, 5000);
    }
}
