/*
 * Starts a new game and checks that level 1 draws ground at the bottom of the screen and sky above
 * it. It walks right until the first enemy's colour appears, then checks that the screen changes
 * over 1.5 s. Finally it keeps swinging and walking until the score leaves 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelOneTest {

    @Test
    public void newGameLoadsLevelOneAndItsEnemiesFight() throws Exception {
        Phone.newGame();
        assertEquals(1, KillGameCanvas.level);
        Phone.sleep(300);
        int[] screen = Phone.screen();
        int sky = Phone.colourOf(LevelLoaderTask.tileImages[0]), ground = Phone.colourOf(LevelLoaderTask.tileImages[1]);
        // The screen is indexed y*128+x. Pixel (5,125) lies in the bottom floor band, and (5,100)
        // lies above it.
        assertEquals(ground, screen[125 * 128 + 5] & 0xFFFFFF);
        assertEquals(sky, screen[100 * 128 + 5] & 0xFFFFFF);

        // The top-left pixel of the e1 sheet is taken as the colour to look for.
        int enemy = Phone.colourOf(Image.createImage("/e1.png"));
        long end = System.currentTimeMillis() + 10000;
        // Each 150 ms hold of RIGHT walks the hero further; the loop fails after 10 s.
        while (!contains(Phone.screen(), enemy)) {
            assertTrue("no enemy came into view", System.currentTimeMillis() < end);
            Phone.hold(Phone.RIGHT, 150);
        }
        int[] before = Phone.screen();
        Phone.sleep(1500);
        assertNotEquals("the enemy neither moves nor attacks", java.util.Arrays.toString(before), java.util.Arrays.toString(Phone.screen()));
        end = System.currentTimeMillis() + 30000;
        // Each round swings once with UP and FIRE, then walks right for 400 ms. The test fails
        // after 30 s without a score.
        while (KillGameCanvas.score == 0) { // walk up to the enemies, swinging
            assertTrue("no swing reached an enemy", System.currentTimeMillis() < end);
            Phone.chord(Phone.UP, Phone.FIRE);
            Phone.hold(Phone.RIGHT, 400);
        }
    }

    /**
     * Masks off the alpha byte so pixels compare as 24-bit RGB.
     */
    private static boolean contains(int[] screen, int colour) {
        for (int i = 0; i < screen.length; i++) {
            if ((screen[i] & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }
}
