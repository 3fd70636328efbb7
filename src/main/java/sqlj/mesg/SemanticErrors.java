package sqlj.mesg;

/**
 * The messages about the values that options are given.
 */
public class SemanticErrors
{
  public static String illegalBooleanOptionEntry(String option, String value) {
    // The value is quoted so that an empty one shows as "".
    return "Option " + option + " takes true, false, yes, no, on or off, not \"" + value + "\".";
  }
}
