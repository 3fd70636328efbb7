package sqlj.util;

import java.util.Vector;

/**
 * Something a run leaves open. It registers with {@link #disposer}, which releases it when the
 * run ends.
 */
public interface Disposable
{
  /**
   * An interface field is implicitly static and final, so there is one disposer for the whole JVM.
   */
  Disposer disposer = new Disposer();

  void dispose();

  class Disposer implements Disposable
  {
    private final Vector open = new Vector();

    public synchronized void register(Disposable d) {
      open.addElement(d);
    }

    /** Releases everything registered so far and forgets it. */
    public synchronized void dispose() {
      // Items are released in the order registered. If one throws, the loop stops and every entry
      // stays registered.
      for (int i = 0; i < open.size(); i++)
        ((Disposable) open.elementAt(i)).dispose();
      open.removeAllElements();
    }
  }
}
