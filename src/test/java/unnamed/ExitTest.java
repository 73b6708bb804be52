/*
 * Checks that pausing a quiz and exiting save what a second MIDlet instance restores: the chosen
 * vocab file, the romaji option and sound off. A quiz is started, paused through the MIDlet
 * access, ended, and the app exited by its command; statics are then reset before a new launch
 * reads the saved choices.
 */
package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import java.nio.file.Files;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void pauseAndExitSaveWhatTheNextStartRestores() throws Exception {
        // Record stores in files under a fresh home, so they outlive the MIDlet instance.
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.launch("file");
        FlashCardMidLet first = Phone.leaveSplash();
        Phone.press(Canvas.DOWN);
        Phone.command("Vocab files");
        // The third vocab file in the list is chosen; the restored deck is expected to be
        // GCSE-3.xml.
        Phone.waitFor(List.class).setSelectedIndex(2, true);
        Phone.command("Select");
        Phone.waitFor(MainCanvas.class);
        Phone.command("Options");
        // Clearing option 7 turns sound off, which must survive the restart.
        Phone.waitFor(List.class).setSelectedIndex(7, false);
        Phone.command("OK");
        Phone.command("Quiz");
        Phone.waitFor(List.class);
        Phone.command("OK");
        QuizCanvas quiz = Phone.waitFor(QuizCanvas.class);
        QuizEngine session = (QuizEngine) Phone.field(quiz, "session");
        // State 1 is the running quiz; pauseApp must move it to 2.
        assertEquals(1, session.state);

        MIDletBridge.getMIDletAccess(first).pauseApp();
        assertEquals(2, session.state);
        Phone.command("End Quiz");
        Phone.waitFor(MainCanvas.class);
        // Unlike command, this dispatches Exit without waiting on the event thread afterwards.
        Phone.display.commandAction(Phone.find("Exit"), Phone.current());

        // A new VM would start from the static defaults.
        Phone.setStatic(FlashCardMidLet.class, "vocabFileName", "GCSE-1.xml");
        Phone.setStatic(FlashCardMidLet.class, "soundOn", Boolean.TRUE);
        Phone.launch("file");
        FlashCardMidLet second = Phone.leaveSplash();
        assertNotSame(first, second);
        // The file and sound values expected here differ from the statics just reset, so passing
        // shows they were read back.
        assertEquals(Boolean.TRUE, Phone.field(second, "showRomanji"));
        assertEquals("GCSE-3.xml", Phone.deck().name);
        assertFalse(FlashCardMidLet.isSoundOn());
    }
}
