import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;

/* Loads the current level's tile sheet and tile maps into the canvas's slots, once, on the first timer tick */
public final class LevelLoaderTask extends TimerTask {

    public static Image levelImage;
    public static int tileColumns, tileCount;
    public static Image[] tileImages;
    public int phase;// 0 while loading, 1 once every slot is built
    private TileMap[] slots;
    private byte[] data;
    private int pos;

    public LevelLoaderTask(TileMap[] slots) {
        this.slots = slots;
    }

    /**
     * Running twice must leave the slots as the first run built them; phase is the only guard, and
     * it is set even after a failed load.
     */
    public final void run() {
        // MicroEmulator's MIDlet timer schedules a periodic task again after its run, even one
        // that cancelled itself, so a finished load returns at once.
        cancel();
        if (phase > 0) {
            return;
        }
        try {
            // The sheet is one row of 12 px tiles; map value n draws tile n-1, 0 leaves the cell empty.
            levelImage = Image.createImage("/tiles.png");
            // A 48x12 sheet, for example, gives 4 columns and tileCount 4.
            tileColumns = levelImage.getWidth() / 12;
            tileCount = tileColumns * (levelImage.getHeight() / 12);
            tileImages = new Image[tileCount];
            // A level map holds up to one block per slot: originX originY cols rows, then rows
            // lines of one digit per cell.
            InputStream in = getClass().getResourceAsStream("/level" + KillGameCanvas.level + ".map");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A missing resource gives a null stream, so the read throws and the catch below ends
            // the load.
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            in.close();
            data = out.toByteArray();
            pos = 0;
            // Stops at whichever runs out first, slots or data; extra blocks are ignored, and
            // slots without a block keep what they held.
            for (int s = 0; s < slots.length && skipSpace(); s++) {
                int x = readNumber(), y = readNumber(), cols = readNumber(), rows = readNumber();
                TileMap map = new TileMap(cols, rows, 12, 12);
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        skipSpace();
                        // A cell is one character, '0' to '9' giving tiles 0 to 9, with or without
                        // white space between cells.
                        map.setTile(c, r, data[pos++] - '0');
                    }
                }
                map.setOrigin(x, y);
                slots[s] = map;
            }
        }
        catch (Exception e) {
            System.out.println("cant load level " + KillGameCanvas.level);
            e.printStackTrace();
        }
        phase = 1;
    }

    // Steps over white space; false at the end of the data.
    private boolean skipSpace() {
        // Bytes are signed, so any byte of 0x80 or above also counts as white space.
        while (pos < data.length && data[pos] <= ' ') {
            pos++;
        }
        return pos < data.length;
    }

    /**
     * A token is the run of bytes above space; one that is not an integer throws
     * NumberFormatException.
     */
    private int readNumber() {
        skipSpace();
        int start = pos;
        while (pos < data.length && data[pos] > ' ') {
            pos++;
        }
        return Integer.parseInt(new String(data, start, pos - start));
    }
}
