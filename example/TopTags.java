/*
 * Switches the context to creator@@ plus the second argument, then prints getRDFLexicalFormTopN's
 * list for N from the third argument as key,value lines.
 */
import matrix.db.Context;

public class TopTags
{
	public static void main(String[] args) throws Exception
	{
		Context context = new Context(args[0]);
		context.resetContext("creator@@" + args[1], context.getPassword(), "SIXW");
		for (CountTags_mxJPO.KeyVal kv : new CountTags_mxJPO().getRDFLexicalFormTopN(context, Integer.parseInt(args[2])).list)
			System.out.println(kv.key + "," + kv.val);
	}
}
