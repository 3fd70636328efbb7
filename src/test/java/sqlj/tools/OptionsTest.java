/*
 * Checks command-line handling in Sqlj.statusMain: -version, the help forms, and errors for
 * unknown options, badly typed values and unreadable properties files. It also checks the order in
 * which option sources override each other. The last test checks that the translator's own Main
 * prints a notice pointing to sqlj.tools.Sqlj.main.
 */
package sqlj.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlj.translator.Main;

public class OptionsTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void versionPrintsTheVersionLine() {
    Run run = Run.sqlj("-version");
    assertEquals(0, run.status);
    assertEquals(Sqlj.getVersion(), run.out.trim());
  }

  @Test public void helpAndNoInputFilePrintTheUsage() {
    assertTrue(Run.sqlj("-help").out.startsWith("Usage: sqlj [options]"));
    // With no arguments at all, the usage is printed and the status is 1.
    Run run = Run.sqlj();
    assertEquals(1, run.status);
    assertTrue(run.out.startsWith("Usage: sqlj [options]"));
  }

  @Test public void helpAliasPrintsTheShortcuts() {
    String out = Run.sqlj("-help-alias").out;
    assertTrue(out.contains("-C-<option>") && out.contains("-C-help") && out.contains("-P-help")
               && out.contains("-props=<file>"));
  }

  @Test public void helpLongPrintsTheOptionsOfEachHolder() {
    // -help-long lists each option's name, type, value, description and source. Because -linemap
    // is given with no value, its value shows as empty and its source as the command line.
    String out = Run.sqlj("-help-long", "-linemap").out;
    assertTrue(out.startsWith("Usage: sqlj [options]"));
    assertTrue(out.contains("Options:\n"));
    assertTrue(out.contains("name        linemap\ntype        boolean\nvalue       \n"
                            + "description name the .sqlj file as the source of its class files\n"
                            + "set from    command line\n"));
    // Options that were never set still appear with their defaults, such as compile being true.
    assertTrue(out.contains("name        compile\ntype        boolean\nvalue       true\n"));
    assertTrue(out.contains("name        dir\ntype        String\n"));
  }

  @Test public void badOptionsAreErrorsThatEndWithStatusOne() throws Exception {
    Run run = Run.sqlj("-foo", "A.sqlj");
    assertEquals(1, run.status);
    // Each error run ends with a count line, here after the one unknown option.
    assertEquals("Error: Unrecognized option \"foo\" set in command line.\nTotal 1 error.\n", run.out);

    run = Run.sqlj("-linemap=maybe", "-status=no", "A.sqlj");
    assertEquals(1, run.status);
    // "no" is an accepted boolean, so only linemap=maybe counts and the total stays at 1.
    assertTrue(run.out.contains("Option linemap takes true, false, yes, no, on or off, not \"maybe\"."));
    assertTrue(run.out.endsWith("Total 1 error.\n"));

    // The -props option comes after the input file and is still read, so its missing file is an
    // error.
    run = Run.sqlj("A.sqlj", "-props=" + new File(tmp.getRoot(), "none.properties"));
    assertEquals(1, run.status);
    assertTrue(run.out.contains("Cannot read properties file"));

    // Only the sqlj. keys are options: sqlj.bar is unknown and its error names the file. compile.g
    // and other add no error, as the single-error total shows.
    File props = Run.write(tmp.getRoot(), "sqlj.properties", "sqlj.bar=1\ncompile.g=\nother=1\n");
    run = Run.sqljWithUserHome(tmp.getRoot(), "A.sqlj");
    assertEquals(1, run.status);
    assertEquals("Error: Unrecognized option \"bar\" set in " + props + ".\nTotal 1 error.\n", run.out);
  }

  @Test public void laterOptionSourcesOverrideEarlierOnes() throws Exception {
    Run.write(tmp.getRoot(), "sqlj.properties", "sqlj.linemap=true\nsqlj.smap=true\n");
    File props = Run.write(tmp.getRoot(), "my.properties", "sqlj.smap=off\n");
    // Three sources set options here: sqlj.properties in user.home, the command line and the
    // -props file. linemap comes from the command line and smap from the -props file, and each
    // value prints exactly as given, such as "no" and "off".
    String out = Run.sqljWithUserHome(tmp.getRoot(), "-help-long", "-linemap=no", "-props=" + props).out;
    assertTrue(out, out.contains("name        linemap\ntype        boolean\nvalue       no\n"
                                 + "description name the .sqlj file as the source of its class files\n"
                                 + "set from    command line\n"));
    assertTrue(out, out.contains("name        smap\ntype        boolean\nvalue       off\n"
                                 + "description write a .smap file for each generated Java file\n"
                                 + "set from    " + props + "\n"));
  }

  @Test public void translatorMainPrintsItsNotice() {
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Main.main writes to System.err, so it is swapped for a buffer and restored in finally even
    // if main throws.
    System.setErr(new PrintStream(buf, true));
    try {
      Main.main(new String[0]);
    } finally {
      System.setErr(err);
    }
    assertTrue(buf.toString().contains("use sqlj.tools.Sqlj.main instead"));
  }
}
