package sqlj.util.io;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * A writer to an output stream in the encoding that the file.encoding property names.
 */
public class OracleOutputStreamWriter extends OutputStreamWriter
{
  public OracleOutputStreamWriter(OutputStream out) throws UnsupportedEncodingException {
    // file.encoding is read anew at each construction. A name the platform does not know throws
    // UnsupportedEncodingException.
    super(out, System.getProperty("file.encoding"));
  }
}
