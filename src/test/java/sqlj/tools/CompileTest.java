/*
 * Runs the translator through Run.sqlj on small .sqlj sources written to a temporary folder and
 * checks its compile step. The tests check that options with the -C- prefix reach the Java
 * compiler, that compile errors are reported against the .sqlj file, and that a run split by
 * -pass1 and -pass2 completes. Each test judges the run by the exit status and captured output
 * that Run returns.
 */
package sqlj.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompileTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static final String A = "public class A {\n  void f() throws java.sql.SQLException {\n"
    + "    #sql { DELETE FROM t };\n    B.g();\n  }\n}\n";

  @Test public void compileStepCompilesTheJavaWithTheCompilerOptions() throws Exception {
    File a = Run.write(tmp.getRoot(), "A.sqlj", A);
    File b = Run.write(tmp.getRoot(), "B.java", "class B { static void g() {} }\n");
    File out = new File(tmp.getRoot(), "out");
    // The -C- options go to the compiler, and -d sends the class files of both inputs, A.sqlj and
    // B.java, into out.
    Run run = Run.sqlj("-C-classpath=" + Run.CLASSPATH, "-C-nowarn", "-d=" + out, a.getPath(), b.getPath());
    // The captured output is the failure message, so a failed compile shows its errors.
    assertEquals(run.out, 0, run.status);
    assertTrue(new File(out, "A.class").isFile() && new File(out, "B.class").isFile());
  }

  @Test public void compileErrorNamesTheSqljFileAndLine() throws Exception {
    File a = Run.write(tmp.getRoot(), "A.sqlj", A.replace("B.g()", "int x = \"s\""));
    Run run = Run.sqlj("-C-classpath=" + Run.CLASSPATH, a.getPath());
    // A compile error gives status 2, set apart from the status 1 that option and translation
    // errors give in the other tests.
    assertEquals(2, run.status);
    assertTrue(run.out, run.out.contains(a.getPath() + ":4: error: incompatible types"));
    assertFalse(run.out, run.out.contains("A.java"));
  }

  @Test public void compilerHelpIsPrinted() {
    Run run = Run.sqlj("-C-help");
    assertEquals(0, run.status);
    assertTrue(run.out, run.out.contains("Usage: javac"));
  }

  @Test public void passOneSavesTheCompileAndPassTwoFinishesIt() throws Exception {
    File a = Run.write(tmp.getRoot(), "A.sqlj", A.replace("B.g();", ""));
    String base = new File(tmp.getRoot(), "base").getPath();
    Run run = Run.sqlj("-pass1=" + base, "-C-classpath=" + Run.CLASSPATH, a.getPath());
    // The first pass ends with status 90 and leaves base.run holding a command line. The test runs
    // that command itself, split on spaces, saves its output as base.log, and the second pass then
    // finishes the compile.
    assertEquals(run.out, 90, run.status);
    String command = new String(Files.readAllBytes(new File(base + ".run").toPath())).trim();
    Files.write(new File(base + ".log").toPath(), Run.exec(tmp.getRoot(), command.split(" ")).out.getBytes());
    run = Run.sqlj("-pass2=" + base);
    assertEquals(run.out, 0, run.status);
    assertTrue(new File(tmp.getRoot(), "A.class").isFile());
    // A successful second pass removes the .ser and .run files.
    assertFalse(new File(base + ".ser").exists() || new File(base + ".run").exists());

    // A lone #sql with no clause makes the first pass fail with status 1, and it then writes no
    // .run file.
    Run.write(tmp.getRoot(), "A.sqlj", "class A { #sql; }");
    assertEquals(1, Run.sqlj("-pass1=" + base, a.getPath()).status);
    assertFalse(new File(base + ".run").exists());
  }
}
