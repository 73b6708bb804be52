package unnamed;

import static org.junit.Assert.*;

import com.elmeno.ui.FlashCardMidLet;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class StartTest {
    @Test
    public void splashKeyLoadsSettingsTableAndFirstDeckWhileSettingsStillLoad() {
        Phone.start();
        SplashCanvas splash = Phone.waitFor(SplashCanvas.class);
        // The splash fills the screen; a missing image leaves error text on the blank white.
        assertNotEquals(0xFFFFFFFF, Phone.paint(splash)[0]);

        // Leave the splash while the store still reports loading; it finishes a moment later.
        // RIGHT, pressed meanwhile, goes to the cards and does not start loading again.
        final SettingsStore settings = FlashCardMidLet.MidletSettings();
        settings.loading = true;
        final int right = splash.getKeyCode(Canvas.RIGHT);
        new Thread(() -> {
            Phone.sleep(500);
            Phone.display.keyPressed(right);
            Phone.display.keyReleased(right);
            Phone.sleep(500);
            synchronized (settings) {
                settings.loading = false;
                settings.notifyAll();
            }
        }).start();
        Phone.press(Canvas.FIRE);

        MainCanvas cards = Phone.waitFor(MainCanvas.class);
        Phone.settle();
        assertEquals("GCSE-1.xml", Phone.deck().name);
        assertEquals("kaku", Phone.deck().current().romanji);
        assertEquals(0, Phone.deck().current().stats.correct);
        assertEquals("\u305f\u3079\u308b", RomanjiConverter.toKana("taberu"));
        assertFalse(Phone.hasRed(Phone.paint(cards)));
    }
}
