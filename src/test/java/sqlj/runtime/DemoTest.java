package sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlj.tools.Run;

/** The README's example, translated and compiled by Sqlj, run on an in-memory H2 database. */
public class DemoTest
{
  /**
   * Made once for the class, since setup and all tests share the one translated and compiled
   * program.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  private static Run compile;
  private static Run demo;

  /**
   * Translates and compiles once, then runs Demo; the tests only inspect the saved status and
   * output.
   */
  @BeforeClass public static void translateCompileAndRun() throws Exception {
    File demoSqlj = new File(tmp.getRoot(), "Demo.sqlj");
    Files.copy(new File("example/Demo.sqlj").toPath(), demoSqlj.toPath());
    // The classpath is handed on so the generated Demo.java can be compiled.
    compile = Run.sqlj("-C-classpath=" + Run.CLASSPATH, demoSqlj.getPath());
    demo = Run.java(tmp.getRoot(), "Demo");
  }

  @Test public void eachClauseFormReadsItsValues() {
    // The output is the assertion message, so a failed build or run shows what it printed.
    assertEquals(compile.out, 0, compile.status);
    assertEquals(demo.out, 0, demo.status);
    assertTrue(demo.out, demo.out.startsWith("named: 1 Ann\nnamed: 2 Bob\n"
                                             + "fetched: 1 Ann\nfetched: 2 Bob\n"
                                             + "select into: 2 Bea\n"));
  }

  @Test public void selectIntoWithNoRowThrowsSQLException() {
    // The expected message names Demo.sqlj and its line, so it checks that the error points into
    // the .sqlj.
    assertTrue(demo.out, demo.out.endsWith("no row: No row found for SELECT INTO at Demo.sqlj line 44.\n"));
  }
}
