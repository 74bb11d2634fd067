/*
 * Opens HELP and measures the lit width of each text line against the small system font's
 * stringWidth, allowing 2 px. This checks where lines break at tildes and at spaces. It then
 * scrolls down in short steps until a word cut over two lines appears, and fails after 40 steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The help text, wrapped at 128 px of 10 px characters, read off the screen line by line. */
public class WrapTextTest {

    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Row r spans y 15+14r to 29+14r. An empty band gives width 0, because textExtent's right end
     * stays -1.
     */
    private static int width(int[] screen, int row) {
        int top = 15 + 14 * row; // 10 px lines, as wrapped, 4 px apart
        int[] extent = Phone.textExtent(screen, top, top + 14);
        return extent[1] < 0 ? 0 : extent[1] - extent[0] + 1;
    }

    private static boolean shows(int[] screen, int row, String line) {
        // Only the span of light pixels is measured, so a difference of up to 2 px still counts as
        // a match.
        return Math.abs(width(screen, row) - FONT.stringWidth(line)) <= 2;
    }

    @Test
    public void tildeSeparatorAndLongWordBreaks() throws Exception {
        Phone.start();
        Phone.choose(3); // HELP
        Phone.sleep(1500);
        int[] screen = Phone.screen();
        assertTrue("~ ends a line", shows(screen, 0, "CONTROLS:"));
        assertEquals("~ ~ makes a blank line", 0, width(screen, 1));
        assertTrue("a line breaks after its last space", shows(screen, 2, "JUMP = 2/UP"));
        assertTrue(shows(screen, 3, "key."));

        boolean cut = false;
        for (int step = 0; step < 40 && !cut; step++) {
            Phone.hold(Phone.DOWN, 60);
            Phone.sleep(150);
            screen = Phone.screen();
            // Pairs each of rows 0 to 3 with the next one, so five line bands are read on each
            // screen.
            for (int row = 0; row < 4; row++) {
                cut |= shows(screen, row, "STAB/KNIFE/K") && shows(screen, row + 1, "ICK = 5/FIRE");
            }
        }
        assertTrue("a word longer than a line is cut", cut);
    }
}
