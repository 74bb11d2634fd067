import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's Headless host, as the phone does, and presses its keys. */
public class Phone {

    /**
     * Key codes passed to keyPressed; digit keys are passed as their characters, as '2'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public interface Condition {
        boolean holds();
    }

    /** Starts the game and waits for the main menu. */
    public static void start() {
        // With the system class loader, the game's classes are the test's own, so KillGameCanvas
        // statics read here are the ones the game writes.
        Headless.main(new String[] {"--usesystemclassloader", "KillorbeKilled"});
        waitForState(1, 30000);
    }

    /** Writes a record of the game's record stores, as an earlier run would have left it. */
    public static void save(String store, int recordId, byte[] record) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        // Record IDs start at 1 and rise by one, so blank records are added until recordId exists;
        // a longer store only has that one record replaced.
        while (rs.getNumRecords() < recordId) {
            rs.addRecord(new byte[record.length], 0, record.length);
        }
        rs.setRecord(recordId, record, 0, record.length);
        rs.closeRecordStore();
    }

    public static byte[] load(String store, int recordId) throws Exception {
        // false: a store that does not exist throws instead of being created.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        byte[] record = rs.getRecord(recordId);
        rs.closeRecordStore();
        return record;
    }

    /** Saves the settings record (volume and vibration, level, score), restarts and CONTINUEs the saved game. */
    public static void continueSavedGame(byte[] settings) throws Exception {
        save("JDB", 1, settings);
        restart();
        press(FIRE); // START
        press(FIRE); // CONTINUE
        waitForState(13, 10000);
    }

    /** Starts the MIDlet and a NEW GAME of level 1, and waits for play. */
    public static void newGame() {
        start();
        press(FIRE); // START
        press(FIRE); // NEW GAME
        waitForState(13, 10000);
    }

    /** Moves the menu cursor down the given number of items and selects. */
    public static void choose(int downs) {
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Exits through the game's EXIT and starts the MIDlet again, as a player does. */
    public static void restart() {
        exitGame();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitForState(1, 30000);
    }

    public static void waitForState(final int state, long millis) {
        waitFor(new Condition() {
            public boolean holds() {
                return KillGameCanvas.state == state;
            }
        }, millis);
    }

    /** Main menu: EXIT is the last of six items, up from START; then YES. */
    public static void exitGame() {
        // Assumes the main menu with the cursor on START: UP wraps to EXIT, and DOWN moves from NO
        // to YES.
        press(UP);
        press(FIRE);
        press(DOWN);
        press(FIRE);
    }

    /** The phone's screen as 128x128 RGB pixels, taken between two frames on the game's own timer. */
    public static int[] screen() throws InterruptedException {
        final int[] rgb = new int[128 * 128];
        final CountDownLatch taken = new CountDownLatch(1);
        ((KillorbeKilled) MIDletBridge.getCurrentMIDlet()).gameScreen.animTimer.schedule(new TimerTask() {
            public void run() {
                Image shot = Image.createImage(128, 128);
                MIDletBridge.getMIDletAccess().getDisplayAccess().paint(shot.getGraphics());
                shot.getRGB(rgb, 0, 128, 0, 0, 128, 128);
                taken.countDown();
            }
        }, 0);
        taken.await();
        return rgb;
    }

    public static int colourOf(Image image) {
        int[] rgb = new int[1];
        // The top left pixel, alpha dropped.
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** A short press: the game sees it once, then has time to act on it. */
    public static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        sleep(1100);
    }

    public static void hold(int key, int millis) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    /** Two keys held together, as UP with FIRE for the high swing. */
    public static void chord(int first, int second) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(first);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(second);
        sleep(200);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(second);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(first);
        // The second key goes down after the first and up before it, so both are held together for
        // 200 ms.
        sleep(400);
    }

    public static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // A condition already true returns without sleeping; otherwise it is polled every 25 ms.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(25);
        }
    }

    /** The left and right ends of the light pixels between rows top and bottom, inside the text panel. */
    public static int[] textExtent(int[] screen, int top, int bottom) {
        int left = 999, right = -1;
        for (int y = top; y < bottom; y++) {
            for (int x = 12; x < 116; x++) {
                int p = screen[y * 128 + x];
                // Light means channels summing over 300: 0x808080 (384) counts, 0x606060 (288)
                // does not.
                if (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF) > 300) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // With no light pixel this is {999, -1}; callers take right < 0 as an empty row.
        return new int[] {left, right};
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
