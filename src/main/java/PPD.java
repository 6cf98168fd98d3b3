/*
 * Looks up and downloads a printer description for a PostScript product. setURL posts the product,
 * version and revision to a query service and keeps the quoted target of the first HREF in the
 * reply as the file URL. fetch must follow it: it reads that URL through the content handlers and
 * writes text content under the local path. Errors are printed rather than thrown, and fetch
 * signals them by returning null.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PPD {
  private static final boolean DEBUG = false;

  /**
   * The query service address can be overridden with the ppd.query.url system property.
   */
  private static final String PPD_QUERY_URL = 
  System.getProperty("ppd.query.url", "http://203.0.113.10/ppdPicker.srvlt");

  private static final String LOOK_FOR_THIS = "HREF=";
  
  private String gPPDPath;  // Local destination path for PPD
  private String gPPDFileURL;     // Remote source URL for PPD
  
  PPD() {
    gPPDPath = null;
  }

  PPD(String name, String version, String revision, String newPath) {
    this.setPath(newPath);
  }
  
  public void setPath(String newPath) {
    gPPDPath = newPath;
  }
  
  public String getPath() {
    return gPPDPath;
  }

  public void setURL(String URL) {
    gPPDFileURL = URL;
  }

  /**
   * If neither pass finds an HREF, or both fail with errors that are only printed, gPPDFileURL
   * keeps whatever it held before.
   */
  public void setURL(String psProduct, String psVersion, String psRevision) {
    // Try to match the exact product/version/revision,
    // but if we can't, knock off the product revision
    // and see if any revision for that product/version pair exists.
    for(int i = 0; i < 2; i++) {
      queryString ppdQuery = new queryString("product", psProduct);
      ppdQuery.add("version", psVersion);
      switch(i) {
        case 0:
          ppdQuery.add("revision", psRevision);
          break;
        case 1:
          ppdQuery.add("revision", "");
      }

      try {
        URL url = new URL(PPD_QUERY_URL);

        URLConnection urlConn = url.openConnection();

        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        urlConn.setAllowUserInteraction(false);

        // For an HTTP URL, writing a request body makes this a POST, and the body is closed before
        // the reply is read.
        DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
        dos.writeBytes(ppdQuery.get());
        
        dos.flush();
        dos.close();

        try(DataInputStream dis =
          new DataInputStream(urlConn.getInputStream())) {
          String line;

          while((line = dis.readLine()) != null) {
            if(line.length() > 0) {
              // Matching on an upper-cased copy makes HREF= case-insensitive, while the substring
              // is cut from the original line so the URL keeps its case.
              String ucline = line.toUpperCase();
              int offset = ucline.indexOf(LOOK_FOR_THIS, 0);
              if(offset < 0) {
                continue;
              }
              offset = ucline.indexOf('\"', offset);
              int endIndex = ucline.lastIndexOf('\"');
              if((offset < 0)
              || (endIndex < 0)
              || (endIndex <= offset)) {
                throw new IOException("Bad Input Line");
              }
              gPPDFileURL = line.substring(offset + 1, endIndex);
              i = 2;  // Ends the outer loop
              break;  // ... and the read loop
            }
          }
        }
      }
      catch (MalformedURLException mue) {
        System.err.println(mue);
      } catch (IOException ioe) {
        System.err.println(ioe);
      }
    }  
  }
  
  // Returns the File referring to the PPD we got,
  // or null if nothing was saved.
  public File fetch() {
    File ppdFile = null;
    try {
      // The content handler factory picks what getContent returns from the reply's MIME type.
      URL url = new URL(gPPDFileURL);
      
      System.out.println("Connecting to " + url.getHost());
      
      URLConnection urlConn = url.openConnection();
      
      urlConn.setDoOutput(false);
      urlConn.setDoInput(true);
      urlConn.setAllowUserInteraction(false);
      
      URLConnection.setContentHandlerFactory(new ContentHandlerFactoryImpl());
      
      System.out.println("Downloading Printer Description.");
      
      Object obj = urlConn.getContent();
      
      if(obj instanceof String) {
        String ppdData = obj.toString();
        
        // With no local path the content is downloaded but not saved, and null is returned.
        if(gPPDPath != null) {
          String ppdName =
            gPPDFileURL.
              substring(gPPDFileURL.lastIndexOf('/') + 1);
          
          // Rejecting empty, dot, dot-dot and any name containing a separator keeps the new file
          // directly inside gPPDPath.
          if(ppdName.length() == 0
          || ppdName.equals(".")
          || ppdName.equals("..")
          || ppdName.indexOf('\\') >= 0
          || ppdName.indexOf(File.separatorChar) >= 0) {
            throw new IOException("Bad file name");
          }
          
          System.out.println("Saving " + ppdName + ".");
          
          ppdFile = new File(gPPDPath, ppdName);
          
          try(FileOutputStream fos = new FileOutputStream(ppdFile)) {
            // This getBytes overload stores only the low eight bits of each char, one byte per
            // character.
            byte[] buf = new byte[ppdData.length()];
            ppdData.getBytes(0, ppdData.length(), buf, 0);
            fos.write(buf);
            fos.flush();
          }
        }
      } else if((obj instanceof Binhex) || (obj instanceof Zip)) {
        // This PPD was fetched, but we can't save
        // a file of this type
      } else {
        throw new IOException("Unknown content type");
      }
    }
    catch (MalformedURLException mue) {
      System.err.println(mue);
    } catch (IOException ioe) {
      System.err.println(ioe);
      ppdFile = null;  // Nothing was saved
    }

    return ppdFile;
  }
}
