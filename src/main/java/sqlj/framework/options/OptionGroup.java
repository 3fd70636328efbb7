package sqlj.framework.options;

import java.util.Vector;

import sqlj.util.io.ErrorLogger;

/**
 * The option holders of a run: each gets the SQLJ property list.
 */
public class OptionGroup extends Vector
{
  /**
   * Each holder reads its names, which marks them used. After this, propertyNames(false) lists
   * only options that no holder reads.
   */
  public void setOptions(PropertyList props, ErrorLogger log) {
    for (int i = 0; i < size(); i++)
      ((OptionHolder) elementAt(i)).setOptions(props, log);
  }

  /** The -help-long rows of every holder, in the order they were added. */
  public String[][] getOptionInfo() {
    Vector rows = new Vector();
    for (int i = 0; i < size(); i++) {
      String[][] info = ((OptionHolder) elementAt(i)).getOptionInfo();
      for (int j = 0; j < info.length; j++)
        rows.addElement(info[j]);
    }
    // The rows of all holders go into one array, holder by holder.
    String[][] all = new String[rows.size()][];
    rows.copyInto(all);
    return all;
  }
}
