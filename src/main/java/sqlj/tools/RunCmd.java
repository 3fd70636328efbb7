package sqlj.tools;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Runs a command line and passes its output on through LogMapper.
 */
public class RunCmd
{
  /** @return the command's exit status */
  public static int exec(String command, PrintStream out, final PrintStream err)
      throws IOException, InterruptedException {
    // Stderr is drained on its own thread while this thread drains stdout, so neither pipe can
    // fill and stall the command.
    final Process process = Runtime.getRuntime().exec(command);
    // Closing stdin gives the command end of input at once.
    process.getOutputStream().close();
    Thread errors = new Thread() {
      public void run() {
        try {
          LogMapper.main(process.getErrorStream(), err);
        } catch (IOException e) {
          err.println(e);
        }
      }
    };
    errors.start();
    LogMapper.main(process.getInputStream(), out);
    // The join makes sure all error output is printed before the status is returned.
    errors.join();
    return process.waitFor();
  }
}
