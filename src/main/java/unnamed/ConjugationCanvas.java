/*
 * Shows one vocabulary card and a list of its conjugations, each drawn as an image tinted yellow,
 * on a canvas that can scroll sideways. setCard has to run before the canvas is shown, because it
 * creates the VerbConjugator that reloadCards and the drawing code rely on. showNotify starts a
 * worker whose run loop redraws an off-screen buffer every 200 ms. Key presses and menu commands
 * change the shared display state (form, view mode, toggles, scroll offset) while holding the
 * canvas's monitor, and each frame is drawn under that same monitor. OK waits for the worker and
 * returns to the screen given to the constructor.
 */
package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Shows a particular verb's conjugations
 */
public final class ConjugationCanvas extends GameCanvas implements Runnable, CommandListener
{
	/**
	 * Returns to this screen
	 */
	private Displayable returnScreen = null;
	/**
	 * Cleared by hideNotify and exitToDisplay; the run loop stops as soon as it reads false.
	 */
	private boolean running = false;
	
	/**
	 * setForm swaps these so the command for the form now shown is absent from the menu.
	 */
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command normalCommand = new Command("Normal", Command.SCREEN, 1);
	private Command passiveCommand = new Command("Passive", Command.SCREEN, 1);
	private Command potentialCommand = new Command("Potential", Command.SCREEN, 1);
	private Command causativeCommand = new Command("Causative", Command.SCREEN, 1);
	
	/**
	 * Produces the conjugations of the displayed card
	 */
	private VerbConjugator conjugator = null;
	
	/**
	 * currentCard is the card given to setCard; displayedCard is either that card or a derived
	 * passive, potential or causative card, and drawCardImages treats any difference as a cue to
	 * show the base word too.
	 */
	private VocabWord currentCard = null;
	private VocabWord displayedCard = null;
	
	/**
	 * Current card views
	 */
	private VocabWord[] cards = null;
	
	/**
	 * Verb form: 0 normal, 1 passive, 2 potential, 3 causative
	 */
	private int form = 0;
	
	/**
	 * When true, rows show the English text, which takes precedence over showReading.
	 */
	private boolean showMeaning = false;
	private boolean showReading = false;
	
	/**
	 * Passed to conjugator.setForm; cycleViewMode alternates it 1, 0, 1, since any value above 1
	 * wraps to 0.
	 */
	private int viewMode = 1;
	
	private int width = 0;
	private int height = 0;
	
	/**
	 * Offset added to the centre x of every row, kept within plus or minus (maxTextWidth - width).
	 */
	private int scrollX = 0;
	
	/**
	 * Width of the widest row image in the last frame; reloadCards resets it to 0, which blocks
	 * scrolling until the next frame measures again.
	 */
	private int maxTextWidth = 0;
	
	/**
	 * Thread that updates the screen
	 */
	private Thread worker = null;
	
	/**
	 * Graphics for the screen
	 */
	private Graphics screenGraphics = null;
	
	/**
	 * Creates a new ConjugationCanvas with the given Displayable to return to
	 * @param screen Display to return to
	 */
	public ConjugationCanvas(Displayable screen)
	{
		// Passing false keeps key events flowing to keyPressed and the other key callbacks.
		super(false);
		
		this.addCommand(okCommand);
		this.setCommandListener(this);
		
		returnScreen = screen;
	}

	public final void setCard(VocabWord card)
	{
		currentCard = card;
		displayedCard = card;
		// The conjugator is created on the first call; later calls point it at the new card.
		if (conjugator == null) {
			conjugator = new VerbConjugator(displayedCard);
		} else {
			conjugator.verb = displayedCard;
		}
		// The three form commands are offered only for an enabled card with no adjective.
		if (!currentCard.hasAdjective() && currentCard.isEnabled())
		{
			this.addCommand(passiveCommand);
			this.addCommand(potentialCommand);
			this.addCommand(causativeCommand);
		}
	}
	
	private void setForm(int newForm)
	{
		// Removes the command for the new form, then re-adds the one for the old form before form
		// changes; going from normal to passive removes Passive and adds Normal.
		switch (newForm)
		{
		case 0:
			this.removeCommand(normalCommand);
			break;
		case 1:
			this.removeCommand(passiveCommand);	
			break;
		case 2:
			this.removeCommand(potentialCommand);
			break;
		case 3:
			this.removeCommand(causativeCommand);
			break;
		}
		
		switch(form)
		{
		case 0:
			this.addCommand(normalCommand);
			break;
		case 1:
			this.addCommand(passiveCommand);
			break;
		case 2:
			this.addCommand(potentialCommand);
			break;
		case 3:
			this.addCommand(causativeCommand);
			break;
		}
		form = newForm;
	}
	
	private void selectPassive()
	{
		setForm(1);
		// The conjugator is first pointed back at the base card, since an earlier selection may
		// have left it on a derived card, and afterwards at the derived card so conjugate lists
		// that form.
		conjugator.verb = currentCard;
		displayedCard = conjugator.getPassive();
		conjugator.verb = displayedCard;
	}
	
	private void selectNormal()
	{
		setForm(0);
		conjugator.verb = currentCard;
		displayedCard = currentCard;
		conjugator.verb = displayedCard;
	}
	
	private void selectPotential()
	{
		setForm(2);
		conjugator.verb = currentCard;
		displayedCard = conjugator.getPotential();
		conjugator.verb = displayedCard;
	}
	
	private void selectCausative()
	{
		setForm(3);
		conjugator.verb = currentCard;
		displayedCard = conjugator.getCausative();
		conjugator.verb = displayedCard;
	}
	
	public final void keyPressed(final int keyCode)
	{
		try
		{
			// Held so a state change never lands halfway through a frame being drawn in run.
			synchronized(this)
			{
				int gameAction = getGameAction(keyCode);
				switch (gameAction)
				{
				case UP:
				{
					toggleReading();
				}
				break;
				case DOWN:
				{
					cycleViewMode();
				}
				break;
				case LEFT:
				{
					scrollLeft();
				}
				break;
				case RIGHT:
				{
					scrollRight();
				}
				break;
				case FIRE:
				{
					toggleMeaning();
				}
				break;
				}
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	
	private void scrollRight()
	{
		// Scrolls only when the widest row is wider than the screen; with maxTextWidth 300 and
		// width 240 the limit is 60, so steps of 5 go 55, 60, then stay at 60.
		if (maxTextWidth > width)
		{
			scrollX += 5;
			if (Math.abs(scrollX) > (maxTextWidth - width))
			{
				scrollX = maxTextWidth - width;
			}
		}
	}
	
	private void scrollLeft()
	{
		if (maxTextWidth > width)
		{
			scrollX -= 5;
			if (Math.abs(scrollX) > (maxTextWidth - width))
			{
				scrollX = -maxTextWidth + width;
			}
		}
	}
	
	public final void keyRepeated(final int keyCode)
	{
		super.keyRepeated(keyCode);
		int gameAction = getGameAction(keyCode);
		switch(gameAction)
		{
		// A held FIRE is ignored so the meaning toggle doesn't flip back and forth; other held
		// keys repeat as presses.
		case FIRE:
			break;
		default:
		{
			this.keyPressed(keyCode);
		}
		}
	}
	
	public final void keyReleased(final int keyCode)
	{
		super.keyReleased(keyCode);
	}
	
	public final void hideNotify()
	{
		// Clearing worker also ends the old loop through its thread check, even if showNotify has
		// started another worker by then.
		running = false;
		worker = null;
	}
	
	public final void showNotify()
	{
		this.startWorker();
	}
	
	private void toggleMeaning()
	{
		// The scroll resets because the switch between English and Japanese changes the row
		// widths.
		scrollX = 0;
		if (showMeaning)
		{
			showMeaning = false;
		}
		else
		{
			showMeaning = true;
		}
	}
	
	private void toggleReading()
	{
		if (showReading)
		{
			showReading = false;
		}
		else
		{
			showReading = true;
		}
	}
	
	private void cycleViewMode()
	{
		viewMode++;
		if (viewMode > 1)
		{
			viewMode = 0;
		}
		reloadCards();
	}
	
	private void startWorker()
	{
		running = true;
		worker = new Thread(this);
		worker.start();
	}
	
	private void exitToDisplay()
	{
		running = false;
		try
		{
			// Waits until the loop notices running is false, which takes at most one sleep and one
			// frame.
			worker.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		FlashCardMidLet.setDisplay(returnScreen);
	}
	
	/**
	 * Reloads the conjugated cards for the current view mode and resets
	 * the scrolling
	 */
	private void reloadCards()
	{
		try
		{
			synchronized(this)
			{
				// Recomputes the rows for the current view mode and the card the conjugator points
				// at.
				conjugator.setForm(viewMode);
				cards = conjugator.conjugate();
				maxTextWidth = 0;
				scrollX = 0;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void run()
	{
		running = true;
		// Screen size is read here, so width and height stay 0 until the worker first runs.
		screenGraphics = getGraphics();
		width = getWidth();
		height = getHeight();
		Image buffer = Image.createImage(width, height);
		Graphics g = buffer.getGraphics();
				
		clearScreen(screenGraphics);
		this.flushGraphics();
		clearScreen(g);
		reloadCards();
		
		// A worker replaced by a newer one, when the canvas is shown again, stops here.
		while (running && worker == Thread.currentThread())
		{
			synchronized(this)
			{
				drawCards(g);
				screenGraphics.drawImage(buffer, width / 2, height / 2, 
						Graphics.VCENTER | Graphics.HCENTER);	
				this.flushGraphics();
			}
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				exitToDisplay();
			}
		}
	}
	
	public final void commandAction(final Command c, final Displayable d)
	{
		if (c == okCommand)
		{
			exitToDisplay();
			return;
		}
		else if (c == passiveCommand)
		{
			selectPassive();
		}
		else if (c == causativeCommand)
		{
			selectCausative();
		}
		else if (c == potentialCommand)
		{
			selectPotential();
		}
		else if (c == normalCommand)
		{
			selectNormal();
		}

		// After a form change, a disabled derived card drops any view mode above 1 back to 0
		// before the rows are rebuilt.
		if (!displayedCard.isEnabled() && viewMode > 1)
		{
			viewMode = 0;
		}
		reloadCards();
	}
	
	private void clearScreen(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
	}
	
	private boolean hasCardChanged()
	{
		if (currentCard != displayedCard)
		{
			return true;
		}
		return false;
	}	
	
	private int drawCardImages(Graphics g)
	{
		// The top margin is a tenth of the height, halved when the base word is drawn above; with
		// a height of 320 it is 32, or 16. The return value is the y of the separator line.
		int currentY = height / 10;
		int space = currentY;
		
		try
		{
			// The word at the top takes the kanji icons, whichever icons the rows below used.
			TextRenderer.useKanjiIcons();
			if (hasCardChanged())
			{
				currentY /= 2;
				space /= 2;
				TextRenderer.setStyle('k');
				Image[] images = TextRenderer.wrapToImages(currentCard.kanji, width);
				if (images[0] != null)
				{
					g.drawImage(images[0], width / 2, currentY, 
						Graphics.TOP | Graphics.HCENTER);
				}
				currentY += images[0].getHeight() + space;
			}
			
			// The derived word gets the larger 'l' style only when the screen is taller than the
			// threshold.
			if (this.isSmallScreen())
			{
				TextRenderer.setStyle('k');
			}
			else
			{
				TextRenderer.setStyle('l');
			}
			Image[] images = TextRenderer.wrapToImages(displayedCard.kanji, width);
			if (images[0] != null)
			{
				g.drawImage(images[0], width / 2, currentY, 
					Graphics.TOP | Graphics.HCENTER);
			}
			currentY += images[0].getHeight() + space;
			
			g.setColor(150, 150, 255);
			g.drawLine(0, currentY, width, currentY);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Leaves the renderer in 'k' style even when drawing fails partway through.
			TextRenderer.setStyle('k');
		}
		return currentY;
	}
	
	private void drawStatus(Graphics g)
	{
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(f);
		
		g.setColor(0xFFFFFF);
		// An adjective card shows its adjective; other cards show the verb group and the
		// conjugator's form name.
		if (displayedCard.adjective.length() > 0)
		{
			g.drawString("Adj=\"" + displayedCard.adjective + "\"", width, height - 1, 
					Graphics.BASELINE | Graphics.RIGHT);	
		}
		else
		{
			g.drawString("VG=\"" + displayedCard.verbGroup + "\"", width, height - 1,
					Graphics.BASELINE | Graphics.RIGHT);
			g.drawString("R=\"" + conjugator.getFormName() + "\"", 0, height - 1, 
					Graphics.BASELINE | Graphics.LEFT);
		}
		g.drawString(formName(), width / 2, height - 1, Graphics.BASELINE | Graphics.HCENTER);
	}
	
	private String formName()
	{
		String name = "";
		switch (form)
		{
		case 0:
			name = "Normal";
			break;
		case 1:
			name = "Passive";	
			break;
		case 2:
			name = "Potential";
			break;
		case 3:
			name = "Causative";
			break;
		}
		return name;
	}
	
	/**
	 * Draws the current cards on the given graphics
	 * @param g Graphics to draw on
	 */
	private void drawCards(Graphics g)
	{
		try
		{
			clearScreen(g);

			int currentY = drawCardImages(g);
			// The space below the line is split into seven bands, and the first row starts one
			// band down; with a height of 320 and a line at 100 the band is 31, so rows begin at
			// 131.
			int heightSections = (height - currentY)	/ 7;
			currentY += heightSections;
			maxTextWidth = 0;
			for(int cnt = 0; cnt < cards.length; cnt++)
			{
				String text;
				if (showMeaning)
				{
					text = cards[cnt].english;
					TextRenderer.useAlphaIcons();
				}
				else
				{
					TextRenderer.useKanjiIcons();
					if (showReading)
					{
						text = cards[cnt].hiragana;	
					}
					else
					{
						text = cards[cnt].kanji;
					}
				}
								
				TextRenderer.setStyle('k');
				// Wrapping at twice the screen width keeps a long row on one wide image that
				// scrollX can pan; only the first image is drawn.
				Image[] images = TextRenderer.wrapToImages(text, width * 2);
				
				Image image = ImageTint.tint(images[0], 0xFFFF00);
				maxTextWidth = maxTextWidth < image.getWidth() ? image.getWidth() : maxTextWidth;
				g.drawImage(image, (width / 2) + scrollX, currentY, 
						Graphics.TOP | Graphics.HCENTER);	
				currentY += heightSections;
			}
			drawStatus(g);
		}
		catch (Exception e)
		{
			// Any drawing error is written in red at the top left instead of the frame.
			g.setColor(0xFF0000);
			g.drawString(e.toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
			e.printStackTrace();
		}
	}
	
	private boolean isSmallScreen()
	{
		// Heights at or below the threshold count as small.
		if (FlashCardMidLet.SCREEN_HEIGHT_THRESHOLD >= height)
		{
			return true;
		}
		return false;
	}
}
