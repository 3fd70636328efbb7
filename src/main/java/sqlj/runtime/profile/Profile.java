package sqlj.runtime.profile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import sqlj.runtime.ref.DefaultContext;
import sqlj.runtime.ref.ResultSetIterImpl;

/**
 * The SQL of one .sqlj file, which its translated code runs by entry number.
 */
public class Profile implements Serializable
{
  /**
   * A fixed value, so .ser files written before a compatible change to this class still read.
   */
  private static final long serialVersionUID = 4311000L;

  /**
   * One cache for every caller, keyed by profile name. It is never cleared.
   */
  private static final Hashtable loaded = new Hashtable();

  /** One clause's SQL, its role (SINGLE, STATEMENT or QUERY) and its .sqlj line. */
  public static class Entry implements Serializable
  {
    private static final long serialVersionUID = 4311000L;

    public final String sql;
    public final String role;
    public final int line;

    Entry(String sql, String role, int line) {
      this.sql = sql;
      this.role = role;
      this.line = line;
    }
  }

  private final String name;
  private final String sourceFile;
  private final Vector entries = new Vector();
  private boolean audit = false;

  public Profile(String name, String sourceFile) {
    this.name = name;
    this.sourceFile = sourceFile;
  }

  public String getName() {
    return name;
  }

  public String getSourceFile() {
    return sourceFile;
  }

  public boolean getAudit() {
    return audit;
  }

  /** With audit set, each call prints a line to System.err first. */
  public void setAudit(boolean audit) {
    this.audit = audit;
  }

  public int size() {
    return entries.size();
  }

  public Entry getEntry(int n) {
    return (Entry) entries.elementAt(n);
  }

  /** Adds an entry and returns its number. */
  public int addEntry(String sql, String role, int line) {
    entries.addElement(new Entry(sql, role, line));
    // Numbers are dense from 0. Generated code embeds them, so an entry must keep its place.
    return entries.size() - 1;
  }

  public static Profile read(InputStream in) throws IOException, ClassNotFoundException {
    ObjectInputStream ois = new ObjectInputStream(in);
    try {
      return (Profile) ois.readObject();
    } finally {
      // Closing the object stream also closes in.
      ois.close();
    }
  }

  public void write(OutputStream out) throws IOException {
    ObjectOutputStream oos = new ObjectOutputStream(out);
    oos.writeObject(this);
    oos.close();
  }

  /**
   * The profile of that name: the resource p/q/Foo_SJProfile0.ser, else the class that
   * -ser2class made of it. Each is loaded once.
   */
  public static synchronized Profile load(String name) throws SQLException {
    Profile p = (Profile) loaded.get(name);
    if (p != null)
      return p;
    // The context class loader is used, so a profile packaged with the application is found.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      // "p.q.Foo_SJProfile0" is looked up as "p/q/Foo_SJProfile0.ser".
      InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".ser");
      if (in == null) {
        // Otherwise, the public static String field data of the class of that name holds the
        // profile as Base64.
        String data = (String) Class.forName(name, true, loader).getField("data").get(null);
        in = new ByteArrayInputStream(Base64.getDecoder().decode(data));
      }
      p = read(in);
    } catch (Exception e) {
      // Every failure becomes an SQLException, the one checked exception that generated calls
      // declare.
      throw new SQLException("Cannot load profile " + name + ": " + e);
    }
    // Stored only after a successful read, so a failed load is tried again.
    loaded.put(name, p);
    return p;
  }

  public void execute(DefaultContext ctx, int n, Object[] params) throws SQLException {
    PreparedStatement ps = prepare(ctx, n, params);
    try {
      ps.execute();
    } finally {
      // Closed in finally, so a failed execute still releases the statement.
      ps.close();
    }
  }

  /**
   * Runs a query and returns the iterator of the type the caller assigns it to.
   * @param type left out: Java passes an empty array whose component type is the iterator class
   */
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final <T> T query(DefaultContext ctx, int n, Object[] params, T... type)
      throws SQLException {
    ResultSet rs = prepare(ctx, n, params).executeQuery();
    try {
      // The iterator class needs a public constructor taking a ResultSet. setAccessible lets it be
      // created where the class itself is not public.
      Constructor c = type.getClass().getComponentType().getConstructor(ResultSet.class);
      c.setAccessible(true);
      return (T) c.newInstance(rs);
    } catch (ReflectiveOperationException e) {
      throw new SQLException("Cannot create the iterator: " + e);
    }
  }

  /** Runs a SELECT INTO; the iterator stands on its row. */
  public ResultSetIterImpl single(DefaultContext ctx, int n, Object[] params) throws SQLException {
    ResultSetIterImpl it = new ResultSetIterImpl(prepare(ctx, n, params).executeQuery());
    // With no row, the iterator is closed and the error names the .sqlj line.
    if (!it.next()) {
      it.close();
      throw new SQLException("No row found for SELECT INTO at " + sourceFile + " line "
                             + getEntry(n).line + ".");
    }
    return it;
  }

  private PreparedStatement prepare(DefaultContext ctx, int n, Object[] params)
      throws SQLException {
    Entry e = getEntry(n);
    if (audit)
      System.err.println("[audit] " + name + " entry " + n + ", " + sourceFile + " line " + e.line
                         + ": " + e.sql + " " + Arrays.asList(params));
    PreparedStatement ps = ctx.getConnection().prepareStatement(e.sql);
    // Parameters bind from 1 in the order of the clause's inputs.
    for (int i = 0; i < params.length; i++)
      ps.setObject(i + 1, params[i]);
    return ps;
  }
}
