/*
 * Checks the static romaji-to-kana conversions: splitting a romaji word into syllables, building a
 * syllable from a kana line and a vowel, deriving past endings from an i-stem, and looking up kana
 * and code points in both directions. The table is loaded once before all tests because every
 * conversion reads it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RomanjiConverterTest {
    @BeforeClass
    public static void table() throws Exception {
        RomanjiConverter.loadTable();
    }

    @Test
    public void toKanaSplitsSyllablesSokuonAndLoneN() {
        // A doubled consonant before a syllable becomes the small sokuon kana, as in kitte, while
        // the n before b in shinbun stands alone.
        assertEquals("\u304d\u3063\u3066", RomanjiConverter.toKana("kitte"));
        assertEquals("\u3057\u3093\u3076\u3093", RomanjiConverter.toKana("shinbun"));
        assertEquals("\u304b\u306a", RomanjiConverter.toKana("kana"));
        // In onna the first n is read as the lone n, which leaves na for the rest.
        assertEquals("\u304a\u3093\u306a", RomanjiConverter.toKana("onna"));
        // A dot only separates syllables and adds no kana of its own.
        assertEquals("\u3061\u3064", RomanjiConverter.toKana("chi.tsu"));
        // Letters that form no syllable empty the whole result, so even the ka before them is
        // dropped.
        assertEquals("", RomanjiConverter.toKana("kaxyz"));
    }

    @Test
    public void makeSyllableTakesTheLineAndTheVowel() {
        // The vowel replaces the ending of the given syllable, so ku with a gives ka; the
        // irregular results chi, shi and wa come out for their lines, and u with o gives plain o.
        assertEquals("ka", RomanjiConverter.makeSyllable("ku", 'a'));
        assertEquals("chi", RomanjiConverter.makeSyllable("tsu", 'i'));
        assertEquals("shi", RomanjiConverter.makeSyllable("su", 'i'));
        assertEquals("wa", RomanjiConverter.makeSyllable("u", 'a'));
        assertEquals("o", RomanjiConverter.makeSyllable("u", 'o'));
    }

    @Test
    public void pastFormMapsTheIStemToTaAndTeEndings() {
        // The flag chooses the ta ending over te, the stem decides the sound change, and a stem
        // that matches no rule, such as e, comes back unchanged.
        assertEquals("tta", RomanjiConverter.pastForm("chi", true));
        assertEquals("tte", RomanjiConverter.pastForm("i", false));
        assertEquals("nda", RomanjiConverter.pastForm("mi", true));
        assertEquals("nde", RomanjiConverter.pastForm("bi", false));
        assertEquals("ita", RomanjiConverter.pastForm("ki", true));
        assertEquals("ide", RomanjiConverter.pastForm("gi", false));
        assertEquals("shita", RomanjiConverter.pastForm("shi", true));
        assertEquals("e", RomanjiConverter.pastForm("e", true));
    }

    @Test
    public void kanaAndUnicodeLookUps() {
        assertEquals("tsu", RomanjiConverter.romanjiOf('\u3064'));
        assertEquals("ji", RomanjiConverter.romanjiOf('\u3062'));
        assertEquals(0x3058, RomanjiConverter.unicodeOf("ji"));
        // The small tsu is reached through the doubled spelling ttsu.
        assertEquals(0x3063, RomanjiConverter.unicodeOf("ttsu"));
    }
}
