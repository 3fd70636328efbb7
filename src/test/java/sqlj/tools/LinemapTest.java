package sqlj.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinemapTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File boom() throws Exception {
    return Run.write(tmp.getRoot(), "Boom.sqlj", "public class Boom {\n  #sql iterator It (int n);\n"
      + "  public static void main(String[] args) {\n    new Runnable() { public void run() {\n"
      + "      throw new IllegalStateException(); } }.run();\n  }\n}\n");
  }

  @Test public void stackTracesNameTheSqljFileAndLine() throws Exception {
    String path = boom().getPath();
    assertEquals(0, Run.sqlj("-linemap", "-C-classpath=" + Run.CLASSPATH, path).status);
    // Runs Boom in its own JVM with stderr merged into out, so the uncaught exception's trace is
    // captured.
    String trace = Run.java(tmp.getRoot(), "Boom").out;
    assertTrue(trace, trace.contains("at Boom$1.run(Boom.sqlj:5)") && trace.contains("at Boom.main(Boom.sqlj:5)"));

    // compiled beforehand, mapped with -compile=false
    assertEquals(0, Run.sqlj("-C-classpath=" + Run.CLASSPATH, path).status);
    // Without -linemap the same program's trace names Boom.java.
    assertTrue(Run.java(tmp.getRoot(), "Boom").out.contains("at Boom.main(Boom.java:5)"));
    // With -compile=false nothing is compiled, so -linemap maps the class file already in the
    // folder.
    assertEquals(0, Run.sqlj("-compile=false", "-linemap", path).status);
    assertTrue(Run.java(tmp.getRoot(), "Boom").out.contains("at Boom.main(Boom.sqlj:5)"));
  }

  @Test public void smapMapsEachSqljLineToTheSameJavaLine() throws Exception {
    assertEquals(0, Run.sqlj("-compile=false", "-smap", boom().getPath()).status);
    assertEquals("SMAP\nBoom.java\nSQLJ\n*S SQLJ\n*F\n1 Boom.sqlj\n*L\n1#1,7:1\n*E\n",
                 new String(Files.readAllBytes(new File(tmp.getRoot(), "Boom.java.smap").toPath())));
  }

  @Test public void missingOrBrokenClassFileEndsWithStatusFour() throws Exception {
    String path = boom().getPath();
    Run run = Run.sqlj("-compile=false", "-linemap", path);
    // No Boom.class exists yet, so mapping cannot start. A file holding text that is not a class
    // gives status 4 as well.
    assertEquals(4, run.status);
    assertTrue(run.out, run.out.contains("Cannot map " + new File(tmp.getRoot(), "Boom.class")));
    Run.write(tmp.getRoot(), "Boom.class", "not a class");
    assertEquals(4, Run.sqlj("-compile=false", "-linemap", path).status);
  }
}
