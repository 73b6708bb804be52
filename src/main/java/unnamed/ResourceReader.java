package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Class to load a text file from an {InputStream}
 */
public final class
ResourceReader
{

	/**
	 * Reads a UTF-8 text file either from the application resources or
	 * from the file system.
	 */
	public static String readTextFile(String resource, boolean isInternal) throws Exception
	{

		// Characters are appended one at a time until read() returns -1.
		StringBuffer b = new StringBuffer();
		FileConnection fc = null;
		InputStreamReader r = null;

		try
		{

			InputStream is = null;
			if (isInternal)
			{
				is = resource.getClass().getResourceAsStream(resource);
			}
			else
			{
				fc = (FileConnection) Connector.open("file:///" + resource, Connector.READ);
				is = fc.openInputStream();
			}

			// Decoded as UTF-8 whatever the platform default is.
			r = new InputStreamReader(is, "UTF-8");

			int c = -1;

			while ((c = r.read()) > -1) b.append( (char) c);

		}
		catch (Exception ex)
		{
			System.err.println("oh no:" + ex.toString());
			// Any failure is rethrown with the resource name put before the message.
			throw (new Exception(resource + ex.toString()));
		}
		finally
		{
			// The reader and the file connection are closed whether or not reading failed.
			if (r != null) r.close();
			if (fc != null) fc.close();
		}

		return b.toString();
	}

}
