/*
 * Passes painting and game-action keys to the FlashCardMidLet, which holds the card state, and
 * repaints after every key press.
 */
package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class
MainCanvas extends Canvas {

	public FlashCardMidLet midlet = null;

	public MainCanvas(FlashCardMidLet m)
	{
		midlet = m;
	}

	public final void paint(Graphics g)
	{
		if (this.isShown()) midlet.paint(g);
	}

	public final void keyPressed(int keyCode) {
	
		switch (getGameAction(keyCode)) {

			case Canvas.UP:	
				midlet.toggleHiragana();
				break;
			case Canvas.DOWN:	
				midlet.toggleRomanji();
				break;
			case Canvas.RIGHT:
				midlet.nextCard();
				break;
			case Canvas.LEFT:
				midlet.previousCard();
				break;
			case Canvas.FIRE:
				midlet.flipCard();
				break;
			case Canvas.GAME_B:
				midlet.toggleExampleState();								
				break;
			case Canvas.GAME_A:
				midlet.conjugate();
				break;
		}
		// Repaints even when the key maps to no action.
		repaint();
	}

	public final void keyRepeated(int keyCode)
	{
		super.keyRepeated(keyCode);
		switch (getGameAction(keyCode))
		{
			// Holding FIRE flips the card only once, while every other held key repeats its
			// action.
			case Canvas.FIRE:
				// FIRE is not repeated
				break;
			default:
				keyPressed(keyCode);
		}
	}

}
