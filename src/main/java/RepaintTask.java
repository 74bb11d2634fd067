import java.util.TimerTask;

/* Advances the canvas and flushes its graphics on each timer tick */
public final class RepaintTask extends TimerTask {

    public KillGameCanvas canvas;

    /**
     * Holds the canvas it drives; every tick first updates game state, then pushes the off-screen
     * buffer to the display.
     */
    public RepaintTask( KillGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.render();
        canvas.flushGraphics();
    }
}
