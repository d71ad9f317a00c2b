/*
 * Builds an XML report of tag counts for each active tenant and writes it to a fixed file. mxMain
 * turns tenant breakout on, lists tenants with their active flag, and logs into each active
 * tenant. In each one it counts RDFPredicate connections through the two GetTags overloads and
 * adds the results as elements built by CreateXMLElement under a root that carries args[0]. The
 * finally block turns breakout off again. getRDFLexicalFormTopN streams RDFLiteral objects, sums
 * consecutive objects with the same lexical form into KeyVal entries, and passes each total to
 * TopN, which keeps only the largest totals.
 */
import com.dassault_systemes.vplmsecurity.util.TCLDump;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CountTags_mxJPO
{
	private static final  String	filePath = "/tmp/CountTags.xml";
	public CountTags_mxJPO () {}	
	public CountTags_mxJPO(Context context, String[] args) throws Exception {}
	
	public int mxMain(Context zCtx, String[] args) throws Exception
	{
		// The password is read before any context reset so it can log into each tenant and then
		// back out.
		String password = zCtx.getPassword();
		
		// Allow breakout
		MQLCommand.exec(zCtx, "set system inivar set MX_ALLOW_TENANT_BREAKOUT true");
		try {
		
		// Build XML Document
		DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element root = CreateXMLElement(doc, null, "tags", "podname", args[0]);
		
		// Loop through tenants
		TCLDump tenantDump = new TCLDump(MQLCommand.exec(zCtx, "list tenant $1 select $2 $3 dump tcl", "*", "name", "active"));
		// The dump holds two rows per tenant, name then active flag, so the index advances twice
		// in each pass.
		for (int i = 0; i < tenantDump.size(); ) 
		{
			String tenantName = tenantDump.get(i++).get(0);
			String active = tenantDump.get(i++).get(0);
			// Only an exact "TRUE" counts; other tenants are skipped and the context is left
			// unchanged.
			if (active.equals("TRUE")) 
			 {
				zCtx.resetContext(String.format("%s@@%s", "creator", tenantName), password, "SIXW");
				//Count tags in Space
				Element tenant = CreateXMLElement(doc, root, "tenant", "name", tenantName);
				String SpaceTags = GetTags(zCtx, "RDFPredicate", "from.attribute[RDFUri]~~'pid*'");
				CreateXMLElement(doc, tenant, "space", "nbtag", SpaceTags);
				System.out.println(tenantName + ",active:"+ active+",space:"+SpaceTags);
			 	// The extra counts run only when some argument equals "Tag".
			 	if (Arrays.asList(args).contains("Tag")) {
						//Count Swym Tags
						String SwymTags = GetTags(zCtx, "RDFPredicate", "from.attribute[RDFUri]~~'swym*'");
						CreateXMLElement(doc, tenant, "swym", "nbtag", SwymTags);
						
						//Count External Tags
						String NbTags       = GetTags(zCtx, "RDFPredicate");
						// External is the total minus the swym and space counts, so 100 total, 30
						// swym and 20 space gives 50; each count output must parse as an integer.
						String ExternalTags = Integer.toString(Integer.parseInt(NbTags)- (Integer.parseInt(SwymTags)+ Integer.parseInt(SpaceTags)));
						CreateXMLElement(doc, tenant, "external", "nbtag", ExternalTags);
						
						//Count drive Tags
						String DriveTags = GetTags(zCtx, "RDFPredicate", "from.attribute[RDFUri]~~'drive*' OR from.attribute[RDFUri]~~'enovia/resources/3ddrive*'");
						CreateXMLElement(doc, tenant, "drive", "nbtag", DriveTags);
								
						for (String what : Arrays.asList("how", "what", "when", "where", "who", "why")) {
							// Each ds6w word gets its own element, named after the word, counting
							// connections whose RDFUri is exactly "ds6w:" plus that word.
							CreateXMLElement(doc, tenant, what, "nbtag", GetTags(zCtx, "RDFPredicate", "attribute[RDFUri]==ds6w:" + what));
						}
					
						System.out.println(tenantName + ",active:"+ active+",drive:"+DriveTags+",swym:"+SwymTags + ",external:"+ExternalTags);
			 	}		
				// Drops back to creator with an empty tenant before the next tenant is handled.
				zCtx.resetContext(String.format("creator@@%s", ""), password, "");
			 }
		  }
		  
		  Transformer transformer=TransformerFactory.newInstance().newTransformer();
		  transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		  transformer.transform(new DOMSource(doc), new StreamResult(new File(filePath)));
		  System.out.println("Results have been saved in "+filePath);
		  
		  return 0;
		} finally {
			// Runs even when the report fails, so the breakout setting does not stay enabled.
			MQLCommand.exec(zCtx, "set system inivar set MX_ALLOW_TENANT_BREAKOUT false");
		}
	}
	
	private String GetTags(Context zCtx, String relationship) throws MatrixException
	{
		return MQLCommand.exec(zCtx, "eval expr $1 on query connection type $2", "count true", relationship);
	}

	private String GetTags(Context zCtx, String relationship, String where) throws MatrixException 
	{
		return MQLCommand.exec(zCtx, "eval expr $1 on query connection type $2 where $3", "count true", relationship, where);
	}
	
	/**
	 * With a null parent the element becomes the document root and the attribute is always set;
	 * with a parent, the attribute is added only when attr is non-null.
	 */
	private Element CreateXMLElement(Document doc, Element parent, String local, String attr, String value) {
		Element elem = doc.createElement(local);
			if (parent != null) {
				if (attr != null) {
					Attr attribute = doc.createAttribute(attr);
					attribute.setValue(value);
					elem.setAttributeNode(attribute);
				}
				parent.appendChild(elem);
			} else {
				elem.setAttribute(attr, value);
				doc.appendChild(elem);
			}
			return elem ;
	}

	TopN getRDFLexicalFormTopN(Context zCtx, int maxCount) throws MatrixException {
		TopN topN = new TopN(maxCount);
		zCtx.start(false);
		KeyVal cur = null;
		Query query = new Query();
		query.setBusinessObjectType("RDFLiteral");
		try (QueryIterator it = query.getIterator(zCtx,
				StringList.asList("attribute[RDFLexicalForm]", "to[RDFPredicate].rule"), (short) 2500,
				new StringList("attribute[RDFLexicalForm]"), false)
			) {
			while (it.hasNext()) {
				BusinessObjectWithSelect bows = it.next();
				String key = bows.getSelectData("attribute[RDFLexicalForm]");
				List<String> list = bows.getSelectDataList("to[RDFPredicate].rule");
				// Objects with no RDFPredicate rule are skipped; otherwise the count is the number
				// of rules returned.
				if (list != null && list.size() > 0) {
					KeyVal kv = new KeyVal(key, list.size());
					if (cur != null) {
						// A change of key registers the finished total. Equal keys only merge when
						// they come one after another.
						if (!cur.key.equals(kv.key)) {
							topN.register(cur);
							cur = kv;
						} else {
							cur.val += kv.val;
						}
					} else {
						cur = kv;
					}
				}
			}
			// Registers the last running total, which the loop never reaches.
			if (cur != null) {
				topN.register(cur);
			}
		}
		// Ends the non-update transaction opened before the query.
		zCtx.commit();
		return topN;
	}

	static class KeyVal {
		
		String key;
		long val;

		KeyVal(String key, long val) {
			this.key = key;
			this.val = val;
		}
	}

	static class TopN {

		final int nMax;
		/**
		 * Kept in descending order of val and never longer than nMax.
		 */
		final ArrayList<KeyVal> list = new ArrayList<>();
		
		public TopN(int nMax) {
			this.nMax = nMax;
		}

		void register(KeyVal kv) {
			// Walks back from the tail while kv.val is strictly greater, so ties stay behind
			// earlier entries. With [9,5,3], nMax 3 and kv 6, ix stops at 0 and becomes 1, giving
			// [9,6,5,3], then index 3 is removed. With kv 2, ix becomes 3, which is not below 3,
			// so kv is dropped.
			int ix = list.size() - 1;
			for (; ix >= 0; ix--) {
				if (kv.val > list.get(ix).val) {
				} else {
					break;
				}
			}
			ix++;
			if (ix < nMax) {
				list.add(ix, kv);
				if (list.size() > nMax) {
					list.remove(nMax);
				}
			}
		}
	}
}
