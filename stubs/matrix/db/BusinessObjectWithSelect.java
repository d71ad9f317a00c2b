// Stand-in for the 3DEXPERIENCE platform's BusinessObjectWithSelect: one record of the database file.
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

public class BusinessObjectWithSelect
{
	private final Map<String, StringList> values;

	BusinessObjectWithSelect(Map<String, StringList> values)
	{
		this.values = values;
	}

	public String getSelectData(String select)
	{
		StringList list = values.get(select);
		return list == null ? "" : list.get(0);
	}

	public StringList getSelectDataList(String select)
	{
		return values.get(select);
	}
}
