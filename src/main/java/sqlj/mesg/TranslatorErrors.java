/*
 * Supplies the message texts of the translator as static methods; callers pass in the counts,
 * names or reasons to splice into each text. The groups are bracketed progress lines, errors about
 * input files, #sql clauses and options, the words that make up the error and warning totals, the
 * column headings of -help-long, and the usage and help texts.
 */
package sqlj.mesg;

/**
 * The messages of the translator and its front end.
 */
public class TranslatorErrors
{
  /**
   * Counts are spliced in as given: translatingFiles(3) gives "[Translating 3 files.]".
   */
  public static String translatingFiles(int n) { return "[Translating " + n + " files.]"; }
  /**
   * The unit is printed through its string form.
   */
  public static String translatingFile(Object unit) { return "[Translating file " + unit + "]"; }
  public static String compilingFiles(int n) { return "[Compiling " + n + " Java files.]"; }
  public static String customizingProfiles(int n) { return "[Customizing " + n + " profiles.]"; }
  public static String instrumentingClassfiles(int n) { return "[Instrumenting " + n + " class files.]"; }
  /**
   * For example, ("A.class", "A.sqlj") gives "[Instrumenting class file A.class from source file
   * A.sqlj]".
   */
  public static String instrumentingClassfile(String classfile, String sourcefile) {
    return "[Instrumenting class file " + classfile + " from source file " + sourcefile + "]";
  }
  public static String creatingSmapFile() { return "[Creating SMAP files.]"; }
  public static String convertSerToClass(int n) { return "[Converting " + n + " profiles to class files.]"; }

  /**
   * The text names both accepted input extensions.
   */
  public static String illegal_input_extension(String file) {
    return "Input file " + file + " must end in .sqlj or .java.";
  }
  public static String eitherSourceOrSer() {
    return "Give either .sqlj and .java files, or .ser and .jar files, not both.";
  }
  public static String fileNotReadable(String file, String reason) {
    return "Cannot read input file " + file + ": " + reason;
  }
  public static String fileNotWritten(String file, String reason) {
    return "Cannot write " + file + ": " + reason;
  }
  /**
   * SimpleNode throws this in three cases: when neither a declaration nor a '{' follows the
   * optional [ctx]; when a declaration lacks its class name; and when an iterator lacks its '('.
   */
  public static String unknownClause() { return "#sql is not followed by a clause that SQLJ knows."; }
  /**
   * SimpleNode passes the character it did not find; missing(';') gives "The #sql clause is
   * missing its closing ';'.".
   */
  public static String missing(char c) { return "The #sql clause is missing its closing '" + c + "'."; }
  public static String unexpected_error() { return "An unexpected error occurred:"; }
  public static String exceptionCaught(String t) { return "Exception caught: " + t; }
  public static String unsupported_file_encoding(String enc) { return "Unsupported file encoding " + enc + "."; }
  public static String errorInCompilation(String reason) { return "Error in Java compilation: " + reason; }
  /**
   * The name is shown in quotes, followed by the place where it was set.
   */
  public static String unknown_option(String name, String location) {
    return "Unrecognized option \"" + name + "\" set in " + location + ".";
  }
  public static String bad_property_file(String file) { return "Cannot read properties file " + file + "."; }

  /**
   * These are the pieces of the error and warning totals, with separate forms for a count of
   * exactly one.
   */
  public static String total() { return "Total"; }
  public static String oneError() { return "1 error"; }
  public static String errors() { return "errors"; }
  public static String oneWarning() { return "1 warning"; }
  public static String andOneWarning() { return "and 1 warning"; }
  public static String and() { return "and"; }
  public static String warnings() { return "warnings"; }

  /**
   * With cmd "sqlj", the first line is "Usage: sqlj [options] file1.sqlj [file2.java] ...", and
   * the second line gives the .ser and .jar form.
   */
  public static String synopsis(String cmd) {
    return "Usage: " + cmd + " [options] file1.sqlj [file2.java] ...\n"
      + "   or: " + cmd + " [options] file1.ser [file2.jar] ...";
  }
  public static String options() { return "Options:"; }
  /**
   * These five headings match the five fields of each OptionHolder.getOptionInfo row, in the same
   * order.
   */
  public static String name() { return "name"; }
  public static String type() { return "type"; }
  public static String value() { return "value"; }
  public static String description() { return "description"; }
  public static String setFrom() { return "set from"; }

  /**
   * The text starts from synopsis("sqlj") and ends without a newline.
   */
  public static String sqljHelpMessage() {
    return synopsis("sqlj") + "\n"
      + "where options include:\n"
      + "  -d=<directory>              root directory of the profiles and class files\n"
      + "  -dir=<directory>            root directory of the generated Java files\n"
      + "  -encoding=<encoding>        encoding of the .sqlj and generated .java files\n"
      + "  -compile=false              do not compile the generated Java files\n"
      + "  -status                     print the progress of each step\n"
      + "  -linemap                    name the .sqlj files in the class files\n"
      + "  -smap                       write a .smap file for each generated Java file\n"
      + "  -ser2class                  turn the profiles into class files\n"
      + "  -default-customizer=<class> customize the profiles with <class>\n"
      + "  -version                    print the version\n"
      + "  -help-alias                 print the shortcut forms of the options\n"
      + "  -help-long                  print every option with its value";
  }
  /**
   * -props names the key prefixes that a properties file may use.
   */
  public static String sqljShortcutMessage() {
    return "Shortcut forms:\n"
      + "  -C-<option>     pass -<option> to the Java compiler\n"
      + "  -C-help         print the Java compiler's help\n"
      + "  -P-help         print the profile customizer's help\n"
      + "  -props=<file>   read options from a properties file (keys sqlj.*, compile.*, profile.*)";
  }
}
