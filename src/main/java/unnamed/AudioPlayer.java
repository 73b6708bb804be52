/*
 * Plays one bundled audio resource on whatever thread runs it; a caller sets resourcePath and
 * mediaType, then runs the object, usually on a new Thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class AudioPlayer implements Runnable
{
	private InputStream stream = null;
	/**
	 * Classpath resource path passed to getResourceAsStream, read at play time.
	 */
	public String resourcePath = "";
	// 0 = mp3, 1 = wav
	public int mediaType = 0;

	public AudioPlayer()
	{
	}

	private void playMedia() throws MediaException
	{
		Player p = null;
		try
		{
			stream = this.getClass().getResourceAsStream( this.resourcePath );
			String mimeType = mimeType();

			// Create the player and play
			p = Manager.createPlayer( this.stream, mimeType );
			p.realize();
			p.prefetch();
			p.start();

			// Spins until the player leaves the STARTED state, so run returns only after playback
			// stops.
			while( p.getState() == Player.STARTED )
			{
				// wait
			}
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
		}
		catch( MediaException mediae )
		{
			mediae.printStackTrace();
		}
		finally
		{
			// Released whether playback ended or failed.
			if( p != null ) p.close();
			try
			{
				if( stream != null ) stream.close();
			}
			catch( IOException ioe )
			{
			}
		}
	}

	public final void run()
	{
		try
		{
			this.playMedia();
		}
		catch( MediaException mediae )
		{
			mediae.printStackTrace();
		}
	}

	/**
	 * Maps mediaType 0 to MPEG audio and 1 to WAV; any other value yields a null type.
	 */
	private String mimeType()
	{
		String ret = null;

		switch( this.mediaType )
		{
			case 0:
				ret = "audio/mpeg";
				break;
			case 1:
				ret = "audio/x-wav";
				break;
		}

		return ret;
	}
}
