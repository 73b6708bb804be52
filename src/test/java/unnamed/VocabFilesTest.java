package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import org.junit.Test;

public class VocabFilesTest {
    @Test
    public void selectLoadsABuiltInDeckWithItsStatsAndCancelKeepsTheDeck() throws Exception {
        Phone.startOnCards();
        QuestionDeck second = VocabLoader.loadVocab("GCSE-2.xml", "/vocab/GCSE-2.xml", true);
        second.getById("matsu").stats.correct = 4;
        VocabLoader.saveStats(second);
        Phone.sleep(500);

        Phone.command("Vocab files");
        List files = Phone.waitFor(List.class);
        assertEquals(3, files.size());
        assertEquals(0, files.getSelectedIndex());
        files.setSelectedIndex(1, true);
        Phone.command("Select");
        Phone.waitFor(MainCanvas.class);
        QuestionDeck deck = Phone.deck();
        assertEquals("GCSE-2.xml", deck.name);
        assertEquals(6, deck.size());
        assertEquals(4, deck.getById("matsu").stats.correct);

        Phone.command("Vocab files");
        files = Phone.waitFor(List.class);
        assertEquals(1, files.getSelectedIndex());
        files.setSelectedIndex(2, true);
        Phone.command("Cancel");
        Phone.waitFor(MainCanvas.class);
        assertSame(deck, Phone.deck());
    }
}
