package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Instagram's post pages, which no machine here reaches: serves the posts under
 * stubs/instagram/site on 127.0.0.1, each page /p/<id>/ with its {host} set to the request's Host
 * header, and the media files. It also answers requests sent to it as an HTTP proxy, so that
 * http.proxyHost/http.proxyPort pointed at it bring Instagram links here.
 * Run alone: java stubs/instagram/InstagramServer.java [port]
 */
public class InstagramServer {
    public static HttpServer start(int port) throws IOException {
        final File root = new File("stubs/instagram/site");
        // Plain HTTP on loopback only, unlike Instagram, which serves its pages over HTTPS.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange e) throws IOException {
                String path = e.getRequestURI().getPath();
                boolean page = path.endsWith("/");
                File f = new File(root, page ? path + "index.html" : path);
                if (path.contains("..") || !f.isFile()) {
                    e.sendResponseHeaders(404, -1);
                }
                else {
                    byte[] body = Files.readAllBytes(f.toPath());
                    if (page) {
                        body = new String(body, StandardCharsets.UTF_8)
                                .replace("{host}", e.getRequestHeaders().getFirst("Host"))
                                .getBytes(StandardCharsets.UTF_8);
                        e.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    }
                    e.sendResponseHeaders(200, body.length);
                    e.getResponseBody().write(body);
                }
                e.close();
            }
        });
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://127.0.0.1:" + s.getAddress().getPort() + "/p/picture/");
    }
}
