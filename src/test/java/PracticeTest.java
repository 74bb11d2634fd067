/*
 * Records the hero's horizontal extent in a new game, then enters PRACTICE through the pause and
 * START menus. It checks that holding RIGHT moves the hero there. After leaving and choosing
 * RESUME, it expects the game's hero to cover the same columns as before.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PracticeTest {

    /** Left and right ends of the hero's colour below the HUD. */
    private static int[] hero() throws Exception {
        // Scans from row 50 down, below the HUD, for the top-left colour of the player sheet and
        // keeps the smallest and largest column. With no match it returns {999, -1}.
        int colour = Phone.colourOf(Image.createImage("/player.png"));
        int[] screen = Phone.screen();
        int left = 999, right = -1;
        for (int i = 50 * 128; i < screen.length; i++) {
            if ((screen[i] & 0xFFFFFF) == colour) {
                left = Math.min(left, i % 128);
                right = Math.max(right, i % 128);
            }
        }
        return new int[] {left, right};
    }

    @Test
    public void practiceMovesTheHeroAndPutsItBack() throws Exception {
        Phone.newGame();
        Phone.sleep(500);
        int[] inGame = hero();
        Phone.press(Phone.RIGHT_SOFT); // pause
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // MAIN MENU
        Phone.press(Phone.FIRE); // START
        Phone.choose(2); // PRACTICE
        // State 9 is checked right after PRACTICE is chosen.
        assertEquals(9, KillGameCanvas.state);
        Phone.sleep(800);
        int[] before = hero();
        Phone.hold(Phone.RIGHT, 600);
        Phone.sleep(300);
        assertNotEquals(before[0], hero()[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, KillGameCanvas.state);
        Phone.press(Phone.FIRE); // RESUME
        assertEquals(13, KillGameCanvas.state);
        Phone.sleep(300);
        // The hero drawn after RESUME must span the same columns as before practice.
        assertArrayEquals(inGame, hero());
    }
}
