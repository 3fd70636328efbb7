package sqlj.runtime.profile.util;

import sqlj.runtime.profile.Profile;

/**
 * Changes or inspects a profile after translation.
 */
public interface ProfileCustomizer
{
  /** @return true when it changed the profile */
  boolean customize(Profile profile);
}
