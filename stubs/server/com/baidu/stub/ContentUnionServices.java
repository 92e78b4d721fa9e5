/*
 * Stand-in for the ad network's content-union services: WebsiteCpuService / AppCpuService pageQuery
 * (pages of the data file's "contentUnion" websites and apps, narrowed by keywords), their category
 * lists, and EarlyWarningService.getContentEarlyWarningConfig (the 内容联盟 rows of the account warnings
 * that WarningServices works out from the daily rows).
 *
 * "contentUnion": {"websites": [...], "apps": [...], "websiteCategories": [...], "appCategories": [...]}
 *   websites: siteId, siteName, siteDomain, token, type (1, 2 JS, 3 API), sizeType, siteState (0 passed,
 *     1 in review, 2 rejected, 3 deleted), siteFraudulent, createTime (yyyy-MM-dd HH:mm:ss),
 *     contentTypeCategory ({"<category>": [category ids]})
 *   apps: appSid, appName, token, url, type (1, 2 SDK, 3 API), unionStatus (as siteState), fraudulent,
 *     hasAdApiAuth, createTime, contentTypeCategory
 *   *Categories: categoryId, categoryName
 */
package com.baidu.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

public class ContentUnionServices {

    public static void register(StubServer s) {
        s.on("WebsiteCpuService", "pageQuery",
                (p, s1) -> AppWebServices.page(s1.data().path("contentUnion").path("websites"), p, "siteName", "siteDomain", "siteId"));
        s.on("AppCpuService", "pageQuery",
                (p, s1) -> AppWebServices.page(s1.data().path("contentUnion").path("apps"), p, "appName", "appSid"));
        s.on("WebsiteCpuService", "websiteCategoryList", (p, s1) -> categories(s1, "websiteCategories"));
        s.on("AppCpuService", "appCategoryList", (p, s1) -> categories(s1, "appCategories"));
        s.on("EarlyWarningService", "getContentEarlyWarningConfig", (p, s1) -> {
            ArrayNode rows = StubServer.JSON.createArrayNode();
            for (JsonNode row : WarningServices.userReport(s1)) {
                if (row.path("biztype").asInt() == 1) {
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    static Object categories(StubServer s, String key) {
        return StubServer.JSON.createObjectNode().set("results", s.data().path("contentUnion").path(key));
    }
}
