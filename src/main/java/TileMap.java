/*
 * Holds a grid of one-based tile numbers and draws its visible part, with 0 meaning an empty cell.
 * setTile stores a number and, on first use, cuts the matching 12x12 tile from
 * LevelLoaderTask.levelImage into a shared cache. paint only draws cached images, so each number
 * must go through setTile before paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

    public int originX, originY, rows, cols;
    private int tileWidth, tileHeight;
    private int[][] cells;
    private boolean ready;

    public TileMap(int c, int r, int tw, int th) {

        // LevelLoaderTask.levelImage must already be loaded, and its size must be a multiple of
        // the tile size.
        if (LevelLoaderTask.levelImage.getWidth() % tw != 0 || LevelLoaderTask.levelImage.getHeight() % th != 0) {

            throw new IllegalArgumentException();

        } else {

            cols = c;
            rows = r;
            cells = new int[rows][cols];
            tileWidth = tw;
            tileHeight = th;

            ready = true;
        }
    }

    public final void setTile(int x, int y, int tile) {

        if (x < 0 || x >= cols || y < 0 || y >= rows) {
            throw new IndexOutOfBoundsException();
        }
        // Values are one-based, so tile may equal tileCount; with tileCount 10, value 10 uses
        // cache slot 9.
        if (tile > LevelLoaderTask.tileCount) {
            throw new IndexOutOfBoundsException();
        }
        cells[y][x] = tile;

        tile--;

        if (tile < 0) {
            return;
        }

        // Tile images are cut from the level image lazily, on first use
        if (LevelLoaderTask.tileImages[tile] == null) {

            try {
                LevelLoaderTask.tileImages[tile] = Image.createImage(tileWidth, tileHeight);
                Graphics g = LevelLoaderTask.tileImages[tile].getGraphics();
                g.setColor(0xBEDDF3);
                g.fillRect(0, 0, 12, 12);
                // The image is shifted so the wanted tile lands at 0,0; with tileColumns 8, index
                // 10 is column 2, row 1, giving offset -24, -12.
                g.drawImage(LevelLoaderTask.levelImage, -(tile % LevelLoaderTask.tileColumns) * 12, -(tile / LevelLoaderTask.tileColumns) * 12, 0);
            } catch (Exception e) {
            }
        }
    }
    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void paint(Graphics g, int mx, int my) {
 
        if (g == null) {
            throw new NullPointerException();
        }

        if (!ready) {
            return;
        }

        // Finds the first visible cell, then draws a window of at most 12 columns by 14 rows,
        // clipped to the grid.
        int startX = (mx - originX) / 12;
        int startY = (my - originY) / 12;
        int endX, endY;

        if (startX < 0) {
            startX = 0;
        }

        if (startY < 0) {
            startY = 0;
        }

        endX = startX + 12;
        endY = startY + 14;

        if (endX > cols) {
            endX = cols;
        }
        
        if (endY > rows) {
            endY = rows;
        }
        
        int index;
        int col, row;

        for (col = startX; col < endX; col++) {
            for (row = startY; row < endY; row++) 
                {
                if ((index = cells[row][col]) > 0) 
                    {
                    g.drawImage(LevelLoaderTask.tileImages[index - 1], originX + col * 12, originY + row * 12, 0);
                }
            }
        }
    }
}
