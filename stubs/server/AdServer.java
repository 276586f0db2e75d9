// Stand-in for the ad server and its file host: GET serves a folder's files, POST answers 200 {}, and each
// request is kept and printed as "METHOD path body". Run alone: java stubs/server/AdServer.java PORT FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer implements HttpHandler {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private File mFolder;
    private HttpServer mServer;

    public static AdServer start(int port, File folder) throws IOException {
        AdServer adServer = new AdServer();
        adServer.mFolder = folder;
        adServer.mServer = HttpServer.create(new InetSocketAddress(port), 0);
        adServer.mServer.createContext("/", adServer);
        adServer.mServer.start();
        return adServer;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String line = method + " " + path + " " + new String(exchange.getRequestBody().readAllBytes());
        requests.add(line);
        System.out.println(line);
        File file = new File(mFolder, path);
        byte[] answer = "POST".equals(method) ? "{}".getBytes() : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        if (answer != null) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }
}
