package sqlj.util;

/**
 * A #sql clause that cannot be parsed, at the line where it starts.
 */
public class ParseException extends Exception
{
  private final int line;

  public ParseException(String message, int line) {
    super(message);
    // The 1-based .sqlj line, counted the same way FileTranslationUnit counts it.
    this.line = line;
  }

  public int getLine() {
    return line;
  }
}
