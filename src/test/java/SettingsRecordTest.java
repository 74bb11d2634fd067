/*
 * Sets level 3 and score 0x0A0B0C directly, turns vibration off and sound to HIGH, and checks the
 * saved bytes. After a restart it checks that the volume reads back as 99 and that vibration stays
 * off.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsRecordTest {

    @Test
    public void volumeVibrationLevelAndScoreAreSavedAndReadBack() throws Exception {
        Phone.start();
        KillGameCanvas.level = 3;
        KillGameCanvas.score = 0x0A0B0C;
        Phone.choose(1); // OPTIONS
        Phone.choose(1); // VIBRATIONS
        Phone.choose(1); // OFF
        Phone.press(Phone.FIRE); // SOUNDS, on MEDIUM
        Phone.choose(1); // HIGH
        // The bytes are the flags 3, the level 3, then the score low byte first: 0x0C, 0x0B, 0x0A.
        assertArrayEquals(new byte[] {3, 3, 0x0C, 0x0B, 0x0A}, Phone.load("JDB", 1));

        Phone.press(Phone.UP); // BACK
        Phone.press(Phone.FIRE);
        Phone.restart();
        assertEquals("volume 100 reads back as 99", 99, KillGameCanvas.volume);
        Phone.choose(1); // OPTIONS
        Phone.press(Phone.FIRE); // SOUNDS, on HIGH
        Phone.press(Phone.FIRE);
        assertEquals("vibration stays off", 3, Phone.load("JDB", 1)[0]);
    }
}
