package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Vector;
import org.junit.Test;

public class ShuffleTest {
    @Test
    public void shuffleReordersTheSameCards() {
        Phone.startOnCards();
        QuestionDeck deck = Phone.deck();
        Vector<?> before = (Vector<?>) deck.questions.clone();
        // A shuffle may make no pass at all, so a few tries are allowed.
        for (int i = 0; i < 30 && deck.questions.equals(before); i++) {
            Phone.command("Shuffle");
        }
        assertNotEquals(before, deck.questions);
        assertEquals(new HashSet<Object>(before), new HashSet<Object>(deck.questions));
    }
}
