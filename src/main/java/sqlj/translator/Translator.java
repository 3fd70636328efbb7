package sqlj.translator;

import java.io.IOException;
import java.util.Vector;

import sqlj.framework.options.OptionHolder;
import sqlj.mesg.TranslatorErrors;
import sqlj.util.ParseException;

/**
 * Translates its units in the order they were added.
 */
public class Translator extends OptionHolder
{
  private final Vector units;

  /**
   * @param units the units to start with, or null for none
   */
  public Translator(Vector units) {
    // The translator reads no options of its own.
    super(new String[0], new String[0]);
    // The given Vector is used, not copied, so addUnit also adds to the caller's Vector.
    this.units = (units == null) ? new Vector() : units;
  }

  public void addUnit(TranslationUnit unit) {
    units.addElement(unit);
  }

  public Vector getTranslationUnits() {
    return units;
  }

  public void translate() throws ParseException, IOException {
    for (int i = 0; i < units.size(); i++) {
      TranslationUnit unit = (TranslationUnit) units.elementAt(i);
      // Progress lines are printed only when Main.immediateStream is set.
      if (Main.immediateStream != null)
        Main.immediateStream.println(TranslatorErrors.translatingFile(unit));
      // The first unit that throws ends the loop.
      unit.translate();
    }
  }
}
