/*
 * Stand-in for the ad network's servers (gateway, batch API, sign-in, password reset, update service).
 * It listens on 127.0.0.1 (port 8765, the port the manifest's API_BASE_URL names), reads one JSON data
 * file and answers each request from its records. Each area's services live in a class of this package
 * with a static register(StubServer) method, which start() calls.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = 8765;
    public static final ObjectMapper JSON = new ObjectMapper();
    private static StubServer running;

    /** A service method: params is the sub-request's params JSON (may be null); returns the reply's data. */
    public interface Handler {
        Object call(JsonNode params, StubServer server) throws Failure;
    }

    /** A failure reply: the header's failure code the app handles. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final File dataFile;
    private ObjectNode data;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** The services' own handlers, which start() puts back where a caller replaced them. */
    private final Map<String, Handler> registered = new HashMap<>();

    private StubServer(HttpServer http, File dataFile) throws IOException {
        this.http = http;
        this.dataFile = dataFile;
        this.data = (ObjectNode) JSON.readTree(dataFile);
    }

    /**
     * Starts the server once per JVM; a later call reads the data file again and puts back the services'
     * own handlers. Waits while another process holds the port.
     */
    public static synchronized StubServer start(File dataFile) throws IOException {
        if (running != null) {
            running.reload();
            running.handlers.putAll(running.registered);
            return running;
        }
        HttpServer http = null;
        long until = System.currentTimeMillis() + 300_000;
        while (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                try { Thread.sleep(500); } catch (InterruptedException ie) { throw new IOException(ie); }
            }
        }
        StubServer server = new StubServer(http, dataFile);
        Transport.install(server);
        AccountServices.register(server);
        ReportServices.register(server);
        ContentUnionServices.register(server);
        WarningServices.register(server);
        YiPlanServices.register(server);
        AppWebServices.register(server);
        MessageServices.register(server);
        UpdateServices.register(server);
        PasswordServices.register(server);
        server.registered.putAll(server.handlers);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        running = server;
        return server;
    }

    /** The data file named by the system property stub.data (tests), else stubs/server/data.json. */
    public static StubServer start() throws IOException {
        return start(new File(System.getProperty("stub.data", "stubs/server/data.json")));
    }

    /** Reads the data file again, dropping what earlier requests saved. */
    public synchronized void reload() throws IOException {
        data = (ObjectNode) JSON.readTree(dataFile);
    }

    public synchronized ObjectNode data() {
        return data;
    }

    public void on(String service, String method, Handler handler) {
        handlers.put(service + "." + method, handler);
    }

    public Handler handler(String service, String method) {
        return handlers.get(service + "." + method);
    }

    /** Serves a path (and everything below it) with a plain HTTP handler. */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(new File(args.length > 0 ? args[0] : "stubs/server/data.json"));
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/ with " + server.handlers.size() + " methods");
    }
}
