package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * this canvas figures out what static splash screen to display
 * based on the current screen size
 */

public final class SplashCanvas extends Canvas implements CommandListener
{
	private FlashCardMidLet midlet = null;
	private MainCanvas mainScreen = null;
	private Display display = null;

	private Command okCommand = new Command( "OK", Command.OK, 1 );

	public SplashCanvas( FlashCardMidLet midlet_, MainCanvas mainScreen )
	{
		this.midlet = midlet_;
		this.mainScreen = mainScreen;
		this.display = Display.getDisplay( midlet_ );

		// Full screen mode is set before the OK command is added. Any key release also starts the
		// game, so the command is not the only way on.
		this.setFullScreenMode( true );

		this.addCommand( okCommand );
		this.setCommandListener( this );
	}

	public final void paint( Graphics g )
	{
		try
		{
			// The size is taken from the display's current displayable.
			int screenWidth = display.getCurrent().getWidth();
			int screenHeight = display.getCurrent().getHeight();
			String splashImageName = "/res/splash.png";

			// Only 176 wide screens get a size-specific image: 176x220 and 176x208 use their own
			// file, and every other size, such as 176x200, uses splash.png.
			if( screenWidth == 176 )
			{
				if(screenHeight == 220)
					splashImageName = "/res/splash176x220.png"; // 176x220
				if(screenHeight == 208)
					splashImageName = "/res/splash176x208.png"; // 176x208
			}

			// If the image resource cannot be loaded, the exception is caught below and its text
			// is drawn at the top left instead.
			Image splashBackground = Image.createImage( splashImageName );

			// The black fill covers any area the centred image does not reach.
			g.setColor( 0 );
		    g.fillRect( 0, 0, screenWidth, screenHeight );
		    g.drawImage( splashBackground, screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER );

			Font f = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE );
			g.setFont( f );
			g.setColor( 0xFFFFFF );	

			f = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
			g.setFont( f );
		}
		catch( Exception e )
		{
			g.drawString( e.toString(), 0, 0, Graphics.TOP | Graphics.LEFT );
			return;
		}
	}

	public final void commandAction( Command cmd, Displayable disp )
	{
		if( cmd == this.okCommand )
		{
			startGame();
		}
	}

	public final void keyReleased(int keyCode)
	{
		super.keyReleased(keyCode);
		startGame();
	}

	/**
	 * initialise must run before startFlash. The main canvas is asked for first, so keys pressed
	 * while the deck loads go to it and do not start loading again.
	 */
	private void startGame()
	{
		// display main application canvas
		display.setCurrent( this.mainScreen );
		
		this.midlet.initialise();
		
		this.midlet.startFlash();
	}
}
