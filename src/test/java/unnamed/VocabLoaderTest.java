/*
 * Feeds XML vocab text to the private parseVocab method and checks the words and examples it
 * builds, and checks that a resource that can't be read fails with its path. The parse helper
 * wraps the given word elements in an XML declaration and a vocab root named t.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class VocabLoaderTest {
    private static QuestionDeck parse(String words) {
        // The private static parser is called by reflection with a null target.
        return (QuestionDeck) Phone.call(null, VocabLoader.class, "parseVocab",
                "<?xml version=\"1.0\"?>\n<vocab name=\"t\">\n" + words + "\n</vocab>\n");
    }

    @Test
    public void parsesSelfClosingWordsWordsWithExamplesAndBothRomajiSpellings() {
        // Covers a self-closing word, a word with examples, an example whose foreign text has no
        // type, and a first word that uses the romaji attribute where the rest use romanji; both
        // spellings set the id.
        QuestionDeck deck = parse(
                "<word kanji=\"K1\" hiragana=\"H1\" romaji=\"r1\" english=\"e1\" verbgroup=\"1\"/>\n"
                + "<word kanji=\"K2\" hiragana=\"H2\" romanji=\"r2\" english=\"e2\" adj=\"i\">\n"
                + "<example><native>n1</native><foreign type=\"kanji\">k1</foreign>"
                + "<foreign type=\"hiragana\">h1</foreign><foreign type=\"romaji\">x1</foreign></example>\n"
                + "<example><native>n2</native><foreign type=\"kanji\">k2</foreign></example>\n"
                + "</word>\n"
                + "<word kanji=\"K3\" hiragana=\"H3\" romanji=\"r3\" english=\"e3\">\n"
                + "<example><native>n3</native><foreign>k3</foreign></example>\n</word>\n"
                + "<word kanji=\"K4\" hiragana=\"H4\" romanji=\"r4\" english=\"e4\"/>");
        assertEquals(4, deck.size());
        VocabWord first = deck.getById("r1");
        assertEquals("K1", first.kanji);
        assertEquals("1", first.verbGroup);
        // A missing attribute comes through as an empty string, as the adjective shows.
        assertEquals("", first.adjective);
        assertEquals(0, first.getExampleCount());

        VocabWord second = deck.getById("r2");
        assertEquals("i", second.adjective);
        assertEquals(2, second.getExampleCount());
        // Each foreign element is assigned by its type attribute to the kanji, hiragana or romaji
        // example.
        assertEquals("n1", second.getNativeExample(0));
        assertEquals("k1", second.getKanjiExample(0));
        assertEquals("h1", second.getHiraganaExample(0));
        assertEquals("x1", second.getRomajiExample(0));
        assertEquals("n2", second.getNativeExample(1));
        assertEquals("k2", second.getKanjiExample(1));
        // An example with no romaji foreign element gives an empty string rather than null.
        assertEquals("", second.getRomajiExample(1));

        // A foreign element without a type counts as the kanji example.
        assertEquals("k3", deck.getById("r3").getKanjiExample(0));
        assertEquals(0, deck.getById("r4").getExampleCount());
    }

    @Test
    public void aFileThatCannotBeReadFailsWithItsName() {
        try {
            VocabLoader.loadVocab("none", "/vocab/none.xml", true);
            fail();
        } catch (Exception e) {
            // The message begins with the resource path, not with the deck name none.
            assertTrue(e.getMessage().startsWith("/vocab/none.xml"));
        }
    }
}
