/*
 * Holds the help text of the options. Each row of a table gives an option's name, type and
 * description, and describe searches that table. OptionHolder.getOptionInfo puts the type and
 * description from describe into its -help-long rows. The first three rows take their descriptions
 * from the methods defined just above them.
 */
package sqlj.mesg;

/**
 * The descriptions of the options, as -help-long shows them.
 */
public class OptionDesc
{
  public static String command_line() { return "command line"; }
  public static String compiler_help() { return "print a synopsis of the options"; }
  public static String compiler_version() { return "print the version"; }
  public static String compiler_props() { return "read options from a properties file"; }

  // name, type, description
  private static final String[][] DESCRIPTIONS = {
    { "help", "boolean", compiler_help() },
    { "version", "boolean", compiler_version() },
    { "props", "String", compiler_props() },
    { "compile", "boolean", "compile the generated Java files" },
    { "profile", "boolean", "customize the profiles" },
    { "status", "boolean", "print the progress of each step" },
    { "linemap", "boolean", "name the .sqlj file as the source of its class files" },
    { "ser2class", "boolean", "turn the profiles into class files" },
    { "smap", "boolean", "write a .smap file for each generated Java file" },
    { "compiler-encoding-flag", "boolean", "pass -encoding to the Java compiler" },
    { "compiler-pipe-output-flag", "boolean", "pass -J-Djavac.pipe.output=true to the Java compiler" },
    { "encoding", "String", "encoding of the .sqlj and generated .java files" },
    { "d", "String", "root directory of the profiles and class files" },
    { "dir", "String", "root directory of the generated Java files" },
    { "default-customizer", "String", "class that customizes the profiles" },
    { "compiler-executable", "String", "the Java compiler to run" },
    { "compiler-output-file", "String", "file that holds the Java compiler's output" },
    { "db2optimize", "String", "optimization setting for the database" },
    { "classpath", "String", "class path of the Java compiler" },
    { "sourcepath", "String", "source path of the Java compiler" }
  };

  /** The type and description of an option, or two nulls for one not described. */
  public static String[] describe(String name) {
    // This is a linear search in table order, and the first row whose name matches is the one
    // returned.
    for (int i = 0; i < DESCRIPTIONS.length; i++) {
      // The match is exact and case-sensitive: "help" is found, but "Help" is not.
      if (DESCRIPTIONS[i][0].equals(name))
        return new String[] { DESCRIPTIONS[i][1], DESCRIPTIONS[i][2] };
    }
    // For a name not in the table, an array of two nulls comes back, so OptionHolder's row shows
    // null type and description rather than failing.
    return new String[2];
  }
}
