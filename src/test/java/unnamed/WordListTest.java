/*
 * Opens the word list from the cards and checks that right and left move the list index, that up,
 * down and fire change the shown field, and that OK returns to the cards.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class WordListTest {
    @Test
    public void listMovesSwitchesFieldAndReturns() {
        Phone.startOnCards();
        Phone.command("Word list");
        CardCanvas list = Phone.waitFor(CardCanvas.class);
        Phone.press(Canvas.RIGHT);
        assertEquals(0, Phone.field(list, "currentIndex"));
        Phone.press(Canvas.LEFT);
        // Left from index 0 wraps to the last word.
        assertEquals(Phone.deck().size() - 1, Phone.field(list, "currentIndex"));
        Phone.press(Canvas.UP);
        assertEquals(1, Phone.field(list, "displayField"));
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // Down followed by fire leaves field 3, and a second fire moves it to 2.
        assertEquals(3, Phone.field(list, "displayField"));
        Image frame = Image.createImage(list.getWidth(), list.getHeight());
        // drawFrame is private, so it is called by reflection to draw into an off-screen image,
        // which must hold no red.
        Phone.call(list, CardCanvas.class, "drawFrame", frame.getGraphics());
        assertFalse(Phone.hasRed(Phone.pixels(frame)));
        Phone.press(Canvas.FIRE);
        assertEquals(2, Phone.field(list, "displayField"));

        Phone.command("OK");
        Phone.waitFor(MainCanvas.class);
    }
}
