/*
 * Uses the OPTIONS menu to set sound to LOW and then OFF, turn vibration off, and switch the
 * language twice. It checks the static volume, the VolumeControl levels of the players, the first
 * byte of settings record 1, and that the music stops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class OptionsTest {

    /**
     * Reads the VolumeControl level of the given player in KillGameCanvas.sounds.
     */
    private static int level(int player) {
        return ((VolumeControl) KillGameCanvas.sounds[player].getControl("VolumeControl")).getLevel();
    }

    @Test
    public void soundVibrationAndLanguageAreSetAndSaved() throws Exception {
        Phone.start();
        Phone.choose(1); // OPTIONS
        Phone.press(Phone.FIRE); // SOUNDS, cursor on MEDIUM
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // LOW
        assertEquals(33, KillGameCanvas.volume);
        assertEquals(33, level(0));
        assertEquals(33, level(2));
        // The first settings byte keeps volume and vibration as flags. LOW with vibration reads
        // 1|4 = 5, and with vibration off only 1 remains.
        assertEquals(1 | 4, Phone.load("JDB", 1)[0]);

        Phone.choose(1); // VIBRATIONS, cursor on ON
        Phone.choose(1); // OFF
        assertEquals(1, Phone.load("JDB", 1)[0]);

        Phone.press(Phone.FIRE); // SOUNDS, cursor on LOW
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // OFF stops the music
        assertEquals(0, KillGameCanvas.volume);
        // 400 is MIDP's Player.STARTED, so any other state means the music is not playing.
        assertNotEquals(400, KillGameCanvas.sounds[0].getState());

        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // LANGUAGE
        Phone.press(Phone.FIRE); // TRADITIONAL CHINESE
        // The first choice picks language 0. The second list, now in Chinese, picks language 1 one
        // step down.
        assertEquals(0, KillGameCanvas.language);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // LANGUAGE again, now in Chinese
        Phone.choose(1); // SIMPLIFIED CHINESE
        assertEquals(1, KillGameCanvas.language);
    }
}
