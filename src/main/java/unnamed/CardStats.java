package unnamed;

/**
 * Answer counts of one card side, with the average answer times in milliseconds
 */
public final class CardStats
{
	public int correct = 0;
	public int wrong = 0;
	public long correctTime = 0;
	public long wrongTime = 0;

	public final int getCorrect()
	{
		return correct;
	}

	public final int getWrong()
	{
		return wrong;
	}

	/**
	 * The share answered right, 0 for a card never answered
	 */
	public final double getRatio()
	{
		if( correct + wrong == 0 )
			return 0.0;
		return (double)correct / ( correct + wrong );
	}

	/**
	 * Counts one answer and folds its time into that kind's average
	 */
	public final void record( boolean isCorrect, long ms )
	{
		if( isCorrect )
		{
			correctTime = ( correctTime * correct + ms ) / ( correct + 1 );
			correct++;
		}
		else
		{
			wrongTime = ( wrongTime * wrong + ms ) / ( wrong + 1 );
			wrong++;
		}
	}
}
