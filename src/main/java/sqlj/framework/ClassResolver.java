package sqlj.framework;

import java.util.Hashtable;

/**
 * Loads classes by name.
 */
public interface ClassResolver
{
  ClassResolver SYSTEM_CLASSES = new SystemClassResolver();

  Class loadClass(String name) throws ClassNotFoundException;

  /** Loads through the system's class loading and keeps each class it loaded. */
  class SystemClassResolver implements ClassResolver
  {
    private final Hashtable classes = new Hashtable();

    /**
     * Synchronized so that the lookup and the store act as one step. A failed load is not stored,
     * so it throws again next time.
     */
    public synchronized Class loadClass(String name) throws ClassNotFoundException {
      Class c = (Class) classes.get(name);
      if (c == null) {
        c = Class.forName(name);
        classes.put(name, c);
      }
      return c;
    }

    /**
     * Dropping the stored classes makes the next run load them again.
     */
    public synchronized void initialize() {
      classes.clear();
    }
  }
}
