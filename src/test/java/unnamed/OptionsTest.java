/*
 * Checks the Options list: Cancel leaves settings alone, OK applies them, and after kanji is shown
 * again on another card its images are built for that card.
 */
package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import org.junit.Test;

public class OptionsTest {
    @Test
    public void okAppliesTheListAndCancelLeavesIt() {
        FlashCardMidLet m = Phone.startOnCards();
        Phone.command("Options");
        List options = Phone.waitFor(List.class);
        boolean[] shown = new boolean[8];
        options.getSelectedFlags(shown);
        // Eight options, all on but the third; the later OK clears the first and last and sets the
        // third, so kanji goes off, romaji on and sound off.
        assertArrayEquals(new boolean[] {true, true, false, true, true, true, true, true}, shown);
        options.setSelectedIndex(0, false);
        Phone.command("Cancel");
        Phone.waitFor(MainCanvas.class);
        assertEquals(Boolean.TRUE, Phone.field(m, "showKanji"));

        Phone.command("Options");
        options = Phone.waitFor(List.class);
        options.setSelectedIndex(0, false);
        options.setSelectedIndex(2, true);
        options.setSelectedIndex(7, false);
        Phone.command("OK");
        Phone.waitFor(MainCanvas.class);
        assertEquals(Boolean.FALSE, Phone.field(m, "showKanji"));
        assertEquals(Boolean.TRUE, Phone.field(m, "showRomanji"));
        assertFalse(FlashCardMidLet.isSoundOn());
        MainCanvas screen = (MainCanvas) Phone.current();
        // No pure red pixel means the screen painted without a caught error.
        assertFalse(Phone.hasRed(Phone.paint(screen)));

        // Kanji shown again on another card: its images are built for this card.
        Phone.press(Canvas.RIGHT);
        Phone.paint(screen);
        Phone.command("Options");
        Phone.waitFor(List.class).setSelectedIndex(0, true);
        Phone.command("OK");
        Phone.waitFor(MainCanvas.class);
        Phone.paint(screen);
        Image[] kanji = (Image[]) Phone.field(m, "kanjiImages");
        // Each kanji is expected to take 16 pixels, so the first image's width shows it was built
        // from the current card's kanji.
        assertEquals(16 * Phone.deck().current().kanji.length(), kanji[0].getWidth());
    }
}
