/*
 * Returns a Zip marker for zip content without reading the stream.
 */
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class ZipContentHandler extends ContentHandler {
  public Object getContent(URLConnection urlConn)
  throws IOException {
    return new Zip();
  }
}
