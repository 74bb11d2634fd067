import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Death on the boss level, the multi-tap name and the high score table it goes into. */
public class NameEntryTest {

    private static void assertRow(int id, String name, int score) throws Exception {
        byte[] record = Phone.load("JScoresDB", id);
        assertEquals(name, new String(record, 0, 6));
        // Bytes are signed, so each is masked before shifting; 0x010064 is stored as 0x64, 0x00,
        // 0x01.
        assertEquals(score, (record[6] & 0xFF) | (record[7] & 0xFF) << 8 | (record[8] & 0xFF) << 16);
    }

    @Test
    public void deathAsksANameAndInsertsTheScore() throws Exception {
        Phone.start();
        // 0x010064 beats 120 only when its top byte is read too
        Phone.save("JScoresDB", 1, HighScoresTest.row("AAAAAA", 0x010064));
        Phone.save("JScoresDB", 2, HighScoresTest.row("BBBBBB", 150));
        Phone.save("JScoresDB", 3, HighScoresTest.row("CCCCCC", 100));
        Phone.save("JScoresDB", 4, HighScoresTest.row("DDDDDD", 50));
        Phone.save("JScoresDB", 5, HighScoresTest.row("EEEEEE", 10));
        Phone.continueSavedGame(new byte[] {6, 4, 120, 0, 0}); // level 4, score 120
        // Up to 90 s for the boss to kill the idle hero and name entry (state 5) to open.
        Phone.waitForState(5, 90000); // the boss wins while the hero stands
        Phone.sleep(1000);

        Phone.press(Phone.FIRE); // an empty name is not accepted
        assertEquals(5, KillGameCanvas.state);
        // Multi-tap: four presses of '2' step through A, B and C to the digit 2.
        for (int i = 0; i < 4; i++) {
            Phone.press('2'); // A, B, C, then the digit
        }
        // Pressing a different key commits the letter before it, so 7, 7 gives Q and 9 starts a W.
        Phone.press('7');
        Phone.press('7'); // Q
        Phone.press('9'); // W
        Phone.press(Phone.RIGHT_SOFT); // clears the W
        Phone.press(Phone.FIRE);
        Phone.waitForState(2, 3000);

        assertRow(1, "AAAAAA", 0x010064);
        assertRow(2, "BBBBBB", 150);
        // 120 goes in below 150, and each lower row moves down one; the name is padded with spaces
        // to 6.
        assertRow(3, "2Q    ", 120);
        assertRow(4, "CCCCCC", 100);
        assertRow(5, "DDDDDD", 50);
    }
}
