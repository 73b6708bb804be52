/*
 * Drives the flashcard screen with game keys: left and right move the card, fire flips it, up and
 * down change which readings show, and the B key moves the example display. Painting after the
 * flip and after the example change must draw no red.
 */
package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class StudyCardsTest {
    @Test
    public void keysMoveFlipAndToggleTheCard() {
        FlashCardMidLet m = Phone.startOnCards();
        QuestionDeck deck = Phone.deck();
        Canvas screen = (Canvas) Phone.current();
        Phone.press(Canvas.LEFT);
        // One left press lands on the last index.
        assertEquals(deck.size() - 1, deck.currentIndex);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.RIGHT);
        assertEquals("kaku", deck.current().romanji);

        Phone.press(Canvas.FIRE);
        assertEquals(Boolean.FALSE, Phone.field(m, "showFront"));
        assertFalse(Phone.hasRed(Phone.paint(screen)));
        // The second fire flips back to the front before the reading toggles are tested.
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.DOWN);
        assertEquals(Boolean.FALSE, Phone.field(m, "showHiragana"));
        assertEquals(Boolean.TRUE, Phone.field(m, "showRomanji"));
        Phone.press(Canvas.GAME_B);
        assertEquals(FlashCardMidLet.STATE_EXAMPLE_HIRAGANA, Phone.field(FlashCardMidLet.class, "exampleIndex"));
        assertFalse(Phone.hasRed(Phone.paint(screen)));
    }
}
