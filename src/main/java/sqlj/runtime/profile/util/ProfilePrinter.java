/*
 * Prints a profile's name, source file and audit flag, then one line per entry with its index,
 * role, source line and SQL.
 */
package sqlj.runtime.profile.util;

import sqlj.runtime.profile.Profile;

/**
 * Prints a profile to System.out, and leaves it as it is.
 */
public class ProfilePrinter implements ProfileCustomizer
{
  public boolean customize(Profile profile) {
    System.out.println("profile " + profile.getName() + " from " + profile.getSourceFile()
                       + ", audit " + profile.getAudit());
    for (int i = 0; i < profile.size(); i++) {
      Profile.Entry e = profile.getEntry(i);
      System.out.println("  entry " + i + ", " + e.role + ", line " + e.line + ": " + e.sql);
    }
    // Printing never changes the profile, so false.
    return false;
  }
}
