package sqlj.codegen;

import sqlj.javac.SimpleNode;
import sqlj.runtime.profile.Profile;

/**
 * Picks the generator for a clause: declarations are written here, executable clauses by
 * ExecCodegen.
 */
public class CodeGeneratorFactory
{
  /**
   * The Java that takes the clause's place, on one line.
   * @param profile the profile of the file, which gets the entry of a clause that runs SQL
   */
  public static String generate(SimpleNode n, Profile profile) {
    // Only declarations are written here. Every other kind, FETCH included, goes to ExecCodegen,
    // which also adds the profile entry where SQL runs.
    if (n.kind != SimpleNode.CONTEXT && n.kind != SimpleNode.ITERATOR)
      return ExecCodegen.generate(n, profile);

    StringBuffer b = new StringBuffer(n.modifiers);
    // A declaration inside a class body is made static so it needs no outer instance. The leading
    // space makes "static" match only as a whole modifier, since modifiers each end in a space.
    if (n.inClass && !(" " + n.modifiers).contains(" static "))
      b.append("static ");
    // modifiers is either empty or ends in a space, so "class" can follow it directly.
    if (n.kind == SimpleNode.CONTEXT) {
      b.append("class " + n.name + " extends sqlj.runtime.ref.DefaultContext { public " + n.name
               + "(java.sql.Connection c) { super(c); } }");
    } else {
      b.append("class " + n.name + " extends sqlj.runtime.ref.ResultSetIterImpl { public " + n.name
               + "(java.sql.ResultSet rs) { super(rs); }");
      for (int i = 0; i < n.columns.size(); i++) {
        String[] col = (String[]) n.columns.elementAt(i);
        // A positional column (name null) gets no accessor and is read only by position.
        if (col[1] != null)
          b.append(" public " + col[0] + " " + col[1] + "() throws java.sql.SQLException { return get(\""
                   + col[1] + "\"); }");
      }
      b.append(" }");
    }
    return b.toString();
  }

  public static void initialize() {
    // CodeGeneratorFactory keeps no static state for a run.
  }
}
