package sqlj.translator;

import java.io.IOException;

import sqlj.util.ParseException;

/**
 * A unit of work of the translator: a file given to Main, or a caller's own unit added to
 * Main.getTranslator() before runTranslation.
 */
public interface TranslationUnit
{
  /**
   * Translator.translate calls this for each unit in the order added. An exception stops the units
   * that remain.
   */
  void translate() throws ParseException, IOException;
}
