package sqlj.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * What a run of Sqlj, or of a compiled program, returned and printed.
 */
public class Run
{
  /** The translator's classes and target/lib (H2, ASM), as the README's CLASSPATH. */
  public static final String CLASSPATH = new File("target/classes").getAbsolutePath()
    + File.pathSeparator + new File("target/lib").getAbsolutePath() + File.separator + "*";

  public int status;
  public String out;

  /** Sqlj.statusMain, with System.out and System.err captured. */
  public static Run sqlj(String... args) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Run run = new Run();
    try {
      System.setOut(new PrintStream(buf, true));
      // System.err goes to the same buffer, so output and errors stay in the order they were
      // printed.
      System.setErr(System.out);
      run.status = Sqlj.statusMain(args);
    } finally {
      // Restored in finally, so a throw from statusMain does not leave later tests writing into
      // this buffer.
      System.setOut(out);
      System.setErr(err);
    }
    run.out = buf.toString();
    return run;
  }

  /** Sqlj.statusMain with user.home, where it reads a sqlj.properties, set to home. */
  public static Run sqljWithUserHome(File home, String... args) {
    String old = System.getProperty("user.home");
    try {
      System.setProperty("user.home", home.getPath());
      return sqlj(args);
    } finally {
      // Restored even when the run throws, so other tests see the real home folder.
      System.setProperty("user.home", old);
    }
  }

  /** A command in its own process, its output and errors together. */
  public static Run exec(File dir, String... command) throws Exception {
    Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    Run run = new Run();
    // The merged output is read to its end before waitFor, so the child cannot stall on a full
    // pipe.
    run.out = read(p.getInputStream());
    run.status = p.waitFor();
    return run;
  }

  /** A compiled program's main class run with dir and CLASSPATH. */
  public static Run java(File dir, String main) throws Exception {
    // "." comes first, so the classes compiled into dir are found before those on CLASSPATH.
    return exec(dir, "java", "-cp", "." + File.pathSeparator + CLASSPATH, main);
  }

  public static File write(File dir, String name, String text) throws IOException {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    for (int n; (n = in.read(b)) > 0;)
      buf.write(b, 0, n);
    // Bytes are decoded with the platform default charset.
    return buf.toString();
  }
}
