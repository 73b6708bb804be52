/*
 * Tests conjugation of vocabulary words by verb group and adjective type: i-adjective endings,
 * plain and polite forms for groups 1 and 2, the irregular group 3, honorific and humble patterns,
 * passive, potential and causative derivations, and the handling of out-of-range forms and an
 * unknown group. The setup starts the phone and waits for the splash before any conjugation runs.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class VerbConjugatorTest {
    @BeforeClass
    public static void table() {
        Phone.start();
        Phone.waitFor(SplashCanvas.class);
    }

    /**
     * Builds a word with English e and the last two fields empty, so the English of each form can
     * be checked against e.
     */
    private static VocabWord word(String kanji, String hiragana, String romanji, String group, String adj) {
        return new VocabWord(kanji, hiragana, romanji, "e", group, adj, "", "");
    }

    /**
     * Sets the form and then conjugates, keeping only the kanji of each result in order; the form
     * must be set first because conjugate works from the form that is set.
     */
    private static String[] kanji(VerbConjugator v, int form) throws Exception {
        v.setForm(form);
        VocabWord[] forms = v.conjugate();
        String[] result = new String[forms.length];
        for (int i = 0; i < forms.length; i++) {
            result[i] = forms[i].kanji;
        }
        return result;
    }

    /**
     * Returns only the first word of the chosen form's conjugations.
     */
    private static VocabWord first(VerbConjugator v, int form) throws Exception {
        v.setForm(form);
        return v.conjugate()[0];
    }

    @Test
    public void iAdjectiveTakesItsFourEndings() throws Exception {
        // With no form set, an i-adjective gives at least four words, and index 3 wraps the
        // English as was not e.
        VocabWord[] forms = new VerbConjugator(word("\u9ad8\u3044", "\u305f\u304b\u3044", "takai", "", "i")).conjugate();
        assertEquals("takakunai", forms[1].romanji);
        assertEquals("\u9ad8\u304b\u3063\u305f", forms[2].kanji);
        assertEquals("was not e", forms[3].english);
    }

    @Test
    public void godanPlainAndPoliteFollowTheLastKana() throws Exception {
        VerbConjugator matsu = new VerbConjugator(word("\u5f85\u3064", "\u307e\u3064", "matsu", "1", ""));
        // Form 0 gives five words in a fixed order, each built by changing the last kana of matsu,
        // while form 1 starts with the polite form.
        assertArrayEquals(new String[] {"\u5f85\u3064", "\u5f85\u305f\u306a\u3044", "\u5f85\u3063\u305f",
                "\u5f85\u305f\u306a\u304b\u3063\u305f", "\u5f85\u3068\u3046"}, kanji(matsu, 0));
        assertEquals("\u5f85\u3061\u307e\u3059", kanji(matsu, 1)[0]);
        VerbConjugator au = new VerbConjugator(word("\u4f1a\u3046", "\u3042\u3046", "au", "1", ""));
        // A verb ending in u alone takes the w-line kana before the negative, as makeSyllable
        // gives wa for u with a.
        assertEquals("\u4f1a\u308f\u306a\u3044", kanji(au, 0)[1]);
    }

    @Test
    public void ichidanAndIrregularVerbs() throws Exception {
        VerbConjugator taberu = new VerbConjugator(word("\u98df\u3079\u308b", "\u305f\u3079\u308b", "taberu", "2", ""));
        // For group 2 the stem is the word without its last kana, and the negative and the polite
        // past attach to it.
        assertEquals("\u98df\u3079\u306a\u3044", kanji(taberu, 0)[1]);
        assertEquals("\u98df\u3079\u307e\u3057\u305f", kanji(taberu, 1)[2]);

        VerbConjugator kuru = new VerbConjugator(word("\u6765\u308b", "\u304f\u308b", "kuru", "3", ""));
        kuru.setForm(0);
        VocabWord[] plain = kuru.conjugate();
        // Kuru keeps its kanji while its reading changes, so the kanji and the hiragana are
        // checked separately.
        assertEquals("\u6765\u306a\u3044", plain[1].kanji);
        assertEquals("\u3053\u306a\u3044", plain[1].hiragana);
        assertEquals("\u304d\u307e\u3059", first(kuru, 1).hiragana);
        VerbConjugator study = new VerbConjugator(word("\u52c9\u5f37\u3059\u308b", "\u3079\u3093\u304d\u3087\u3046\u3059\u308b", "benkyou suru", "3", ""));
        // A compound ending in suru conjugates only the suru part and keeps the noun before it.
        assertEquals("\u52c9\u5f37\u3057\u306a\u3044", kanji(study, 0)[1]);
    }

    @Test
    public void keigoWithoutAListedVerbUsesThePrefixedPatterns() throws Exception {
        VerbConjugator kaku = new VerbConjugator(word("\u66f8\u304f", "\u304b\u304f", "kaku", "1", ""));
        // Form 2 is the honorific o...ni narimasu pattern and form 3 the humble o...shimasu
        // pattern for a verb with no listed special form.
        assertEquals("okakini narimasu", first(kaku, 2).romanji);
        assertEquals("\u304a\u66f8\u304d\u3057\u307e\u3059", first(kaku, 3).kanji);
        VerbConjugator okiru = new VerbConjugator(word("\u8d77\u304d\u308b", "\u304a\u304d\u308b", "okiru", "2", ""));
        // A group 2 verb takes the same honorific pattern on its stem.
        assertEquals("\u304a\u8d77\u304d\u306b\u306a\u308a\u307e\u3059", first(okiru, 2).kanji);
        // Suru verbs are humbled with "go", or "o" for the listed exceptions.
        VerbConjugator study = new VerbConjugator(word("\u52c9\u5f37\u3059\u308b", "\u3079\u3093\u304d\u3087\u3046\u3059\u308b", "benkyou suru", "3", ""));
        assertEquals("gobenkyou shimasu", first(study, 3).romanji);
        VerbConjugator call = new VerbConjugator(word("\u96fb\u8a71\u3059\u308b", "\u3067\u3093\u308f\u3059\u308b", "denwa suru", "3", ""));
        assertEquals("odenwa shimasu", first(call, 3).romanji);
    }

    @Test
    public void passivePotentialAndCausativeBecomeIchidanVerbs() {
        VerbConjugator kaku = new VerbConjugator(word("\u66f8\u304f", "\u304b\u304f", "kaku", "1", ""));
        assertEquals("\u66f8\u304b\u308c\u308b", kaku.getPassive().kanji);
        assertEquals("\u66f8\u3051\u308b", kaku.getPotential().kanji);
        assertEquals("\u66f8\u304b\u305b\u308b", kaku.getCausative().kanji);
        // A derived verb is reported as group 2 and comes back disabled.
        assertEquals("2", kaku.getPassive().verbGroup);
        assertFalse(kaku.getPassive().enabled);

        VerbConjugator taberu = new VerbConjugator(word("\u98df\u3079\u308b", "\u305f\u3079\u308b", "taberu", "2x", ""));
        assertEquals("\u98df\u3079\u3089\u308c\u308b", taberu.getPassive().kanji);
        // A 2x verb keeps the 2x group on its potential instead of becoming 2.
        assertEquals("2x", taberu.getPotential().verbGroup);
        assertEquals("\u98df\u3079\u3055\u305b\u308b", taberu.getCausative().kanji);

        VerbConjugator suru = new VerbConjugator(word("\u3059\u308b", "\u3059\u308b", "suru", "3", ""));
        assertEquals("\u3055\u308c\u308b", suru.getPassive().hiragana);
        // Suru and kuru are special cases: the potential of suru is the separate verb dekiru, and
        // the causative of kuru is kosaseru.
        assertEquals("dekiru", suru.getPotential().romanji);
        VerbConjugator kuru = new VerbConjugator(word("\u6765\u308b", "\u304f\u308b", "kuru", "3", ""));
        assertEquals("kosaseru", kuru.getCausative().romanji);
    }

    @Test
    public void formsOutsideTheRangeAndUnknownGroups() throws Exception {
        VerbConjugator v = new VerbConjugator(word("\u732b", "\u306d\u3053", "neko", "9", ""));
        // Form 1 is set first so the test can show that the failed setForm(4) leaves the polite
        // form in place.
        v.setForm(1);
        try {
            v.setForm(4);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Polite", v.getFormName());
        }
        // With an unknown group, conjugate and getPassive return null rather than throw.
        assertNull(v.conjugate());
        assertNull(v.getPassive());
    }
}
