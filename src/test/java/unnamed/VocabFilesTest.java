/*
 * Saves stats for one word of a second built-in deck, picks that deck from the Vocab files list
 * and checks that it loads with the saved stats. Opening the list again and cancelling must leave
 * the same deck object in place.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import org.junit.Test;

public class VocabFilesTest {
    @Test
    public void selectLoadsABuiltInDeckWithItsStatsAndCancelKeepsTheDeck() throws Exception {
        Phone.startOnCards();
        // Only matsu, the second word, has saved stats, as when the others are new to the deck.
        SettingsStore saved = new SettingsStore("GCSE-2.xml");
        for (String key : new String[] {"-C", "-W", "-CT", "-WT"}) {
            // Each stat key is the word's romanji plus a suffix, and only -C gets a nonzero value,
            // 4.
            saved.put("matsu" + key, key.equals("-C") ? "4" : "0");
        }
        saved.saveRecords();

        Phone.command("Vocab files");
        List files = Phone.waitFor(List.class);
        // The list shows three built-in decks, with the first, already loaded deck preselected.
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
        // The list now preselects the deck that is loaded, index 1.
        assertEquals(1, files.getSelectedIndex());
        files.setSelectedIndex(2, true);
        Phone.command("Cancel");
        Phone.waitFor(MainCanvas.class);
        assertSame(deck, Phone.deck());
    }
}
