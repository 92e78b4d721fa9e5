/*
 * Stand-in for the ad network's AppBulletinService (system notices) from the data file's "notices"
 * records: {bulletinId, day (days from today), title, content (HTML), readStatus (0 new; absent or 1
 * read)}. getList pages them sorted as asked (orderBy id|time, order desc, else ascending); getView
 * answers one notice's content and marks it read.
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MessageServices {
    /** Failure codes: a getList sorted by an unknown field, a getView of a notice that does not exist. */
    static final int BAD_ORDER = 400, NO_BULLETIN = 404;

    public static void register(StubServer s) {
        s.on("AppBulletinService", "getList", MessageServices::getList);
        s.on("AppBulletinService", "getView", MessageServices::getView);
    }

    static ObjectNode getList(JsonNode p, StubServer s) throws StubServer.Failure {
        int pageNo = Math.max(1, p.path("pageNo").asInt(1));
        int pageSize = Math.max(1, p.path("pageSize").asInt(50));
        List<JsonNode> notices = new ArrayList<>();
        s.data().path("notices").forEach(notices::add);
        String orderBy = p.path("orderBy").asText();
        if (!orderBy.equals("id") && !orderBy.equals("time")) {
            throw new StubServer.Failure(BAD_ORDER, "unknown orderBy " + orderBy);
        }
        Comparator<JsonNode> order = orderBy.equals("time") ? Comparator.comparingLong(MessageServices::sendTime)
                : Comparator.comparingLong(n -> n.path("bulletinId").asLong());
        notices.sort("desc".equals(p.path("order").asText()) ? order.reversed() : order);
        ObjectNode page = StubServer.JSON.createObjectNode().put("totalCount", notices.size())
                .put("pageNo", pageNo).put("pageSize", pageSize);
        int from = (pageNo - 1) * pageSize;
        for (JsonNode n : notices.subList(Math.min(from, notices.size()), Math.min(from + pageSize, notices.size()))) {
            page.withArray("results").addObject().put("bulletinId", n.path("bulletinId").asLong())
                    .put("sendTime", sendTime(n)).put("readStatus", n.path("readStatus").asInt(1))
                    .put("title", n.path("title").asText());
        }
        if (!page.has("results")) {
            page.putArray("results");
        }
        return page;
    }

    static ObjectNode getView(JsonNode p, StubServer s) throws StubServer.Failure {
        long id = p.path("bulletinId").asLong();
        for (JsonNode n : s.data().path("notices")) {
            if (n.path("bulletinId").asLong() == id) {
                synchronized (s) {
                    ((ObjectNode) n).put("readStatus", 1);
                }
                ObjectNode view = StubServer.JSON.createObjectNode().put("title", n.path("title").asText())
                        .put("createTime", day(n).atTime(10, 0)
                                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                view.putObject("bulletinContent").put("bulletinId", id).put("content", n.path("content").asText());
                return view;
            }
        }
        throw new StubServer.Failure(NO_BULLETIN, "no bulletin " + id);
    }

    static LocalDate day(JsonNode notice) {
        return LocalDate.now().plusDays(notice.path("day").asInt());
    }

    /** Sent at 10:00 of its day, in ms. */
    static long sendTime(JsonNode notice) {
        return day(notice).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
