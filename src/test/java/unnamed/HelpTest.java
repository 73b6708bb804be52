/*
 * Walks the help pages: two pages, keys scroll by 10, commands and LEFT and RIGHT turn pages, and
 * hiding and showing keeps one drawing thread. loaded, shared with BuyTest, waits until the canvas
 * has its page list and the given page's text is loaded and drawn.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class HelpTest {
    @Test
    public void helpPagesPageScrollAndReturn() throws Exception {
        Phone.startOnCards();
        Phone.command("Help");
        FlashCardCanvas help = loaded(Phone.waitFor(FlashCardCanvas.class), 0);
        assertEquals(2, ((String[]) Phone.field(help, "lines")).length);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        // Each DOWN moves the offset by -10 and UP moves it back by 10.
        assertEquals(-20, Phone.field(help, "offsetY"));
        Phone.press(Canvas.UP);
        assertEquals(-10, Phone.field(help, "offsetY"));

        Phone.command("Next");
        loaded(help, 1);
        // find throws when no such command exists, so this asserts the second page offers Prev.
        Phone.find("Prev");
        // RIGHT on the second page goes to page 0 and LEFT on page 0 to page 1, so with two pages
        // both keys wrap around.
        Phone.press(Canvas.RIGHT);
        loaded(help, 0);
        Phone.press(Canvas.LEFT);
        loaded(help, 1);
        Phone.command("Prev");
        loaded(help, 0);

        // Hidden and shown again, as under a system dialog, the page keeps one drawing thread.
        Thread drawing = (Thread) Phone.field(help, "animThread");
        help.hideNotify();
        help.showNotify();
        // The thread captured before hiding must finish within two seconds.
        drawing.join(2000);
        assertFalse(drawing.isAlive());
        Phone.command("OK");
        Phone.waitFor(MainCanvas.class);
    }

    /** Waits for the page to be loaded and drawn into its image. */
    static FlashCardCanvas loaded(FlashCardCanvas page, int index) throws Exception {
        // Up to 200 tries of 20 ms, about four seconds, for the page list to appear.
        String[] lines = null;
        for (int i = 0; i < 200 && (lines = (String[]) Phone.field(page, "lines")) == null; i++) {
            Phone.sleep(20);
        }
        String text = ResourceReader.readTextFile(lines[index], true);
        // The expected text is read straight from the resource named by the page entry and
        // compared with currentText; loadingState 0 is also required before the checks below.
        for (int i = 0; i < 200 && !(text.equals(Phone.field(page, "currentText"))
                && Phone.field(page, "loadingState").equals(0)); i++) {
            Phone.sleep(20);
        }
        assertEquals(index, Phone.field(page, "cardIndex"));
        assertEquals(0, Phone.field(page, "loadingState"));
        assertNotNull(Phone.field(page, "textImage"));
        return page;
    }
}
