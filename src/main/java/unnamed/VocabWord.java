/*
 * Holds one vocabulary card: its text forms, grammar tags, example phrases and two sets of study
 * statistics. Examples are kept in four parallel vectors, filled together by addExample and read
 * by index. The english field may hold several meanings separated by '/', and pickMeaning picks
 * one at random and keeps it. The grammar tags decide whether two words match and whether a word
 * can be enabled at all.
 */
package unnamed;

public final class VocabWord
{
	public String kanji = "";
	public String hiragana = "";
	public String romanji = "";
	public String english = "";
	public String verbGroup = "";
	public String adjective = "";
	private String definition = "";
	/**
	 * These four vectors stay the same length because addExample appends to all of them at once,
	 * so one index names one whole example.
	 */
	private java.util.Vector nativeMeanings = new java.util.Vector(3);
	private java.util.Vector hiraganaExamples = new java.util.Vector(3);
	private java.util.Vector kanjiExamples = new java.util.Vector(3);
	private java.util.Vector romajiExamples = new java.util.Vector(3);
	public CardStats stats = new CardStats();
	public CardStats examStats = new CardStats();
	/**
	 * -1 means no meaning picked yet; pickMeaning sets it once, and the same word then keeps
	 * showing the same meaning.
	 */
	private int randomIndex = -1;
	private String keigoPrefix = "";

	public boolean enabled = true;

	private void populate( String kanji, String hiragana, String romanji,
		String english, String verbGroup, String adjective, String definition,
		String keigoPrefix )
	{
		this.kanji = kanji;
		this.hiragana = hiragana;
		this.romanji = romanji;
		this.english = english;
		this.verbGroup = verbGroup;
		this.adjective = adjective;
		this.definition = definition;
		this.keigoPrefix = keigoPrefix;
	}

	public VocabWord( String kanji, String hiragana, String romanji,
		String english, String verbGroup, String adjective, String definition,
		String keigoPrefix )
	{
		populate( kanji, hiragana, romanji, english, verbGroup, adjective, definition, keigoPrefix ); 
	}

	/**
	 * Copies only the text fields; stats, examStats, examples, the picked meaning and enabled
	 * start fresh in the copy.
	 */
	public VocabWord( VocabWord copy )
	{
		populate( copy.kanji, copy.hiragana, copy.romanji, copy.english,
			copy.verbGroup, copy.adjective, copy.definition, copy.keigoPrefix );
	}

	public final boolean hasAdjective()
	{
		if( adjective.length() > 0 )
			return true;
		else
			return false;
	}

	private boolean hasVerbGroup()
	{
		if( verbGroup.length() > 0 )
			return true;
		else
			return false;
	}

	private boolean isPlain()
	{
		return ( !hasVerbGroup() && !hasAdjective() );
	}

	/**
	 * contains an E or * in its verb group
	 */

	public final boolean isIchidan()
	{
		// Case-insensitive 'e' or a '*' anywhere in the verb group counts, so both "E" and "e"
		// mark the word.
		if( hasVerbGroup() &&
			( verbGroup.toLowerCase().indexOf("e") >= 0 
				|| verbGroup.indexOf("*") >= 0 ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void addExample( String kanji, String hiragana,
		String romaji, String native_ )
	{
		kanjiExamples.addElement( kanji );
		hiraganaExamples.addElement( hiragana );
		romajiExamples.addElement( romaji );
		nativeMeanings.addElement( native_ );
	}

	public final int getExampleCount()
	{
		// All four example vectors share this size, so any of them could supply the count.
		return this.kanjiExamples.size();
	}

	public final String getKanjiExample( int index )
	{
		return (String)( kanjiExamples.elementAt( index ) );
	}

	public final String getHiraganaExample( int index )
	{
		return (String)( hiraganaExamples.elementAt( index ) );
	}

	public final String getRomajiExample( int index )
	{
		return (String)( romajiExamples.elementAt( index ) );
	}

	public final String getNativeExample( int index )
	{
		return (String)( nativeMeanings.elementAt( index ) );
	}

	public final CardStats getStats( boolean useExamStats )
	{
		if( useExamStats )
			return examStats;
		return stats;
	}

	public final int getMeaningCount()
	{
		// Counts '/'-separated meanings; for english "to eat/to dine" the count is 2.
		String[] meanings = StringUtil.split( english, "/" );
		return meanings.length;
	}

	private String splitMeaning( int index )
	{
		String[] meanings = StringUtil.split( english, "/" );
		// An index past the last meaning falls back to the first one.
		if( index >= meanings.length )
			index = 0;
		return meanings[ index ];
	}

	public final String pickMeaning()
	{
		if( randomIndex == -1 )
		{
			// Picks from 0 to count-1 once; with "to eat/to dine" randomIndex becomes 0 or 1, and
			// every later call returns that same meaning.
			java.util.Random r = new java.util.Random();
			r.setSeed( System.currentTimeMillis() );
			randomIndex = r.nextInt( getMeaningCount() );
		}
		return splitMeaning( randomIndex );
	}

	public final boolean matchesWith( VocabWord other )
	{
		// words match when both have an adjective, both have a verb
		// group, or both are plain (no verb group, no adjective)
		if( hasAdjective() && other.hasAdjective() )
			return true;
		if( hasVerbGroup() && other.hasVerbGroup() )
			return true;
		if( isPlain() && other.isPlain() )
			return true;

		return false;
	}

	/**
	 * A plain word, one with neither a verb group nor an adjective, always reports false whatever
	 * its enabled flag says.
	 */
	public final boolean isEnabled()
	{
		if( isPlain() )
			return false;
		return enabled;
	}
}
