/*
 * Checks CountTags_mxJPO on the records in stubs/db.tsv: both mxMain's XML report, read with XPath
 * from /tmp/CountTags.xml, and the list from getRDFLexicalFormTopN. @Before gives each test a
 * fresh context, so one test's resetContext cannot leak into another.
 */
import static org.junit.Assert.assertEquals;

import java.util.stream.Collectors;

import javax.xml.xpath.XPathFactory;

import matrix.db.Context;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

public class CountTagsTest
{
	private Context context;

	@Before
	public void open() throws Exception
	{
		context = new Context("stubs/db.tsv");
	}

	/**
	 * Every run must return 0.
	 */
	private void mxMain(String... args) throws Exception
	{
		assertEquals(0, new CountTags_mxJPO(context, args).mxMain(context, args));
	}

	private String xml(String path) throws Exception
	{
		// Reads whatever the latest mxMain run wrote at this fixed path, so checks made after a
		// second run see only that run.
		return XPathFactory.newInstance().newXPath().evaluate(path, new InputSource("file:/tmp/CountTags.xml"));
	}

	private String top(int n) throws Exception
	{
		// Entries are joined as key=value separated by spaces, for example car=2 bike=1.
		return new CountTags_mxJPO().getRDFLexicalFormTopN(context, n).list.stream()
				.map(kv -> kv.key + "=" + kv.val).collect(Collectors.joining(" "));
	}

	@Test
	public void podCountsSpaceTagsOfActiveTenants() throws Exception
	{
		mxMain("pod1");
		assertEquals("pod1", xml("/tags/@podname"));
		assertEquals("2", xml("/tags/tenant[@name='T1']/space/@nbtag"));
		assertEquals("1", xml("/tags/tenant[@name='T2']/space/@nbtag"));
		assertEquals("2", xml("count(/tags/tenant)"));
		assertEquals("0", xml("count(//swym)"));
		// The stub MQL stores inivar settings as system properties, so this checks that the run
		// set the breakout flag to false.
		assertEquals("false", System.getProperty("MX_ALLOW_TENANT_BREAKOUT"));
	}

	@Test
	public void tagCountsEveryKindOfTag() throws Exception
	{
		mxMain("Tag");
		String t1 = "/tags/tenant[@name='T1']/";
		assertEquals("1", xml(t1 + "swym/@nbtag"));
		assertEquals("3", xml(t1 + "external/@nbtag"));
		assertEquals("2", xml(t1 + "drive/@nbtag"));
		assertEquals("1", xml(t1 + "who/@nbtag"));
		mxMain("pod1", "Tag");
		assertEquals("1", xml(t1 + "swym/@nbtag"));
	}

	@Test
	public void topNSumsSharedFormsLargestFirst() throws Exception
	{
		context.resetContext("creator@@T1", context.getPassword(), "SIXW");
		assertEquals("car=2", top(1));
		assertEquals("car=2 bike=1", top(10));
	}
}
