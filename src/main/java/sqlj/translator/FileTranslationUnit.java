/*
 * Reads a .sqlj file in its encoding and scans it once, replacing each #sql clause with the code
 * CodeGeneratorFactory generates for it. One profile is shared by all clauses of the file. Brace
 * depth and the first top-level package name decide the profile's name and where outputs go. write
 * then stores the .java, and the profile if it has entries, and records the paths in Main's
 * tables. read registers the unit with the disposer, which closes the input when the run ends.
 */
package sqlj.translator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import sqlj.codegen.CodeGeneratorFactory;
import sqlj.framework.error.JSError;
import sqlj.javac.SimpleNode;
import sqlj.mesg.TranslatorErrors;
import sqlj.runtime.profile.Profile;
import sqlj.util.Disposable;
import sqlj.util.ParseException;
import sqlj.util.io.ErrorLogger;

/**
 * Translates one .sqlj file into its .java and its profile. A .java file is left to the
 * compiler as it is.
 */
public class FileTranslationUnit implements TranslationUnit, Disposable
{
  private final String file;
  private final String dir;
  private final String serDir;
  private final String encoding;
  private final ErrorLogger log;
  private Reader in;
  private String javaFile = null;

  /**
   * The classpath and sourcepath are not needed: the translator resolves no Java types.
   * @param dir root directory of the .java, or null: beside the .sqlj
   * @param serDir root directory of the profile and class, or null: the profile beside the
   *   .sqlj, the class beside the .java
   */
  public FileTranslationUnit(String file, String dir, String serDir, String encoding,
                             String classpath, String sourcepath, ErrorLogger log) {
    this.file = file;
    this.dir = dir;
    this.serDir = serDir;
    // With no encoding given, the platform default is used for both reading the .sqlj and writing
    // the .java.
    this.encoding = isSet(encoding) ? encoding : Charset.defaultCharset().name();
    this.log = log;
  }

  public void translate() {
    // A .java is accepted without work; any other extension is logged as an error.
    if (!file.endsWith(".sqlj")) {
      if (!file.endsWith(".java"))
        log.addEntry(new JSError(TranslatorErrors.illegal_input_extension(file)));
      return;
    }
    String source;
    try {
      source = read();
    } catch (IOException e) {
      log.addEntry(new JSError(TranslatorErrors.fileNotReadable(file, e.toString())));
      return;
    }
    String sourceName = new File(file).getName();
    String name = sourceName.substring(0, sourceName.length() - ".sqlj".length());

    StringBuffer out = new StringBuffer();
    String pkg = null;
    Profile profile = null;
    // depth counts open braces outside skipped text; line is the 1-based line where the current
    // clause starts.
    int depth = 0;
    int line = 1;
    int counted = 0;    // source[0, counted) holds line - 1 line breaks
    int copied = 0;     // source[0, copied) is in out
    try {
      for (int i = 0; i < source.length();) {
        int e = SimpleNode.javaSkip(source, i);
        char c = source.charAt(i);
        // When SimpleNode.javaSkip returns a position past i, the text up to it is passed over
        // unscanned.
        if (e > i) {
          i = e;
        } else if (source.startsWith("#sql", i) && !isNamePart(source, i + 4)) {
          // Counts only the breaks since the previous clause, so the scan never recounts the whole
          // file.
          line += lineBreaks(source, counted, i);
          counted = i;
          // The profile is made on the first clause only, e.g. package a.b and Foo.sqlj give
          // a.b.Foo_SJProfile0.
          if (profile == null)
            profile = new Profile((pkg == null ? "" : pkg + ".") + name + "_SJProfile0", sourceName);
          SimpleNode node = SimpleNode.parse(source, i + 4, line, depth > 0);
          out.append(source, copied, i).append(CodeGeneratorFactory.generate(node, profile));
          // Adds back the line breaks the clause spanned, so later lines keep their .sqlj numbers,
          // which LogMapper and ClassMapper rely on.
          for (int n = lineBreaks(source, i, node.end); n > 0; n--)
            out.append('\n');
          i = copied = node.end;
        } else if (Character.isJavaIdentifierStart(c)) {
          int end = i;
          while (isNamePart(source, end))
            end++;
          // Only the first package keyword outside braces sets pkg; with no ';' after it, pkg
          // stays null.
          if (pkg == null && depth == 0 && source.substring(i, end).equals("package")) {
            int semi = source.indexOf(';', end);
            if (semi > 0)
              pkg = source.substring(end, semi).trim();
          }
          i = end;
        } else {
          // Braces that javaSkip does not skip change the depth; other characters are passed over.
          depth += (c == '{') ? 1 : (c == '}') ? -1 : 0;
          i++;
        }
      }
      out.append(source.substring(copied));
    } catch (ParseException pe) {
      // A parse error ends the file without writing anything.
      log.addEntry(new JSError(file, pe.getLine(), pe.getMessage()));
      return;
    }
    write(pkg, name, out.toString(), profile);
  }

  // Writes the .java and the profile, and records them in Main's tables.
  private void write(String pkg, String name, String java, Profile profile) {
    String pkgDir = (pkg == null) ? "" : pkg.replace('.', File.separatorChar) + File.separator;
    String base = file.substring(0, file.length() - ".sqlj".length());
    // For Foo.sqlj in package a.b, dir "gen" gives gen/a/b/Foo.java; with no dir it is Foo.java
    // beside the .sqlj.
    String javaPath = isSet(dir) ? new File(dir, pkgDir + name + ".java").getPath() : base + ".java";
    String classPath = isSet(serDir) ? new File(serDir, pkgDir + name + ".class").getPath()
      : javaPath.substring(0, javaPath.length() - ".java".length()) + ".class";
    File ser = isSet(serDir) ? new File(serDir, pkgDir + name + "_SJProfile0.ser")
      : new File(base + "_SJProfile0.ser");
    // Tracks which file is being written so the error names it.
    String current = javaPath;
    try {
      mkdirsFor(new File(javaPath));
      Writer w = new OutputStreamWriter(new FileOutputStream(javaPath), encoding);
      w.write(java);
      w.close();
      // A file with no clauses, or whose profile has no entries, gets no .ser.
      if (profile != null && profile.size() > 0) {
        current = ser.getPath();
        mkdirsFor(ser);
        profile.write(new FileOutputStream(ser));
        Main.serFilesVector.addElement(ser);
      }
    } catch (IOException e) {
      log.addEntry(new JSError(TranslatorErrors.fileNotWritten(current, e.toString())));
      return;
    }
    // The tables and javaFile are set only after every write succeeded.
    javaFile = javaPath;
    Main.javaFilesTable.put(file, javaPath);
    Main.classFilesTable.put(javaPath, classPath);
  }

  private String read() throws IOException {
    in = new InputStreamReader(new FileInputStream(file), encoding);
    // Registered right after opening, so the reader is closed at the run's end even if reading
    // fails.
    Disposable.disposer.register(this);
    StringBuffer b = new StringBuffer();
    char[] buf = new char[8192];
    for (int n; (n = in.read(buf)) > 0;)
      b.append(buf, 0, n);
    return b.toString();
  }

  /** Closes the input file. */
  public void dispose() {
    try {
      in.close();
    } catch (IOException e) {
      // nothing left to release
    }
  }

  /** The .java written, or null when none was. */
  public String getJavaFile() {
    return javaFile;
  }

  public String toString() {
    return file;
  }

  private static void mkdirsFor(File f) {
    File parent = f.getParentFile();
    if (parent != null)
      parent.mkdirs();
  }

  private static int lineBreaks(String s, int from, int to) {
    int n = 0;
    for (int i = from; i < to; i++)
      if (s.charAt(i) == '\n')
        n++;
    return n;
  }

  private static boolean isNamePart(String s, int i) {
    return i < s.length() && Character.isJavaIdentifierPart(s.charAt(i));
  }

  private static boolean isSet(String s) {
    return s != null && s.length() > 0;
  }

  public static void initialize() {
    // FileTranslationUnit keeps no static state for a run.
  }
}
