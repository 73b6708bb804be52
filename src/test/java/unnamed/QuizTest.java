package unnamed;

import static org.junit.Assert.*;

import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import org.junit.Test;

public class QuizTest {
    @Test
    public void quizRunsToResultsAndSavesTheDeckStats() {
        Phone.startOnCards();
        Phone.command("Quiz");
        List modes = Phone.waitFor(List.class);
        assertEquals(6, modes.size());
        modes.setSelectedIndex(2, true);
        Phone.command("OK");
        QuizCanvas quiz = Phone.waitFor(QuizCanvas.class);
        QuizEngine session = (QuizEngine) Phone.field(quiz, "session");
        assertEquals(1, session.state);
        assertEquals(2, session.mode);

        Phone.command("Pause Quiz");
        assertTrue(session.isPaused());
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(-1, Phone.field(quiz, "selectedAnswer"));
        Phone.command("Unpause Quiz");

        VocabWord missed = null;
        int cards = session.getCardCount();
        for (int n = 0; n < cards; n++) {
            QuizCard card = session.getCurrentCard();
            int right = card.findCorrectIndex();
            // The first card is answered wrong: it flashes, then the right answer is revealed.
            int choice = n == 0 ? (right + 1) % 4 : right;
            if (n == 0) {
                missed = card.question;
            }
            answer(quiz, session, choice);
            assertEquals(n == 0 ? Boolean.FALSE : Boolean.TRUE, session.getAnswer(card).getFlag());
        }
        assertEquals(3, session.state);
        assertEquals(cards - 1, session.countCorrect());
        assertNotNull(session.levelName());
        Phone.paint(quiz);

        // New Quiz stops the finished quiz's repaint timer.
        Timer finished = (Timer) Phone.field(quiz, "timer");
        Phone.command("New Quiz");
        Phone.waitFor(List.class);
        Phone.command("OK");
        Phone.waitFor(QuizCanvas.class);
        try {
            finished.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the finished quiz's timer still runs");
        } catch (IllegalStateException cancelled) {
        }
        Phone.command("End Quiz");
        Phone.waitFor(MainCanvas.class);
        // Reloading the deck reads the stats the quiz saved.
        Phone.sleep(500);
        Phone.command("Vocab files");
        Phone.waitFor(List.class);
        Phone.command("Select");
        Phone.waitFor(MainCanvas.class);
        assertEquals(1, Phone.deck().getById(missed.romanji).stats.wrong);
    }

    @Test
    public void quizWithEveryAnswerWrongStillShowsTheScoreSummary() {
        Phone.startOnCards();
        Phone.command("Quiz");
        Phone.waitFor(List.class);
        Phone.command("OK");
        QuizCanvas quiz = Phone.waitFor(QuizCanvas.class);
        QuizEngine session = (QuizEngine) Phone.field(quiz, "session");
        while (session.state == 1) {
            Phone.sleep(50); // a user takes some time: the profile graph divides by the slowest answer
            answer(quiz, session, (session.getCurrentCard().findCorrectIndex() + 1) % 4);
        }
        assertEquals(0, session.countCorrect());
        int[] pixels = Phone.paint(quiz);
        boolean drawn = false;
        for (int i = 0; i < pixels.length / 2; i++) {
            drawn |= (pixels[i] & 0xFFFFFF) != 0;
        }
        assertTrue("the summary's text is drawn in the black top half", drawn);
        Phone.command("End Quiz");
    }

    /**
     * Answers the current card with a 0-based choice and waits out its flash: until the next card
     * shows or, after the last card, whose answer stops the session at once, until the results show.
     */
    private static void answer(QuizCanvas quiz, QuizEngine session, int choice) {
        int n = session.cardIndex;
        Phone.key(Canvas.KEY_NUM1 + choice);
        for (int i = 0; i < 400 && (n < session.getCardCount() - 1 ? session.cardIndex == n
                : !Integer.valueOf(-1).equals(Phone.field(quiz, "selectedAnswer"))); i++) {
            Phone.sleep(20);
        }
    }
}
