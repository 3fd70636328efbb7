package sqlj.runtime.profile.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Base64;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import sqlj.runtime.profile.Profile;

/**
 * Turns a profile Foo_SJProfile0.ser into the class Foo_SJProfile0, whose field data holds the
 * .ser in Base64. Profile.load reads the class when it finds no .ser.
 */
public class SerProfileToClass
{
  /**
   * @param args -rj (delete the .java afterwards), -rs (delete the .ser), the .ser file, and
   *   "true" to print what was done
   * @return 0 when the class was made, else 1
   */
  public static int mainStatus(String[] args) {
    boolean removeJava = false;
    boolean removeSer = false;
    boolean verbose = false;
    String ser = null;
    // Any argument that is not a flag and does not end in .ser sets verbose. Only the last such
    // argument counts, and only "true" turns it on.
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-rj"))
        removeJava = true;
      else if (args[i].equals("-rs"))
        removeSer = true;
      else if (args[i].endsWith(".ser"))
        ser = args[i];
      else
        verbose = args[i].equals("true");
    }
    try {
      // With no .ser argument, ser stays null and new File throws; the catch turns that into
      // status 1.
      File serFile = new File(ser).getAbsoluteFile();
      byte[] data = Files.readAllBytes(serFile.toPath());
      String name = Profile.read(new ByteArrayInputStream(data)).getName();
      // With no package, dot is -1, so substring(dot + 1) is the whole name and no package line is
      // written. For example, a.b.Foo_SJProfile0 gives package a.b and class Foo_SJProfile0.
      int dot = name.lastIndexOf('.');
      // The .java goes beside the .ser, not into a package directory, so javac writes the class
      // there too.
      File java = new File(serFile.getParentFile(), name.substring(dot + 1) + ".java");
      FileWriter w = new FileWriter(java);
      w.write((dot < 0 ? "" : "package " + name.substring(0, dot) + "; ") + "public class "
              + name.substring(dot + 1) + " { public static final String data = \""
              + Base64.getEncoder().encodeToString(data) + "\"; }\n");
      w.close();
      JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
      // getSystemJavaCompiler returns null on a runtime that has no compiler.
      if (javac == null || javac.run(null, null, null, java.getPath()) != 0) {
        System.out.println("Cannot compile " + java + ".");
        return 1;
      }
      if (verbose)
        System.out.println("[Converted " + ser + " to class " + name + "]");
      // Files are removed only after the class compiled; any failure leaves the .ser in place.
      if (removeJava)
        java.delete();
      if (removeSer)
        serFile.delete();
      return 0;
    } catch (Exception e) {
      System.out.println("Cannot convert " + ser + " to a class file: " + e);
      return 1;
    }
  }
}
