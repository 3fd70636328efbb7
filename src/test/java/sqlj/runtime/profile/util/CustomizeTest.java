/*
 * Tests the profile customizer harness end to end in a temporary folder for each test. program
 * writes a small P.sqlj whose three clauses build the profile P_SJProfile0. Each test translates
 * it with Sqlj, either plainly or with a customizer, -ser2class or jar input, and checks exit
 * statuses, printed output, the profile's audit flag or the running program's result.
 */
package sqlj.runtime.profile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlj.runtime.profile.Profile;
import sqlj.tools.Run;

public class CustomizeTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static final String PRINTER = "-default-customizer=sqlj.runtime.profile.util.ProfilePrinter";
  private static final String AUDITOR = "-default-customizer=sqlj.runtime.profile.util.AuditorInstaller";
  private static final String ENTRY = "entry 1, STATEMENT, line 6: INSERT INTO t VALUES (?)";

  private File program() throws Exception {
    return Run.write(tmp.getRoot(), "P.sqlj", "public class P {\n"
      + "  public static void main(String[] args) throws Exception {\n"
      + "    sqlj.runtime.ref.DefaultContext.setDefaultContext(new sqlj.runtime.ref.DefaultContext("
      + "java.sql.DriverManager.getConnection(\"jdbc:h2:mem:\")));\n"
      + "    #sql { CREATE TABLE t (n INT) };\n"
      + "    int n = 7;\n    #sql { INSERT INTO t VALUES (:n) };\n"
      + "    #sql { SELECT n + 1 INTO :n FROM t };\n    System.out.println(\"n=\" + n);\n  }\n}\n");
  }

  private File ser() {
    return new File(tmp.getRoot(), "P_SJProfile0.ser");
  }

  @Test public void printerShowsTheNewProfile() throws Exception {
    // A sqlj.properties in the user home that sets profile.print makes the translation print the
    // new profile.
    Run.write(tmp.getRoot(), "sqlj.properties", "profile.print\n");
    Run run = Run.sqljWithUserHome(tmp.getRoot(), "-C-classpath=" + Run.CLASSPATH, program().getPath());
    assertEquals(run.out, 0, run.status);
    assertTrue(run.out, run.out.contains("profile P_SJProfile0 from P.sqlj, audit false\n"));
    assertTrue(run.out, run.out.contains(ENTRY));

    // Running Sqlj on the .ser alone prints the same entry again.
    run = Run.sqlj(PRINTER, ser().getPath());
    assertEquals(0, run.status);
    assertTrue(run.out, run.out.contains(ENTRY));
  }

  @Test public void auditorMakesTheProgramPrintEachCall() throws Exception {
    assertEquals(0, Run.sqlj(AUDITOR, "-C-classpath=" + Run.CLASSPATH, program().getPath()).status);
    Run run = Run.java(tmp.getRoot(), "P");
    // The audited call prints its bound value, 7, which is n at the INSERT.
    assertTrue(run.out, run.out.contains("[audit] P_SJProfile0 entry 1, P.sqlj line 6: INSERT INTO t VALUES (?) [7]\n"));
    // The SELECT sets n to the stored 7 plus 1.
    assertTrue(run.out, run.out.endsWith("n=8\n"));
  }

  @Test public void profilesInAJarAreCustomized() throws Exception {
    // Only translates, so the .ser exists for the jar without compiling P.
    assertEquals(0, Run.sqlj("-compile=false", program().getPath()).status);
    File jar = new File(tmp.getRoot(), "p.jar");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
    out.putNextEntry(new ZipEntry("P_SJProfile0.ser"));
    out.write(Files.readAllBytes(ser().toPath()));
    out.close();

    assertEquals(0, Run.sqlj(AUDITOR, jar.getPath()).status);
    JarFile changed = new JarFile(jar);
    assertTrue(Profile.read(changed.getInputStream(changed.getEntry("P_SJProfile0.ser"))).getAudit());
    changed.close();
    // -ser2class given a jar is expected to end with status 5.
    assertEquals(5, Run.sqlj("-ser2class", jar.getPath()).status);
  }

  @Test public void ser2classReplacesTheSerAndTheProgramStillRuns() throws Exception {
    Run run = Run.sqlj("-ser2class", "-C-classpath=" + Run.CLASSPATH, program().getPath());
    assertEquals(run.out, 0, run.status);
    // With -ser2class the .ser and the generated P_SJProfile0.java are both removed, leaving only
    // the class.
    assertFalse(ser().exists() || new File(tmp.getRoot(), "P_SJProfile0.java").exists());
    assertTrue(new File(tmp.getRoot(), "P_SJProfile0.class").isFile());
    assertEquals("n=8\n", Run.java(tmp.getRoot(), "P").out);
  }

  @Test public void profileHelpPrintsTheHarnessUsage() {
    Run run = Run.sqlj("-P-help");
    assertEquals(0, run.status);
    assertTrue(run.out, run.out.contains("-customizer=<class>"));
  }

  /**
   * A customizer class that cannot be found and a file that is not a profile both end with status
   * 3.
   */
  @Test public void missingCustomizerOrUnreadableProfileEndsWithStatusThree() throws Exception {
    assertEquals(0, Run.sqlj("-compile=false", program().getPath()).status);
    Run run = Run.sqlj("-default-customizer=no.Such", ser().getPath());
    assertEquals(3, run.status);
    assertTrue(run.out, run.out.contains("Cannot use customizer no.Such"));
    File bad = Run.write(tmp.getRoot(), "Bad_SJProfile0.ser", "not a profile");
    run = Run.sqlj(PRINTER, bad.getPath());
    assertEquals(3, run.status);
    assertTrue(run.out, run.out.contains("Cannot customize " + bad));
  }
}
