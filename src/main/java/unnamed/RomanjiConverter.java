package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * helps convert between romanji and hiragana
 */

public final class RomanjiConverter
{
	private static String romanjiFile = "/res/HiraganaRomanji.xml";

	/**
	 * These tables are filled only by loadTable, which must run before toKana, unicodeOf or
	 * makeSyllable.
	 */
	private static Hashtable validRomanji		= new Hashtable();
	private static Hashtable romanjiToHiragana	= new Hashtable();
	private static Hashtable hiraganaToRomanji	= new Hashtable();

	private static Hashtable unicodeByRomanji	= new Hashtable();
	private static Hashtable lineByRomanji      = new Hashtable();
	
	// unused
	private static Hashtable specialMappings    = new Hashtable();

    /**
     * Load the romanji to hiragana table
     * from a file named HiraganaRomanji.xml
     * 
     * @throws Exception
     */
	
	public static void loadTable() throws Exception
	{
	    try
	    {
    	    String text = ResourceReader.readTextFile( romanjiFile, true );
            
    	    int idx = 0;
            while( idx != -1 )
            {
                idx = text.indexOf("<map", idx);
                // The next "<map" bounds the attribute search, so a missing attribute is not read
                // from the following map. The last map is unbounded.
                int nextIdx = text.indexOf("<map", idx+4);
                if(nextIdx == -1)
                {
                    nextIdx = Integer.MAX_VALUE;
                }
                if( idx == -1 )
                {
                    // finished loading all maps
                }
                else
                {
                    String hiraganaStr = attributeValue(text, idx, "hiragana", nextIdx);
                    String romanji = attributeValue(text, idx, "romanji", nextIdx);
                    String unicode = attributeValue(text, idx, "unicode", nextIdx);
                    String line = attributeValue(text, idx, "line", nextIdx);
    
                    // A repeated key overwrites the earlier entry. For a kana that appears twice,
                    // hiraganaToRomanji keeps the last romanji.
                    validRomanji.put( romanji, romanji );
                    romanjiToHiragana.put( romanji, hiraganaStr );
                    hiraganaToRomanji.put( hiraganaStr, romanji );
    
                    // look for special mappings
                    if( unicode != null )
                    {
                        unicodeByRomanji.put( romanji, unicode );
                    }
                    if( line != null )
                    {
                        lineByRomanji.put(romanji, line);
                    }
                    
                    // next
                    idx += 4;
                }
            }
	    }
	    catch( Exception e )
	    {
	        e.printStackTrace();
	        throw new Exception(e.toString());
	    }
	}

	private static String attributeValue(String data, int startIdx, String attribute, int stopIdx)
    {
        // Matches name + "=" and then assumes a quote follows. For line="k" the value starts 2
        // characters after the name.
        int pos = data.indexOf(attribute+"=", startIdx);
        if(pos == -1)
        {
            return null;
        }
        if(pos > stopIdx)
        {
            return null;
        }
        pos += ((attribute.length())+2);
        int pos2 = data.indexOf("\"", pos);
        if(pos2 == -1)
        {
            return null;
        }
        return data.substring(pos, pos2);
    }

	/**
	 * go from romanji to kana
	 */

	public static String toKana(String romaji)
	{
		String result = "";

		try
		{
			Vector splits = splitRomanji(romaji);
			for(Enumeration e = splits.elements();e.hasMoreElements();)
			{
				// Each syllable becomes one char from its decimal unicode value. A syllable
				// without a unicode entry throws, and the text converted so far is returned.
				result += (char)unicodeOf((String)e.nextElement());
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * converts the final syllable of a verb to its ta (past) or te form ending
	 * @param verb the final romanji syllable of the verb
	 * @param checkTa true for the ta form, false for the te form
	 */

	public static String pastForm( String verb, boolean checkTa )
	{
		// Maps a final syllable to its ending. For example, "ki" gives "ita" or "ite" and "mi"
		// gives "nda" or "nde". Unlisted syllables come back unchanged.
		if( verb.equals( "chi" ) || verb.equals( "ri" ) || verb.equals( "i" ) )
		{
			if(checkTa)
				return "tta";
			else
				return "tte";
		}

		if( verb.equals( "bi" ) || verb.equals( "mi" ) || verb.equals( "ni" ) )
		{
			if(checkTa)
				return "nda";
			else
				return "nde";
		}

		if( verb.equals( "ki" ))
		{
			if(checkTa)
				return "ita";
			else
				return "ite";
		}

		if( verb.equals( "gi" ))
		{
			if(checkTa)
				return "ida";
			else
				return "ide";
		}

		if( verb.equals( "shi" ))
		{
			if(checkTa)
				return "shita";
			else
				return "shite";
		}

		return verb;
	}

	/**
	 * builds the syllable made of the first letter of the given
	 * syllable's line and the given vowel
	 * @param syllable the romanji syllable whose line is used
	 * @param vowel the vowel to end the new syllable with
	 */

	public static String makeSyllable( String syllable, char vowel )
	{
		String result = null;
		
		// A one-letter syllable yields the bare vowel, except that 'a' yields "wa".
		if( syllable.length() == 1 )
		{
			if( vowel == 'a' )
				return "wa";
			else
				return String.valueOf( vowel );
		}

		// The syllable must have a line entry. Line "k" with vowel 'e' gives "ke", and "ti" and
		// "si" become "chi" and "shi".
		String syllableEntry = (String)lineByRomanji.get( syllable );
		result = syllableEntry.substring( 0, 1 ) + vowel;
		
		// check for special mappings
		if( vowel == 'i' )
		{
			if( result.equals("ti" ))
				result = "chi";
			else if( result.equals( "si" ))
				result = "shi";
		}

		return result;
	}

	public static String romanjiOf( char kana )
	{
		return (String)hiraganaToRomanji.get( String.valueOf( kana ) );
	}

	public static int unicodeOf( String romaji )
	{
		String unicodeStr = (String)unicodeByRomanji.get( romaji );
		// The unicode attribute must be a decimal number.
		int unicode = Integer.valueOf( unicodeStr ).intValue();
		return unicode;
	}

	/**
	 * split the given convertable romanji into its 
	 * syllables as defined in the romanji file
	 */

	private static Vector splitRomanji( String romanji ) throws Exception
	{
		// i is the start and k the exclusive end of the substring being tried. It grows one
		// character at a time until it is a known syllable.
		int i = 0, k = 0;
		Vector result = new Vector();

		k = i + 1;

		while( k <= romanji.length() )
		{
			// a doubled non-vowel character is a sokuon
			if( i+1 < romanji.length() &&
			    ( romanji.charAt( i ) == romanji.charAt( i+1 ) &&
			      !isVowel( romanji.charAt(i) )))
			{
				if( romanji.charAt(i) == 'n' )
					result.addElement(  "n" ); // a doubled n is a single n
				else
					result.addElement( "ttsu" );
				++i;
				k++;
			}

			boolean done = false;
			while( !done )
			{
				String substr = romanji.substring( i, k );

				// stop on separator characters
				if( isSeparator( substr.charAt(0) ))
				{
					// A separator adds nothing and is skipped when i moves on.
					done = true;
				}
				else if( validRomanji.get(substr) != null )
				{
					// a lone n is only a syllable at the end of the word
					// or when the next character is not a vowel
					if( substr.equals( "n" ) && substr.length() == 1 )
					{
						if( i == (romanji.length()-1) )
						{
							result.addElement( substr );
							done = true;
						}
						else
						{
							// In "kana", the lone "n" is followed by a vowel, so it is not kept
							// and "na" is tried instead.
							boolean nextIsVowel = isVowel( romanji.charAt( k ) );
							if( !nextIsVowel )
							{
								result.addElement( substr );
								done = true;
							}
						}
					}
					else
					{
						// a valid syllable, add it
						result.addElement( substr );
						done = true;
					}
				}

				// attempt to get another character
				k++;

				// This throw bounds how far the substring can grow.
				if( (k - i) > 5 )
					throw new Exception( "Cannot have r char>3:" + substr );
			}

			// The next syllable starts where the matched one ended, since k was already advanced
			// past it.
			i = k - 1;
			k = i + 1;
		}

		return result;
	}

	private static boolean isVowel(char c)
	{
		// 'y' counts as a vowel, so "n" before "y" is not taken alone and "nyo" stays one
		// syllable.
		char vowels[] = { 'a', 'e', 'i', 'o', 'u', 'y' };
		for( int i = 0; i < vowels.length; i++ )
		{
			if( vowels[i] == c )
				return true;
		}
		return false;
	}

	private static boolean isSeparator(char c)
	{
		char separators[] = {'.','~'};
		for( int i = 0; i < separators.length; i++ )
		{
			if(separators[i] == c)
				return true;
		}
		return false;
	}
}
