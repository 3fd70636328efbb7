/*
 * Writes an SMAP beside the .java of each file unit that produced one, mapping every .sqlj line to
 * the same .java line. A unit whose .smap cannot be written sets the status to 1, and the
 * remaining units are still handled.
 */
package sqlj.translator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Writes Foo.java.smap beside each generated Foo.java: a JSR-45 SMAP, stratum SQLJ, that maps
 * each line of Foo.sqlj to the same line of Foo.java.
 */
public class DebugMapper
{
  public static int mainStatus(Main main) {
    int status = 0;
    Vector units = main.getTranslationUnits();
    for (int i = 0; i < units.size(); i++) {
      if (!(units.elementAt(i) instanceof FileTranslationUnit))
        continue;
      FileTranslationUnit unit = (FileTranslationUnit) units.elementAt(i);
      String java = unit.getJavaFile();
      if (java == null)
        continue;
      try {
        byte[] text = Files.readAllBytes(Paths.get(java));
        // Lines are the line breaks plus one for a last line with no break: "a\nb" gives 2 and
        // "a\n" gives 1.
        int lines = (text.length > 0 && text[text.length - 1] != '\n') ? 1 : 0;
        for (int j = 0; j < text.length; j++)
          if (text[j] == '\n')
            lines++;
        PrintStream smap = new PrintStream(new FileOutputStream(java + ".smap"));
        smap.print("SMAP\n" + new File(java).getName() + "\nSQLJ\n*S SQLJ\n*F\n1 "
                   + new File(unit.toString()).getName() + "\n*L\n1#1," + lines + ":1\n*E\n");
        smap.close();
      } catch (IOException e) {
        System.out.println("Cannot write " + java + ".smap: " + e);
        status = 1;
      }
    }
    return status;
  }
}
