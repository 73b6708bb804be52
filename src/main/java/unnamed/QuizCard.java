/*
 * Holds one multiple-choice question: the word being asked, and a list of answer words that should
 * hold that same word. Correctness is decided by object identity, not by text.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class QuizCard {
    public VocabWord question = null;
    public Vector choices = new Vector();

    public final void addChoice(VocabWord choice) {
        choices.addElement(choice);
    }

    public final VocabWord getChoice(int i) {
        return (VocabWord) choices.elementAt(i);
    }

    public final void shuffleChoices() {
        int shuffles = 30;
        Random rnd = new Random();

        rnd.setSeed(System.currentTimeMillis());
        for(int i=0;i<shuffles;i++) {
            int indexA = rnd.nextInt(choices.size());
            int indexB = rnd.nextInt(choices.size());
            // On equal indexes, indexA moves to 0, or to the last slot when already 0, so two
            // entries trade places whenever there are at least two choices. A single choice is
            // swapped with itself, and an empty list makes nextInt throw.
            if(indexA == indexB) {
                // make sure the indexes are different
                // (they can still cancel each other out
                // and have no effect but increasing
                // the number of shuffles...)
                if(indexA > 0) {
                    indexA = 0;
                } else {
                    indexA = choices.size() - 1;
                }
            }

            // do the swap
            VocabWord tmpChoice = (VocabWord) choices.elementAt(indexB);

            choices.setElementAt(choices.elementAt(indexA), indexB);
            choices.setElementAt(tmpChoice, indexA);
        }
    }

    public final boolean isCorrect(int x) {
        if(question == getChoice(x)) {
            return true;
        }
        return false;
    }

    public final int findCorrectIndex() {
        int i = 0;

        for(i = 0; i < choices.size(); i++) {
            if(isCorrect(i)) {
                return i;
            }
        }

        // No choice is the question object itself.
        return -1;
    }
}
