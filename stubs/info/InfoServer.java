// Stand-in for the maker's information server: ADV_SYSTEM.Information_Check fetches
// info/info.cgi?<statistics> from it and shows a due notice. This one serves a fixed notice,
// in the format Information_Check parses (DATE,year,month,day,hour,text,EOL ... EOF), on a
// local port. The app reaches it through the JVM's HTTP proxy settings (http.proxyHost and
// http.proxyPort set to 127.0.0.1 and port()), so the request names the real URL unchanged.
package info;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfoServer {

    /** A notice that is due (1 January 2000, 0 o'clock), in UTF-8 as the app decodes it. */
    public static final String NOTICE =
            "DATE,2000,1,1,0,お知らせ：情報サーバーの代役です。\\n新しいお知らせはありません。,EOL\r\nEOF\r\n";

    private final HttpServer server;

    /** Every request line's URI (as sent through the proxy: the full URL). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private InfoServer(byte[] body) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/info/info.cgi", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Starts serving body (the notice file) on a free local port. */
    public static InfoServer start(String body) throws IOException {
        return new InfoServer(body.getBytes(StandardCharsets.UTF_8));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
