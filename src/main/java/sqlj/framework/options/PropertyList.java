package sqlj.framework.options;

import java.util.Enumeration;

/**
 * A list of named option values that remembers where each was set and which were read.
 */
public interface PropertyList
{
  /** The value of the property, or null; the property counts as used from now on. */
  String getProperty(String name);

  /** Where the property was set: a file name or the command line. */
  String getPropertyLocation(String name);

  /** The names of the properties that have (true) or have not (false) been used. */
  Enumeration propertyNames(boolean used);
}
