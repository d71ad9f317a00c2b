/*
 * Opens a context from the first argument, runs CountTags_mxJPO.mxMain with the remaining
 * arguments, and exits with its result.
 */
import java.util.Arrays;

import matrix.db.Context;

public class RunCountTags
{
	public static void main(String[] args) throws Exception
	{
		Context context = new Context(args[0]);
		String[] jpoArgs = Arrays.copyOfRange(args, 1, args.length);
		System.exit(new CountTags_mxJPO(context, jpoArgs).mxMain(context, jpoArgs));
	}
}
