// Stand-in for the 3DEXPERIENCE platform's TCLDump: an MQL "dump tcl" answer read as a TCL list of lists.
package com.dassault_systemes.vplmsecurity.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TCLDump
{
	private final List<String> items;

	public TCLDump(String dump)
	{
		items = split(dump);
	}

	public int size()
	{
		return items.size();
	}

	public List<String> get(int i)
	{
		return split(items.get(i));
	}

	private static List<String> split(String list)
	{
		List<String> items = new ArrayList<>();
		Matcher m = Pattern.compile("\\{([^}]*)}|([^\\s{}]+)").matcher(list);
		while (m.find())
			items.add(m.group(1) != null ? m.group(1) : m.group(2));
		return items;
	}
}
