/**
 * Carries the name of a saved PPD file, returned as its message.
 */
public class GotPPDException extends Exception {
  private String mPPDName;
  
  GotPPDException(String ppdName) {
    mPPDName = ppdName;
  }
  
  public String getMessage() {
    return mPPDName;
  }
  
}
