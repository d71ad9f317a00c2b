// Stand-in for the 3DEXPERIENCE platform's StringList.
package matrix.util;

import java.util.ArrayList;
import java.util.Collections;

public class StringList extends ArrayList<String>
{
	/**
	 * Private here, whereas the platform's StringList() is public.
	 */
	private StringList() {}

	public StringList(String value)
	{
		add(value);
	}

	public static StringList asList(String... values)
	{
		StringList list = new StringList();
		Collections.addAll(list, values);
		return list;
	}
}
