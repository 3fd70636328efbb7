package sqlj.framework.options;

/**
 * An option that cannot be used; the message, where there is one, is the value refused.
 */
public class InvalidOptionException extends Exception
{
  /**
   * For a refusal that has no single value to name.
   */
  public InvalidOptionException() {
  }

  public InvalidOptionException(String message) {
    super(message);
  }
}
