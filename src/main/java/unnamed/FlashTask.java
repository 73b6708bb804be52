package unnamed;

import java.util.TimerTask;

// --------------------------------------------------------------
// FlashTask: Responsible for making the Right/Wrong... flash on screen
// when the user answers a question - then allowing you to go to the next
// one.
final public class FlashTask extends TimerTask {
    private QuizCanvas screen = null;
    private int itemIndex = -1;
    private boolean correct = false;

    public FlashTask(QuizCanvas screen, int itemIndex, boolean correct) {
        this.screen = screen;
        this.itemIndex = itemIndex;
        this.correct = correct;
    }

    /**
     * Each cycle draws the answer dimmed for 250 ms, then in its result colour for 250 ms. The
     * loop stops after the first cycle ending past 1150 ms, which gives three flashes.
     */
    public final void run() {
        boolean on = true;

        long tickMs = System.currentTimeMillis();
        while(on) {
            // turn it on
            if(screen != null) {
                screen.showResult(itemIndex,correct,true);
                screen.repaint();
                screen.serviceRepaints();
            }

            // wait a bit
            try {
                // An interrupted sleep only shortens this flash.
                Thread.sleep(250L);
            } catch(Exception exp) {
            }

            // turn it off
            if(screen != null) {
                screen.showResult(itemIndex,correct,false);
                screen.repaint();
                screen.serviceRepaints();
            }

            try {
                Thread.sleep(250L);
            } catch(Exception exp) {
            }

            // see if we've timed out yet
            long nowMs = System.currentTimeMillis();
            if((nowMs - tickMs) > 1150L) {
                on = false;
            }
        }

        if(screen != null) {
            // A correct answer moves straight on; a wrong one ends by showing the right choice.
            if(correct) {
                screen.clearResult();
                screen.showNextCard();
            } else {
                screen.revealAnswer();
            }
        }
    }
}
