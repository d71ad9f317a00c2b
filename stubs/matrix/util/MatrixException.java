// Stand-in for the 3DEXPERIENCE platform's MatrixException.
package matrix.util;

public class MatrixException extends Exception
{
	public MatrixException(String message)
	{
		super(message);
	}
}
