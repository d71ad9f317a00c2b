// Stand-in for the 3DEXPERIENCE platform's QueryIterator.
package matrix.db;

import java.util.Iterator;

public class QueryIterator implements AutoCloseable
{
	private final Iterator<BusinessObjectWithSelect> records;

	QueryIterator(Iterator<BusinessObjectWithSelect> records)
	{
		this.records = records;
	}

	public boolean hasNext()
	{
		return records.hasNext();
	}

	public BusinessObjectWithSelect next()
	{
		return records.next();
	}

	/**
	 * Empty here, whereas the platform frees the query.
	 */
	public void close() {}
}
