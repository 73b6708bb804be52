/*
 * Sets stats on three words, then checks that the need sort orders the deck by ascending ratio and
 * that the speed sort puts the chosen words last. It also checks that the cached kanji images are
 * rebuilt for the card that becomes current.
 */
package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class SortTest {
    @Test
    public void sortsOrderByTheShownSideAndRedrawTheNewCard() {
        FlashCardMidLet m = Phone.startOnCards();
        QuestionDeck deck = Phone.deck();
        MainCanvas screen = (MainCanvas) Phone.current();
        // Painting before the sort fills the image cache for the old card, so the later check sees
        // a rebuild rather than a first draw.
        Phone.paint(screen);
        deck.getById("taberu").stats.correct = 5;
        deck.getById("kaku").stats.correct = 1;
        deck.getById("kaku").stats.wrong = 3;
        deck.getById("neko").stats.correct = 2;
        deck.getById("neko").stats.wrong = 1;
        deck.getById("neko").examStats.correct = 9;

        Phone.command("Sort by need");
        for (int i = 1; i < deck.size(); i++) {
            assertTrue(word(deck, i - 1).stats.getRatio() <= word(deck, i).stats.getRatio());
        }
        // Taberu has five correct answers and no wrong ones, the highest ratio, so it sorts last.
        assertEquals("taberu", word(deck, deck.size() - 1).romanji);
        // The cached kanji images belong to the card now first: 16 pixels a character.
        Phone.paint(screen);
        Image[] kanji = (Image[]) Phone.field(m, "kanjiImages");
        // Each character takes 16 pixels, so a card with two kanji would give a first image 32
        // wide.
        assertEquals(16 * deck.current().kanji.length(), kanji[0].getWidth());

        Phone.command("Sort by speed");
        assertEquals("taberu", word(deck, deck.size() - 1).romanji);
        assertEquals("neko", word(deck, deck.size() - 2).romanji);
    }

    /**
     * Reads straight from the question vector, which holds the words in their sorted order.
     */
    private static VocabWord word(QuestionDeck deck, int i) {
        return (VocabWord) deck.questions.elementAt(i);
    }
}
