package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class
TextRenderer
{

	/**
	 * Icons loaded so far, keyed by cacheKey(). Entries are never removed, so each distinct key is
	 * loaded at most once.
	 */
	private static Hashtable imageCache = new Hashtable();
	private static int rowHeight = 6;
	private static Image blankImage = null;

	private static char styleChar = 'k';
	private static boolean alphaMode = true;	// use the alpha icons

	/**
	 * Sets the style suffix used for kanji icon file names
	 */
	public static void setStyle(char kc)
	{
		styleChar = kc;
	}

	public static void useAlphaIcons()
	{
		alphaMode = true;
	}

	public static void useKanjiIcons()
	{
		alphaMode = false;
	}

	/**
	 * Returns one icon per character, in string order. Fails on the first character whose icon
	 * cannot be loaded.
	 */
	private static Image[] charImages(String s) throws Exception
	{

		Image[] images = new Image[s.length()];
		
		for (int i = 0; i < s.length(); i++) images[i] = charImage(s.charAt(i));

		return images;

	}

	/**
	 * align: 0 = centered, 1 = left, 2 = right
	 */
	public static void drawAligned(Image[] characters, Graphics g, int align) throws Exception
	{
		
		int startx = 0;
		int starty = 0;

		int w = g.getClipWidth();

		// Each image goes on its own row, stacked down by image height. An align value other than
		// 0, 1 or 2 draws nothing but still moves the row down.
		for (int i = 0; i < characters.length; i++)
		{
			switch (align)
			{
	
				case 0:
					g.drawImage(characters[i], w/2, starty, Graphics.TOP|Graphics.HCENTER);
					break;
				case 2:
					g.drawImage(characters[i], w, starty, Graphics.TOP|Graphics.RIGHT);
					break;
				case 1:
					g.drawImage(characters[i], startx, starty, Graphics.TOP|Graphics.LEFT);
			}
			starty += characters[i].getHeight();
		}
	}

 
	/**
	 * Lays the icons of s into line images, breaking after a break character where possible. A
	 * '\r' before the last character always starts a new line. Every line is as tall as the
	 * tallest icon in the whole string and has a black background. An empty string gives one
	 * blank line.
	 */
	public static Image[] wrapToImages(String s, int maxWidth) throws Exception
	{

		// Must run before charImages(), because control characters take blankImage and a null
		// would be cached for them.
		if (blankImage == null) createBlankImage();
		if (s.length() == 0) return new Image[] { blankImage };

		Stack charImageStack = new Stack();
		Vector splits = new Vector();
		Vector splitWidths = new Vector();

		boolean isNewline = false;
		char c = '0';
		int index = 0;
		int currentWidth = 0;
		int splitIndex = 0;
		int splitWidth = 0;
		int maxHeight = 0;
		Image[] charImages = charImages(s);
		int[] widths = new int[charImages.length];

		for (int i = 0; i < s.length(); i++)
		{

			// '\r' forces a split at itself. Its blank icon ends that line. At the end of the text it
			// only ends the last line, which would otherwise leave an empty one.
			if ((c = s.charAt(i)) == '\r' && i < s.length() - 1) isNewline = true;
			else isNewline = false;

			maxHeight = Math.max(maxHeight, charImages[i].getHeight());
			widths[index] = charImages[i].getWidth();
			currentWidth += widths[index];

			if (isNewline)
			{

				splitIndex = i;
				splitWidth = currentWidth;

				// Subtracting splitWidth from itself zeroes the width, so the next line starts
				// empty.
				if (currentWidth != 0) currentWidth -= splitWidth;
			}

			// If we've reached the width for a line (minus maybe a row of certain chars),
			// add a splitpoint

			// A character wider than the line on its own stays there rather than leave an empty line.
			if (currentWidth > maxWidth && currentWidth > widths[index] || isNewline)
			{

				// If we haven't found a 'safe' place to split the line, 
				// we just break at the previous character

				if (splitIndex == 0 && !isNewline)
				{
					// No break character seen yet, or only one at index 0, so break just before
					// the overflowing character. A '\r' at index 0 splits at itself.
					splitIndex = i - 1;
					splitWidth = currentWidth - widths[index];
				}
				else if (splits.size() > 0 && splitIndex == ((Integer)splits.elementAt(splits.size() - 1)).intValue())
				{
					// The last break point is already used by the previous line. Reusing it would
					// give an empty line, so fall back to breaking before this character.
					splitIndex = i - 1;
					splitWidth = currentWidth - widths[index];
				}

				splits.addElement(new Integer(splitIndex));
				splitWidths.addElement(new Integer(splitWidth));
				// The characters after the split carry over. Example with 8-pixel icons, maxWidth
				// 20 and a space at index 1: index 2 overflows at 24, the line ends at index 1
				// with width 16, and 8 carries over.
				if (currentWidth != 0) currentWidth -= splitWidth;
			}
		
			// Checked after the overflow test, so a break character stays at the end of its line.
			if (isBreakChar(c))
			{
				splitIndex = i;
				splitWidth = currentWidth;
			}

			if (i == s.length() - 1)
			{
				// Width of the last line. splitWidths now has splits.size() + 1 entries, one per
				// image.
				splitWidths.addElement(new Integer(currentWidth));
			}

			index++;
		}

		int startIndex = 0;
		int endIndex = 0;
		Image[] images = new Image[splits.size() + 1];
		Graphics g = null;
		int imgWidth = 0;
		Image currentImage = null;
		int currentX = 0;

		for (int i = 0; i < images.length; i++) 
		{
	
			// The last image runs to the end of the string.
			if (i == splits.size()) endIndex = charImages.length - 1;
			else endIndex = ((Integer)splits.elementAt(i)).intValue();
			imgWidth = ((Integer)splitWidths.elementAt(i)).intValue();
			currentImage = Image.createImage(imgWidth, maxHeight);
			g = currentImage.getGraphics();
			g.setColor(0x000000);
			g.fillRect(0, 0, imgWidth, maxHeight);
			currentX = 0;
			for (int j = startIndex; j <= endIndex; j++)
			{
				g.drawImage(charImages[j], currentX, 0, Graphics.TOP|Graphics.LEFT);
				currentX += widths[j];
			}
	
			images[i] = currentImage;
	
			// Done with an image, move on
			startIndex = endIndex + 1;
		}

		return images;
	}

	private static boolean isBreakChar(char c)
	{
		char[] breaks = {' ', '-', '.', '(', ')', '?'};
		for (int i = 0; i < breaks.length; i++)
		{
			if (c == breaks[i]) return true;
		}

		return isParticleOrPunct(c);
	}

	private static boolean isParticleOrPunct(char c)
	{
		char[] particles = {0x3092, 0x3002, 0x304c, 0x306f, 
									 0x30fb, 0x3001, 0x306e, 0x306b};

		for (int i = 0; i < particles.length; i++)
		{
			if (c == particles[i]) return true;
		}

		return false;
	}

	private static Image charImage(char c) throws Exception
	{

		String key = cacheKey(c);
		Image cimg = (Image)imageCache.get(key);
		if (cimg == null)
		{

			// Control characters, including '\r', take the blank image instead of a file.
			if (isControlChar(c))
			{
				cimg = blankImage;
			}
			else
			{

				try
				{
					if (alphaMode)
						cimg = Image.createImage("/icons/alpha/" + (int)c + ".png");
					else
						cimg = Image.createImage("/icons/kanji/" + (int)c + "." + styleChar + ".png");
				} catch (IOException e)
				{
					// Reports the character and its numeric code, which is also the icon file
					// name.
					throw (new Exception("Couldn't load image \'" + c + "\' n=" + (int)c));
				}
			}
			imageCache.put(key, cimg);
		}

		return cimg;
	}

	/**
	 * Alpha-mode characters up to 0xdf share one unstyled key. Every other key is prefixed with
	 * styleChar, and alpha-mode ones also with "a", so changing style or mode does not reuse an
	 * icon loaded under another style or mode.
	 */
	private static String cacheKey(char c)
	{

		// In alpha mode, characters up to 0xdf get a non-styled key
		if (c <= 0x00df && alphaMode) return String.valueOf(c);

		return (alphaMode ? "a" : "") + styleChar + String.valueOf(c);
	}

	private static boolean isControlChar(char c)
	{
		if (c <= 0x1f) return true;
		return false;
	}

	private static void createBlankImage()
	{
		// One pixel wide and rowHeight tall. Used for every character up to 0x1f.
		blankImage = Image.createImage(1, rowHeight);
		Graphics tmpg = blankImage.getGraphics();
		tmpg.setColor(0x000000);
		tmpg.fillRect(0, 0, 1, rowHeight);
	}

}
