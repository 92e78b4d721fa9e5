/*
 * Stand-in for the ad network's EarlyWarningService: it compares yesterday's daily rows (see
 * ReportServices) with the day before's against the thresholds of the data file's "warningConfig"
 * (bizType 1 websites, 2 apps; accountThreshold for the account, adThreshold for ad codes, in %;
 * status 0 turns a business's warnings off; adMonitorType 0 watches all codes, 1 the codes with at least
 * adMonitorViews impressions yesterday, 2 the codes in monitorAds). The ad codes' billing mode is the
 * adTypeName of their "adCodes" record.
 * get and save read and keep those settings; AppAdposService.listAdByPage pages the data file's
 * "adCodes" (id, name), searched by keyword.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WarningServices {

    public static void register(StubServer s) {
        s.on("EarlyWarningService", "getUserReport", (p, s1) -> userReport(s1));
        s.on("EarlyWarningService", "queryFluxAd", WarningServices::queryFluxAd);
        s.on("EarlyWarningService", "getAdReport", WarningServices::adReport);
        s.on("EarlyWarningService", "get", (p, s1) -> StubServer.JSON.createObjectNode()
                .set("result", config(s1, p.path("bizType").asInt())));
        s.on("EarlyWarningService", "save", WarningServices::save);
        s.on("AppAdposService", "listAdByPage", (p, s1) -> {
            ObjectNode q = p == null ? StubServer.JSON.createObjectNode() : ((ObjectNode) p).deepCopy();
            return AppWebServices.page(s1.data().path("adCodes"), q.put("keywords", q.path("keyword").asText("")), "name", "id");
        });
    }

    /** One page (params pageNo, pageSize) of the ad codes that queryFluxAd counts for mediumType. */
    static ObjectNode adReport(JsonNode p, StubServer s) {
        List<ObjectNode> changed = adChanges(s, p.path("mediumType").asInt());
        int pageSize = Math.max(1, p.path("pageSize").asInt(changed.size()));
        int from = (Math.max(1, p.path("pageNo").asInt(1)) - 1) * pageSize;
        ArrayNode results = StubServer.JSON.createObjectNode().putArray("results");
        results.addAll(changed.subList(Math.min(from, changed.size()), Math.min(from + pageSize, changed.size())));
        ObjectNode reply = StubServer.JSON.createObjectNode().put("totalCount", changed.size());
        reply.set("results", results);
        return reply;
    }

    /** The warningConfig entry of a bizType (1 websites, 2 apps); a new one if the file has none. */
    static ObjectNode config(StubServer s, int bizType) {
        for (JsonNode config : s.data().withArray("warningConfig")) {
            if (config.path("bizType").asInt() == bizType) {
                return (ObjectNode) config;
            }
        }
        ObjectNode config = s.data().withArray("warningConfig").addObject().put("bizType", bizType);
        config.putArray("monitorAds");
        return config;
    }

    /** Keeps the sent settings as the bizType's warningConfig entry, so a later get returns them. */
    static ObjectNode save(JsonNode p, StubServer s) throws StubServer.Failure {
        if (p == null || !p.has("bizType")) {
            throw new StubServer.Failure(400, "bizType missing");
        }
        ObjectNode config = config(s, p.path("bizType").asInt());
        synchronized (s) {
            for (String name : new String[]{"status", "accountThreshold", "adThreshold", "adMonitorType", "adMonitorViews"}) {
                config.put(name, p.path(name).asInt());
            }
            config.set("monitorAds", p.path("monitorAds").isArray() ? p.path("monitorAds") : StubServer.JSON.createArrayNode());
        }
        ObjectNode reply = StubServer.JSON.createObjectNode();
        reply.putObject("data").put("id", config.path("bizType").asInt());
        return reply;
    }

    /** One row per business (biztype 0 网盟竞价, 1 内容联盟) and medium (0 website, 1 app) with data. */
    static ArrayNode userReport(StubServer s) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        for (int biz = 0; biz < 2; biz++) {
            for (int medium = 0; medium < 2; medium++) {
                String filter = medium + "|" + biz;
                List<JsonNode> now = day(s, -1, filter), before = day(s, -2, filter);
                if (now.isEmpty() && before.isEmpty()) {
                    continue;
                }
                double threshold = threshold(s, medium, "accountThreshold");
                ObjectNode row = out.addObject().put("biztype", biz).put("mediumtype", medium)
                        .put("countdate", ReportServices.date(-1)).put("accountThreshold", threshold);
                compare(row, now, before, "Divide", "income");
                compare(row, now, before, "Views", "view");
                compare(row, now, before, "Cpm", "ecpm");
                compare(row, now, before, "VisitPv", "cpuVisitPV");
                compare(row, now, before, "DetailPv", "cpuDetailPV");
                boolean exceed = settings(s, medium).path("status").asInt(1) == 1
                        && (Math.abs(row.path("divideRatio").asDouble()) >= threshold
                        || Math.abs(row.path("viewsRatio").asDouble()) >= threshold);
                row.put("isExceed", exceed ? 1 : 0);
            }
        }
        return out;
    }

    /** The 网盟竞价 ad codes of a medium (params mediumType) whose change passes adThreshold. */
    static ObjectNode queryFluxAd(JsonNode p, StubServer s) {
        int medium = p.path("mediumType").asInt();
        List<ObjectNode> changed = adChanges(s, medium);
        int incomeUp = 0, incomeDown = 0, viewUp = 0, viewDown = 0;
        double upNow = 0, upBefore = 0, downNow = 0, downBefore = 0;
        for (ObjectNode ad : changed) {
            if (ad.path("divideFluxType").asInt() == 1) incomeUp++; else incomeDown++;
            if (ad.path("viewsFluxType").asInt() == 1) {
                viewUp++;
                upNow += ad.path("yesterdayViews").asDouble();
                upBefore += ad.path("evedayViews").asDouble();
            } else {
                viewDown++;
                downNow += ad.path("yesterdayViews").asDouble();
                downBefore += ad.path("evedayViews").asDouble();
            }
        }
        return StubServer.JSON.createObjectNode().put("time", ReportServices.date(-1))
                .put("state", changed.isEmpty() ? 0 : 1).put("adNum", changed.size())
                .put("adThreshold", (int) threshold(s, medium, "adThreshold"))
                .put("incomeUpNum", incomeUp).put("incomeDownNum", incomeDown)
                .put("viewUpNum", viewUp).put("viewDownNum", viewDown)
                .put("viewSumUpRatio", Math.abs(ratio(upNow, upBefore)))
                .put("viewSumDownRatio", Math.abs(ratio(downNow, downBefore)));
    }

    /**
     * Per 网盟竞价 ad code of the medium that its settings watch, yesterday against the day before, for
     * the codes whose income or views changed by adThreshold % or more; fields as
     * QueryUserCodeWarningReponse.Data. None while the medium's warnings are off.
     */
    public static List<ObjectNode> adChanges(StubServer s, int medium) {
        Map<String, List<JsonNode>> now = byAd(day(s, -1, medium + "|0")), before = byAd(day(s, -2, medium + "|0"));
        JsonNode settings = settings(s, medium);
        double threshold = settings.path("adThreshold").asDouble();
        List<ObjectNode> out = new ArrayList<>();
        if (settings.path("status").asInt(1) != 1) {
            return out;
        }
        for (Map.Entry<String, List<JsonNode>> ad : now.entrySet()) {
            List<JsonNode> old = before.getOrDefault(ad.getKey(), new ArrayList<>());
            ObjectNode row = StubServer.JSON.createObjectNode().put("tu", ad.getKey())
                    .put("tuName", ad.getValue().get(0).path("adPositionName").asText())
                    .put("adTypeName", adCode(s, ad.getKey()).path("adTypeName").asText())
                    .put("countdate", ReportServices.date(-1)).put("mediumtype", medium);
            compare(row, ad.getValue(), old, "Divide", "income");
            compare(row, ad.getValue(), old, "Views", "view");
            compare(row, ad.getValue(), old, "Cpm", "ecpm");
            row.put("adThreshold", (int) threshold);
            for (String m : new String[]{"divide", "views", "cpm"}) {
                row.put(m + "FluxType", row.path(m + "Ratio").asDouble() >= 0 ? 1 : 2);
            }
            if (watched(settings, ad.getKey(), row.path("yesterdayViews").asLong())
                    && (Math.abs(row.path("divideRatio").asDouble()) >= threshold
                    || Math.abs(row.path("viewsRatio").asDouble()) >= threshold)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Whether the settings' adMonitorType watches the code: 0 all, 1 by yesterday's views, 2 monitorAds. */
    static boolean watched(JsonNode settings, String code, long views) {
        switch (settings.path("adMonitorType").asInt()) {
            case 1:
                return views >= settings.path("adMonitorViews").asLong();
            case 2:
                for (JsonNode ad : settings.path("monitorAds")) {
                    if (ad.asText().equals(code)) {
                        return true;
                    }
                }
                return false;
            default:
                return true;
        }
    }

    /** The data file's "adCodes" record of a code (missing if it has none). */
    static JsonNode adCode(StubServer s, String code) {
        for (JsonNode record : s.data().path("adCodes")) {
            if (record.path("id").asText().equals(code)) {
                return record;
            }
        }
        return MissingNode.getInstance();
    }

    /**
     * Puts eveday<Name>, yesterday<Name> (whole numbers for counts) and <name>Ratio (%) for one metric
     * of the two days' rows.
     */
    static void compare(ObjectNode row, List<JsonNode> now, List<JsonNode> before, String name, String metric) {
        double y = ReportServices.number(ReportServices.total(now, null), metric);
        double e = ReportServices.number(ReportServices.total(before, null), metric);
        if (metric.equals("income") || metric.equals("ecpm")) {
            row.put("eveday" + name, e).put("yesterday" + name, y);
        } else {
            row.put("eveday" + name, (long) e).put("yesterday" + name, (long) y);
        }
        row.put(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Ratio", ratio(y, e));
    }

    static double ratio(double now, double before) {
        return before == 0 ? 0 : Math.round((now - before) * 10000 / before) / 100.0;
    }

    /** The rows of one day (days from today) with cooperateTypeId|rtbTypeId = filter. */
    static List<JsonNode> day(StubServer s, int day, String filter) {
        String date = ReportServices.date(day);
        return ReportServices.rows(s, date, date, "cooperateTypeId,rtbTypeId", filter);
    }

    static Map<String, List<JsonNode>> byAd(List<JsonNode> rows) {
        Map<String, List<JsonNode>> out = new LinkedHashMap<>();
        for (JsonNode row : rows) {
            if (row.hasNonNull("adPositionId")) {
                out.computeIfAbsent(row.path("adPositionId").asText(), k -> new ArrayList<>()).add(row);
            }
        }
        return out;
    }

    /** The warningConfig threshold (%) of the medium's settings (bizType 1 websites, 2 apps). */
    static double threshold(StubServer s, int medium, String name) {
        return settings(s, medium).path(name).asDouble();
    }

    /** The warningConfig entry of the medium (bizType 1 websites, 2 apps), missing if the file has none. */
    static JsonNode settings(StubServer s, int medium) {
        for (JsonNode config : s.data().path("warningConfig")) {
            if (config.path("bizType").asInt() == medium + 1) {
                return config;
            }
        }
        return MissingNode.getInstance();
    }
}
