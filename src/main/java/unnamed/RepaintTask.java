package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask extends TimerTask {
    private Canvas canvas = null;

    public RepaintTask(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // Need to repaint when we get a timer tick...
        if(canvas != null) {
            canvas.repaint();
            // Blocks until the queued repaint is painted, so each tick completes a frame.
            canvas.serviceRepaints();
        }
    }
}
