/*
 * Tests QuizEngine on a five-word deck whose words carry one letter in every field: the choices of
 * each card, the stats each mode records into, pause and end states, and the timing figures. The
 * quiz helper sets mode before start; wrong gives a choice index that is never the right one.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuizEngineTest {
    private static QuizEngine quiz(int mode) {
        QuestionDeck deck = new QuestionDeck();
        for (String r : new String[] {"a", "b", "c", "d", "e"}) {
            deck.addQuestion(new VocabWord(r, r, r, r, "1", "", "", ""));
        }
        QuizEngine quiz = new QuizEngine(deck);
        quiz.mode = mode;
        quiz.start();
        return quiz;
    }

    /**
     * (correct + 1) % 4 always differs from the correct index, e.g. 3 gives 0.
     */
    private static int wrong(QuizCard card) {
        return (card.findCorrectIndex() + 1) % 4;
    }

    @Test(timeout = 10000)
    public void everyCardHasItsWordAndThreeOthers() {
        QuizEngine quiz = quiz(0);
        for (Object o : quiz.cards) {
            QuizCard card = (QuizCard) o;
            assertEquals(4, card.choices.size());
            assertEquals(card.question, card.getChoice(card.findCorrectIndex()));
            for (int i = 0; i < 4; i++) {
                // lastIndexOf equal to i means no choice appears twice on a card.
                assertEquals(i, card.choices.lastIndexOf(card.getChoice(i)));
            }
        }
        // A deck of two words has no three others to give.
        QuestionDeck two = new QuestionDeck();
        two.addQuestion(new VocabWord("a", "a", "a", "a", "1", "", "", ""));
        two.addQuestion(new VocabWord("b", "b", "b", "b", "1", "", "", ""));
        assertEquals(2, ((QuizCard) new QuizEngine(two).cards.elementAt(0)).choices.size());
    }

    @Test
    public void answersRecordIntoTheSetsOfTheMode() throws Exception {
        // Each row is the mode, the stats set of the question and the stats set of the wrongly
        // chosen word, where 1 picks getStats(true); the chosen word's other set must stay at
        // zero.
        int[][] sets = {{0, 0, 1}, {1, 0, 0}, {3, 0, 0}, {4, 1, 0}, {5, 1, 0}};
        for (int[] s : sets) {
            QuizEngine quiz = quiz(s[0]);
            QuizCard card = quiz.getCurrentCard();
            VocabWord choice = card.getChoice(wrong(card));
            // A wrong answer returns false and counts one wrong on both the question and the
            // chosen word.
            assertFalse(quiz.answer(wrong(card)));
            assertEquals("mode " + s[0], 1, card.question.getStats(s[1] == 1).wrong);
            assertEquals("mode " + s[0], 1, choice.getStats(s[2] == 1).wrong);
            assertEquals(0, choice.getStats(s[2] != 1).wrong);
            quiz.nextCard();
            card = quiz.getCurrentCard();
            assertTrue(quiz.answer(card.findCorrectIndex()));
            assertEquals(1, card.question.getStats(s[1] == 1).correct);
        }
    }

    @Test
    public void pausedQuizRefusesAnswersAndLastCardStopsIt() throws Exception {
        QuizEngine quiz = quiz(0);
        // While paused, answer must throw and record nothing on the question's stats.
        quiz.pause();
        try {
            quiz.answer(0);
            fail();
        } catch (Exception e) {
            assertEquals(0, quiz.getCurrentCard().question.stats.correct + quiz.getCurrentCard().question.stats.wrong);
        }
        quiz.resume();
        // Resuming returns to state 1.
        assertEquals(1, quiz.state);
        // Four nextCard calls pass the five cards; after the last one the quiz is in state 3 and a
        // further nextCard throws with cardIndex left at 4.
        for (int i = 1; i < quiz.getCardCount(); i++) {
            assertTrue(quiz.hasMoreCards());
            quiz.nextCard();
        }
        assertFalse(quiz.hasMoreCards());
        assertEquals(3, quiz.state);
        try {
            quiz.nextCard();
            fail();
        } catch (Exception e) {
            assertEquals(4, quiz.cardIndex);
        }
    }

    @Test
    public void timesGiveAveragesHistogramAndLevel() throws Exception {
        QuizEngine quiz = quiz(0);
        // Four right answers and a last wrong one; the timestamps are set after answering so the
        // figures come from these fixed times.
        long[] times = {500, 1500, 1500, 2500, 9000};
        for (int i = 0; i < times.length; i++) {
            QuizCard card = quiz.getCurrentCard();
            quiz.answer(i == 4 ? wrong(card) : card.findCorrectIndex());
            quiz.getAnswer(card).timestamp = times[i];
            if (i < 4) {
                quiz.nextCard();
            }
        }
        assertEquals(4, quiz.countCorrect());
        // The mean counts all five answers, the wrong one included: 15000 / 5 = 3000.
        assertEquals(3000, quiz.averageTimeMs());
        // Only right answers count: one under 1000 ms, two under 2000, one at or above.
        assertArrayEquals(new int[] {1, 2, 1}, quiz.histogram(new long[] {1000, 2000}));
        // maxBucketCount holds the largest bucket of the last histogram, here 2.
        assertEquals(2, quiz.maxBucketCount);
        // The deviation divides by 5, each term the distance from the mean of 3000.
        assertEquals(Math.sqrt((2500.0 * 2500 + 1500 * 1500 * 2 + 500 * 500 + 6000 * 6000) / 5),
                quiz.timeStdDev(), 0.001);
        // 50 * 2000 / 3000 = 33, 25 * 1000 / 2966 = 8, 25 * 0.8 = 20: 61 points of 100.
        assertEquals("advanced", quiz.levelName());
    }

    @Test
    public void cardStatsKeepAverageTimesAndTheRightShare() {
        CardStats stats = new CardStats();
        assertEquals(0.0, stats.getRatio(), 0);
        stats.record(true, 1000);
        stats.record(true, 2000);
        stats.record(false, 700);
        // Running averages: 1000 after the first, then (1000 * 1 + 2000) / 2 = 1500; the wrong one
        // alone gives 700; 2 right of 3.
        assertEquals(1500, stats.correctTime);
        assertEquals(700, stats.wrongTime);
        assertEquals(2.0 / 3, stats.getRatio(), 1e-9);
    }
}
