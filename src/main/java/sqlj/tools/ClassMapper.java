package sqlj.tools;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

import sqlj.translator.Main;

/**
 * Names the .sqlj file as the source file of the classes compiled from its .java, so that
 * stack traces point into the .sqlj, whose lines have the same numbers.
 */
public class ClassMapper
{
  /**
   * Maps the class file and its nested classes (Foo$*.class beside it).
   * @param sourcefile the .java it was compiled from; one that was not generated is left alone
   * @return 0, or 1 when a class file is missing or is not a class file
   */
  public static int mainStatus(String classfile, String sourcefile) {
    String sqljFile = null;
    // This is a reverse lookup in the sqlj-to-java table. If two .sqlj files map to the same
    // .java, the one enumerated last wins.
    for (Enumeration e = Main.javaFilesTable.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (sourcefile.equals(Main.javaFilesTable.get(key)))
        sqljFile = key;
    }
    if (sqljFile == null)
      return 0;

    File main = new File(classfile).getAbsoluteFile();
    // For example, Foo.class gives the prefix Foo$, so Foo$1.class and Foo$Inner.class match but
    // FooBar.class does not.
    final String nested = main.getName().replaceFirst("\\.class$", "\\$");
    // listFiles returns null when the directory cannot be read; the loop below allows for that.
    File[] inner = main.getParentFile().listFiles(new FileFilter() {
      public boolean accept(File f) {
        return f.getName().startsWith(nested) && f.getName().endsWith(".class");
      }
    });
    try {
      setSourceFile(main, new File(sqljFile).getName());
      for (int i = 0; inner != null && i < inner.length; i++)
        setSourceFile(inner[i], new File(sqljFile).getName());
    } catch (Exception e) {
      System.out.println("Cannot map " + classfile + " to " + sqljFile + ": " + e);
      return 1;
    }
    return 0;
  }

  private static void setSourceFile(File classfile, final String source) throws IOException {
    ClassReader reader = new ClassReader(Files.readAllBytes(classfile.toPath()));
    // Passing the reader lets ASM copy unchanged parts as they are. Flags 0 computes no frames or
    // max sizes, which is enough because only the source name changes.
    ClassWriter writer = new ClassWriter(reader, 0);
    reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
      public void visitSource(String file, String debug) {
        // The debug extension is kept and only the file name is replaced. A class with no source
        // information never reaches here and stays without it.
        super.visitSource(source, debug);
      }
    }, 0);
    Files.write(classfile.toPath(), writer.toByteArray());
  }
}
