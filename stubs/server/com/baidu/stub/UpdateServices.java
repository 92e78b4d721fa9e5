/*
 * Stand-in for the app update service: the update info for the app's version (POST
 * json/updateService/getUpdateInfo, which the manifest setting UPDATE_URL points at) and the apk file
 * itself (GET update/apk/..., with Range support). The newest version is the data file's "update"
 * record; its "apk" names the file served (the build's resources.ap_), whose MD5 and size are
 * computed here.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateServices {
    static final String INFO_PATH = "/json/updateService/getUpdateInfo";
    static final String APK_PATH = "/update/apk/";

    public static void register(StubServer s) {
        s.route(INFO_PATH, ex -> {
            JsonNode req = StubServer.JSON.readTree(ex.getRequestBody());
            JsonNode latest = s.data().path("update");
            ObjectNode reply = StubServer.JSON.createObjectNode();
            reply.put("status", 0);
            ObjectNode info = reply.putObject("updateInfo");
            String current = req.path("versionName").asText("");
            File apk = new File(latest.path("apk").asText(""));
            boolean newer = compareVersions(latest.path("versionName").asText("0"), current) > 0;
            info.put("hasUpdate", newer && apk.isFile());
            if (newer && apk.isFile()) {
                ObjectNode version = info.putObject("updateVersionInfo");
                version.put("versionCode", latest.path("versionCode").asInt());
                version.put("versionName", latest.path("versionName").asText());
                version.put("description", latest.path("description").asText(""));
                version.put("force", latest.path("force").asBoolean());
                ObjectNode app = info.putObject("updateAppInfo");
                app.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + APK_PATH
                        + latest.path("versionName").asText() + ".apk");
                app.put("checksum", md5(apk));
                app.put("size", apk.length());
            }
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.route(APK_PATH, ex -> {
            File apk = new File(s.data().path("update").path("apk").asText(""));
            if (!apk.isFile()) {
                send(ex, 404, new byte[0]);
                return;
            }
            long size = apk.length();
            long from = 0;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                from = Long.parseLong(range.substring(6, range.indexOf('-')));
                if (from >= size) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    send(ex, 416, new byte[0]);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
            }
            byte[] body = new byte[(int) (size - from)];
            try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
                file.seek(from);
                file.readFully(body);
            }
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(ex, range == null ? 200 : 206, body);
        });
    }

    /** Compares dotted version names segment by segment as numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static String md5(File f) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
