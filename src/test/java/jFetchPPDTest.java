import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class jFetchPPDTest {
  @Test
  void badArgumentsEndInUsage() {
    String[][] cases = {
      {"-p", "LaserWriter"},
      {"-p", "-v", "2013", "-r", "1", "-d", "ppds", "x"},
      {"-x", "a", "-v", "2013", "-r", "1", "-d", "ppds"}};
    for(String[] args : cases) {
      RuntimeException e =
        assertThrows(RuntimeException.class, () -> jFetchPPD.main(args));
      assertTrue(e.getMessage().contains("Usage: jFetchPPD -p"), e.getMessage());
    }
  }

  @Test
  void queryKeepsValuesWhole() {
    queryString q = new queryString("product", "A&B=C D");
    q.add("revision", "");
    assertEquals("product=A%26B%3DC+D&revision=", q.get());
  }
}
