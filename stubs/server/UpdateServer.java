/*
 * Stand-in for the app's update server: a small HTTPS server that serves the files of one folder
 * by name (GET /NAME), with the self-signed localhost certificate kept in stubs/server/localhost.p12
 * (password "changeit").
 * Run it from the project root: java -cp target/classes server.UpdateServer FOLDER [PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    private final HttpsServer server;

    private UpdateServer(HttpsServer server) {
        this.server = server;
    }

    /**
     * Starts serving the folder on the loopback address; port 0 picks a free port.
     */
    public static UpdateServer start(int port, final File folder) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                File file = new File(folder, name);
                if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/")
                        || name.contains("\\") || name.contains("..") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                }
                exchange.close();
            }
        });
        server.start();
        return new UpdateServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the folder to serve and the port (8443 by default). */
    public static void main(String[] args) throws Exception {
        UpdateServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8443, new File(args[0]));
        System.out.println("Serving " + args[0] + " on https://localhost:" + server.getPort() + "/");
    }
}
