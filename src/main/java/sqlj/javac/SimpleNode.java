package sqlj.javac;

import java.util.Vector;

import sqlj.mesg.TranslatorErrors;
import sqlj.util.ParseException;

/**
 * A parsed #sql clause.
 */
public class SimpleNode
{
  // The kinds of clause; those that run SQL also name the role of their profile entry.
  public static final String CONTEXT = "CONTEXT";
  public static final String ITERATOR = "ITERATOR";
  public static final String FETCH = "FETCH";
  public static final String SINGLE = "SINGLE";
  public static final String STATEMENT = "STATEMENT";
  public static final String QUERY = "QUERY";

  public String kind;
  public final int line;                       // the line of #sql
  public final boolean inClass;                // the clause stands inside a class body
  public int end;                              // the index after the clause's ';'
  public String modifiers = "";                // declarations: each modifier and a space
  public String name;                          // declarations: the class declared
  public final Vector columns = new Vector();  // iterators: {type, name}, name null if positional
  public String context;                       // the [ctx] expression, or null
  public String target;                        // the variable a query is assigned to, or null
  public String sql;                           // with a '?' for each input
  public final Vector inputs = new Vector();   // the input host expressions, in order
  public final Vector outputs = new Vector();  // the host expressions after INTO

  private SimpleNode(int line, boolean inClass) {
    this.line = line;
    this.inClass = inClass;
  }

  /**
   * Parses the clause that follows a "#sql" that ends at start.
   */
  public static SimpleNode parse(String s, int start, int line, boolean inClass)
      throws ParseException {
    SimpleNode n = new SimpleNode(line, inClass);
    int p = skipSpace(s, start);
    // An optional connection context comes first: "#sql [ctx] { ... };".
    if (p < s.length() && s.charAt(p) == '[') {
      int close = n.matching(s, p + 1, '[', ']');
      n.context = s.substring(p + 1, close).trim();
      p = skipSpace(s, close + 1);
    }
    int q = p;
    // Words before "context" or "iterator" are its modifiers. "public iterator It (...)" gives
    // "public ". Without either keyword, the words are an assignment target, as in "it = { ... }".
    while (q < s.length() && Character.isJavaIdentifierStart(s.charAt(q))) {
      int e = nameEnd(s, q);
      String word = s.substring(q, e);
      if (word.equals("context") || word.equals("iterator"))
        return n.declaration(word, s.substring(p, q), s, skipSpace(s, e));
      q = skipSpace(s, e);
    }
    // q > p: at least one word must stand before '='.
    if (q > p && q < s.length() && s.charAt(q) == '=') {
      n.target = s.substring(p, q).trim();
      p = skipSpace(s, q + 1);
    }
    if (p >= s.length() || s.charAt(p) != '{')
      throw new ParseException(TranslatorErrors.unknownClause(), line);
    return n.semicolon(s, n.executable(s, p + 1));
  }

  private SimpleNode declaration(String word, String mods, String s, int p)
      throws ParseException {
    kind = word.equals("context") ? CONTEXT : ITERATOR;
    modifiers = mods.trim().length() == 0 ? "" : mods.trim() + " ";
    if (p >= s.length() || !Character.isJavaIdentifierStart(s.charAt(p)))
      throw new ParseException(TranslatorErrors.unknownClause(), line);
    int e = nameEnd(s, p);
    name = s.substring(p, e);
    p = skipSpace(s, e);
    if (kind == ITERATOR) {
      if (p >= s.length() || s.charAt(p) != '(')
        throw new ParseException(TranslatorErrors.unknownClause(), line);
      int close = matching(s, p + 1, '(', ')');
      String list = s.substring(p + 1, close).trim();
      // An empty list gives no columns rather than one empty column.
      String[] cols = list.length() == 0 ? new String[0] : list.split(",");
      for (int i = 0; i < cols.length; i++) {
        String col = cols[i].trim();
        // The last space divides type from name: "String ename" gives {"String", "ename"}. A
        // single word is a positional column.
        int space = col.lastIndexOf(' ');
        columns.addElement(space < 0 ? new String[] { col, null }
                           : new String[] { col.substring(0, space).trim(), col.substring(space + 1) });
      }
      p = skipSpace(s, close + 1);
    }
    return semicolon(s, p);
  }

  // Reads the SQL up to the closing '}', and returns the index after it.
  private int executable(String s, int p) throws ParseException {
    StringBuffer text = new StringBuffer();
    int intoStart = -1;
    int intoEnd = -1;
    for (;;) {
      if (p >= s.length())
        throw new ParseException(TranslatorErrors.missing('}'), line);
      char c = s.charAt(p);
      char next = (p + 1 < s.length()) ? s.charAt(p + 1) : ' ';
      if (c == '}') {
        break;
      } else if (c == '\'' || c == '"') {
        // An SQL literal: a doubled quote inside it ends and reopens it, which copies the same.
        int e = s.indexOf(c, p + 1);
        if (e < 0)
          throw new ParseException(TranslatorErrors.missing('}'), line);
        text.append(s, p, e + 1);
        p = e + 1;
      } else if (c == ':' && (next == '(' || Character.isJavaIdentifierStart(next))) {
        int e = (next == '(') ? matching(s, p + 2, '(', ')') + 1 : nameEnd(s, p + 1);
        String expr = s.substring(p + 1, e);
        String before = text.toString().trim();
        // The first host expression after the word INTO begins the outputs. INTO and the outputs
        // are later cut out of the SQL.
        if (outputs.isEmpty() && endsWithWord(before, "INTO")) {
          intoStart = before.length() - 4;
          outputs.addElement(expr);
          intoEnd = text.length();
        } else if (!outputs.isEmpty() && text.substring(intoEnd).trim().equals(",")) {
          outputs.addElement(expr);
          intoEnd = text.length();
        } else {
          inputs.addElement(expr);
          // Each input becomes a '?' in order, so input i binds parameter i + 1.
          text.append('?');
        }
        p = e;
      } else {
        text.append(c);
        p++;
      }
    }
    // "{SELECT a INTO :x, :y FROM t WHERE id = :id}" gives "SELECT a FROM t WHERE id = ?", with
    // outputs x, y and input id.
    sql = (intoStart < 0) ? text.toString().trim()
      : (text.substring(0, intoStart).trim() + " " + text.substring(intoEnd).trim()).trim();
    // FETCH is recognized in any case and needs an input, the iterator.
    if (sql.regionMatches(true, 0, "FETCH", 0, 5) && !inputs.isEmpty())
      kind = FETCH;
    else if (!outputs.isEmpty())
      kind = SINGLE;
    else
      kind = (target != null) ? QUERY : STATEMENT;
    return p + 1;
  }

  private SimpleNode semicolon(String s, int p) throws ParseException {
    p = skipSpace(s, p);
    if (p >= s.length() || s.charAt(p) != ';')
      throw new ParseException(TranslatorErrors.missing(';'), line);
    // end is past the ';', so the whole clause, ';' included, ends before end.
    end = p + 1;
    return this;
  }

  // The index of the close that matches an open before p, outside Java literals and comments.
  private int matching(String s, int p, char open, char close) throws ParseException {
    // Nested opens raise the depth. Java literals and comments are skipped, so a ')' inside "..."
    // does not close.
    int depth = 0;
    while (p < s.length()) {
      int e = javaSkip(s, p);
      if (e > p) {
        p = e;
        continue;
      }
      char c = s.charAt(p);
      if (c == open)
        depth++;
      else if (c == close && depth-- == 0)
        return p;
      p++;
    }
    throw new ParseException(TranslatorErrors.missing(close), line);
  }

  /**
   * The index after the comment, or Java string or character literal, that starts at i; i where
   * none starts there.
   */
  public static int javaSkip(String s, int i) {
    if (s.startsWith("//", i)) {
      int e = s.indexOf('\n', i);
      // A line comment ends before its newline, which is left in place.
      return (e < 0) ? s.length() : e;
    }
    if (s.startsWith("/*", i)) {
      int e = s.indexOf("*/", i + 2);
      return (e < 0) ? s.length() : e + 2;
    }
    char quote = (i < s.length()) ? s.charAt(i) : ' ';
    if (quote != '"' && quote != '\'')
      return i;
    for (int j = i + 1; j < s.length(); j++) {
      if (s.charAt(j) == '\\')
        j++;
      else if (s.charAt(j) == quote || s.charAt(j) == '\n')
        return j + 1;
    }
    return s.length();
  }

  private static boolean endsWithWord(String s, String word) {
    int at = s.length() - word.length();
    // Any case, and only as a whole word: "into" matches, "XINTO" does not.
    return at >= 0 && s.regionMatches(true, at, word, 0, word.length())
      && (at == 0 || !Character.isJavaIdentifierPart(s.charAt(at - 1)));
  }

  private static int skipSpace(String s, int p) {
    while (p < s.length() && Character.isWhitespace(s.charAt(p)))
      p++;
    return p;
  }

  // The end of a Java name, dots allowed, that starts at p.
  private static int nameEnd(String s, int p) {
    // Dots are kept, so a qualified name such as "a.b.C" is read as one name.
    while (p < s.length() && (Character.isJavaIdentifierPart(s.charAt(p)) || s.charAt(p) == '.'))
      p++;
    return p;
  }

  public static void initialize() {
    // SimpleNode keeps no static state for a run.
  }
}
