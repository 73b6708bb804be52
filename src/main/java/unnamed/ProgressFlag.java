package unnamed;

/**
 * Just a class used as a helper of sorts, wraps a flag and a timestamp
 */

public final class ProgressFlag
{
	private boolean flag = false;
	public long timestamp = 0;
	
	/**
	 * word is not stored, and timestamp always starts at 0.
	 */
	public ProgressFlag( QuizCard word, boolean flag_ )
	{
		this.flag = flag_;
		this.timestamp = 0;
	}

	/**
	 * Returns the shared Boolean constants rather than new objects.
	 */
	public final Boolean getFlag()
	{
		if( this.flag == true )
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}
}
