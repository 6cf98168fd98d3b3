/*
 * Reads the connection's input line by line, skips empty lines, and returns the rest as one String
 * with each line ended by a newline.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class TextContentHandler extends ContentHandler {
  public Object getContent(URLConnection urlConn)
  throws IOException {
    StringBuffer content = new StringBuffer();
    
    try(DataInputStream dis =
      new DataInputStream(urlConn.getInputStream())) {
      String line;

      while((line = dis.readLine()) != null) {
        if(line.length() > 0) {
          content.append(line + "\n");
        }
      }
    }

    return content.toString();
  }
}
