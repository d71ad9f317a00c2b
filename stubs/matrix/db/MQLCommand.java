// Stand-in for the 3DEXPERIENCE platform's MQLCommand: runs the three MQL forms this project sends on the database file.
package matrix.db;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class MQLCommand
{
	public static String exec(Context context, String command, String... args) throws MatrixException
	{
		StringBuilder words = new StringBuilder();
		for (String word : command.split(" "))
			words.append(word.matches("\\$\\d+") ? args[Integer.parseInt(word.substring(1)) - 1] : word).append('\n');
		Matcher m;
		// This stub keeps the inivar as a JVM system property, not as a server setting as on the
		// platform.
		if ((m = Pattern.compile("set\nsystem\ninivar\nset\n(.+)\n(.+)\n").matcher(words)).matches()) {
			System.setProperty(m.group(1), m.group(2));
			return "";
		}
		if ((m = Pattern.compile("list\ntenant\n(.+)\nselect\n([\\s\\S]+)\ndump\ntcl\n").matcher(words)).matches()) {
			StringBuilder dump = new StringBuilder();
			for (BusinessObjectWithSelect tenant : context.records("tenant", ""))
				if (like(m.group(1), tenant.getSelectData("name"))) {
					for (String select : m.group(2).split("\n"))
						dump.append('{').append(tenant.getSelectData(select)).append("} ");
					dump.append('\n');
				}
			return dump.toString();
		}
		if ((m = Pattern.compile("eval\nexpr\ncount true\non\nquery\nconnection\ntype\n(.+)\n(where\n(.+)\n)?").matcher(words)).matches()) {
			int count = 0;
			for (BusinessObjectWithSelect record : context.records(m.group(1), context.tenant))
				if (m.group(3) == null || holds(record, m.group(3)))
					count++;
			return Integer.toString(count);
		}
		// Any other command throws here, though the platform would run it.
		throw new MatrixException(words.toString());
	}

	private static boolean holds(BusinessObjectWithSelect record, String where) throws MatrixException
	{
		for (String term : where.split(" OR ")) {
			Matcher m = Pattern.compile("(.+?)(~~'(.*)'|==(.*))").matcher(term);
			if (!m.matches())
				throw new MatrixException(where);
			StringList values = record.getSelectDataList(m.group(1));
			if (values != null)
				for (String value : values)
					if (m.group(3) != null ? like(m.group(3), value) : value.equals(m.group(4)))
						return true;
		}
		return false;
	}

	private static boolean like(String pattern, String value)
	{
		return Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE).matcher(value).matches();
	}
}
