/*
 * Builds conjugated copies of one VocabWord in romanji, kanji, hiragana and English, at a form
 * level chosen with setForm (plain, polite, respectful, humble). It also builds single-word
 * passive, potential and causative derivations. conjugate picks one builder from the word's
 * adjective flag and the first character of its verbGroup. Each builder fills parallel arrays of
 * endings, kana endings, labels and a two-element honorific prefix, cuts a class-specific suffix
 * from the word's spellings and appends the endings. Respectful and humble forms first look the
 * verb up in a lazily loaded keigo dictionary shared by all instances. On a match, a fresh
 * instance conjugates that entry politely; some other paths conjugate the verb's passive politely
 * instead, and because derived words get a verbGroup starting with "2" they pass through the
 * ichidan builder.
 */
package unnamed;

/** Conjugates one verb and provides other related grammatical functions. */
public final class VerbConjugator {
    /**
     * Public, and replaced inside the class when a respectful form switches a helper instance to
     * the passive word. Every builder reads its spellings and verbGroup from it, so it must be
     * non-null before conjugate or any get* call.
     */
    public VocabWord verb = null;
    /**
     * Form level: 0 plain, 1 polite, 2 respectful, 3 humble. It starts at plain, and setForm keeps
     * it within 0..3.
     */
    private int form = 0;

    /** The keigo dictionary. */
    private static QuestionDeck keigoDictionary = null;

    /** Words which take "o" instead of "go" when conjugating to honorific forms. */
    private static String[] goExceptions = {"denwa suru", "yakusoku suru"};

    /**
     * Stores the given word as is; form stays plain until setForm is called.
     */
    public VerbConjugator(VocabWord verb) {
        this.verb = verb;
    }

    /**
     * Accepts only 0 to 3. Any other value throws RuntimeException and leaves the current form
     * unchanged.
     */
    public final void setForm(int form) {
        if (form >= 0 && form <= 3)
            this.form = form;
        else
            throw new RuntimeException("invalid form value");
    }

    /**
     * Short display name for the current form. The empty-string fallback is reached only if form
     * leaves 0..3, which setForm prevents.
     */
    public final String getFormName() {
        switch (form) {
        case 0:
            return "Plain";
        case 1:
            return "Polite";
        case 2:
            return "Respct";
        case 3:
            return "Humble";
        }

        return "";
    }

    /**
     * The i-adjective flag is checked before the verb group, so an i-adjective is conjugated as
     * one whatever its verbGroup holds. Otherwise the first character of verbGroup selects godan
     * (1), ichidan (2) or irregular (3), and any other group gives null. adjective must be
     * non-null, and verbGroup must be non-empty when reached, or these comparisons throw.
     */
    public final VocabWord[] conjugate() throws Exception {
        if (verb.adjective.equals("i"))
            return conjugateIAdjective();
        else if (verb.verbGroup.substring(0, 1).equals("1"))
            return conjugateGodan();
        else if (verb.verbGroup.substring(0, 1).equals("2"))
            return conjugateIchidan();
        else if (verb.verbGroup.substring(0, 1).equals("3"))
            return conjugateIrregular();
        return null;
    }

    // cheap shortcut method
    private VocabWord getConjugation(int index) throws Exception {
        // Rebuilds the whole list on each call, so the index must be below its length, which is 5
        // for plain and polite lists.
        VocabWord[] qList = conjugate();
        return qList[index];
    }

    /**
     * Ignores the form level. It cuts the final character from each spelling and appends one of
     * four endings: present, negative, past and past negative. Example: romanji "takai" becomes
     * "taka" + "kunai" = "takakunai", and its English gets "is not " in front.
     */
    private VocabWord[] conjugateIAdjective() {
        String[] endings = {"i", "kunai", "katta", "kunakatta"};
        String[] kanaEndings = {"\u3044", "\u304F\u306A\u3044", "\u304B\u3063\u305F",
                "\u304F\u306A\u304B\u3063\u305F"};
        String[] labels = {"is ", "is not ", "was ", "was not "};

        VocabWord[] qList = new VocabWord[endings.length];

        // The fixed bound 4 matches the length of all four parallel arrays.
        for (int a = 0; a < 4; a++) {
            qList[a] = new VocabWord(verb);

            qList[a].romanji = stripLastChar(verb.romanji) + endings[a];
            qList[a].kanji = stripLastChar(verb.kanji) + kanaEndings[a];
            qList[a].english = labels[a] + verb.english;
            qList[a].hiragana = stripLastChar(verb.hiragana) + kanaEndings[a];
        }

        return qList;
    }

    /**
     * Derives the row syllables from the verb's final kanji character through RomanjiConverter.
     * stem is that character's romanji, iStem, aStem and oStem are the stem rebuilt by
     * makeSyllable with the vowel i, a or o, and each is also turned into one kana character.
     * taForm is the past form built from the i-stem.
     */
    private VocabWord[] conjugateGodan() throws Exception {
        String[] endings = null;
        String[] kanaEndings = null;
        String[] labels = null;

        String[] honorificPrefix = null;

        char lastChar = verb.kanji.charAt(verb.kanji.length() - 1);
        String stem = RomanjiConverter.romanjiOf(lastChar);
        String iStem = RomanjiConverter.makeSyllable(stem, 'i');
        String aStem = RomanjiConverter.makeSyllable(stem, 'a');
        String oStem = RomanjiConverter.makeSyllable(stem, 'o');
        char iStemKanji = (char) RomanjiConverter.unicodeOf(iStem);
        char aStemKanji = (char) RomanjiConverter.unicodeOf(aStem);
        char oStemKanji = (char) RomanjiConverter.unicodeOf(oStem);
        String taForm = RomanjiConverter.pastForm(iStem, true);
        String taFormKanji = RomanjiConverter.toKana(taForm);

        // When the word reports itself as ichidan, the derived i-stem and its kana are replaced by
        // the syllable "i".
        if (verb.isIchidan())
            iStemKanji = (char) RomanjiConverter.unicodeOf(iStem = "i");

        // Each case either fills the parallel arrays read by the shared loop below, or returns
        // early with a list built by another instance.
        switch (form) {
        case 0: // plain form
            honorificPrefix = new String[]{"", ""};
            // These endings already hold the last syllable, so no i-stem goes before them.
            iStem = "";
            // Five entries: the dictionary form (the stem itself), the negative and past negative
            // from the a-row, the past from taForm, and the volitional from the o-row.
            endings = new String[]{stem, aStem + "nai", taForm, aStem + "nakatta", oStem + "u"};
            kanaEndings = new String[]{lastChar + "", aStemKanji + "\u306A\u3044", taFormKanji,
                    aStemKanji + "\u306A\u304B\u3063\u305F", oStemKanji + "\u3046"};
            labels = new String[]{"now/future +ve:", "now/future -ve:", "past +ve:", "past -ve:",
                    "shall we/let us:"};
            break;
        case 1: // polite form
            honorificPrefix = new String[]{"", ""};
            // Polite endings begin after the i-row syllable. The loop inserts that syllable in the
            // romanji, and these kanaEndings carry its kana in front.
            endings = new String[]{"masu", "masen", "mashita", "masendeshita", "mashoo"};
            kanaEndings = new String[]{iStemKanji + "\u307E\u3059", iStemKanji + "\u307E\u305B\u3093",
                    iStemKanji + "\u307E\u3057\u305F", iStemKanji + "\u307E\u305B\u3093\u3067\u3057\u305F",
                    iStemKanji + "\u307E\u3057\u3087\u3046"};
            labels = new String[]{"now/future +ve:", "now/future -ve: ", "past +ve:", "past -ve:",
                    "shall we/let us:"};
            break;
        case 2: // respectful form
            // A keigo entry, when found, replaces the whole result. A fresh instance conjugates it
            // in the polite form, so none of this verb's own spellings are used.
            VocabWord respectful = findHonorific(verb, true);

            if (respectful != null) {
                VerbConjugator newVerb = new VerbConjugator(respectful);

                newVerb.setForm(1);
                return newVerb.conjugate();
            } else {
                VerbConjugator vc = new VerbConjugator(verb);

                vc.setForm(1);
                // Entry 0 of the polite list is used only to measure its hiragana. The polite kana
                // ending is three characters, so a length of 3 means the verb's hiragana is a
                // single character with nothing before the stem syllable.
                VocabWord q = vc.getConjugation(0);

                if (q.hiragana.length() == 3) {
                    // Such one-character verbs get the polite conjugation of their passive, built
                    // from this instance's verb. Because the passive's group starts with "2", vc
                    // then conjugates it through the ichidan builder.
                    vc.verb = getPassive();
                    vc.setForm(1);
                    return vc.conjugate();
                } else {
                    // All other verbs use the o-prefixed i-stem pattern with ni narimasu endings:
                    // four entries, with no volitional.
                    honorificPrefix = new String[]{"o", "\u304A"};
                    endings = new String[]{"ni narimasu", "ni narimasen", "ni narimashita",
                            "ni narimasendeshita"};
                    kanaEndings = new String[]{iStemKanji + "\u306b\u306a\u308a\u307e\u3059",
                            iStemKanji + "\u306b\u306a\u308a\u307e\u305b\u3093",
                            iStemKanji + "\u306b\u306a\u308a\u307e\u3057\u305f",
                            iStemKanji + "\u306b\u306a\u308a\u307e\u305b\u3093\u3067\u3057\u305f"};
                    labels = new String[]{"now/future +ve:", "now/future -ve: ", "past +ve:",
                            "past -ve:"};
                }
            }
            break;
        case 3: // humble form
            // Same dictionary lookup, using the humble column. With no match, the o + i-stem +
            // shimasu pattern below applies.
            VocabWord humble = findHonorific(verb, false);

            if (humble != null) {
                VerbConjugator newVerb = new VerbConjugator(humble);

                newVerb.setForm(1);
                return newVerb.conjugate();
            }
            honorificPrefix = new String[]{"o", "\u304A"};
            endings = new String[]{"shimasu", "shimasen", "shimashita", "shimasen deshita"};
            kanaEndings = new String[]{iStemKanji + "\u3057\u307E\u3059", iStemKanji + "\u3057\u307E\u305B\u3093",
                    iStemKanji + "\u3057\u307E\u3057\u305F", iStemKanji + "\u3057\u307E\u305B\u3093\u3067\u3057\u305F"};
            labels = new String[]{"now/future +ve:", "now/future -ve: ", "past +ve:", "past -ve:"};
            break;
        }

        // Every array chosen above has the same length as endings, which sets the list size: 5 for
        // plain and polite, 4 for respectful and humble.
        VocabWord[] questionList = new VocabWord[endings.length];

        for (int a = 0; a < endings.length; a++) {
            questionList[a] = new VocabWord(verb);
            // Each result is a copy of the verb with enabled cleared and its four spellings
            // rebuilt.
            questionList[a].enabled = false;
            // stem.length() characters are cut from the romanji, so the romanji of the final
            // syllable is replaced by the i-row syllable (none in the plain form) before each
            // ending.
            questionList[a].romanji = honorificPrefix[0] + stripSuffix(verb.romanji, stem.length()) + iStem + endings[a];
            // Kanji and hiragana each drop exactly one final character, the kana that the ending
            // arrays replace, so all earlier characters of the kanji pass through unchanged.
            questionList[a].kanji = honorificPrefix[1] + stripLastChar(verb.kanji) + kanaEndings[a];
            questionList[a].english = labels[a] + verb.english;
            questionList[a].hiragana = honorificPrefix[1] + stripLastChar(verb.hiragana) + kanaEndings[a];
        }

        return questionList;
    }

    /**
     * Ichidan verbs need no stem syllable. Every spelling loses exactly its last character and
     * takes a fixed ending, and kanji and hiragana share the same kana endings.
     */
    private VocabWord[] conjugateIchidan() throws Exception {
        String[] endings = null;
        String[] kanaEndings = null;
        String[] labels = null;
        String[] honorificPrefix = null;

        switch (form) {
        case 0: // plain form
            honorificPrefix = new String[]{"", ""};
            endings = new String[]{"ru", "nai", "ta", "nakatta", "yoo"};
            kanaEndings = new String[]{"\u308B", "\u306A\u3044", "\u305F", "\u306A\u304B\u3063\u305F", "\u3088\u3046"};
            labels = new String[]{"now/future +ve:", "now/future -ve:", "past:", "past -ve:",
                    "shall we/let us:"};
            break;
        case 1: // polite form
            honorificPrefix = new String[]{"", ""};
            endings = new String[]{"masu", "masen", "mashita", "masendeshita", "mashoo"};
            kanaEndings = new String[]{"\u307E\u3059", "\u307E\u305B\u3093", "\u307E\u3057\u305F", "\u307E\u305B\u3093\u3067\u3057\u305F", "\u307E\u3057\u3087\u3046"};
            labels = new String[]{"now/future +ve:", "now/future -ve: ", "past:", "past -ve:",
                    "shall we/let us:"};
            break;
        case 2: // respectful form
            VocabWord respectful = findHonorific(verb, true);
            // Unlike the godan builder, this has no passive fallback for short verbs. Without a
            // dictionary match, the o + stem + ni narimasu pattern applies to every ichidan verb.
            if (respectful != null) {
                VerbConjugator newVerb = new VerbConjugator(respectful);
                newVerb.setForm(1);
                return newVerb.conjugate();
            }
            honorificPrefix = new String[]{"o", "\u304A"};
            endings = new String[]{"ni narimasu", "ni narimasen", "ni narimashita",
                    "ni narimasendeshita"};
            kanaEndings = new String[]{"\u306B\u306A\u308A\u307E\u3059", "\u306B\u306A\u308A\u307E\u305B\u3093", "\u306B\u306A\u308A\u307E\u3057\u305F", "\u306B\u306A\u308A\u307E\u305B\u3093\u3067\u3057\u305F"};
            labels = new String[]{"now/future +ve:", "now/future -ve: ", "past +ve:", "past -ve:"};
            break;
        case 3: // humble form
            // Humble column of the same lookup; without a match, the o + stem + shimasu pattern
            // applies.
            VocabWord humble = findHonorific(verb, false);

            if (humble != null) {
                VerbConjugator newVerb = new VerbConjugator(humble);

                newVerb.setForm(1);
                return newVerb.conjugate();
            }
            honorificPrefix = new String[]{"o", "\u304A"};
            endings = new String[]{"shimasu", "shimasen", "shimashita", "shimasen deshita"};
            kanaEndings = new String[]{"\u3057\u307E\u3059", "\u3057\u307E\u305B\u3093", "\u3057\u307E\u3057\u305F", "\u3057\u307E\u305B\u3093\u3067\u3057\u305F"};
            labels = new String[]{"now/future +ve:", "now/future -ve: ", "past +ve:", "past -ve:"};
            break;
        }

        // Same assembly as the godan loop, except that no syllable is inserted between stem and
        // ending.
        VocabWord[] questionList = new VocabWord[endings.length];

        for (int a = 0; a < endings.length; a++) {
            questionList[a] = new VocabWord(verb);
            questionList[a].enabled = false;
            questionList[a].romanji = honorificPrefix[0] + stripLastChar(verb.romanji) + endings[a];
            questionList[a].kanji = honorificPrefix[1] + stripLastChar(verb.kanji) + kanaEndings[a];
            questionList[a].english = labels[a] + verb.english;
            questionList[a].hiragana = honorificPrefix[1] + stripLastChar(verb.hiragana) + kanaEndings[a];
        }

        return questionList;
    }

    /**
     * Exact match on the whole romanji "kuru". Any other group-3 word, compounds included, takes
     * the suru branches in the irregular builders.
     */
    private boolean isKuru() {
        return verb.romanji.equals("kuru");
    }

    /**
     * Handles group-3 words by cutting fixed suffix lengths: four romanji letters and two hiragana
     * characters. The kanji loses two characters, or only one for kuru.
     */
    private VocabWord[] conjugateIrregular() throws Exception {
        String[] endings = null;
        String[] kanaEndings = null;
        String[] hiraganaEndings = null;
        String[] labels = null;
        // Starts empty so that cases which don't set a prefix add nothing.
        String[] honorificPrefix = {"", ""};
        boolean isKuru = isKuru();

        switch (form) {
        case 0: // plain form
            // kuru changes its first syllable across forms. Its hiragana endings are therefore
            // whole words, while its kanji endings leave out that syllable because the kanji keeps
            // all but its last character.
            if (isKuru) {
                endings = new String[]{"kuru", "konai", "kita", "konakatta", "koyoo"};
                hiraganaEndings = new String[]{"\u304F\u308B", "\u3053\u306A\u3044", "\u304D\u305F", "\u3053\u306A\u304B\u3063\u305F", "\u3053\u3088\u3046"};
                kanaEndings = new String[]{"\u308B", "\u306A\u3044", "\u305F", "\u306A\u304B\u3063\u305F", "\u3088\u3046"};
                labels = new String[]{"now/future +ve:", "now/future -ve:", "past:", "past -ve:", "shall we/let us:"};
            } else {
                endings = new String[]{"suru", "shinai", "shita", "shinakatta", "shiyoo"};
                // suru words use one array for both kanji and hiragana, since both lose the same
                // two characters.
                hiraganaEndings = kanaEndings = new String[]{"\u3059\u308B", "\u3057\u306A\u3044", "\u3057\u305F", "\u3057\u306A\u304B\u3063\u305F", "\u3057\u3088\u3046"};
                labels = new String[]{"now/future +ve:", "now/future -ve:", "past:", "past -ve:", "shall we/let us:"};
            }
            break;
        case 1: // polite form
            if (isKuru) {
                endings = new String[]{"kimasu", "kimasen", "kimashita", "kimasendeshita", "kimashoo"};
                hiraganaEndings = new String[]{"\u304D\u307E\u3059", "\u304D\u307E\u305B\u3093", "\u304D\u307E\u3057\u305F", "\u304D\u307E\u305B\u3093\u3067\u3057\u305F", "\u304D\u307E\u3057\u3087\u3046"};
                kanaEndings = new String[]{"\u307E\u3059", "\u307E\u305B\u3093", "\u307E\u3057\u305F", "\u307E\u305B\u3093\u3067\u3057\u305F", "\u307E\u3057\u3087\u3046"};
                labels = new String[]{"now/future +ve:", "now/future -ve:", "past:", "past -ve:", "shall we/let us:"};
            } else {
                endings = new String[]{"shimasu", "shimasen", "shimashita", "shimasendeshita", "shimashoo"};
                hiraganaEndings = kanaEndings = new String[]{"\u3057\u307E\u3059", "\u3057\u307E\u305B\u3093", "\u3057\u307E\u3057\u305F", "\u3057\u307E\u305B\u3093\u3067\u3057\u305F", "\u3057\u307E\u3057\u3087\u3046"};
                labels = new String[]{"now/future +ve:", "now/future -ve:", "past:", "past -ve:", "shall we/let us:"};
            }
            break;
        case 2: // respectful form
            // Every group-3 verb without a dictionary entry falls back to the polite conjugation
            // of its passive. Both branches return, so the shared loop never sees form 2.
            VocabWord respectful = findHonorific(verb, true);
            if (respectful != null) {
                VerbConjugator newVerb = new VerbConjugator(respectful);
                newVerb.setForm(1);
                return newVerb.conjugate();
            } else {
                VerbConjugator newVerb = new VerbConjugator(verb);
                newVerb.verb = getPassive();
                newVerb.setForm(1);
                return newVerb.conjugate();
            }
        case 3: // humble form
            // For kuru, the humble case reuses the plain-form endings with no prefix.
            if (isKuru) {
                endings = new String[]{"kuru", "konai", "kita", "konakatta", "koyoo"};
                hiraganaEndings = new String[]{"\u304F\u308B", "\u3053\u306A\u3044", "\u304D\u305F", "\u3053\u306A\u304B\u3063\u305F", "\u3053\u3088\u3046"};
                kanaEndings = new String[]{"\u308B", "\u306A\u3044", "\u305F", "\u306A\u304B\u3063\u305F", "\u3088\u3046"};
                honorificPrefix = new String[]{"", ""};
                labels = new String[]{"now/future +ve:", "now/future -ve:", "past:", "past -ve:", "shall we/let us:"};
            } else {
                endings = new String[]{"shimasu", "shimasen", "shimashita", "shimasendeshita", "shimashoo"};
                hiraganaEndings = kanaEndings = new String[]{"\u3057\u307E\u3059", "\u3057\u307E\u305B\u3093", "\u3057\u307E\u3057\u305F", "\u3057\u307E\u305B\u3093\u3067\u3057\u305F", "\u3057\u307E\u3057\u3087\u3046"};
                // suru compounds get "go", or "o" for the goExceptions, in both scripts. For
                // example, "benkyou suru" loses "suru" to leave "benkyou " and becomes "gobenkyou
                // shimasu", while "denwa suru" becomes "odenwa shimasu".
                honorificPrefix = getHonorificPrefix(verb);
                labels = new String[] {"now/future +ve:", "now/future -ve:", "past:", "past -ve:", "shall we/let us:"};
            }
            break;
        }

        VocabWord[] questionList = new VocabWord[endings.length];

        for (int a = 0; a < endings.length; a++) {
            questionList[a] = new VocabWord(verb);
            questionList[a].enabled = false;
            // Only kuru's kanji keeps more characters, through the one-character cut and the
            // shorter kanaEndings.
            if (isKuru) {
                questionList[a].kanji = honorificPrefix[1] + stripSuffix(verb.kanji, 1) + kanaEndings[a];
                questionList[a].hiragana = honorificPrefix[1] + stripSuffix(verb.hiragana, 2) + hiraganaEndings[a];
            } else {
                questionList[a].kanji = honorificPrefix[1] + stripSuffix(verb.kanji, 2) + kanaEndings[a];
                questionList[a].hiragana = honorificPrefix[1] + stripSuffix(verb.hiragana, 2) + kanaEndings[a];
            }
            // Romanji always loses four letters, the length of both "suru" and "kuru". For "kuru"
            // itself this leaves an empty stem, so the endings spell the whole word.
            questionList[a].romanji = honorificPrefix[0] + stripSuffix(verb.romanji, 4) + endings[a];
            questionList[a].english = labels[a] + verb.english;
        }

        return questionList;
    }

    /** Get the passive conjugation of this verb. */
    public final VocabWord getPassive() {
        // Dispatches on the first character of verbGroup like conjugate, but with no adjective
        // check, and returns null for any other group. Fields are assigned only on the new word it
        // returns.
        if (verb.verbGroup.substring(0, 1).equals("1")) // verb group 1 (U-verbs)
            return passiveGodan();
        else if (verb.verbGroup.substring(0, 1).equals("2")) // verb group 2 (RU-verbs)
            return passiveIchidan();
        else if (verb.verbGroup.substring(0, 1).equals("3")) // KURU and SURU verbs
            return passiveSuru(verb);
        return null;
    }

    // Conjugates the verb in the passive form.
    private VocabWord passiveGodan() {
        // Appends the a-row syllable of the final character and the reru ending to each spelling
        // cut by one character. The result is then marked as group 2 so that it conjugates like an
        // ichidan verb.
        char lastChar = verb.kanji.charAt(verb.kanji.length() - 1);
        String stem = RomanjiConverter.romanjiOf(lastChar);
        String aStem = RomanjiConverter.makeSyllable(stem, 'a');
        char aStemKanji = (char) RomanjiConverter.unicodeOf(aStem);
        VocabWord verb2 = new VocabWord(verb);
        String originalVerbGroup = verb.verbGroup;

        // Any characters of verbGroup after the first are kept behind the new leading "2"; a group
        // written "1a" becomes "2a".
        if (originalVerbGroup.length() > 1)
            verb2.verbGroup = "2" + originalVerbGroup.substring(1, originalVerbGroup.length());
        else
            verb2.verbGroup = "2";
        verb2.romanji = stripLastChar(verb.romanji) + aStem + "reru";
        verb2.kanji = stripLastChar(verb.kanji) + aStemKanji + "\u308C\u308B";
        verb2.english = verb.english;
        verb2.hiragana = stripLastChar(verb.hiragana) + aStemKanji + "\u308C\u308B";
        verb2.enabled = false;

        return verb2;
    }

    private VocabWord passiveIchidan() {
        // Swaps the last character for rareru, with the same group handling as the godan passive.
        VocabWord verb2 = new VocabWord(verb);
        String originalVerbGroup = verb.verbGroup;

        if (originalVerbGroup.length() > 1)
            verb2.verbGroup = "2" + originalVerbGroup.substring(1, originalVerbGroup.length());
        else
            verb2.verbGroup = "2";
        verb2.romanji = stripLastChar(verb.romanji) + "rareru";
        verb2.kanji = stripLastChar(verb.kanji) + "\u3089\u308C\u308B";
        verb2.english = verb.english;
        verb2.hiragana = stripLastChar(verb.hiragana) + "\u3089\u308C\u308B";
        verb2.enabled = false;
        return verb2;
    }

    private VocabWord passiveSuru(VocabWord verb) {
        // Reads spellings from the parameter, but English and the kuru check from the field.
        // getPassive passes the field itself, so both refer to the same word there.
        VocabWord verb2 = new VocabWord(this.verb);

        verb2.verbGroup = "2";
        if (isKuru()) {
            // kuru takes korareru; every other group-3 word takes sareru, after the same
            // four-letter and two-character cuts as the irregular builder.
            verb2.romanji = stripSuffix(verb.romanji, 4) + "korareru";
            verb2.kanji = stripSuffix(verb.kanji, 2) + "\u3053\u3089\u308C\u308B";
            verb2.english = this.verb.english;
            verb2.hiragana = stripSuffix(verb.hiragana, 2) + "\u3053\u3089\u308C\u308B";
        } else {
            verb2.romanji = stripSuffix(verb.romanji, 4) + "sareru";
            verb2.kanji = stripSuffix(verb.kanji, 2) + "\u3055\u308C\u308B";
            verb2.english = this.verb.english;
            verb2.hiragana = stripSuffix(verb.hiragana, 2) + "\u3055\u308C\u308B";
        }
        verb2.enabled = false;

        return verb2;
    }

    /** Return the potential form of the verb. */
    public final VocabWord getPotential() {
        // Same dispatch as getPassive: null for groups other than 1, 2 and 3.
        if (verb.verbGroup.substring(0, 1).equals("1")) // verb group 1 (U-verbs)
            return potentialGodan();
        else if (verb.verbGroup.substring(0, 1).equals("2")) // verb group 2 (RU-verbs)
            return potentialIchidan();
        else if (verb.verbGroup.substring(0, 1).equals("3")) // KURU and SURU verbs
            return potentialSuru(verb);
        return null;
    }

    // Conjugates the verb in the potential form.
    private VocabWord potentialGodan() {
        // e-row syllable of the final character plus ru, marked as group 2 like the other derived
        // words.
        char lastChar = verb.kanji.charAt(verb.kanji.length() - 1);
        String stem = RomanjiConverter.romanjiOf(lastChar);
        String eStem = RomanjiConverter.makeSyllable(stem, 'e');
        char eStemKanji = (char) RomanjiConverter.unicodeOf(eStem);
        VocabWord returnVerb = new VocabWord(verb);
        String originalVerbGroup = verb.verbGroup;

        if (originalVerbGroup.length() > 1)
            returnVerb.verbGroup = "2" + originalVerbGroup.substring(1, originalVerbGroup.length());
        else
            returnVerb.verbGroup = "2";
        returnVerb.romanji = stripLastChar(verb.romanji) + eStem + "ru";
        returnVerb.kanji = stripLastChar(verb.kanji) + eStemKanji + "\u308B";
        returnVerb.english = verb.english;
        returnVerb.hiragana = stripLastChar(verb.hiragana) + eStemKanji + "\u308B";
        returnVerb.enabled = false;

        return returnVerb;
    }

    /**
     * Builds the same rareru spellings as passiveIchidan, so for ichidan verbs the passive and
     * potential words have equal spellings.
     */
    private VocabWord potentialIchidan() {
        VocabWord returnVerb = new VocabWord(verb);
        String originalVerbGroup = verb.verbGroup;

        if (originalVerbGroup.length() > 1)
            returnVerb.verbGroup = "2" + originalVerbGroup.substring(1, originalVerbGroup.length());
        else
            returnVerb.verbGroup = "2";
        returnVerb.romanji = stripLastChar(verb.romanji) + "rareru";
        returnVerb.kanji = stripLastChar(verb.kanji) + "\u3089\u308C\u308B";
        returnVerb.english = verb.english;
        returnVerb.hiragana = stripLastChar(verb.hiragana) + "\u3089\u308C\u308B";
        returnVerb.enabled = false;
        return returnVerb;
    }

    private VocabWord potentialSuru(VocabWord verb) {
        VocabWord returnVerb = new VocabWord(this.verb);

        returnVerb.verbGroup = "2";
        // kuru gets korareru; every other group-3 word has suru swapped for dekiru.
        if (isKuru()) {
            returnVerb.romanji = stripSuffix(verb.romanji, 4) + "korareru";
            returnVerb.kanji = stripSuffix(verb.kanji, 2) + "\u3053\u3089\u308C\u308B";
            returnVerb.english = this.verb.english;
            returnVerb.hiragana = stripSuffix(verb.hiragana, 2) + "\u3053\u3089\u308C\u308B";
        } else {
            returnVerb.romanji = stripSuffix(verb.romanji, 4) + "dekiru";
            returnVerb.kanji = stripSuffix(verb.kanji, 2) + "\u3067\u304D\u308B";
            returnVerb.english = this.verb.english;
            returnVerb.hiragana = stripSuffix(verb.hiragana, 2) + "\u3067\u304D\u308B";
        }
        returnVerb.enabled = false;

        return returnVerb;
    }

    /** Returns the causative form of the verb. */
    public final VocabWord getCausative() {
        // Same dispatch as getPassive: null for groups other than 1, 2 and 3.
        if (verb.verbGroup.substring(0, 1).equals("1")) // verb group 1 (U-verbs)
            return causativeGodan();
        else if (verb.verbGroup.substring(0, 1).equals("2")) // verb group 2 (RU-verbs)
            return causativeIchidan();
        else if (verb.verbGroup.substring(0, 1).equals("3")) // KURU and SURU verbs
            return causativeSuru(verb);
        return null;
    }

    // Conjugates the verb in the causative form.
    private VocabWord causativeGodan() {
        // a-row syllable of the final character plus seru. English is not reassigned here, so it
        // stays as the copy constructor set it.
        char lastChar = verb.kanji.charAt(verb.kanji.length() - 1);
        String stem = RomanjiConverter.romanjiOf(lastChar);
        String aStem = RomanjiConverter.makeSyllable(stem, 'a');
        char aStemKanji = (char) RomanjiConverter.unicodeOf(aStem);
        VocabWord verb2 = new VocabWord(verb);
        String originalVerbGroup = verb.verbGroup;

        if (originalVerbGroup.length() > 1)
            verb2.verbGroup = "2" + originalVerbGroup.substring(1, originalVerbGroup.length());
        else
            verb2.verbGroup = "2";
        verb2.romanji = stripLastChar(verb.romanji) + aStem + "seru";
        verb2.kanji = stripLastChar(verb.kanji) + aStemKanji + "\u305B\u308B";
        verb2.hiragana = stripLastChar(verb.hiragana) + aStemKanji + "\u305B\u308B";
        verb2.enabled = false;

        return verb2;
    }

    /**
     * Replaces the last character with saseru in all three spellings.
     */
    private VocabWord causativeIchidan() {
        VocabWord verb2 = new VocabWord(verb);
        String originalVerbGroup = verb.verbGroup;

        if (originalVerbGroup.length() > 1)
            verb2.verbGroup = "2" + originalVerbGroup.substring(1, originalVerbGroup.length());
        else
            verb2.verbGroup = "2";
        verb2.romanji = stripLastChar(verb.romanji) + "saseru";
        verb2.kanji = stripLastChar(verb.kanji) + "\u3055\u305B\u308B";
        verb2.english = verb.english;
        verb2.hiragana = stripLastChar(verb.hiragana) + "\u3055\u305B\u308B";
        verb2.enabled = false;
        return verb2;
    }

    private VocabWord causativeSuru(VocabWord verb) {
        // kuru gets kosaseru; every other group-3 word gets saseru after the four-letter romanji
        // cut.
        VocabWord verb2 = new VocabWord(this.verb);

        verb2.verbGroup = "2";
        if (isKuru()) {
            verb2.romanji = stripSuffix(verb.romanji, 4) + "kosaseru";
            verb2.kanji = stripSuffix(verb.kanji, 2) + "\u3053\u3055\u305B\u308B";
            verb2.english = this.verb.english;
            verb2.hiragana = stripSuffix(verb.hiragana, 2) + "\u3053\u3055\u305B\u308B";
        } else {
            verb2.romanji = stripSuffix(verb.romanji, 4) + "saseru";
            verb2.kanji = stripSuffix(verb.kanji, 2) + "\u3055\u305B\u308B";
            verb2.english = this.verb.english;
            verb2.hiragana = stripSuffix(verb.hiragana, 2) + "\u3055\u305B\u308B";
        }
        verb2.enabled = false;

        return verb2;
    }

    /**
     * len must be between 0 and the string length, or substring throws
     * StringIndexOutOfBoundsException. For example, ("benkyou suru", 4) gives "benkyou ".
     */
    private static String stripSuffix(String str, int len) {
        return str.substring(0, str.length() - len);
    }

    /** Remove the last letter from the string. */
    private static String stripLastChar(String str) {
        // Throws on an empty string, since one character is always cut.
        return stripSuffix(str, 1);
    }

    /** Returns the honorific equivalent of the given verb, null if none exists. */
    private static VocabWord findHonorific(VocabWord verb, boolean respectful) {
        // Matches the verb's whole romanji against the first column and fetches the respectful or
        // humble column by id from the keigo dictionary. Words not in the table get null.
        try {
            String[][] honorifics = {
                    // Japanese, respectful, humble
                    {"iku", "irassharu", "mairu"},
                    {"kuru", "irassharu", "mairu"},
                    {"iru", "irassharu", "oriru"},
                    {"taberu", "meshiagaru", "itadaku"},
                    {"nomu", "meshiagaru", "itadaku"},
                    {"morau", "", "itadaku"},
                    {"iu", "ossharu", "mousu"},
                    {"shiteiru", "gozonji desu", "zonjiru"},
                    {"miru", "goran ni naru", "haiken suru"},
                    {"suru", "nasaru", "itasu"},
                    {"au", "", "ome ni kakaru"},
                    {"kureru", "kudasaru", ""}
            };

            // Loaded on first use and then shared by every instance. If loading throws, the
            // exception is printed, null is returned, and the next call tries again.
            if (keigoDictionary == null)
                keigoDictionary = VocabLoader.loadVocab("special", "/vocab/Keigo.xml", true);

            // The first matching row wins; several rows, such as iku and kuru, map to the same
            // ids.
            for (int a = 0; a < honorifics.length; a++)
                if (honorifics[a][0].equals(verb.romanji))
                    if (respectful)
                        return keigoDictionary.getById(honorifics[a][1]);
                    else
                        return keigoDictionary.getById(honorifics[a][2]);
        } catch (Exception e) {
            // A load or lookup failure is only printed. Callers cannot tell it from a missing
            // entry, so they fall back to the regular pattern.
            e.printStackTrace();
        }
        return null;
    }

    /** Returns the honorific prefix of the verb in romanji and kana: "o" for the listed exceptions, otherwise "go". */
    private static String[] getHonorificPrefix(VocabWord verb) {
        // A fresh array is built on each call, so the caller may keep or change it.
        String[] prefixes = {"go", "\u3054"};

        // Exact match against the whole compound, including the space before suru.
        for (int i = 0; i < goExceptions.length; i++)
            if (verb.romanji.equals(goExceptions[i])) {
                prefixes[0] = "o";
                prefixes[1] = "\u304A"; // o
                break;
            }
        return prefixes;
    }
}
