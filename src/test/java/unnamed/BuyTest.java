/*
 * Checks the Buy command: the platform request is made with the buy URL, and only when the device
 * answers that the MIDlet must exit first does a page canvas open.
 */
package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BuyTest {
    @Test
    public void buyAsksThePlatformAndShowsTheBuyPagesWhenItMustExitFirst() throws Exception {
        Phone.startOnCards();
        List<Object> asked = new ArrayList<>();
        // add returns true, so the whole answer is false: the request is recorded and the cards
        // stay on screen.
        Phone.answer("platformRequest", args -> asked.add(args[0]) && false);
        Phone.command("Buy");
        assertEquals(FlashCardMidLet.BUY_URL, asked.get(0));
        assertTrue(Phone.current() instanceof MainCanvas);

        Phone.answer("platformRequest", args -> true);
        Phone.command("Buy");
        // With true answered, a page canvas opens, and its first page is waited for until loaded
        // before its page list is read.
        FlashCardCanvas buy = HelpTest.loaded(Phone.waitFor(FlashCardCanvas.class), 0);
        assertArrayEquals(new String[] {"/res/buy1.txt"}, (String[]) Phone.field(buy, "lines"));
        Phone.command("OK");
        Phone.waitFor(MainCanvas.class);
    }
}
