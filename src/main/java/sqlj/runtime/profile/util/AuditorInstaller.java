package sqlj.runtime.profile.util;

import sqlj.runtime.profile.Profile;

/**
 * Sets the audit flag: the program then prints a line for each SQL call.
 */
public class AuditorInstaller implements ProfileCustomizer
{
  public boolean customize(Profile profile) {
    // A change is reported only when audit was off, so an audited profile is not written again.
    boolean changed = !profile.getAudit();
    profile.setAudit(true);
    return changed;
  }
}
