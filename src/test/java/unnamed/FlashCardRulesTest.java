/*
 * Checks that doubleToString cuts digits rather than rounding, and that toggleExampleState moves
 * between example forms, skipping empty ones.
 */
package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import org.junit.Test;

public class FlashCardRulesTest {
    @Test
    public void doubleToStringTruncates() {
        // 2.999 gives 2.99 and 12.04 with one digit gives 12.0, so nothing rounds up; 2.5 is not
        // padded to two digits.
        assertEquals("3.14", FlashCardMidLet.doubleToString(3.14159, 2));
        assertEquals("2.99", FlashCardMidLet.doubleToString(2.999, 2));
        assertEquals("2.5", FlashCardMidLet.doubleToString(2.5, 2));
        assertEquals("12.0", FlashCardMidLet.doubleToString(12.04, 1));
    }

    @Test
    public void toggleExampleStateSkipsEmptyForms() {
        FlashCardMidLet m = Phone.startOnCards();
        QuestionDeck deck = Phone.deck();
        VocabWord some = new VocabWord("k", "h", "r", "e", "", "", "", "");
        some.addExample("kanji", "", "romaji", "native");
        // The current card is replaced in place, so the toggle works on this word's example.
        deck.questions.setElementAt(some, deck.currentIndex);
        // This example has kanji and romaji but an empty second field, so the state goes from
        // kanji to romaji and back.
        m.toggleExampleState();
        assertEquals(FlashCardMidLet.STATE_EXAMPLE_ROMAJI, Phone.field(FlashCardMidLet.class, "exampleIndex"));
        m.toggleExampleState();
        assertEquals(FlashCardMidLet.STATE_EXAMPLE_KANJI, Phone.field(FlashCardMidLet.class, "exampleIndex"));

        VocabWord none = new VocabWord("k", "h", "r", "e", "", "", "", "");
        none.addExample("", "", "", "native");
        deck.questions.setElementAt(none, deck.currentIndex);
        // With all three forms empty, the state ends on kanji.
        m.toggleExampleState();
        assertEquals(FlashCardMidLet.STATE_EXAMPLE_KANJI, Phone.field(FlashCardMidLet.class, "exampleIndex"));
    }
}
