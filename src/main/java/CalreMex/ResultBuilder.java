/*
 * Returns a rowless cursor carrying the count given to the chainable setRowCount, or 0 if it was
 * never set; setRowCount must come before build.
 */
package CalreMex;

import java.util.ArrayList;

// the result of a statement that changed rows
public class ResultBuilder
{
	private final SftpConnection session;
	private int rowCount;

	public ResultBuilder(SftpConnection session, Object options)
	{
		this.session = session;
	}

	public ResultBuilder
	setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
		return this;
	}

	public QueryResult
	build()
	{
		return new DelagatingCursor(new ScanContext(session, null, new ArrayList()), rowCount);
	}
}
