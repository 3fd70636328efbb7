package sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection context: the connection that a clause runs on.
 */
public class DefaultContext
{
  /**
   * Static, so one default context is shared by every thread. It is null until setDefaultContext
   * is called.
   */
  private static DefaultContext defaultContext;

  private final Connection connection;

  public DefaultContext(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  /**
   * This closes the connection itself, also for any other context that holds it.
   */
  public void close() throws SQLException {
    connection.close();
  }

  /** The context of the clauses that name none. */
  public static DefaultContext getDefaultContext() {
    return defaultContext;
  }

  public static void setDefaultContext(DefaultContext context) {
    defaultContext = context;
  }
}
