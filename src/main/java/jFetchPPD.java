/*
 * A command-line entry point reads four flag and value pairs, asks PPD for the matching file URL
 * and downloads it. It reports the outcome by throwing: a GotPPDException whose message is the
 * decoded saved file name on success, otherwise a plain Exception.
 */
import java.io.File;
import java.io.IOException;

public class jFetchPPD {
  /**
   * Four flags, each followed by its value, make eight arguments.
   */
  private static final int NUM_ARGS = 8;
    // The number of arguments:

  private static final String USAGE =
    "Usage: jFetchPPD "
  + "-p <PostScript product name> "
  + "-v <PostScript version> "
  + "-r <PostScript revision> "
  + "-d <target directory path>";

  public static void main(String [] arguments)
    throws IOException, Exception {
    String product = null;   // product name
    String version = null;   // product version
    String revision = null;  // product revision
    Exception weAreDone = null;
    
    // Echoing each argument before the usage error shows what was actually passed.
    if(arguments.length != NUM_ARGS) {
      // If bad arguments, help the user along:
      for(int i = 0; i < arguments.length; i++) {
        System.err.println(arguments[i]);
      }
      throw new RuntimeException(USAGE);
    } else {
      PPD ppd = new PPD();

      for(int i = 0; i < arguments.length; i++) {
        // An argument starting with '-' names a field by its second character, and the next
        // argument is consumed as its value; values beginning with '-' are refused.
        if(arguments[i].charAt(0) == '-') {
          char c = arguments[i].charAt(1);
          i++;
          if(arguments[i].startsWith("-")) {
            throw new RuntimeException(
              "Missing argument for identifier -" + c + "\n" + USAGE);
          } else {
            switch(c) {
              case 'd':
                ppd.setPath(arguments[i]);
                break;
              case 'p':
                product = arguments[i];
                break;
              case 'r':
                revision = arguments[i];
                break;
              case 'v':
                version = arguments[i];
                break;
              default:
                throw new RuntimeException(
                  "Unknown argument type: -" + c + "\n" + USAGE);
            }
          }
        }
      }
      File newPPDFile = null;
      // Nothing is fetched unless product, version and revision were all given; a repeated flag
      // overwrites the earlier value.
      if((product != null) && (version != null) && (revision != null)) {
        ppd.setURL(product, version, revision);
        newPPDFile = ppd.fetch();
        if(newPPDFile != null) {
          weAreDone = new GotPPDException(normalizeFilename(newPPDFile.getName()));
        }
      }
    }
    System.out.println("Connection Completed.");
    // main never returns normally; when no file was saved, a plain Exception is the result.
    if(weAreDone == null) {
      weAreDone = new Exception();
    }
    throw weAreDone;
  }

  /**
   * Decodes %XX hex escapes and %% into characters, so LW%208.ppd becomes LW 8.ppd and a%%b
   * becomes a%b; a trailing % or a % followed by just one character is dropped.
   */
  private static final String normalizeFilename(String filename) {
    int len = filename.length();
    int from = 0;
    StringBuffer strBuffer = new StringBuffer();

    while(from < len) {
      int pos = filename.indexOf('%', from);
      if(pos != -1) {
        if(pos > from) {
          strBuffer.append(filename.substring(from, pos));
        }
        if(pos + 1 < len) {
          char c = filename.charAt(pos + 1);
          if(c == '%') {  // Enable %'s to be escaped as %%
            strBuffer.append('%');
            from = pos + 2;
          } else {
            if(pos + 2 < len) {
              char hex2 = filename.charAt(pos + 2);
              strBuffer.append(HexToChar(c, hex2));
              from = pos + 3;
            } else {
              from = len;
            }
          }
        } else {
          from = len;
        }
      } else {
        strBuffer.append(filename.substring(from));
        from = len;
      }
    }
    return strBuffer.toString();
  }
  private static final char HexToChar(char hex1, char hex2) {
    // Packs two hex digits into one char: '4' and '1' give (4<<4)|1 = 65, the letter A.
    return (char)((HexToNum(hex1) << 4) | HexToNum(hex2));
  }

  /**
   * Characters that are not hex digits count as 0, so %zz decodes to char 0.
   */
  private static final int HexToNum(char hex) {
    int num = 0;
    if(hex >= '0' && hex <= '9') {
      num = hex - '0';
    } else if (hex >= 'A' && hex <= 'F') {
      num = hex - 'A' + 10;
    } else if(hex >= 'a' && hex <= 'f') {
      num = hex - 'a' + 10;
    }
    return num;
  }
}
