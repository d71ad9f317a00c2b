// Stand-in for the 3DEXPERIENCE platform's Query: the records of one type in the context's tenant.
package matrix.db;

import java.util.Comparator;
import java.util.List;

import matrix.util.StringList;

public class Query
{
	private String type;

	public void setBusinessObjectType(String type)
	{
		this.type = type;
	}

	public QueryIterator getIterator(Context context, StringList selects, short pageSize, StringList orderBy, boolean flag)
	{
		List<BusinessObjectWithSelect> found = context.records(type, context.tenant);
		found.sort(Comparator.comparing(r -> r.getSelectData(orderBy.get(0))));
		return new QueryIterator(found.iterator());
	}
}
