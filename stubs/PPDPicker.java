// Stand-in for the PPD picker servlet and the host of the PPD files,
// for runs and tests on this machine.  Not the real service.
// Start: java stubs/PPDPicker.java <port> <folder>  (port 0: any free one)
// <folder>/index lists the PPDs, one a line: product|version|revision|file
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PPDPicker {
  public static void main(String[] args) throws IOException {
    Path folder = Path.of(args[1]);
    HttpServer server = HttpServer.create(new InetSocketAddress(
      InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/ppdPicker.srvlt", ex -> pick(ex, folder));
    server.createContext("/ppd/", ex -> serve(ex, folder));
    server.start();
    System.out.println("Picker at http://localhost:"
      + server.getAddress().getPort() + "/ppdPicker.srvlt");
  }

  // Answers a page linking the first index line that matches
  // product, version and revision (an empty revision matches any).
  static void pick(HttpExchange ex, Path folder) throws IOException {
    Map<String, String> query = new HashMap<>();
    String body = new String(ex.getRequestBody().readAllBytes(),
      StandardCharsets.UTF_8);
    for(String pair : body.split("&")) {
      String[] nv = pair.split("=", 2);
      query.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
        nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
    }
    String revision = query.getOrDefault("revision", "");
    String page = "<HTML><BODY>\n";
    for(String line : Files.readAllLines(folder.resolve("index"))) {
      String[] f = line.split("\\|", -1);
      if(f.length == 4 && f[0].equals(query.get("product"))
      && f[1].equals(query.get("version"))
      && (revision.isEmpty() || f[2].equals(revision))) {
        String link = URLEncoder.encode(f[3], StandardCharsets.UTF_8)
          .replace("+", "%20");
        page += "<A HREF=\"http://" + ex.getRequestHeaders().getFirst("Host")
          + "/ppd/" + link + "\">" + f[3] + "</A>\n";
        break;
      }
    }
    page += "</BODY></HTML>\n";
    send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
  }

  // Serves a PPD file, typed by its extension.
  static void serve(HttpExchange ex, Path folder) throws IOException {
    Path file = folder.resolve(ex.getRequestURI().getPath()
      .substring("/ppd/".length()));
    if(!Files.isRegularFile(file)) {
      send(ex, 404, "text/plain", "No such file\n".getBytes());
      return;
    }
    String name = file.toString();
    String type = name.endsWith(".ppd") ? "text/plain"
      : name.endsWith(".hqx") ? "application/mac-binhex40"
      : name.endsWith(".zip") ? "application/zip"
      : "application/octet-stream";
    send(ex, 200, type, Files.readAllBytes(file));
  }

  static void send(HttpExchange ex, int status, String type, byte[] data)
  throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, data.length);
    try(OutputStream os = ex.getResponseBody()) {
      os.write(data);
    }
  }
}
