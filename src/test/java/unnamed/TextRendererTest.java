/*
 * Checks text rendering into per-line images: glyph-based wrapping for alphabet and kana, plus
 * tinting, scaling, font-based wrapping and aligned drawing. The class setup starts the phone and
 * waits for the splash so that a display exists before any image is built.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextRendererTest {
    @BeforeClass
    public static void device() {
        Phone.start();
        Phone.waitFor(SplashCanvas.class);
    }

    /**
     * Joins each line image's width and height as WxH, space separated, so a whole wrap result can
     * be compared as one string.
     */
    private static String widths(Image[] lines) {
        StringBuilder b = new StringBuilder();
        for (Image line : lines) {
            b.append(line.getWidth()).append('x').append(line.getHeight()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void wrapBreaksAfterBreakCharactersAtCarriageReturnsAndBeforeOverflow() throws Exception {
        TextRenderer.useAlphaIcons();
        // Alpha glyphs are 8 pixels wide, so at width 24 the text ab with its space fills the
        // first line at 24 and cd makes a line of 16.
        assertEquals("24x12 16x12", widths(TextRenderer.wrapToImages("ab cd", 24)));
        // A carriage return ends the line and adds one pixel, hence 17 for ab, and a trailing
        // return adds no empty line.
        assertEquals("17x12 16x12", widths(TextRenderer.wrapToImages("ab\rcd", 100)));
        assertEquals("17x12", widths(TextRenderer.wrapToImages("ab\r", 100)));
        // With no break character, six glyphs at 8 pixels split into two full 24-pixel lines
        // before they would overflow.
        assertEquals("24x12 24x12", widths(TextRenderer.wrapToImages("abcdef", 24)));

        TextRenderer.useKanjiIcons();
        TextRenderer.setStyle('l');
        // Kana glyphs in style l are 16 by 16, so two of them give 32x16.
        assertEquals("32x16", widths(TextRenderer.wrapToImages("\u3042\u3044", 100)));
        try {
            // A character that has no glyph image fails with an exception whose message starts
            // with Couldn't load image.
            TextRenderer.wrapToImages("\u2603", 100);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Couldn't load image"));
        }
    }

    @Test
    public void imageTintColoursScalesAndWrapsText() throws Exception {
        int w = 0xFFFFFFFF, b = 0xFF000000, g = 0xFF808080, l = 0xFF40FF40;
        Image image = Image.createRGBImage(new int[] {w, b, g, l}, 2, 2, true);
        // Each colour channel is scaled by the tint's channel, so with yellow the blue drops to
        // zero while red, green and alpha stay.
        assertArrayEquals(new int[] {0xFFFFFF00, 0xFF000000, 0xFF808000, 0xFF40FF00},
                Phone.pixels(ImageTint.tint(image, 0xFFFF00)));
        // Scaling 2x2 to 4x3 doubles each column and spreads two source rows over three, with the
        // first row filling two output rows.
        assertArrayEquals(new int[] {w, w, b, b, w, w, b, b, g, g, l, l}, Phone.pixels(ImageTint.scale(image, 4, 3)));

        Font font = Font.getDefaultFont();
        int width = font.stringWidth("one two");
        // Each line is as wide as the text one two, so the four words take three lines and none is
        // wider.
        Image[] lines = ImageTint.wrapText("one two three four", font, width, 100 * font.getHeight());
        assertEquals(3, lines.length);
        for (Image line : lines) {
            assertTrue(line.getWidth() <= width);
        }
        // A height of one font line caps the result at one line.
        assertEquals(1, ImageTint.wrapText("one two three four", font, width, font.getHeight()).length);
        // A word with no spaces that is longer than the width is split in the middle.
        assertEquals(2, ImageTint.wrapText("onetwothree", font, font.stringWidth("onetwoth"), 1000).length);
        assertTrue(Phone.hasRed(Phone.pixels(ImageTint.wrapTextColor("hi", font, 100, 0xFF0000)[0])));

        Image screen = Image.createImage(100, 100);
        // The return value is the y below the last line: 60 plus three line heights.
        assertEquals(60 + 3 * font.getHeight(), ImageTint.drawAligned(lines, screen.getGraphics(), 60));
    }
}
