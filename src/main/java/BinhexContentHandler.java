import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class BinhexContentHandler extends ContentHandler {
  // It is assumed that this is a PostScript
  // printer description encoded using binhex.
  // We won't actually decode it.
  public Object getContent(URLConnection urlConn)
  throws IOException {
    // The stream is never read; only the type marker comes back.
    return new Binhex();
  }
}
