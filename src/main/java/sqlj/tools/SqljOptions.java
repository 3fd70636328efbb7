package sqlj.tools;

import sqlj.framework.options.InvalidOptionException;
import sqlj.framework.options.OptionHolder;
import sqlj.util.io.ErrorLogger;

/**
 * The options of the front end, under the names that Sqlj hands in.
 */
public class SqljOptions extends OptionHolder
{
  /**
   * Name and value pairs: each even index holds an option name and the next index holds its
   * default.
   */
  private static final String[] DEFAULTS = {
    "compile", "true",
    "profile", "true",
    "compiler-encoding-flag", "true",
    "compiler-executable", "javac"
  };

  public SqljOptions(String[] names, ErrorLogger log) {
    super(names, DEFAULTS);
  }

  /**
   * true, yes and on (or a bare flag) are true; false, no and off, or no value at all, are false.
   * @throws InvalidOptionException with the value as its message for any other value
   */
  public boolean getBooleanOption(String name) throws InvalidOptionException {
    String value = getOption(name);
    if (value == null)
      return false;
    String v = value.toLowerCase();
    // An empty value, as from a bare flag, counts as true. toLowerCase makes YES and On valid too.
    if (v.equals("") || v.equals("true") || v.equals("yes") || v.equals("on"))
      return true;
    if (v.equals("false") || v.equals("no") || v.equals("off"))
      return false;
    throw new InvalidOptionException(value);
  }

  /** The boolean value, false where it is not valid (procOptions reports that). */
  public boolean getBoolean(String name) {
    try {
      return getBooleanOption(name);
    } catch (InvalidOptionException e) {
      return false;
    }
  }
}
