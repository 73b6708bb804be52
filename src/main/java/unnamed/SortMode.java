package unnamed;

/**
 * The sort key of a WordComparator: 0 correct count, 1 wrong count, 2 ratio
 */
public final class SortMode
{
	public int value = 0;

	public SortMode( int value_ )
	{
		value = value_;
	}
}
