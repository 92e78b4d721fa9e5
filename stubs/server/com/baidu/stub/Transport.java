/*
 * Stand-in for the ad network's request transport (part of the stand-in server): the JSON gateway,
 * the gzip batch API and the RSA-framed sign-in service. It unwraps each request, checks the
 * session and calls the registered service methods; the sign-in service cannot sign a reply (the
 * private key is the maker's), so it answers with the framing's error head.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Transport {
    public static final String GATEWAY = "/gateway/json/nms/v3/UnAdaptorService/call";
    /** Utils.BATCH_URL; the app appends "/gzip". */
    public static final String BATCH = "/json/nms/v3/BatchAPI/getBatchResult";
    public static final String[] SIGN_IN = {"/sem/common/NmsAppLoginService", "/sem/common/LoginService"};
    /** The failure code of an unknown or expired session. */
    public static final int SESSION_EXPIRED = 8206;
    /** Frame head byte 1 = 10: the service refuses the request (the app reads it as -4). */
    private static final byte REFUSED = 10;

    static void install(StubServer server) {
        server.route(GATEWAY, ex -> reply(ex, gateway(server, readJson(ex)), false));
        server.route(BATCH, ex -> reply(ex, batch(server, readJson(ex)), ex.getRequestURI().getPath().endsWith("gzip")));
        for (String path : SIGN_IN) {
            server.route(path, Transport::signIn);
        }
    }

    /** {header, body:{service, method, params}} → {header, body:{data:[{status, msg, data}]}}. */
    static ObjectNode gateway(StubServer server, JsonNode request) {
        JsonNode body = request.path("body");
        ObjectNode reply = StubServer.JSON.createObjectNode();
        if (!signedIn(server, request.path("header"), true)) {
            reply.set("header", header(2, "会话已过期", SESSION_EXPIRED));
            return reply;
        }
        try {
            Object data = call(server, body.path("service").asText(), body.path("method").asText(), body.path("params"));
            reply.set("header", header(0, "success", 0));
            ObjectNode item = reply.putObject("body").putArray("data").addObject();
            item.put("status", 0).put("msg", "");
            item.set("data", StubServer.JSON.valueToTree(data));
        } catch (StubServer.Failure f) {
            reply.set("header", header(2, f.getMessage(), f.code));
        }
        return reply;
    }

    /**
     * {header:{username, password: session id}, body:{parameter: BatchRequest JSON}} →
     * {header, body:{data:[{data:{response:[{status, header, data:{status, data}}…]}}]}}, one
     * response per sub-request in order. A session id that is not the account's fails the call.
     */
    static ObjectNode batch(StubServer server, JsonNode request) throws IOException {
        ObjectNode reply = StubServer.JSON.createObjectNode();
        if (!signedIn(server, request.path("header"), false)) {
            reply.set("header", header(2, "会话已过期", SESSION_EXPIRED));
            return reply;
        }
        reply.set("header", header(0, "success", 0));
        ArrayNode responses = reply.putObject("body").putArray("data").addObject().putObject("data").putArray("response");
        JsonNode batch = StubServer.JSON.readTree(request.path("body").path("parameter").asText("{}"));
        for (JsonNode sub : batch.path("requests")) {
            ObjectNode res = responses.addObject();
            try {
                Object data = call(server, sub.path("service").asText(), sub.path("method").asText(), sub.path("params"));
                res.put("status", 0);
                res.set("header", header(0, "success", 0));
                ObjectNode item = res.putObject("data");
                item.put("status", 0);
                item.set("data", StubServer.JSON.valueToTree(data));
            } catch (StubServer.Failure f) {
                res.put("status", 0);
                res.set("header", header(2, f.getMessage(), f.code));
            }
        }
        return reply;
    }

    /**
     * The header's user must be the data file's account, and its password the account's session
     * id (batch) or, for the gateway, whose envelope carries the sign-in password, that password.
     */
    static boolean signedIn(StubServer server, JsonNode header, boolean orPassword) {
        JsonNode account = server.data().path("account");
        String password = header.path("password").asText("");
        return header.path("username").asText("").equals(account.path("userName").asText())
                && (password.equals(account.path("sessionId").asText())
                || orPassword && password.equals(account.path("password").asText()));
    }

    /**
     * Checks the frame (8-byte head with version 10 and the encrypted flag, then whole RSA-1024
     * blocks) and answers with the refusing head; a malformed frame gets head byte 35.
     */
    static void signIn(HttpExchange ex) throws IOException {
        byte[] request = readAll(ex.getRequestBody());
        byte[] head = new byte[8];
        if (request.length > 8 && request[1] == 10 && request[3] == 1 && (request.length - 8) % 128 == 0) {
            head[1] = REFUSED;
        } else {
            head[1] = 35;
        }
        ex.sendResponseHeaders(200, head.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(head);
        }
    }

    /** Runs a service method; params arrive as the JSON text of the request's params (or null). */
    static Object call(StubServer server, String service, String method, JsonNode params) throws StubServer.Failure {
        StubServer.Handler handler = server.handler(service, method);
        if (handler == null) {
            throw new StubServer.Failure(404, "no such service: " + service + "." + method);
        }
        JsonNode parsed = params;
        if (params != null && params.isTextual()) {
            try {
                parsed = StubServer.JSON.readTree(params.asText());
            } catch (IOException e) {
                throw new StubServer.Failure(400, "bad params");
            }
        }
        if (parsed != null && (parsed.isNull() || parsed.isMissingNode())) {
            parsed = null;
        }
        try {
            return handler.call(parsed, server);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new StubServer.Failure(500, e.toString());
        }
    }

    static ObjectNode header(int status, String desc, int failureCode) {
        ObjectNode header = StubServer.JSON.createObjectNode();
        header.put("status", status).put("desc", desc);
        ArrayNode failures = header.putArray("failures");
        if (status != 0) {
            failures.addObject().put("code", failureCode).put("message", desc);
        }
        return header;
    }

    static JsonNode readJson(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = readAll(in);
        return body.length == 0 ? StubServer.JSON.createObjectNode() : StubServer.JSON.readTree(body);
    }

    static void reply(HttpExchange ex, JsonNode reply, boolean gzip) throws IOException {
        byte[] bytes = StubServer.JSON.writeValueAsBytes(reply);
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
