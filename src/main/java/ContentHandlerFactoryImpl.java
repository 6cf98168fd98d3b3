import java.net.ContentHandler;
import java.net.ContentHandlerFactory;

public class ContentHandlerFactoryImpl
implements ContentHandlerFactory {
  // Picks a content handler by MIME type.  HTML and plain text
  // come back as a String; binhex and zip data only as marker
  // objects.  Other types get no handler.
  
  public ContentHandler createContentHandler(String mimeType) {
    ContentHandler handler = null;
    
    // Matching ignores case; a null mimeType would throw here.
    if(mimeType.equalsIgnoreCase("text/html")
    || mimeType.equalsIgnoreCase("text/plain")) {
      handler = new TextContentHandler();
    } else if(mimeType.equalsIgnoreCase("application/mac-binhex40")) {
       handler = new BinhexContentHandler();
    } else if(mimeType.equalsIgnoreCase("application/zip")) {
       handler = new ZipContentHandler();
    }
    // Null for every other type, so this factory leaves it unhandled.
    return handler;
  }
}
