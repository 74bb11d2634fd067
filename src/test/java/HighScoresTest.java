/*
 * Seeds two high-score rows, opens HIGHSCORES, and checks that light text shows in the first two
 * of five row bands and in none of the other three. FIRE then returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoresTest {

    /**
     * Builds a 14-byte record: six name bytes, then the score in three bytes, low byte first. For
     * example 900 becomes 0x84, 0x03, 0x00. The other bytes stay zero.
     */
    static byte[] row(String name, int score) {
        byte[] record = new byte[14];
        for (int i = 0; i < 6; i++) {
            record[i] = (byte) name.charAt(i);
        }
        record[6] = (byte) score;
        record[7] = (byte) (score >> 8);
        record[8] = (byte) (score >> 16);
        return record;
    }

    @Test
    public void showsTheSavedRowsAndFireGoesBack() throws Exception {
        Phone.start();
        Phone.save("JScoresDB", 1, row("ALICE ", 900));
        Phone.save("JScoresDB", 2, row("BOB   ", 500));
        Phone.restart();
        Phone.choose(2); // HIGHSCORES
        Phone.waitForState(2, 3000);
        Phone.sleep(1500);
        int[] screen = Phone.screen();
        for (int j = 0; j < 5; j++) {
            // Row j is read from y 30+12j to 40+12j. extent[1] stays -1 where no light pixel lies.
            int[] extent = Phone.textExtent(screen, 30 + 12 * j, 40 + 12 * j);
            assertEquals("row " + j, j < 2, extent[1] >= 0);
        }
        Phone.hold(Phone.FIRE, 150);
        Phone.waitForState(1, 3000);
        assertTrue(KillGameCanvas.state == 1);
    }
}
