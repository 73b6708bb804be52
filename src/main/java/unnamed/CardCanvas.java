/*
 * Shows a deck's cards as a vertical list of one-line text images, starting with the card after
 * currentIndex, filling the band from 10% to 80% of the height and wrapping back to the first
 * card. A thread started on showNotify redraws the list into an off-screen image about every 25
 * ms. That thread and the key handlers lock on the canvas, so field and card changes land between
 * frames. Text wider than the screen swings left and right one pixel per frame, using per-card
 * state kept in three arrays indexed like the deck. OK stops the thread, waits for it to end and
 * then shows returnScreen.
 */
package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A special canvas for rendering scrolling text in all of the possible
 * forms. It attempts to break text on a reasonable space so that it doesn't
 * look like it is broken in a dumb fashion.
 */
public final class
CardCanvas
extends GameCanvas
implements CommandListener, Runnable
{

	/**
	 * Per-card animation state, one slot per card in deck.questions, sized once in the
	 * constructor.
	 */
	private boolean[] scrolling = null;
	private int[] scrollOffset = null;
	private int[] scrollDirection = null;
	/**
	 * -1 so the first frame starts drawing at card 0, since drawFrame begins one past this index.
	 */
	private int currentIndex = -1;
	/**
	 * Which VocabWord text is shown: 0 kanji, 1 hiragana, 2 romanji, 3 english (see fieldText).
	 */
	private int displayField = 0;
	private int savedField = 0; // remember the previous field before showing English
	private QuestionDeck deck = null;
	private Vector cards = null;
	private Command okCommand = new Command("OK", Command.OK, 0);
	private Displayable returnScreen = null;
	private Thread animThread = null;
	private Graphics screenGraphics = null;
	private boolean running = true;

	public CardCanvas(QuestionDeck deck, Displayable returnScreen)
	{

		// false leaves key events going to keyPressed and keyRepeated.
		super(false);
		this.returnScreen = returnScreen;

		this.deck = deck;
		addCommand(okCommand);
		setCommandListener(this);

		cards = this.deck.questions;
		scrolling = new boolean[cards.size()];
		scrollOffset = new int[cards.size()];
		scrollDirection = new int[cards.size()];
	}

	private void drawFrame(Graphics g)
	{

		try
		{

			int h = g.getClipHeight();
			int w = g.getClipWidth();
			g.setColor(0x000000);
			g.fillRect(0, 0, w, h);
			g.setColor(0x00ffffff);

			TextRenderer.useKanjiIcons();
			TextRenderer.setStyle('k');

			// A new row starts whenever its top is still above the 80% line, so the last row can
			// reach below it.
			int top = h * 10/100;
			int bottom = h * 80/100;
	
			if (deck == null) return;
			Image[] images = null;
			for (int i = top, index = currentIndex; i < bottom; i += images[0].getHeight())
			{
		
				index++;
				if (index >= cards.size()) index = 0;
	
				// A limit of ten screen widths keeps nearly all text on one line, and only that
				// first line image is drawn.
				images = TextRenderer.wrapToImages(fieldText((VocabWord)cards.elementAt(index)), w * 10);

				int margin = (w - images[0].getWidth()) / 2;

				if (scrollDirection[index] == 0) scrollDirection[index] = 1;

				// Must have part of the non-wrapped string off-screen for scrolling
				if (w - images[0].getWidth() < 0)
				{
					scrollOffset[index] += scrollDirection[index];
					if (scrollDirection[index] > 0 && 
						 scrollOffset[index] > -margin)
					{
						scrollDirection[index] = -1;
					}
					else if (scrollDirection[index] < 0 &&
								scrollOffset[index] < margin)
					{
						scrollDirection[index] = 1;
					}
	
					scrolling[index] = true;

				}
				else
				{
					scrolling[index] = false;
					// Reset so that a line which stops overflowing after a field change is centred
					// again.
					scrollOffset[index] = 0;
				}

				g.drawImage(images[0], margin + scrollOffset[index], i, Graphics.TOP|Graphics.LEFT);
			}

		} catch (Exception iox)
		{
			// Any failure, such as a missing icon, replaces the list with its text in red at the
			// top left.
			g.setColor(0xff0000);
			g.drawString(iox.toString(), 0, 0, Graphics.TOP|Graphics.LEFT);
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == okCommand) stopAndReturn();
	}

	private String fieldText(VocabWord v)
	{

		switch (displayField)
		{
			case 0:
				return v.kanji;
			case 1:
				return v.hiragana;
			case 2:
				return v.romanji;
			case 3:
				return v.english;
			default:
				return null;
		}
	}

	private void nextCard()
	{
		currentIndex++;
		if (currentIndex >= deck.questions.size()) currentIndex = 0;
	}

	private void previousCard()
	{
		currentIndex--;
		if (currentIndex < 0) currentIndex = deck.questions.size() - 1;
	}

	private void toggleHiragana()
	{
		if (displayField == 1)
			displayField = 0;
		else
			displayField = 1;
	}

	private void toggleRomanji()
	{
		if (displayField == 2)
			displayField = 0;
		else
			displayField = 2;
	}

	private void toggleEnglish()
	{
		if (displayField == 3)
			displayField = savedField;
		else
		{
			// Remembers the field so a second FIRE returns to it rather than to kanji.
			savedField = displayField;
			displayField = 3;
		}
	}

	public final void keyPressed(int keyCode)
	{
		super.keyPressed(keyCode);
		int a = getGameAction(keyCode);
		// Holds the same lock as the frame loop, so a frame never sees half a change.
		synchronized(this)
		{
			switch(a)
			{
				case Canvas.RIGHT: nextCard(); break;
				case Canvas.LEFT: previousCard(); break;
				case Canvas.UP: toggleHiragana(); break;
				case Canvas.DOWN: toggleRomanji(); break;
				case Canvas.FIRE: toggleEnglish(); break;
			}
		}
	}

	public final void keyRepeated(int keyCode)
	{
		super.keyRepeated(keyCode);
		// Held keys step or toggle again on each repeat.
		keyPressed(keyCode);
	}

	private static void fillBackground(Graphics screen, int w, int h)
	{
		screen.setColor(0x000000);
		screen.fillRect(0, 0, w, h);
	}

	public final void hideNotify()
	{
		// Clearing animThread makes the old thread's loop test fail, even after showNotify has set
		// running back to true.
		running = false;
		animThread = null;
	}

	public final void showNotify()
	{
		startThread();
	}

	private void startThread()
	{
		running = true;
		animThread = new Thread(this);
		animThread.start();
	}

	public final void run()
	{

		running = true;

		// Frames are drawn into the off-screen image i, then copied, centred, onto the GameCanvas
		// buffer and flushed.
		screenGraphics = getGraphics();
		int w = getWidth();
		int h = getHeight();
		Image i = Image.createImage(w, h);
		Graphics screen = i.getGraphics();

		fillBackground(screenGraphics, w, h);
		flushGraphics();

		fillBackground(screen, w, h);

		// A thread replaced by a newer one, when the canvas is shown again, stops here.
		while (running && animThread == Thread.currentThread())
		{
			synchronized(this)
			{
				drawFrame(screen);
				screenGraphics.drawImage(i, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
				flushGraphics();
			}

			// About 25 ms per frame, so scrolling text moves at most about 40 pixels a second.
			try { Thread.sleep(25); }
			catch (InterruptedException iex) { stopAndReturn(); }
		}
	}

	private void stopAndReturn()
	{
		// Ends the loop; join then waits for the current frame to finish before the display
		// changes.
		running = false;
		try
		{
			animThread.join();
		} catch (InterruptedException iex) { iex.printStackTrace(); }
		FlashCardMidLet.setDisplay(returnScreen);
	}

}
