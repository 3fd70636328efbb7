/*
 * Turns a parsed executable #sql clause into one line of Java that takes its place. A FETCH
 * becomes a next() test on its iterator expression and adds no profile entry. Every other kind
 * adds an entry to the file's profile and calls single, query or execute on the profile loaded by
 * name, passing the entry number and the inputs in order.
 */
package sqlj.codegen;

import java.util.Vector;

import sqlj.javac.SimpleNode;
import sqlj.runtime.profile.Profile;

/**
 * Writes the Java of an executable clause, and its profile entry.
 */
public class ExecCodegen
{
  public static String generate(SimpleNode n, Profile profile) {
    if (n.kind == SimpleNode.FETCH) {
      String it = "(" + n.inputs.elementAt(0) + ")";
      return "{ if (" + it + ".next()) {" + assignments(n.outputs, it) + " } }";
    }
    // The returned index is written into the generated call, so this entry's position in the
    // profile is what runs at that point.
    int index = profile.addEntry(n.sql, n.kind, n.line);
    StringBuffer call = new StringBuffer("sqlj.runtime.profile.Profile.load(\"" + profile.getName() + "\").");
    call.append(n.kind == SimpleNode.SINGLE ? "single" : n.kind == SimpleNode.QUERY ? "query" : "execute");
    call.append("(" + (n.context != null ? "(" + n.context + ")"
                       : "sqlj.runtime.ref.DefaultContext.getDefaultContext()"));
    call.append(", " + index + ", new Object[] {");
    for (int i = 0; i < n.inputs.size(); i++)
      call.append((i > 0 ? ", " : "") + n.inputs.elementAt(i));
    call.append("})");

    // Profile.single has already moved onto the row, so the outputs are read at once and the
    // iterator is then closed.
    if (n.kind == SimpleNode.SINGLE)
      return "{ sqlj.runtime.ref.ResultSetIterImpl __sJT_it = " + call + ";"
        + assignments(n.outputs, "__sJT_it") + " __sJT_it.close(); }";
    if (n.kind == SimpleNode.QUERY)
      return "{ " + n.target + " = " + call + "; }";
    return "{ " + call + "; }";
  }

  // " a = it.get(1); b = it.get(2);"
  private static String assignments(Vector outputs, String it) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < outputs.size(); i++)
      b.append(" " + outputs.elementAt(i) + " = " + it + ".get(" + (i + 1) + ");");
    return b.toString();
  }

  public static void initialize() {
    // ExecCodegen keeps no static state for a run.
  }
}
