package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image helpers: colouring, scaling, loading, and text drawn into line images
 */
public final class ImageTint
{
	/**
	 * A copy with each pixel's colour scaled by rgb, so white turns rgb and black stays black
	 */
	public static Image tint( Image img, int rgb )
	{
		int[] pixels = pixelsOf( img );
		int r = ( rgb >> 16 ) & 0xFF;
		int g = ( rgb >> 8 ) & 0xFF;
		int b = rgb & 0xFF;
		for( int i = 0; i < pixels.length; i++ )
		{
			int p = pixels[ i ];
			pixels[ i ] = ( p & 0xFF000000 )
				| ( ( ( ( p >> 16 ) & 0xFF ) * r / 255 ) << 16 )
				| ( ( ( ( p >> 8 ) & 0xFF ) * g / 255 ) << 8 )
				| ( ( p & 0xFF ) * b / 255 );
		}
		return Image.createRGBImage( pixels, img.getWidth(), img.getHeight(), true );
	}

	/**
	 * A copy of the given size, each pixel taken from the nearest source pixel
	 */
	public static Image scale( Image img, int width, int height )
	{
		int[] pixels = pixelsOf( img );
		int sourceWidth = img.getWidth();
		int sourceHeight = img.getHeight();
		int[] scaled = new int[ width * height ];
		for( int y = 0; y < height; y++ )
		{
			for( int x = 0; x < width; x++ )
			{
				scaled[ y * width + x ] = pixels[ ( y * sourceHeight / height ) * sourceWidth
					+ x * sourceWidth / width ];
			}
		}
		return Image.createRGBImage( scaled, width, height, true );
	}

	private static int[] pixelsOf( Image img )
	{
		int w = img.getWidth();
		int[] pixels = new int[ w * img.getHeight() ];
		img.getRGB( pixels, 0, w, 0, 0, w, img.getHeight() );
		return pixels;
	}

	/**
	 * Loads an image from the application resources, or from the file system when not internal
	 */
	public static Image loadImage( String resource, boolean isInternal ) throws Exception
	{
		if( isInternal )
			return Image.createImage( resource );

		// Closed whether or not the image can be read, as ResourceReader does.
		FileConnection fc = (FileConnection) Connector.open( "file:///" + resource, Connector.READ );
		InputStream is = null;
		try
		{
			is = fc.openInputStream();
			return Image.createImage( is );
		}
		finally
		{
			if( is != null ) is.close();
			fc.close();
		}
	}

	/**
	 * The text broken into lines no wider than maxWidth, one white on black image a line, with
	 * only as many lines as fit in maxHeight
	 */
	public static Image[] wrapText( String text, Font font, int maxWidth, int maxHeight )
	{
		return wrap( text, font, maxWidth, maxHeight, 0xFFFFFF );
	}

	/**
	 * As wrapText, in the colour rgb and with no height limit
	 */
	public static Image[] wrapTextColor( String text, Font font, int maxWidth, int rgb )
	{
		return wrap( text, font, maxWidth, Integer.MAX_VALUE, rgb );
	}

	private static Image[] wrap( String text, Font font, int maxWidth, int maxHeight, int rgb )
	{
		Vector lines = new Vector();
		int lineHeight = font.getHeight();
		int start = 0;

		while( start < text.length() && ( lines.size() + 1 ) * lineHeight <= maxHeight )
		{
			// The longest run that fits, at least one character, broken at its last space when
			// the text goes on.
			int end = start + 1;
			while( end < text.length() && font.substringWidth( text, start, end + 1 - start ) <= maxWidth )
				end++;
			if( end < text.length() )
			{
				int space = text.lastIndexOf( ' ', end );
				if( space > start )
					end = space;
			}

			String line = text.substring( start, end );
			Image img = Image.createImage( Math.max( 1, font.stringWidth( line ) ), lineHeight );
			Graphics g = img.getGraphics();
			g.setColor( 0x000000 );
			g.fillRect( 0, 0, img.getWidth(), lineHeight );
			g.setColor( rgb );
			g.setFont( font );
			g.drawString( line, 0, 0, Graphics.TOP | Graphics.LEFT );
			lines.addElement( img );

			start = end;
			while( start < text.length() && text.charAt( start ) == ' ' )
				start++;
		}

		Image[] images = new Image[ lines.size() ];
		lines.copyInto( images );
		return images;
	}

	/**
	 * Draws the images centred across the clip, one under another from y, and returns the y
	 * below the last
	 */
	public static int drawAligned( Image[] images, Graphics g, int y ) throws Exception
	{
		g.translate( 0, y );
		TextRenderer.drawAligned( images, g, 0 );
		g.translate( 0, -y );
		for( int i = 0; i < images.length; i++ )
			y += images[ i ].getHeight();
		return y;
	}
}
