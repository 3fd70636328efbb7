/*
 * Runs profile customizers over serialized profiles from the command line. mainStatus first reads
 * all the arguments, creating each -customizer class by name through the system class resolver.
 * Then, unless something has already failed, it customizes the files in turn. A .jar has each
 * entry ending in .ser customized and is rewritten whole if any entry changed; any other file is
 * read as one profile and rewritten only when a customizer reports a change. The first failure
 * skips the remaining files and makes the status 1.
 */
package sqlj.runtime.profile.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import sqlj.framework.ClassResolver;
import sqlj.runtime.profile.Profile;

/**
 * Applies customizers to profiles: .ser files, or the .ser entries of .jar files.
 */
public class CustomizerHarness
{
  private static final String USAGE =
    "Usage: customize profiles [-customizer=<class>]... file.ser|file.jar...\n"
    + "  -customizer=<class>  a ProfileCustomizer to apply; several apply in order\n"
    + "  -help                print this";

  /** @return 0 when all went well, else 1 */
  public static int mainStatus(String[] args) {
    Vector customizers = new Vector();
    Vector files = new Vector();
    boolean ok = true;
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-customizer=")) {
        String name = args[i].substring("-customizer=".length());
        try {
          // The class needs a public no-argument constructor. A class that is not a
          // ProfileCustomizer is still accepted here, but the cast in customize then fails and
          // that file is reported as not customized.
          customizers.addElement(ClassResolver.SYSTEM_CLASSES.loadClass(name).newInstance());
        } catch (Exception e) {
          System.out.println("Cannot use customizer " + name + ": " + e);
          ok = false;
        }
      } else if (args[i].equals("-help")) {
        // -help does not stop the run, so any files given with it are still customized.
        System.out.println(USAGE);
      } else if (args[i].startsWith("-")) {
        System.out.println("Unknown customizer option " + args[i] + ".");
        ok = false;
      } else {
        files.addElement(args[i]);
      }
    }
    // If any argument was refused, no file is touched at all.
    for (int i = 0; ok && i < files.size(); i++) {
      String file = (String) files.elementAt(i);
      try {
        if (file.endsWith(".jar")) {
          customizeJar(file, customizers);
        } else {
          byte[] data = customize(Files.readAllBytes(Paths.get(file)), customizers);
          if (data != null)
            write(file, data);
        }
      } catch (Exception e) {
        System.out.println("Cannot customize " + file + ": " + e);
        ok = false;
      }
    }
    return ok ? 0 : 1;
  }

  // The serialized profile after the customizers, or null when none changed it.
  private static byte[] customize(byte[] data, Vector customizers) throws Exception {
    Profile profile = Profile.read(new ByteArrayInputStream(data));
    boolean changed = false;
    // Every customizer runs, even after an earlier one reported a change, because |= does not
    // short-circuit; they apply in the order they were given.
    for (int i = 0; i < customizers.size(); i++)
      changed |= ((ProfileCustomizer) customizers.elementAt(i)).customize(profile);
    // With no customizers, or none reporting a change, nothing is written back.
    if (!changed)
      return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    profile.write(out);
    return out.toByteArray();
  }

  private static void customizeJar(String jar, Vector customizers) throws Exception {
    Vector names = new Vector();
    Vector contents = new Vector();
    boolean changed = false;
    // All entries are held in memory, in their original order, until the whole jar has been read.
    ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
    for (ZipEntry e; (e = in.getNextEntry()) != null;) {
      byte[] data = readAll(in);
      // Entries not ending in .ser are copied back unchanged.
      byte[] custom = e.getName().endsWith(".ser") ? customize(data, customizers) : null;
      changed |= custom != null;
      names.addElement(e.getName());
      contents.addElement(custom != null ? custom : data);
    }
    in.close();
    if (!changed)
      return;
    // The new jar is built fully in memory before the file is overwritten, so a failure while
    // building it leaves the original jar as it was.
    ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
    ZipOutputStream out = new ZipOutputStream(rewritten);
    for (int i = 0; i < names.size(); i++) {
      out.putNextEntry(new ZipEntry((String) names.elementAt(i)));
      out.write((byte[]) contents.elementAt(i));
    }
    out.close();
    write(jar, rewritten.toByteArray());
  }

  // Reads a jar entry to its end.
  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    // read returns -1 at the end of the current entry, which ends the loop.
    for (int n; (n = in.read(buf)) > 0;)
      out.write(buf, 0, n);
    return out.toByteArray();
  }

  private static void write(String file, byte[] data) throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    out.write(data);
    out.close();
  }
}
