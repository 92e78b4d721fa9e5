/*
 * Stand-in for the ad network's report services (NewSspAppReportService, and AppReportService and
 * WebSiteReportService for the app and website rows, .query): it filters and sums the daily rows of the
 * data file, and ranks them by dimensions for the top-N reports.
 *
 * Daily rows, key "days" (reports, content union and warnings read them): one row per day and entity,
 *   day                                     the date, in days from today (-1 = yesterday)
 *   cooperateTypeId                         0 website, 1 app
 *   rtbTypeId                               0 网盟竞价, 1 内容联盟
 *   websiteId, websiteName | appId, appName the site or the app
 *   adPositionId, adPositionName            the ad code (网盟竞价 rows)
 *   view, click, income                     the day's figures; 内容联盟 rows add cpuVisitPV, cpuDetailPV
 * Filter fields a row has besides its own: newAllBizTypeId 1 (every row), domainBizTypeId 1 (websites),
 * unionBizTypeId 9 (内容联盟), and sellTypeId 1, getAdType 1, feedAccTypeId 0 unless the row says otherwise.
 * filterFields is a ','-list and filterValues the matching '|'-list; one value may list ids with ','.
 * Replies hold TotalReportResponse.MainData rows of strings: clickRatio = click / view in %, ecpm = income
 * per 1000 views, diffResults = the change against contrastBegin..contrastEnd in %.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ReportServices {
    static final String[] METRICS = {"view", "click", "income", "clickRatio", "ecpm", "cpuVisitPV", "cpuDetailPV"};

    public static void register(StubServer s) {
        s.on("NewSspAppReportService", "query", ReportServices::query);
        s.on("AppReportService", "query", (p, s1) -> query(medium(p, "1"), s1));
        s.on("WebSiteReportService", "query", (p, s1) -> query(medium(p, "0"), s1));
    }

    /** The params narrowed to one medium's rows (cooperateTypeId 1 apps, 0 websites). */
    static JsonNode medium(JsonNode p, String cooperateTypeId) {
        ObjectNode q = ((ObjectNode) p).deepCopy();
        String fields = p.path("filterFields").asText(""), values = p.path("filterValues").asText("");
        q.put("filterFields", fields.isEmpty() ? "cooperateTypeId" : "cooperateTypeId," + fields);
        q.put("filterValues", fields.isEmpty() ? cooperateTypeId : cooperateTypeId + "|" + values);
        return q;
    }

    /**
     * With "dimensions" (top-N): one summed row per value of the dimensions (rows without the first are
     * left out), carrying them, sorted by orderBys[0] (orders[0] "asc" or else descending) and cut to
     * "limit" rows.
     */
    static ArrayNode top(List<JsonNode> rows, JsonNode p) {
        Map<String, List<JsonNode>> groups = new TreeMap<>();
        for (JsonNode row : rows) {
            StringBuilder key = new StringBuilder();
            for (JsonNode d : p.path("dimensions")) {
                key.append(row.path(d.asText()).asText("")).append('|');
            }
            if (!row.hasNonNull(p.path("dimensions").path(0).asText())) {
                continue;
            }
            groups.computeIfAbsent(key.toString(), k -> new ArrayList<>()).add(row);
        }
        List<ObjectNode> out = new ArrayList<>();
        for (List<JsonNode> group : groups.values()) {
            ObjectNode total = total(group, p.path("metrics"));
            for (JsonNode d : p.path("dimensions")) {
                total.put(d.asText(), group.get(0).path(d.asText()).asText(""));
            }
            out.add(total);
        }
        String by = p.path("orderBys").path(0).asText("income");
        boolean asc = "asc".equals(p.path("orders").path(0).asText());
        out.sort((a, b) -> (asc ? 1 : -1) * Double.compare(number(a, by), number(b, by)));
        int limit = p.path("limit").asInt(0);
        ArrayNode results = StubServer.JSON.createArrayNode();
        for (int i = 0; i < out.size() && (limit <= 0 || i < limit); i++) {
            results.add(out.get(i));
        }
        return results;
    }

    /** timeGranularity "day": one row per date; "sum": the range's total and its change. */
    static Object query(JsonNode p, StubServer s) {
        List<JsonNode> rows = rows(s, p.path("begin").asText(), p.path("end").asText(),
                p.path("filterFields").asText(""), p.path("filterValues").asText(""));
        ObjectNode reply = StubServer.JSON.createObjectNode();
        ArrayNode results = reply.putArray("results");
        ArrayNode diffResults = reply.putArray("diffResults");
        JsonNode metrics = p.path("metrics");
        if (p.path("dimensions").size() > 0) {
            results.addAll(top(rows, p));
            return reply;
        }
        if ("day".equals(p.path("timeGranularity").asText())) {
            Map<String, List<JsonNode>> byDay = new TreeMap<>();
            for (JsonNode row : rows) {
                byDay.computeIfAbsent(date(row.path("day").asInt()), k -> new ArrayList<>()).add(row);
            }
            for (Map.Entry<String, List<JsonNode>> day : byDay.entrySet()) {
                results.add(total(day.getValue(), metrics).put("time", day.getKey()));
            }
            return reply;
        }
        if (rows.isEmpty()) {
            return reply;
        }
        ObjectNode sum = total(rows, metrics);
        results.add(sum);
        if (p.hasNonNull("contrastBegin")) {
            List<JsonNode> before = rows(s, p.path("contrastBegin").asText(), p.path("contrastEnd").asText(),
                    p.path("filterFields").asText(""), p.path("filterValues").asText(""));
            if (!before.isEmpty()) {
                ObjectNode old = total(before, metrics), diff = diffResults.addObject();
                sum.fieldNames().forEachRemaining(m -> diff.put(m, change(number(sum, m), number(old, m))));
            }
        }
        return reply;
    }

    /** The date `day` days from today, as yyyyMMdd. */
    public static String date(int day) {
        return LocalDate.now().plusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The daily rows dated begin..end (yyyyMMdd) that pass the filter. */
    public static List<JsonNode> rows(StubServer s, String begin, String end, String fields, String values) {
        String[] names = fields.isEmpty() ? new String[0] : fields.split(",");
        String[] wanted = values.split("\\|");
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode row : s.data().path("days")) {
            String day = date(row.path("day").asInt());
            boolean keep = day.compareTo(begin) >= 0 && day.compareTo(end) <= 0;
            for (int i = 0; keep && i < names.length; i++) {
                keep = i < wanted.length && Arrays.asList(wanted[i].split(",")).contains(field(row, names[i].trim()));
            }
            if (keep) {
                out.add(row);
            }
        }
        return out;
    }

    /** A row's value for a filter field, the derived ones included ("" when it has none). */
    public static String field(JsonNode row, String name) {
        boolean web = row.path("cooperateTypeId").asInt() == 0, union = row.path("rtbTypeId").asInt() == 1;
        switch (name) {
            case "newAllBizTypeId":
                return "1";
            case "domainBizTypeId":
                return web ? "1" : "";
            case "unionBizTypeId":
                return union ? "9" : "";
            case "sellTypeId":
            case "getAdType":
                return row.path(name).asText("1");
            case "feedAccTypeId":
                return row.path(name).asText("0");
            default:
                return row.path(name).asText("");
        }
    }

    /** The rows' figures summed, as a MainData of strings (only the asked metrics, when some are asked). */
    public static ObjectNode total(List<JsonNode> rows, JsonNode metrics) {
        double[] sums = new double[METRICS.length];
        for (JsonNode row : rows) {
            for (int i = 0; i < METRICS.length; i++) {
                sums[i] += row.path(METRICS[i]).asDouble();
            }
        }
        double view = sums[0];
        sums[3] = view == 0 ? 0 : sums[1] * 100 / view;
        sums[4] = view == 0 ? 0 : sums[2] * 1000 / view;
        ObjectNode out = StubServer.JSON.createObjectNode();
        metrics = metrics == null ? StubServer.JSON.createArrayNode() : metrics;
        for (int i = 0; i < METRICS.length; i++) {
            boolean asked = !metrics.isArray() || metrics.size() == 0;
            for (JsonNode m : metrics) {
                asked |= METRICS[i].equals(m.asText());
            }
            if (asked) {
                out.put(METRICS[i], i == 0 || i == 1 || i > 4
                        ? String.valueOf((long) sums[i]) : String.format(Locale.ROOT, "%.2f", sums[i]));
            }
        }
        return out;
    }

    /** The change from before to now in %, two decimals ("-" when before is 0 and now is not). */
    static String change(double now, double before) {
        if (before == 0) {
            return now == 0 ? "0.00" : "-";
        }
        return String.format(Locale.ROOT, "%.2f", (now - before) * 100 / before);
    }

    static double number(JsonNode node, String name) {
        return node.path(name).asDouble();
    }
}
