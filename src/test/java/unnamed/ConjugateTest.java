/*
 * Exercises the conjugation screen opened from the cards: keys and commands switch between sets of
 * forms, the reading and meaning flags are toggled, and a noun gets an alert instead. The forms
 * are built on a worker, so every check reads them through forms, which polls the screen's cards
 * field until it is set.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class ConjugateTest {
    @Test
    public void verbShowsItsFormsAndANounGetsAnAlert() {
        Phone.startOnCards();
        // RIGHT moves to the next card and GAME_A opens the conjugation screen for that card.
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.GAME_A);
        ConjugationCanvas screen = Phone.waitFor(ConjugationCanvas.class);
        assertEquals("kakimasu", forms(screen)[0].romanji);
        // DOWN switches to another set of forms; its entry at index 2 is checked in all three
        // writings.
        Phone.press(Canvas.DOWN);
        VocabWord[] plain = forms(screen);
        assertEquals("\u66f8\u3044\u305f", plain[2].kanji);
        assertEquals("\u304b\u3044\u305f", plain[2].hiragana);
        assertEquals("kaita", plain[2].romanji);

        Phone.command("Passive");
        assertEquals("\u66f8\u304b\u308c\u308b", forms(screen)[0].kanji);
        // UP then FIRE leave both the reading and the meaning flags of the screen on.
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals(Boolean.TRUE, Phone.field(screen, "showReading"));
        assertEquals(Boolean.TRUE, Phone.field(screen, "showMeaning"));
        Phone.command("Normal");
        assertEquals("\u66f8\u304f", forms(screen)[0].kanji);
        // Given another verb, the screen conjugates that one.
        screen.setCard(Phone.deck().getById("nomu"));
        // The forms are rebuilt for the new card by calling reloadCards by reflection after
        // setCard.
        Phone.call(screen, ConjugationCanvas.class, "reloadCards");
        assertEquals("\u98f2\u3080", forms(screen)[0].kanji);
        Phone.command("OK");
        Phone.waitFor(MainCanvas.class);

        // Steps right until the noun is the current card, then Conjugate shows an Alert that in
        // turn gives way to the cards.
        while (!Phone.deck().current().romanji.equals("neko")) {
            Phone.press(Canvas.RIGHT);
        }
        Phone.command("Conjugate");
        Phone.waitFor(Alert.class);
        Phone.waitFor(MainCanvas.class);
    }

    @Test
    public void meaningsViewKeepsTheWordAtTheTop() {
        Phone.startOnCards();
        while (!Phone.deck().current().romanji.equals("taberu")) {
            Phone.press(Canvas.RIGHT);
        }
        Phone.press(Canvas.GAME_A);
        ConjugationCanvas screen = Phone.waitFor(ConjugationCanvas.class);
        forms(screen);
        Phone.press(Canvas.FIRE);
        // A frame after the first in the meanings view still draws the word and the line under it.
        Phone.sleep(500);
        // Alpha is masked off, so only the colour of each pixel is compared.
        assertTrue(Arrays.stream(Phone.paint(screen)).anyMatch(p -> (p & 0xFFFFFF) == 0x9696FF));
    }

    /** The conjugations on screen, once its worker has built them. */
    private static VocabWord[] forms(ConjugationCanvas screen) {
        // Polls up to 100 times 20 ms, about two seconds, and returns whatever the field then
        // holds, null included.
        for (int i = 0; i < 100 && Phone.field(screen, "cards") == null; i++) {
            Phone.sleep(20);
        }
        return (VocabWord[]) Phone.field(screen, "cards");
    }
}
