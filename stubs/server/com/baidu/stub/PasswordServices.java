/*
 * Stand-in for the password-reset service (eye-web/json/changePassword/*) for the accounts of the data
 * file's "passwordReset" record. It answers the app's {"header","body"} envelope with
 * {"header":{"status","desc","failures"},"body"}: a captcha (a plain PNG; its code is kept per
 * session id and written to the log in place of being drawn), the captcha check, an SMS code (kept
 * and written to the log in place of being sent), the SMS code check with a token, and the password
 * change, which it stores where the user's password is kept: the data file's "account" record (the
 * password the gateway checks) for that user, else the user's "passwordReset" record.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PasswordServices {
    static final String PATH = "/eye-web/json/changePassword/";
    /** Failure codes: the account has no bound phone, and the SMS code was wrong three times. */
    static final int NO_PHONE = 125, SMS_THREE_TIMES = 129;
    static final int NO_USER = 121, WRONG_CAPTCHA = 122, WRONG_PHONE = 123, WRONG_SMS = 124, WRONG_TOKEN = 126;

    /** One reset in progress, keyed by the captcha's session id. */
    static class Session {
        String captcha, userName, smsCode, token;
        boolean captchaPassed;
        int smsErrors;
    }

    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer s) {
        s.route(PATH, ex -> {
            String method = ex.getRequestURI().getPath().substring(PATH.length());
            JsonNode body = StubServer.JSON.readTree(ex.getRequestBody()).path("body");
            ObjectNode reply = StubServer.JSON.createObjectNode();
            ObjectNode header = reply.putObject("header");
            header.putArray("failures");
            try {
                JsonNode data;
                synchronized (s) {
                    data = answer(s, method, body);
                }
                header.put("status", 0).put("desc", "success");
                reply.set("body", data);
            } catch (StubServer.Failure f) {
                header.put("status", 1).put("desc", f.getMessage());
                header.withArray("failures").addObject().put("code", f.code).put("message", f.getMessage());
            }
            UpdateServices.send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static JsonNode answer(StubServer s, String method, JsonNode body) throws StubServer.Failure, IOException {
        ObjectNode out = StubServer.JSON.createObjectNode().put("code", 0);
        String userName = body.path("userName").asText("");
        switch (method) {
            case "getSecurityCode": {
                if (!body.hasNonNull("securityCode")) {
                    Session session = new Session();
                    session.captcha = digits(4);
                    String id = UUID.randomUUID().toString();
                    SESSIONS.put(id, session);
                    System.out.println("[PasswordServices] captcha for session " + id + ": " + session.captcha);
                    return out.put("sessionId", id).put("image", Base64.getEncoder().encodeToString(png(60, 20)));
                }
                Session session = session(body);
                boolean right = session.captcha != null
                        && session.captcha.equalsIgnoreCase(body.path("securityCode").asText());
                session.captcha = null;
                if (!right) throw new StubServer.Failure(WRONG_CAPTCHA, "验证码错误");
                JsonNode account = account(s, userName);
                if (account.path("phone").asText("").isEmpty()) throw new StubServer.Failure(NO_PHONE, "该账户未绑定手机");
                session.userName = userName;
                session.captchaPassed = true;
                return out;
            }
            case "getSMSCode": {
                Session session = passed(body, userName);
                if (!account(s, userName).path("phone").asText().equals(body.path("phone").asText())) {
                    throw new StubServer.Failure(WRONG_PHONE, "手机号与账户绑定的手机号不一致");
                }
                session.smsCode = digits(6);
                session.smsErrors = 0;
                System.out.println("[PasswordServices] SMS code for " + userName + ": " + session.smsCode);
                return out;
            }
            case "verifySMSCode": {
                Session session = passed(body, userName);
                if (session.smsCode == null || !session.smsCode.equals(body.path("smsCode").asText())) {
                    if (++session.smsErrors >= 3) {
                        SESSIONS.values().remove(session);
                        throw new StubServer.Failure(SMS_THREE_TIMES, "短信验证码连续三次输入错误");
                    }
                    throw new StubServer.Failure(WRONG_SMS, "短信验证码错误");
                }
                session.token = UUID.randomUUID().toString();
                return out.put("token", session.token);
            }
            case "change": {
                Session session = passed(body, userName);
                if (session.token == null || !session.token.equals(body.path("token").asText())) {
                    throw new StubServer.Failure(WRONG_TOKEN, "请重新验证手机");
                }
                JsonNode signIn = s.data().path("account");
                ((ObjectNode) (signIn.path("userName").asText().equals(userName) ? signIn : account(s, userName)))
                        .put("password", body.path("password").asText());
                SESSIONS.values().remove(session);
                System.out.println("[PasswordServices] password of " + userName + " changed");
                return out;
            }
            default:
                throw new StubServer.Failure(-1, "unknown method " + method);
        }
    }

    static Session session(JsonNode body) throws StubServer.Failure {
        Session session = SESSIONS.get(body.path("sessionId").asText(""));
        if (session == null) throw new StubServer.Failure(WRONG_CAPTCHA, "验证码已失效");
        return session;
    }

    static Session passed(JsonNode body, String userName) throws StubServer.Failure {
        Session session = session(body);
        if (!session.captchaPassed || !userName.equals(session.userName)) {
            throw new StubServer.Failure(WRONG_CAPTCHA, "请先输入图片验证码");
        }
        return session;
    }

    static JsonNode account(StubServer s, String userName) throws StubServer.Failure {
        for (JsonNode a : s.data().path("passwordReset").path("accounts")) {
            if (a.path("userName").asText().equals(userName)) return a;
        }
        throw new StubServer.Failure(NO_USER, "用户名不存在");
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** A plain light-grey PNG of the given size. */
    static byte[] png(int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, 0xd8d8e0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
