package sqlj.framework.options;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A property list that overlays a parent list: a property set here hides the parent's.
 */
public class PropertyListImpl implements PropertyList
{
  private final PropertyListImpl parent;
  private final Vector names = new Vector();
  private final Hashtable values = new Hashtable();
  private final Hashtable locations = new Hashtable();
  private final Hashtable used = new Hashtable();

  public PropertyListImpl() {
    this(null);
  }

  public PropertyListImpl(PropertyListImpl parent) {
    this.parent = parent;
  }

  /** Adds "name=value", or "name" alone with an empty value. */
  public void addProperty(String nameAndValue, String location) {
    int eq = nameAndValue.indexOf('=');
    // Only the first '=' splits: "a=b=c" sets a to "b=c". "status" alone sets status to "".
    if (eq < 0)
      addProperty(nameAndValue, "", location);
    else
      addProperty(nameAndValue.substring(0, eq), nameAndValue.substring(eq + 1), location);
  }

  public void addProperty(String name, String value, String location) {
    // A name keeps the position of its first setting. A later setting replaces the value and the
    // location.
    if (!values.containsKey(name))
      names.addElement(name);
    values.put(name, value);
    locations.put(name, location);
  }

  // The list in the chain that holds the property, or null.
  private PropertyListImpl holder(String name) {
    PropertyListImpl p = this;
    // The nearest list that sets the name wins, so a child hides its parent.
    while (p != null && !p.values.containsKey(name))
      p = p.parent;
    return p;
  }

  public String getProperty(String name) {
    PropertyListImpl p = holder(name);
    if (p == null)
      return null;
    // Marked used in the list that holds the value, so use is seen from every list in the chain.
    p.used.put(name, name);
    return (String) p.values.get(name);
  }

  public String getPropertyLocation(String name) {
    PropertyListImpl p = holder(name);
    return (p == null) ? null : (String) p.locations.get(name);
  }

  /** All the names, the parent's first, in the order they were set. */
  public Enumeration propertyNames() {
    return allNames().elements();
  }

  private Vector allNames() {
    // Parent names come first. A child name that is already there keeps the parent's position.
    Vector all = (parent == null) ? new Vector() : parent.allNames();
    for (int i = 0; i < names.size(); i++) {
      if (!all.contains(names.elementAt(i)))
        all.addElement(names.elementAt(i));
    }
    return all;
  }

  public Enumeration propertyNames(boolean wasUsed) {
    Vector selected = new Vector();
    for (Enumeration e = propertyNames(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      // holder is never null here, since every name came from the chain.
      if (holder(name).used.containsKey(name) == wasUsed)
        selected.addElement(name);
    }
    return selected.elements();
  }
}
