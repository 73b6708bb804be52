/*
 * Runs one timed quiz over a deck: the constructor turns every word into a card with shuffled
 * choices, then start, answer and nextCard step through the cards while a clock runs for each
 * question. Each answer stores a flag with its time per card, updates the words' own stats and a
 * per-run table, and tracks the fastest and slowest times. The stored flags feed the average,
 * spread, histogram and level name. Pausing shifts the question clock so paused time is not
 * counted, and start must precede answer because answer writes to the table that start creates.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class QuizEngine {
    private String[] levelNames = {
        "useless",
        "beginner",
        "improver",
        "intermediate",
        "advanced",
        "fluent",
        "native",
        "bilingual"
    };
    private long fastTimeMs = 2000L; // how fast we consider a quick answer
    /**
     * Spread of answer times, in ms, above which the spread quarter of the level score is scaled
     * down.
     */
    private long deviationLimitMs = 1000L;
    private QuestionDeck deck = null;
    /**
     * Latest ProgressFlag per card; answering a card again replaces its earlier entry.
     */
    private Hashtable answers = new Hashtable();
    public Vector cards = new Vector();
    public int cardIndex = -1;
    // 0 reset, 1 running, 2 paused, 3 stopped
    public int state = 3;
    private long questionStartMs = 0L,
                 pauseStartMs = 0L;
    /**
     * Slowest and fastest answer times since start or reset; a minimum of 0 means no answer yet.
     */
    public long maxTimeMs = 0L,
                minTimeMs = 0L;
    /**
     * Largest bucket from the most recent histogram call.
     */
    public int maxBucketCount = 0;
    public int mode = -1;
    /**
     * CardStats per question word for the current run; null until start creates it.
     */
    private Hashtable questionStats = null;
    public QuizEngine(QuestionDeck src) {
        deck = src;

        Enumeration rest = src.elements();
        while(rest.hasMoreElements()) {
            QuizCard card = new QuizCard();

            VocabWord main = (VocabWord) rest.nextElement();
            card.question = main;
            card.addChoice(main); // correct answer
            // add other choices
            int count = 0;
            // Keeps drawing until three words not already on the card are added, so every card
            // ends with four distinct choices and the question word only once. A deck of fewer
            // than four words gives each card all of its words.
            while(count < 3 && count < src.size() - 1) {
                VocabWord tmp = src.pickRandomOther(main);
                if(!card.choices.contains(tmp)) {
                    card.addChoice(tmp);
                    count++;
                }
            }
            card.shuffleChoices();
            addCard(card);
        }

        cardIndex = 0;
        maxTimeMs = 0L;
        minTimeMs = 0L;
        state = 3;
    }

    private void addCard(QuizCard q) {
        cards.addElement(q);
    }

    private QuizCard getCard(int index) {
        if(index >= cards.size() || index < 0) {
            return null;
        }
        return (QuizCard) cards.elementAt(index);
    }

    public final void reset() {
        cardIndex = 0;
        maxTimeMs = 0L;
        minTimeMs = 0L;
        state = 0;
        questionStartMs = 0L;
        pauseStartMs = 0L;
    }

    public final void start() {
        cardIndex = 0;
        maxTimeMs = 0L;
        minTimeMs = 0L;
        state = 1;
        // Replaced on each start, so per-run stats begin empty.
        questionStats = new Hashtable(cards.size());
        questionStartMs = System.currentTimeMillis();
        pauseStartMs = 0L;
    }

    public final boolean isPaused() {
        if(state == 2) {
            return true;
        }
        return false;
    }

    /**
     * Also marks the quiz stopped once the cursor sits on the last card.
     */
    public final boolean hasMoreCards() {
        if(cardIndex < (cards.size()-1)) {
            return true;
        }
        state = 3;
        return false;
    }

    public final int getCardCount() {
        return cards.size();
    }

    public final QuizCard getCurrentCard() {
        return getCard(cardIndex);
    }

    /**
     * Restarts the question clock; on the last card it throws and leaves the index unchanged.
     */
    public final QuizCard nextCard() throws Exception {
        if(cardIndex < (cards.size()-1)) {
            cardIndex++;
            questionStartMs = System.currentTimeMillis();
            return (QuizCard) cards.elementAt(cardIndex);
        }
        throw new Exception("No more questions!");
    }

    public final void pause() {
        // A second pause keeps the first pause time, so the whole pause is later subtracted.
        if(state != 2) {
            state = 2;
            pauseStartMs = System.currentTimeMillis();
        }
    }

    public final void resume() {
        state = 1;
        // Pushes the question start forward by the pause length: started at 1000, paused at 3000
        // and resumed at 8000 gives a start of 6000, so elapsedMs at 8000 reports 2000.
        long delta = System.currentTimeMillis() - pauseStartMs;
        questionStartMs += delta;
        pauseStartMs = 0L;
    }

    public final boolean answer(int i) throws Exception {
        boolean res = false;

        QuizCard c = getCurrentCard();
        res = c.isCorrect(i);
        ProgressFlag flag = new ProgressFlag(c, res);
        // Throws while paused, before any stats are touched.
        recordAnswer(c, flag);

        VocabWord choice = c.getChoice(i);
        // Store progress stats for individual questions
        boolean best = false;

        // Modes 4 and above record the question under getStats(true), the others under
        // getStats(false).
        if(mode >= 4) {
            best = true;
        }
        c.question.getStats(best).record(res, flag.timestamp);
        // record choice error only if we got it wrong
        if(!res) {
            // In modes 1 and 3 the wrongly picked word is recorded in the same stats as the
            // question, in other modes in the other ones: mode 5 records the question under true
            // and the chosen word under false.
            if(mode != 1 && mode != 3) {
                best = !best;
            }
            choice.getStats(best).record(res, flag.timestamp);
        }
        recordStats(c, flag, res);

        return res;
    }

    private void recordStats(QuizCard c, ProgressFlag flag, boolean res) {
        VocabWord q = c.question;
        CardStats cs = (CardStats) questionStats.get(q);
        if(cs == null) {
            cs = new CardStats();
            questionStats.put(q, cs);
        }
        cs.record(res, flag.timestamp);
    }

    // Answer the current question
    private void recordAnswer(final QuizCard c, final ProgressFlag flag) throws Exception {
        if(state == 2) {
            throw new Exception("Cannot answer whilst paused!");
        }

        long timeTakenMs = elapsedMs();

        answers.put(c, flag);
        flag.timestamp = timeTakenMs;

        // O(1) to find max time when we have answers for each question...
        if(maxTimeMs < timeTakenMs) {
            maxTimeMs = timeTakenMs;
        }

        // Zero stands for no minimum yet, so the first answer always sets it.
        if(minTimeMs > timeTakenMs || minTimeMs == 0L) {
            minTimeMs = timeTakenMs;
        }
    }

    public final ProgressFlag getAnswer(QuizCard q) {
        return (ProgressFlag) answers.get(q);
    }

    // Find the total of correct answers
    public final int countCorrect() {
        int ok = 0;

        Enumeration rest = cards.elements();
        while(rest.hasMoreElements()) {
            QuizCard q = (QuizCard) rest.nextElement();
            ProgressFlag flag = (ProgressFlag) answers.get(q);
            // Compares by identity, so only flags whose getFlag returns the shared Boolean.TRUE
            // instance count.
            if(flag != null && flag.getFlag() == Boolean.TRUE) {
                ok++;
            }
        }

        return ok;
    }

    public final void clearAnswers() {
        // Only the answers go; the max and min times keep their values until start or reset.
        answers = new Hashtable();
    }

    private Vector answerList() {
        Vector list = new Vector();
        Enumeration rest = answers.elements();
        while(rest.hasMoreElements()) {
            list.addElement(rest.nextElement());
        }
        return list;
    }

    // Work out your average time(including incorrect answers)
    public final long averageTimeMs() {
        // Mean over the answered cards only, wrong ones included; 0 when there are none.
        Vector answers = answerList();
        int count = answers.size();
        if(count > 0) {
            // Just find the sum of the timestamps
            long total = 0L;
            Enumeration rest = answers.elements();
            while(rest.hasMoreElements()) {
                ProgressFlag flag = (ProgressFlag) rest.nextElement();
                total += flag.timestamp;
            }
            return total / count;
        }
        return 0L;
    }

    // Group your times based on the supplied boundaries
    public final int[] histogram(long[] bounds) {
        // One bucket per bound plus a last one for times at or past the final bound; the bounds
        // are taken as ascending.
        int[] buckets = new int[bounds.length + 1];
        maxBucketCount = 0;

        Vector res = answerList();
        Enumeration rest = res.elements();
        while(rest.hasMoreElements()) {
            ProgressFlag flag = (ProgressFlag) rest.nextElement();

            // Only correct answers are counted. With bounds {1000, 2000}, times 500, 1500 and 2500
            // land in buckets 0, 1 and 2, giving [1, 1, 1]; with no bounds nothing is counted.
            if(flag.getFlag() == Boolean.TRUE) {
                for(int i = 0; i < bounds.length; i++) {
                    long bMs = bounds[i];
                    if(flag.timestamp < bMs) {
                        buckets[i]++;
                        if(buckets[i] > maxBucketCount) {
                            maxBucketCount = buckets[i];
                        }
                        i = bounds.length; // we're done!
                    } else if(i == bounds.length - 1) {
                        // all other times go here...
                        buckets[i + 1]++;
                        if(buckets[i + 1] > maxBucketCount) {
                            maxBucketCount = buckets[i + 1];
                        }
                    }
                }
            }
        }
        return buckets;
    }

    public final double timeStdDev() {
        double variance = 0.0;
        long mean = averageTimeMs();
        Vector answers = answerList();
        Enumeration rest = answers.elements();
        while(rest.hasMoreElements()) {
            ProgressFlag flag = (ProgressFlag) rest.nextElement();
            // Squared distance from the whole-millisecond mean; with no answers the final division
            // gives NaN.
            long dev = flag.timestamp - mean;
            variance += dev * dev;
        }
        // Over the answers given, like the mean.
        return Math.sqrt(variance / answers.size());
    }

    public final String levelName() {
        long aTimeMs = averageTimeMs();
        // In tenths of a percent: 8 correct of 10 cards gives 800. An empty card list divides by
        // zero here.
        long aPercentCorrect = (1000L * countCorrect()) / getCardCount();
        double aDeviationMs = timeStdDev();

        long timeDevMs = aTimeMs - fastTimeMs;
        double slowDevMs = aDeviationMs - deviationLimitMs;

        // 50% based on your average time
        long totalScore = 50L;
        if(timeDevMs > 0L) {
            // Above 2000 ms the 50 points shrink in proportion: an average of 4000 ms gives 25.
            totalScore = (totalScore * fastTimeMs) / aTimeMs;
        }

        // 25% based on your time variation
        long totalDeviationMs = 25L;
        if(slowDevMs > 0.0) {
            // A spread of 2000 ms gives 25 * 1000 / 2000 = 12; a NaN spread fails the test and
            // keeps 25.
            totalDeviationMs = (long) ((totalDeviationMs * deviationLimitMs) / aDeviationMs);
        }

        // 25% based on the number of correct questions
        long totalPercentCorrect = (long) (25.0 * (aPercentCorrect / 1000.0));

        // Since our level names are a list, with a rank, we calculate where you are
        long totalResult = totalScore + totalDeviationMs + totalPercentCorrect;
        // Each of the eight names covers 12.5 points: 25 + 12 + 20 = 57 gives 8 * 57 / 100 = 4,
        // advanced, and a full 100 gives 8, clamped to the last name.
        int rating = (int) ((levelNames.length * totalResult) / 100L);
        if(rating >= levelNames.length) {
            rating = levelNames.length - 1;
        }

        return levelNames[rating];
    }

    public final void save() {
        VocabLoader.saveStats(deck);
    }

    public final long elapsedMs() {
        // Counts from start, from the latest nextCard, or from that start time as shifted by
        // resume.
        return System.currentTimeMillis() - questionStartMs;
    }
}
