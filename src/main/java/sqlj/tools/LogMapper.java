package sqlj.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;

import sqlj.translator.Main;

/**
 * Passes the Java compiler's output on in .sqlj terms: each generated .java path becomes the
 * path of its .sqlj, whose lines have the same numbers.
 */
public class LogMapper
{
  /**
   * Reads to the end of the stream. out is flushed but not closed.
   */
  public static void main(InputStream in, PrintStream out) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    for (String line; (line = reader.readLine()) != null;) {
      for (Enumeration e = Main.javaFilesTable.keys(); e.hasMoreElements();) {
        String sqljFile = (String) e.nextElement();
        // String.replace is literal, not a regex, so dots and separators in the paths need no
        // escaping.
        line = line.replace((String) Main.javaFilesTable.get(sqljFile), sqljFile);
      }
      out.println(line);
    }
    out.flush();
  }

  public static void initialize() {
    // LogMapper keeps no static state for a run.
  }
}
