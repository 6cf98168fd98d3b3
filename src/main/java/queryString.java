/*
 * Builds a form-urlencoded body by appending UTF-8-encoded name=value pairs to one buffer; get
 * returns the text so far.
 */
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class queryString {
  // An application/x-www-form-urlencoded body,
  // its pairs in the order they were added.
  private StringBuffer mQuery = new StringBuffer();

  queryString(String name, String value) {
    add(name, value);
  }

  public void add(String name, String value) {
    // The '&' goes only between pairs, never before the first.
    if(mQuery.length() > 0) {
      mQuery.append('&');
    }
    mQuery.append(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
      + URLEncoder.encode(value, StandardCharsets.UTF_8));
  }

  public String get() {
    return mQuery.toString();
  }
}
