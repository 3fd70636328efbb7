package sqlj.framework.error;

/**
 * An error of a run, with the file and line it was found at where there is one.
 */
public class JSError
{
  private final String file;
  private final int line;
  private final String message;

  public JSError(String message) {
    this(null, 0, message);
  }

  public JSError(String file, int line, String message) {
    this.file = file;
    this.line = line;
    this.message = message;
  }

  public String toString() {
    // With a file: "A.sqlj:12: Error: msg"; without one: "Error: msg".
    return (file == null ? "" : file + ":" + line + ": ") + "Error: " + message;
  }
}
