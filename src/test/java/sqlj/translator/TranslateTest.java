/*
 * Drives the translator on .sqlj sources and checks the generated Java line by line, along with
 * the profile written as a .ser file. It also checks the error message for each malformed clause
 * and bad input, and the sequence of calls a caller makes through Main. The runs use
 * -compile=false, so only Java and profiles are produced.
 */
package sqlj.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlj.framework.options.OptionGroup;
import sqlj.framework.options.PropertyListImpl;
import sqlj.runtime.profile.Profile;
import sqlj.tools.Run;
import sqlj.util.Disposable;
import sqlj.util.io.ErrorLogger;

public class TranslateTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The expression that loads the profile generated for p.q.Foo. Each translated clause calls
   * through it with its entry index.
   */
  private static final String P = "sqlj.runtime.profile.Profile.load(\"p.q.Foo_SJProfile0\")";
  /**
   * The context used by clauses that name none in brackets.
   */
  private static final String DC = "sqlj.runtime.ref.DefaultContext.getDefaultContext()";

  @Test public void eachClauseFormKeepsItsLineAndItsSqlGoesToTheProfile() throws Exception {
    String[] sqlj = {
      "package p.q;",
      "#sql iterator Pos (int, String);",
      "/* #sql { x }; */ class Foo { // #sql",
      "  #sql public iterator Named (int id,",
      "      String name); int k;",
      "  #sql context Ctx;",
      "  String s = \"#sql \u00e9 }\"; char c = '{';",
      "  void f(Ctx ctx, Named it, Pos pos, int a, String b) throws java.sql.SQLException {",
      "    #sql { FETCH :pos INTO :a, :b }; a++;",
      "    #sql [ctx] { SELECT id, name INTO :a, :b FROM t WHERE x = ':no' AND id = :(a + 1) };",
      "    #sql it = { SELECT id, name",
      "      FROM t WHERE name = :s };",
      "    #sql { DELETE FROM t WHERE id = :a AND name = :b };",
      "  }",
      "}" };
    File src = new File(tmp.newFolder("src"), "Foo.sqlj");
    Files.write(src.toPath(), String.join("\n", sqlj).getBytes("ISO-8859-1"));
    File dir = new File(tmp.getRoot(), "gen");
    File d = new File(tmp.getRoot(), "out");
    // -dir sets where the Java goes, under the package path p/q, and -d sets where the .ser
    // profile goes.
    Run run = Run.sqlj("-compile=false", "-status", "-encoding=ISO-8859-1", "-dir=" + dir, "-d=" + d,
                       src.getPath());
    assertEquals(run.out, 0, run.status);
    // -status prints just these two progress lines and nothing else.
    assertEquals("[Translating 1 files.]\n[Translating file " + src + "]\n", run.out);

    List<String> java = Files.readAllLines(new File(dir, "p/q/Foo.java").toPath(),
                                           StandardCharsets.ISO_8859_1);
    assertEquals(sqlj.length, java.size());
    // Lines without a real clause are copied unchanged.
    for (int i : new int[] { 0, 2, 6, 7, 13, 14 })
      assertEquals(sqlj[i], java.get(i));
    assertEquals("class Pos extends sqlj.runtime.ref.ResultSetIterImpl { public Pos(java.sql.ResultSet rs) "
                 + "{ super(rs); } }", java.get(1));
    assertEquals("  public static class Named extends sqlj.runtime.ref.ResultSetIterImpl { public Named("
                 + "java.sql.ResultSet rs) { super(rs); } public int id() throws java.sql.SQLException "
                 + "{ return get(\"id\"); } public String name() throws java.sql.SQLException "
                 + "{ return get(\"name\"); } }", java.get(3));
    assertEquals(" int k;", java.get(4));
    assertEquals("  static class Ctx extends sqlj.runtime.ref.DefaultContext { public Ctx(java.sql.Connection c) "
                 + "{ super(c); } }", java.get(5));
    // FETCH becomes a call to next() with positional get calls and takes no profile entry, so the
    // entries start at the SELECT on the next line.
    assertEquals("    { if ((pos).next()) { a = (pos).get(1); b = (pos).get(2); } } a++;", java.get(8));
    // The host expression :(a + 1) becomes a bind argument, while ':no' inside quotes stays in the
    // SQL. The SELECT INTO calls single on ctx with entry 0.
    assertEquals("    { sqlj.runtime.ref.ResultSetIterImpl __sJT_it = " + P + ".single((ctx), 0, new Object[] "
                 + "{(a + 1)}); a = __sJT_it.get(1); b = __sJT_it.get(2); __sJT_it.close(); }", java.get(9));
    // The iterator assignment calls query on the default context with entry 1.
    assertEquals("    { it = " + P + ".query(" + DC + ", 1, new Object[] {s}); }", java.get(10));
    assertEquals("", java.get(11));
    assertEquals("    { " + P + ".execute(" + DC + ", 2, new Object[] {a, b}); }", java.get(12));

    // The profile name is built from the package, the class and index 0. It holds three entries,
    // one for each clause with SQL.
    Profile profile = Profile.read(new FileInputStream(new File(d, "p/q/Foo_SJProfile0.ser")));
    assertEquals("p.q.Foo_SJProfile0", profile.getName());
    assertEquals(3, profile.size());
    String[][] entries = {
      { "SELECT id, name FROM t WHERE x = ':no' AND id = ?", "SINGLE", "10" },
      { "SELECT id, name\n      FROM t WHERE name = ?", "QUERY", "11" },
      { "DELETE FROM t WHERE id = ? AND name = ?", "STATEMENT", "13" } };
    for (int i = 0; i < 3; i++) {
      Profile.Entry e = profile.getEntry(i);
      assertEquals(entries[i][0], e.sql);
      assertEquals(entries[i][1], e.role);
      assertEquals(entries[i][2], "" + e.line);
    }
  }

  @Test public void malformedClausesAndBadInputsAreErrors() throws Exception {
    String[][] cases = {
      { "class A {\n  void f() {\n    #sql { DELETE FROM t\n  \n", "A.sqlj:3: Error: The #sql clause is missing its closing '}'." },
      { "class A {\n\n  #sql iterator I (int, String;\n}\n", "A.sqlj:3: Error: The #sql clause is missing its closing ')'." },
      { "class A {\n  #sql [ctx { DELETE FROM t };\n}\n", "A.sqlj:2: Error: The #sql clause is missing its closing ']'." },
      { "class A { void f() {\n  #sql { DELETE FROM t } }\n}\n", "A.sqlj:2: Error: The #sql clause is missing its closing ';'." },
      { "class A {\n  #sql delete;\n}\n", "A.sqlj:2: Error: #sql is not followed by a clause that SQLJ knows." } };
    File a = new File(tmp.getRoot(), "A.sqlj");
    for (int i = 0; i < cases.length; i++) {
      Files.write(a.toPath(), cases[i][0].getBytes());
      Run run = Run.sqlj("-compile=false", a.getPath());
      assertEquals(1, run.status);
      // The message starts with the full path of the input, as it was given, then the line and
      // text, then the total.
      assertEquals(a.getParent() + File.separator + cases[i][1] + "\nTotal 1 error.\n", run.out);
      // A failed translation writes no Java file.
      assertFalse(new File(tmp.getRoot(), "A.java").exists());
    }
    Run run = Run.sqlj("-compile=false", "Missing.sqlj");
    assertEquals(1, run.status);
    // The message names the file as it was given. The reason after the colon is left unchecked.
    assertTrue(run.out.startsWith("Error: Cannot read input file Missing.sqlj: "));
    assertTrue(run.out.endsWith("Total 1 error.\n"));

    Run.write(tmp.getRoot(), "A.sqlj", "class A {}\n");
    run = Run.sqlj("-compile=false", a.getPath(), "notes.txt");
    assertEquals(1, run.status);
    // One input with another extension fails the whole run, even though A.sqlj itself is fine.
    assertEquals("Error: Input file notes.txt must end in .sqlj or .java.\nTotal 1 error.\n", run.out);
  }

  @Test public void aCallerRunsTheTranslatorThroughMain() throws Exception {
    File a = Run.write(tmp.getRoot(), "A.sqlj", "class A { void f() throws Exception { #sql { DELETE FROM t }; } }\n");
    File gen = new File(tmp.getRoot(), "gen");
    ErrorLogger log = new ErrorLogger();
    OptionGroup options = new OptionGroup();
    Main main = new Main();
    // The caller's order is prepareTranslation with an option group and logger, then setOptions,
    // then any extra units, then runTranslation with the file list.
    main.prepareTranslation(options, log);
    PropertyListImpl props = new PropertyListImpl();
    // The key has no sqlj. prefix, and "test" is recorded as the source of this setting.
    props.addProperty("dir=" + gen, "test");
    options.setOptions(props, log);
    final Vector<String> ran = new Vector<String>();
    // A unit added before runTranslation is run together with the one made for A.sqlj. So two
    // units exist and this unit's translate is called once.
    main.getTranslator().addUnit(new TranslationUnit() {
      public void translate() {
        ran.add("own unit");
      }
    });
    Vector<String> files = new Vector<String>();
    files.add(a.getPath());
    main.runTranslation(files);
    Disposable.disposer.dispose();

    assertEquals(0, log.errorCount());
    assertEquals(1, ran.size());
    assertEquals(gen.getPath(), main.getTranslationUnitFactory().getDirectory());
    assertEquals(2, main.getTranslator().getTranslationUnits().size());
    // Main's static tables map each input to its Java file and each Java file to its class file,
    // and list the .ser files. The profile lands in the folder of A.sqlj, not in gen.
    assertEquals(new File(gen, "A.java").getPath(), Main.javaFilesTable.get(a.getPath()));
    assertEquals(new File(tmp.getRoot(), "A_SJProfile0.ser"), Main.serFilesVector.get(0));
    assertEquals(new File(gen, "A.class").getPath(), Main.classFilesTable.get(new File(gen, "A.java").getPath()));
    // initialize clears these static tables. They would otherwise carry into later runs in the
    // same JVM.
    Main.initialize();
    assertTrue(Main.javaFilesTable.isEmpty() && Main.serFilesVector.isEmpty() && Main.classFilesTable.isEmpty());
  }
}
