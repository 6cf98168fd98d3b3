/*
 * Runs jFetchPPD in a separate JVM against a local picker server, which is started once for all
 * tests. Each run's combined output is read back, and the temporary folder is checked for saved
 * files. The argument tests call main directly in this JVM instead.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class jFetchPPDTest {
  static final String JAVA = System.getProperty("java.home") + "/bin/java";
  static final String NOTHING_SAVED =
    "Exception in thread \"main\" java.lang.Exception";
  static Process stub;
  static String pickerURL;

  @TempDir
  Path dir;

  // The stand-in picker, on a free loopback port.
  @BeforeAll
  static void startStub() throws Exception {
    // Port 0 lets the server take any free port, and the real one is learned from its first output
    // line.
    stub = new ProcessBuilder(JAVA, "stubs/PPDPicker.java", "0", "stubs/ppds")
      .redirectErrorStream(true).start();
    String line = new BufferedReader(
      new InputStreamReader(stub.getInputStream())).readLine();
    pickerURL = line.substring(line.indexOf("http"));
  }

  @AfterAll
  static void stopStub() {
    stub.destroy();
  }

  // Runs jFetchPPD as a user does; returns all it printed.
  String fetch(String product, String version, String revision)
  throws Exception {
    return fetch(product, version, revision, dir);
  }

  String fetch(String product, String version, String revision, Path into)
  throws Exception {
    // The ppd.query.url property points jFetchPPD at the local picker, and the classpath needs the
    // main code compiled into target/classes.
    Process p = new ProcessBuilder(JAVA, "-Dppd.query.url=" + pickerURL,
      "-cp", "target/classes", "jFetchPPD", "-p", product, "-v", version,
      "-r", revision, "-d", into.toString()).redirectErrorStream(true).start();
    // All output is drained before waitFor, so a full pipe can't stall the child.
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  @Test
  void exactMatchSavesTextPPD() throws Exception {
    String out = fetch("LaserWriter 8500", "2013", "1");
    assertTrue(out.contains(
      "Exception in thread \"main\" GotPPDException: LaserWriter 8500.ppd"), out);
    // The saved name keeps the %20 from the link, so "LaserWriter 8500.ppd" lands as
    // "LaserWriter%208500.ppd", and its lines must equal the source file.
    assertEquals(Files.readAllLines(Path.of("stubs/ppds/LaserWriter 8500.ppd")),
      Files.readAllLines(dir.resolve("LaserWriter%208500.ppd")));
  }

  @Test
  void unknownRevisionRetriesWithout() throws Exception {
    // An empty revision asks for any revision at once.
    for(String revision : new String[] {"9", ""}) {
      String out = fetch("LaserWriter 8500", "2013", revision);
      assertTrue(out.contains("GotPPDException: LaserWriter 8500.ppd"), out);
      assertTrue(Files.exists(dir.resolve("LaserWriter%208500.ppd")));
    }
  }

  @Test
  void binhexAndZipAreNotSaved() throws Exception {
    for(String product : new String[] {"Binhex Printer", "Zip Printer"}) {
      String out = fetch(product, "1", "1");
      assertTrue(out.contains("Connection Completed.")
        && out.contains(NOTHING_SAVED), out);
      // Binhex and zip replies are fetched but end in the plain exception, not an IOException.
      assertFalse(out.contains("IOException"), out);
      assertEquals(0, dir.toFile().list().length);
    }
  }

  @Test
  void errorsArePrintedAndNothingSaved() throws Exception {
    String[][] cases = {
      {"Nobody", "java.net.MalformedURLException"},
      {"Other Printer", "java.io.IOException: Unknown content type"}};
    for(String[] c : cases) {
      String out = fetch(c[0], "1", "1");
      assertTrue(out.contains(c[1]) && out.contains(NOTHING_SAVED), out);
      assertEquals(0, dir.toFile().list().length);
    }
    // A folder that can't be written to saves nothing.
    String out = fetch("LaserWriter 8500", "2013", "1", dir.resolve("none"));
    // Writing into the missing "none" subfolder fails at opening the file.
    assertTrue(out.contains("java.io.FileNotFoundException")
      && out.contains(NOTHING_SAVED), out);
  }

  @Test
  void badArgumentsEndInUsage() {
    // A flag without its value, an extra trailing word, and an unknown -x flag.
    String[][] cases = {
      {"-p", "LaserWriter"},
      {"-p", "-v", "2013", "-r", "1", "-d", "ppds", "x"},
      {"-x", "a", "-v", "2013", "-r", "1", "-d", "ppds"}};
    for(String[] args : cases) {
      // main runs in this JVM, so bad arguments must throw rather than exit.
      RuntimeException e =
        assertThrows(RuntimeException.class, () -> jFetchPPD.main(args));
      assertTrue(e.getMessage().contains("Usage: jFetchPPD -p"), e.getMessage());
    }
  }

  @Test
  void queryKeepsValuesWhole() {
    queryString q = new queryString("product", "A&B=C D");
    q.add("revision", "");
    // "&" becomes %26, "=" becomes %3D and the space becomes "+", so the value stays one field; an
    // empty value still yields "revision=".
    assertEquals("product=A%26B%3DC+D&revision=", q.get());
  }
}
