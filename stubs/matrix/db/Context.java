// Stand-in for the 3DEXPERIENCE platform's Context: a session on a database file (see README) instead of a server.
package matrix.db;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.util.StringList;

public class Context
{
	private final List<BusinessObjectWithSelect> records = new ArrayList<>();
	private String password = "";
	String tenant = "";

	public Context(String databaseFile) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(databaseFile))) {
			Map<String, StringList> values = new HashMap<>();
			for (String field : line.split("\t")) {
				String[] kv = field.split("=", 2);
				values.merge(kv[0], new StringList(kv[1]), (a, b) -> { a.addAll(b); return a; });
			}
			records.add(new BusinessObjectWithSelect(values));
		}
	}

	List<BusinessObjectWithSelect> records(String type, String tenant)
	{
		return records.stream().filter(r -> r.getSelectData("type").equals(type) && r.getSelectData("tenant").equals(tenant))
				.collect(Collectors.toList());
	}

	public String getPassword()
	{
		return password;
	}

	public void resetContext(String user, String password, String vault)
	{
		this.password = password;
		tenant = user.contains("@@") ? user.substring(user.indexOf("@@") + 2) : "";
	}

	/**
	 * Empty here, whereas the platform's start opens a transaction.
	 */
	public void start(boolean update) {}

	/**
	 * Empty here, whereas the platform's commit ends the transaction.
	 */
	public void commit() {}
}
