/*
 * Continues a saved level-4 game and presses UP and FIRE together until the boss's health bar
 * loses a green pixel. The bar is first counted full at 25 pixels. The test then checks that the
 * score has gone above 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    /** Green pixels of the boss's health bar at the top right of the HUD. */
    private static int bossBar() throws Exception {
        // Counts 25 columns, x 79 to 103, on screen row 4 (index 4*128+x). A full bar gives 25.
        int[] screen = Phone.screen();
        int green = 0;
        for (int x = 79; x < 104; x++) {
            green += (screen[4 * 128 + x] & 0xFFFFFF) == 0x00FF00 ? 1 : 0;
        }
        return green;
    }

    @Test
    public void swingsDrainTheBossBar() throws Exception {
        Phone.start();
        // Per Phone.continueSavedGame the second byte is the level, and the three score bytes are
        // zero, so any score above 0 afterwards comes from a landed swing.
        Phone.continueSavedGame(new byte[] {6, 4, 0, 0, 0});
        assertEquals(4, KillGameCanvas.level);
        Phone.sleep(300);
        assertEquals(25, bossBar());
        long end = System.currentTimeMillis() + 30000;
        // Fails after 30 s, or at once if state 13 is left, for example when the hero dies first.
        while (bossBar() == 25) {
            assertTrue("no swing reached the boss", System.currentTimeMillis() < end && KillGameCanvas.state == 13);
            Phone.chord(Phone.UP, Phone.FIRE);
        }
        assertTrue(KillGameCanvas.score > 0);
    }
}
