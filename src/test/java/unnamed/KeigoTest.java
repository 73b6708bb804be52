/*
 * Checks respectful and humble forms, set as forms 2 and 3, for two verbs from the deck and one
 * built in the test, comparing the romaji of the first form and, for humble taberu, the kanji of
 * the second.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeigoTest {
    @Test
    public void respectfulAndHumbleComeFromTheKeigoVerbs() throws Exception {
        Phone.startOnCards();
        VerbConjugator taberu = new VerbConjugator(Phone.deck().getById("taberu"));
        // Form 2 is named Respct by getFormName.
        taberu.setForm(2);
        assertEquals("meshiagarimasu", taberu.conjugate()[0].romanji);
        assertEquals("Respct", taberu.getFormName());
        taberu.setForm(3);
        VocabWord[] humble = taberu.conjugate();
        assertEquals("itadakimasu", humble[0].romanji);
        assertEquals("\u9802\u304d\u307e\u305b\u3093", humble[1].kanji);

        VerbConjugator kuru = new VerbConjugator(Phone.deck().getById("kuru"));
        kuru.setForm(2);
        assertEquals("irassharimasu", kuru.conjugate()[0].romanji);

        // Built directly rather than taken from the deck, with "1" as its fifth field like the
        // deck test words.
        VerbConjugator iu = new VerbConjugator(new VocabWord("\u8a00\u3046", "\u3044\u3046", "iu", "to say", "1", "", "", ""));
        iu.setForm(2);
        assertEquals("ossharimasu", iu.conjugate()[0].romanji);
        iu.setForm(3);
        assertEquals("moushimasu", iu.conjugate()[0].romanji);
    }
}
