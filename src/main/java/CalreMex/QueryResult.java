package CalreMex;

// the result of running a statement: its rows, or as its row count the rows it changed
public interface QueryResult extends RowCursor
{
}
