/*
 * Runs LevelLoaderTask directly for levels 1, 3 and 4 and paints its tile maps across a world-wide
 * image. It then checks two pixel rows. The row one pixel above the floor top must be all sky. The
 * bottom row must be ground exactly over the given floor x ranges and sky everywhere else.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** What the loader paints must match the floors that Fighter.loadHitBoxes lets the hero stand on. */
public class LevelMapsTest {

    private static void assertGroundOverFloors(int level, int width, int top, int[][] floors) {
        KillGameCanvas.level = level;
        // Level 4 loads into one slot and the others into three. Slots the map file does not fill
        // stay null and are skipped.
        TileMap[] slots = new TileMap[level == 4 ? 1 : 3];
        new LevelLoaderTask(slots).run();
        Image world = Image.createImage(width, 128);
        Graphics g = world.getGraphics();
        // Slots are painted from last to first, so slot 0 ends on top. Each map is repeated every
        // 120 px across the width.
        for (int i = slots.length - 1; i >= 0; i--) {
            for (int x = 0; slots[i] != null && x < width; x += 120) {
                slots[i].paint(g, x, 0);
            }
        }
        // The top-left pixels of tiles 0 and 1 give the sky and ground colours.
        int ground = Phone.colourOf(LevelLoaderTask.tileImages[1]), sky = Phone.colourOf(LevelLoaderTask.tileImages[0]);
        int[] row = new int[width];
        // y takes only two values: top-1, then top-1 + 127-top = 126. For level 1, top 111 gives
        // rows 110 and 126, and the next step, 142, ends the loop.
        for (int y = top - 1; y < 128; y += 127 - top) {
            world.getRGB(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                boolean floor = false;
                for (int f = 0; f < floors.length; f++) {
                    floor |= y >= top && x >= floors[f][0] && x < floors[f][1];
                }
                assertEquals("level " + level + " x " + x + " y " + y, floor ? ground : sky, row[x] & 0xFFFFFF);
            }
        }
    }

    @Test
    public void groundTilesLieExactlyOverTheFloorBoxes() {
        Phone.start();
        assertGroundOverFloors(1, 2880, 128 - 17, new int[][] {{12, 2892}});
        assertGroundOverFloors(3, 2880, 128 - 19, new int[][] {{12, 216}, {423, 762}, {963, 1302}, {1515, 1854}, {2067, 2406}, {2619, 2958}});
        assertGroundOverFloors(4, 360, 128 - 24, new int[][] {{12, 372}});
    }
}
