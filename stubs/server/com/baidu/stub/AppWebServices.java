/*
 * Stand-in for the ad network's app and website lists (ApplicationListService, WebsiteListService
 * pageQuery): pages of the data file's "myApps" and "myWebsites", narrowed by the request's keywords.
 *
 * "myApps" rows: sid (the app id reports filter by), id, name, appType (1 mini program), accType (0 SDK,
 * 1 API), system (1 iOS, 2 Android), device (0 all, 1 phone, 2 tablet), createTime (yyyyMMdd),
 * checkStatus (1 not verified, 2 in review, 3 passed, 4 not passed), fraudulent, frozenStatus.
 * "myWebsites" rows: id, name, domain, createTime (yyyyMMdd), state (0 passed, 1 in review, 2 rejected).
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class AppWebServices {

    public static void register(StubServer s) {
        s.on("ApplicationListService", "pageQuery", (p, s1) -> page(s1.data().path("myApps"), p, "name", "sid"));
        s.on("WebsiteListService", "pageQuery", (p, s1) -> page(s1.data().path("myWebsites"), p, "name", "domain", "id"));
    }

    /**
     * One page ({totalCount, pageNo, pageSize, results}) of the records whose given fields contain the
     * params' keywords (all records without keywords); pageNo from 1, pageSize 50 unless asked otherwise.
     */
    public static ObjectNode page(JsonNode records, JsonNode p, String... searched) {
        String keywords = p == null ? "" : p.path("keywords").asText("").trim();
        int pageNo = Math.max(1, p == null ? 1 : p.path("pageNo").asInt(1));
        int pageSize = Math.max(1, p == null ? 50 : p.path("pageSize").asInt(50));
        ArrayNode matched = StubServer.JSON.createArrayNode();
        for (JsonNode record : records) {
            boolean keep = keywords.isEmpty();
            for (String field : searched) {
                keep |= record.path(field).asText("").contains(keywords);
            }
            if (keep) {
                matched.add(record);
            }
        }
        ObjectNode reply = StubServer.JSON.createObjectNode().put("totalCount", matched.size())
                .put("pageNo", pageNo).put("pageSize", pageSize);
        ArrayNode results = reply.putArray("results");
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matched.size(), pageNo * pageSize); i++) {
            results.add(matched.get(i));
        }
        return reply;
    }
}
