// Stand-in for the Central Weather Bureau's quake list page, which can't be reached here: serves
// one page file on 127.0.0.1, read afresh at each request, so a changed file shows on the next
// refresh. A missing file answers 404.
package quakelist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class QuakeListServer {

    private final HttpServer server;

    /** Port 0 takes a free one. */
    public QuakeListServer(final File page, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = page.isFile() ? Files.readAllBytes(page.toPath()) : null;
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** The page's address, for the setting quake.list.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/MAP_LIST.html";
    }

    public void stop() {
        server.stop(0);
    }
}
