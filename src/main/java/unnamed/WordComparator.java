/*
 * Orders vocabulary words for a sorter by one statistic chosen through a sort mode: correct count,
 * wrong count or ratio. useExamStats selects whether the exam or the regular study statistics of
 * each word are compared. compare answers true when the first word's chosen value is at most the
 * second's.
 */
package unnamed;

public final class WordComparator extends VectorSorter
{
	/**
	 * Only values 0, 1 and 2 select a comparison; any other value makes compare return false.
	 */
	public SortMode sortKey = new SortMode( 0 );
	public boolean useExamStats = false;

	public WordComparator( SortMode mode, boolean useExamStats_ )
	{
		sortKey = mode;
		useExamStats = useExamStats_;
	}

	/**
	 * compares two words by the selected sort key
	 */

	public final boolean compare( Object first, Object second )
	{
		// Example: with mode 1 and wrong counts 3 and 5, compare(first, second) is true and
		// compare(second, first) is false.
		boolean result = false;

		switch( sortKey.value )
		{
			case 0:
				result = compareByCorrect( (VocabWord)first,
					(VocabWord)second );
				break;
			case 1:
				result = compareByWrong( (VocabWord)first,
					(VocabWord)second);
				break;
			case 2:
				result = compareByRatio( (VocabWord)first,
					(VocabWord)second);
				break;
		}

		return result;
	}

	// returns true if first vw is correct <= second vw
	private boolean compareByCorrect( VocabWord first, VocabWord second )
	{
		CardStats fstats = first.getStats( useExamStats );
		CardStats sstats = second.getStats( useExamStats );
		if( fstats.getCorrect() <= sstats.getCorrect() )
			return true;
		return false;
	}

	private boolean compareByWrong( VocabWord first, VocabWord second )
	{
		CardStats fstats = first.getStats( useExamStats );
		CardStats sstats = second.getStats( useExamStats );
		if( fstats.getWrong() <= sstats.getWrong() )
			return true;
		return false;
	}

	private boolean compareByRatio( VocabWord first, VocabWord second )
	{
		CardStats fstats = first.getStats( useExamStats );
		CardStats sstats = second.getStats( useExamStats );
		if( fstats.getRatio() <= sstats.getRatio() )
			return true;
		return false;
	}
}
