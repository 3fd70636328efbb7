package sqlj.semantics;

import java.util.Hashtable;

/**
 * Holds the options that are handed to the customizer harness with each run.
 */
public class SemanticAnalyzerFactory
{
  /**
   * Static, so it is shared by every run in the JVM. capture replaces the table rather than
   * clearing it, so a table handed out earlier keeps its contents.
   */
  private static Hashtable interestingOptions = new Hashtable();

  /** Starts the run's table empty: no customizer or generator here asks for options. */
  public static void captureInterestingOptions() {
    interestingOptions = new Hashtable();
  }

  /** The options, name to value; never null. */
  public static Hashtable getInterestingOptions() {
    return interestingOptions;
  }
}
