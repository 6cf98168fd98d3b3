/**
 * Carries no data; fetch only tests for it with instanceof.
 */
public class Binhex {
  Binhex() {
    // This object is just a marker for the PPD class's fetch method.
  }
}
