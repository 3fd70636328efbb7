package sqlj.framework.options;

import java.util.Hashtable;

import sqlj.mesg.OptionDesc;
import sqlj.util.io.ErrorLogger;

/**
 * A part of the translator that reads its options from the SQLJ property list and describes
 * them for -help-long.
 */
public abstract class OptionHolder
{
  private final String[] names;
  private final Hashtable defaults = new Hashtable();
  private PropertyList props;

  /**
   * @param names the options this part reads
   * @param defaults pairs of an option name and its default value
   */
  protected OptionHolder(String[] names, String[] defaults) {
    this.names = names;
    // Read as pairs: {"compile", "true"} gives compile the default "true". An odd length throws at
    // the last name.
    for (int i = 0; i < defaults.length; i += 2)
      this.defaults.put(defaults[i], defaults[i + 1]);
  }

  /** Takes the property list; each option read here is no longer unknown. */
  public void setOptions(PropertyList props, ErrorLogger log) {
    this.props = props;
    for (int i = 0; i < names.length; i++)
      props.getProperty(names[i]);
  }

  /** The value set for the option, else its default, else null. */
  public String getOption(String name) {
    // Before setOptions, only the defaults answer.
    String value = (props == null) ? null : props.getProperty(name);
    return (value != null) ? value : (String) defaults.get(name);
  }

  /** A row for each option: name, type, value, description, where it was set. */
  public String[][] getOptionInfo() {
    String[][] info = new String[names.length][];
    for (int i = 0; i < names.length; i++) {
      // An option that is not described gets null type and description, but still has its row.
      String[] desc = OptionDesc.describe(names[i]);
      info[i] = new String[] { names[i], desc[0], getOption(names[i]), desc[1],
                               (props == null) ? null : props.getPropertyLocation(names[i]) };
    }
    return info;
  }
}
