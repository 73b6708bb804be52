package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the frame shown while a card is loading
 */
public final class LoadingPainter
{
	public static void drawFrame( Graphics g )
	{
		int w = g.getClipWidth();
		int h = g.getClipHeight();
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, w, h );
		g.setColor( 0xFFFFFF );
		g.drawString( "Loading...", w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE );
	}
}
