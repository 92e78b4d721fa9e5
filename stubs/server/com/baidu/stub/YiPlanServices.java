/*
 * Stand-in for the ad network's BillionGoldQueryService (the yearly reward plan, "YiPlan"): it answers
 * from the data file's "yiPlan" records. "accountMonths": the account's monthly quality score and, for
 * the months that have them, reward income, average daily views and eCPM; "appMonths": per app and
 * month the reward figures; "advice": the advice items. Months are relative to this one ("month": -1 =
 * last month) and answered as yyyyMM.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

public class YiPlanServices {

    public static void register(StubServer s) {
        s.on("BillionGoldQueryService", "queryAccountRewardAllmonth", (p, s1) -> {
            ObjectNode reply = StubServer.JSON.createObjectNode();
            ArrayNode results = reply.putArray("results");
            for (JsonNode m : yiPlan(s1).path("accountMonths")) {
                results.addObject().put("time", month(m)).put("quelityScore", m.path("quelityScore").asText());
            }
            return reply;
        });
        s.on("BillionGoldQueryService", "queryAccountRewardLastmonth", YiPlanServices::lastMonth);
        s.on("BillionGoldQueryService", "queryAppRewardAllmonth", YiPlanServices::appMonths);
        s.on("BillionGoldQueryService", "queryRewardAdvice", (p, s1) -> StubServer.JSON.createObjectNode()
                .set("results", yiPlan(s1).path("advice")));
    }

    /** Last month's account figures, with this month's score as the forecast. */
    static ObjectNode lastMonth(JsonNode p, StubServer s) {
        ObjectNode reply = StubServer.JSON.createObjectNode();
        ArrayNode results = reply.putArray("results");
        JsonNode last = null, current = null;
        for (JsonNode m : yiPlan(s).path("accountMonths")) {
            if (m.path("month").asInt() == -1) last = m;
            if (m.path("month").asInt() == 0) current = m;
        }
        if (last != null) {
            results.addObject().put("time", month(last)).put("quelityScore", last.path("quelityScore").asText())
                    .put("forcastScore", current == null ? "" : current.path("quelityScore").asText())
                    .put("rewardDivide", last.path("rewardDivide").asText())
                    .put("avgViewtimes", last.path("avgViewtimes").asText())
                    .put("avgeCPM", last.path("avgeCPM").asText());
        }
        return reply;
    }

    /** {results: {appSid: [{appname, time, quality_score, reward_ratio, ...}]}} in the file's order. */
    static ObjectNode appMonths(JsonNode p, StubServer s) {
        ObjectNode reply = StubServer.JSON.createObjectNode();
        ObjectNode results = reply.putObject("results");
        for (JsonNode m : yiPlan(s).path("appMonths")) {
            ObjectNode item = results.withArray(m.path("appSid").asText()).addObject();
            m.fields().forEachRemaining(f -> {
                if (!f.getKey().equals("appSid") && !f.getKey().equals("month")) item.set(f.getKey(), f.getValue());
            });
            item.put("time", month(m));
        }
        return reply;
    }

    static JsonNode yiPlan(StubServer s) {
        return s.data().path("yiPlan");
    }

    static String month(JsonNode record) {
        return YearMonth.now().plusMonths(record.path("month").asInt()).format(DateTimeFormatter.ofPattern("yyyyMM"));
    }
}
