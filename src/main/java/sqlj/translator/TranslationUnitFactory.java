package sqlj.translator;

import sqlj.framework.options.OptionHolder;

/**
 * The settings that Main hands to each FileTranslationUnit.
 */
public class TranslationUnitFactory extends OptionHolder
{
  public TranslationUnitFactory() {
    // There are no defaults. -dir and -d are separate options: the first roots the .java files,
    // the second the profiles and classes.
    super(new String[] { "dir", "d", "encoding", "classpath", "sourcepath" }, new String[0]);
  }

  /** The root directory of the generated .java files; null or empty: beside the .sqlj. */
  public String getDirectory() {
    return getOption("dir");
  }

  /** The root directory of the profiles and class files; null or empty: beside their sources. */
  public String getSerDirectory() {
    return getOption("d");
  }

  public String getEncoding() {
    return getOption("encoding");
  }

  public String getClasspath() {
    return getOption("classpath");
  }

  public String getSourcepath() {
    return getOption("sourcepath");
  }
}
