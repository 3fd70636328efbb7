package sqlj.runtime.ref;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An iterator over the rows of a query; declared iterators extend it.
 */
public class ResultSetIterImpl
{
  private final ResultSet rs;
  private boolean end = false;

  public ResultSetIterImpl(ResultSet rs) {
    this.rs = rs;
  }

  /**
   * end is set by each call, so endFetch reports only the last next().
   */
  public boolean next() throws SQLException {
    end = !rs.next();
    return !end;
  }

  /** true once next() found no more rows. */
  public boolean endFetch() {
    return end;
  }

  /** Closes the result set and its statement. */
  public void close() throws SQLException {
    // The statement is fetched before rs.close(), because JDBC methods on a closed result set
    // throw.
    Statement s = rs.getStatement();
    rs.close();
    if (s != null)
      s.close();
  }

  public ResultSet getResultSet() {
    return rs;
  }

  /**
   * The value of a column of the current row, as the type the caller assigns it to.
   * @param column a 1-based index or a column name
   * @param type left out: Java passes an empty array whose component type is that type
   */
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final <T> T get(Object column, T... type) throws SQLException {
    // For example, String s = it.get(2) passes a String[0], so c is String.class and the column is
    // read with getObject(2, String.class).
    Class<T> c = (Class<T>) type.getClass().getComponentType();
    if (column instanceof Integer)
      return rs.getObject(((Integer) column).intValue(), c);
    // A column that is neither an Integer nor a String fails this cast with ClassCastException.
    return rs.getObject((String) column, c);
  }
}
