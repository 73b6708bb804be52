package unnamed;

import java.util.Vector;

public final class StringUtil
{
	/**
	 * Splits s on every occurrence of the literal separator. As with String.split, trailing empty
	 * parts are dropped, so "a/b/" gives {"a", "b"} and "" gives none.
	 */
	public static String[] split( String s, String separator )
	{
		Vector parts = new Vector();
		int start = 0;
		int end = 0;
		while( ( end = s.indexOf( separator, start ) ) != -1 )
		{
			parts.addElement( s.substring( start, end ) );
			start = end + separator.length();
		}
		parts.addElement( s.substring( start ) );

		while( parts.size() > 0 && ( (String)parts.lastElement() ).length() == 0 )
			parts.removeElementAt( parts.size() - 1 );

		String[] result = new String[ parts.size() ];
		parts.copyInto( result );
		return result;
	}
}
