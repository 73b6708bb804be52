package unnamed;

import java.util.Vector;

/**
 * Recursive in-place quicksort. Subclasses supply the ordering through compare().
 */
public abstract class
VectorSorter
{

	/**
	 * Sorts a vector by using the compare() method
	 */
	public final void sort(Vector list)
	{
		// An empty vector gives r = -1, so nothing happens.
		partition(list, 0, list.size() - 1);
	}

	/**
	 * The comparison function must be provided by each subclass. The comparison
	 * function is called with 2 objects from your vector. The following things
	 * are expected:
	 *	  
	 *	 A return value of true means one object is smaller than the other.
	 * 
	 * If your comparison typecasts to any other object than the types you
	 * added, you'll get a runtime exception. This basically allows you to
	 * provide your own custom type for sorting.
	 */
	public abstract boolean compare(Object less, Object more);

	private void partition(Vector list, int l, int r)
	{

		if (l  < r)
		{

			int i = l - 1;
			int j = r + 1;
			// The middle element is the pivot.
			Object x = list.elementAt((l + r) / 2);

			while(true)
			{
				i += 1;
				if (!compare(x, list.elementAt(i))) continue;

				for(;;)
				{
					j -= 1;
					if (compare(list.elementAt(j), x)) break;
				}

				if(i < j)  swap(list, i, j);

				if (i >= j) break;
			}

			if (i == j)
			{
				partition(list, l, j-1);
				partition(list, i+1, r);
			}
			else
			{
				partition(list, l, j);
				partition(list, i, r);
			}
		}

	}

	/**
	 * Swaps two positions in place.
	 */
	private static void swap(Vector list, int a1, int a2)
	{

		Object t = list.elementAt(a1);
		list.setElementAt(list.elementAt(a2), a1);
		list.setElementAt(t, a2);
	}

}
