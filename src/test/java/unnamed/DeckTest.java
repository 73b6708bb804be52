/*
 * Tests how QuestionDeck orders its words by stats, VectorSorter on plain integers, and picking
 * another word of the same kind. The deck helper gives word i the romaji "r"+i and its exam counts
 * from the two arrays, and an order string joins the romaji in deck order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class DeckTest {
    /**
     * Word 3 gets an empty fifth field and every other word "1"; only examStats is set, so the
     * study stats stay zero.
     */
    private static QuestionDeck deck(int[] correct, int[] wrong) {
        QuestionDeck deck = new QuestionDeck();
        for (int i = 0; i < correct.length; i++) {
            VocabWord w = new VocabWord("k" + i, "h" + i, "r" + i, "e" + i, i == 3 ? "" : "1", "", "", "");
            w.examStats.correct = correct[i];
            w.examStats.wrong = wrong[i];
            deck.addQuestion(w);
        }
        return deck;
    }

    private static String order(QuestionDeck deck) {
        StringBuilder b = new StringBuilder();
        for (Object w : deck.questions) {
            b.append(((VocabWord) w).romanji);
        }
        return b.toString();
    }

    @Test
    public void generateSortsByTheChosenKeyOfTheChosenStats() {
        QuestionDeck deck = deck(new int[] {3, 1, 2, 0, 2}, new int[] {0, 4, 1, 1, 0});
        deck.generate(0, true);
        assertEquals(0, ((VocabWord) deck.questions.elementAt(0)).examStats.correct);
        // Ascending by correct count: r3 has 0, r1 has 1, r2 and r4 have 2, r0 has 3, so r0 fills
        // characters 8 and 9.
        assertEquals("r3r1", order(deck).substring(0, 4));
        assertEquals("r0", order(deck).substring(8));
        deck.generate(1, true);
        // By wrong count r1, with 4, comes last.
        assertEquals("r1", order(deck).substring(8));
        deck.generate(2, true);
        // By ratio: r3 0/1, r1 1/5, r2 2/3, then r4 and r0 both at 1.
        assertEquals("r3r1r2", order(deck).substring(0, 6));
        // The study stats are all zero, so sorting by them keeps every word.
        deck.generate(2, false);
        assertEquals(5, deck.size());
    }

    @Test
    public void sorterHandlesDuplicatesAndReversedInput() {
        // compare answers whether less may stay before more; with <= equal pairs count as ordered,
        // so the duplicates below must still end sorted.
        VectorSorter ints = new VectorSorter() {
            public boolean compare(Object less, Object more) {
                return (Integer) less <= (Integer) more;
            }
        };
        Vector<Integer> v = new Vector<>();
        for (int i : new int[] {9, 7, 7, 5, 3, 3, 1, 0, 9, 2}) {
            v.addElement(i);
        }
        ints.sort(v);
        assertEquals("[0, 1, 2, 3, 3, 5, 7, 7, 9, 9]", v.toString());
        // An empty vector must sort without throwing.
        ints.sort(new Vector<Integer>());
    }

    @Test
    public void pickRandomOtherMatchesTheWordKind() {
        QuestionDeck deck = deck(new int[4], new int[4]);
        // r0 has fifth field "1" and r3 the empty one, so twenty random picks must never give r0
        // itself nor r3.
        VocabWord verb = deck.getById("r0");
        for (int i = 0; i < 20; i++) {
            VocabWord other = deck.pickRandomOther(verb);
            assertNotSame(verb, other);
            assertTrue(other.matchesWith(verb));
            assertNotSame(deck.getById("r3"), other);
        }
    }
}
