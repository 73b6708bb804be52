/*
 * Keeps an ordered deck of vocabulary words, plus a lookup from each word's romanji to the word,
 * and moves a wrapping cursor through the list. The list can be shuffled or sorted in place. Other
 * words can be drawn at random from it for use as wrong choices.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

// Holds questions in a list, and indexed by their romanji
public final class QuestionDeck {
    public Vector questions = new Vector();
    public int currentIndex = 0;
    public String name = null;
    private WordComparator comparator = null;
    private Hashtable byId = new Hashtable();

    public final void addQuestion(VocabWord q) {
        questions.addElement(q);
        // Two words with the same romanji both stay in the list, but only the later one stays
        // here, so getById returns the later word.
        byId.put(q.romanji, q);
    }

    public final int size() {
        return questions.size();
    }

    public final Enumeration elements() {
        return questions.elements();
    }

    public final void shuffle() {
        Random rnd1 = new Random();
        Random rnd2 = new Random();
        // Gives 0 to 3 passes, and a draw of 0 leaves the order unchanged; each pass swaps every
        // position with a randomly chosen one.
        int shuffleCount = rnd2.nextInt(4);

        for(int z=0; z<shuffleCount; z++) {
            for(int i =0; i<questions.size(); i++) {
                int index = rnd1.nextInt(questions.size());
                VocabWord tmp = (VocabWord) questions.elementAt(i);
                questions.setElementAt(questions.elementAt(index), i);
                questions.setElementAt(tmp, index);
            }
        }
    }

    public final VocabWord current() {
        // Throws on an empty deck, since index 0 does not exist.
        return (VocabWord) questions.elementAt(currentIndex);
    }

    public final VocabWord getById(String id) {
        return (VocabWord) byId.get(id);
    }

    public final VocabWord previous() {
        currentIndex--;

        if(currentIndex < 0) {
            currentIndex = questions.size() - 1;
        }
        return current();
    }

    public final VocabWord next() {
        // Wraps past the last word back to 0, as previous wraps from 0 to the last: with 3 words,
        // next from index 2 returns word 0.
        currentIndex++;

        if(currentIndex >= questions.size()) {
            currentIndex = 0;
        }
        return current();
    }

    public final void generate(int sortKey, boolean useExamStats) {
        comparator = new WordComparator(new SortMode(sortKey), useExamStats);
        comparator.sort(questions);
        // The comparator is held only for the sort.
        comparator = null;
    }

    // This picks a pseudo random matching choice that is not the same as c if possible
    public final VocabWord pickRandomOther(VocabWord c) {
        // try to pick a random choice
        int count = 0,
                recheckMax = 20;
        boolean got = false;
        VocabWord choice = null;

        Random rnd = new Random(System.currentTimeMillis());
        // Makes at most 20 draws; if none both matches and differs from c, the last draw is
        // returned anyway, which can be c itself. An empty deck makes nextInt throw.
        while(!got && count < recheckMax) {
            int p = rnd.nextInt(questions.size());
            choice = (VocabWord) questions.elementAt(p);
            if(c.matchesWith(choice) && c != choice) {
                got = true;
            }
            count++;
        }
        return choice;
    }
}
