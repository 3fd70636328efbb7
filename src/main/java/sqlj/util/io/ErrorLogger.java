package sqlj.util.io;

import java.io.PrintWriter;
import java.util.Vector;

import sqlj.framework.error.JSError;

/**
 * Collects the errors of a run and prints them.
 */
public class ErrorLogger
{
  private final Vector entries = new Vector();

  public void addEntry(JSError entry) {
    entries.addElement(entry);
  }

  /**
   * Prints the entries in the order they were added, one line each.
   */
  public void printLog(PrintWriter out) {
    for (int i = 0; i < entries.size(); i++)
      out.println(entries.elementAt(i));
  }

  public int errorCount() {
    return entries.size();
  }

  public int warningCount() {
    // Every entry is an error: no part of the translator reports warnings.
    return 0;
  }
}
