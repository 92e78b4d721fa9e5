/*
 * Shows the details of one content-union app or website record passed in the launching intent, and
 * turns the record's category tag ids into names using a category list fetched through a batch
 * request. initIntent reads the record and the app/website tag. initView binds the views and
 * creates the presenter. initData then sends the category request chosen by the tag. The reply
 * arrives in onBatchReceivedData, which parses it and joins the matching category names with
 * transString. setData then fills either the app or the website layout, and the sortOrder helpers
 * choose each label.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.GetWebAppChannelListResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.NamedRecord;
import com.baidu.union.presenter.MyWebAppChannelListPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

public class ContentUnionDetailActivity extends AppBaseActivity implements IBatchCallBack<Object> {

    public static final String CONTENT_BEAN_EXTRAL = "content_bean_extral";
    public static final String APP_WEB_TAG = "APP_WEB_TAG";
    /**
     * The record shown by setData, read from the serializable extra under CONTENT_BEAN_EXTRAL; it
     * stays null when there is no intent or no such extra, and setData then draws nothing.
     */
    public NamedRecord info;
    /**
     * Chooses between app and website: 1 means app everywhere, 0 picks the website category
     * request, and any other value (-1 when the extra is missing) gets the website title and
     * layout but matches neither request case.
     */
    public int tag;
    private TextView nameView;
    private TextView idView;
    private TextView statusView;
    private TextView createView;
    private LinearLayout appLayout;
    private TextView appAccessView;
    private TextView appCooperateStyleView;
    private TextView appSecretView;
    private TextView appAccessType;
    private TextView appAccessUrl;
    private TextView appApi;

    private LinearLayout webLayout;
    private TextView webAccessView;
    private TextView webCooperateStyleView;
    private TextView webDomainView;
    private TextView webSecretView;
    private TextView webAccessType;
    private TextView webSize;

    private MyWebAppChannelListPresenter presenter;
    private String serviceName;
    private String methodName;
    /**
     * Set by sendRequest and passed as the request id; onBatchReceivedData accepts a reply only
     * when its id equals this value, so both must see the same tag.
     */
    private int tracker;

    private void setTitle() {
        setTitleText(tag == 1 ? "应用详情" : "网站详情");
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        info = (NamedRecord) intent.getSerializableExtra(CONTENT_BEAN_EXTRAL);
        tag = intent.getIntExtra(APP_WEB_TAG, -1);
    }

    private void sendRequest() {
        // A tag other than 0 or 1 leaves serviceName and methodName null and tracker 0, and the
        // request is still built and sent.
        switch (tag) {
            case 0:
                serviceName = "WebsiteCpuService";
                methodName = "websiteCategoryList";
                tracker = 48;
                break;
            case 1:
                serviceName = "AppCpuService";
                methodName = "appCategoryList";
                tracker = 49;
                break;
            default:
                break;
        }

        BatchRequest.Request request = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request,
                "gateway/json/nms/v3/UnAdaptorService/call", tracker, null, serviceName, methodName);
        BatchRequest.Request[] requests = {request};
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        // The presenter is only created in initView, so a call before that sends nothing and shows
        // no waiting dialog.
        if (presenter != null) {
            showWaitingDialog();
            presenter.requestBatch(batchRequest);
        }
    }

    @Override
    public void initView() {
        setTitle();

        nameView = (TextView) findViewById(R.id.name);
        idView = (TextView) findViewById(R.id.id);
        statusView = (TextView) findViewById(R.id.status);
        createView = (TextView) findViewById(R.id.create_time);
        appLayout = (LinearLayout) findViewById(R.id.app_detail_layout);
        appAccessView = (TextView) findViewById(R.id.app_access);
        appCooperateStyleView = (TextView) findViewById(R.id.app_cooperate_style);
        appSecretView = (TextView) findViewById(R.id.app_secret);
        appAccessType = (TextView) findViewById(R.id.app_access_type);
        appAccessUrl = (TextView) findViewById(R.id.app_access_url);
        appApi = (TextView) findViewById(R.id.app_access_api);
        webLayout = (LinearLayout) findViewById(R.id.web_detail_layout);
        webAccessView = (TextView) findViewById(R.id.web_access);
        webCooperateStyleView = (TextView) findViewById(R.id.web_cooperate_style);
        webDomainView = (TextView) findViewById(R.id.web_domain);
        webSecretView = (TextView) findViewById(R.id.web_secret);
        webAccessType = (TextView) findViewById(R.id.web_access_type);
        webSize = (TextView) findViewById(R.id.web_size);

        // This activity is passed as the callback, so replies return through onBatchReceivedData
        // and onBatchReceivedDataFailed.
        presenter = new MyWebAppChannelListPresenter(this, this);
    }

    @Override
    public void initData() {
        sendRequest();
    }

    @Override
    public int intiLayout() {
        return R.layout.content_union_detail_layout;
    }

    @Override
    public void onBatchReceivedData(Object data, int request_id) {
        // The dialog is dismissed for every reply, including one whose id does not match tracker.
        hideWaitingDialog();
        if (request_id == tracker) {
            GetWebAppChannelListResponse response = null;
            try {
                response = JacksonUtil.str2Obj((String) data, GetWebAppChannelListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response == null) {
                return;
            }
            // Without a record, null tag ids are passed and transString returns the dash, though
            // setData then returns early anyway.
            setData(transString(info == null ? null : info.tagIds, response.results));
        }
    }

    /**
     * Joins category names in the order of tagIds, with commas between them; for example tagIds
     * [3, 7] with categories {3: A, 5: B, 7: C} gives "A,C". Null or empty inputs give "--".
     */
    private String transString(List<Integer> tagIds, List<GetWebAppChannelListResponse.Data> dataList) {
        if (tagIds == null || tagIds.size() == 0 || dataList == null || dataList.size() == 0) {
            return "--";
        }
        StringBuffer sb = new StringBuffer("");
        for (Integer i : tagIds) {
            for (GetWebAppChannelListResponse.Data data : dataList) {
                if (data == null) {
                    continue;
                }
                // Only the first entry whose categoryId matches a tag id is used; a tag id with no
                // matching entry adds nothing to the result.
                if (data.categoryId == i) {
                    sb.append(data.categoryName);
                    sb.append(",");
                    break;
                }
            }
        }
        // Drops the comma left after the last name, so "A,C," becomes "A,C".
        if (sb.toString().endsWith(",")) {
            return sb.toString().substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void onBatchReceivedDataFailed(long requestId, int errorCode) {
        hideWaitingDialog();
        // On failure the record's own fields are still shown; only the category text becomes the
        // dash.
        setData("--");
    }

    private void setData(String tagIds) {
        if (info == null) {
            return;
        }

        // Tag 1 shows the app layout and hides the website one; every other tag takes the else
        // branch.
        if (tag == 1) {
            appLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
            UnionUtils.setTextOrDash(nameView, info.name);
            UnionUtils.setTextOrDash(idView, info.id);
            UnionUtils.setTextOrDash(createView, info.createTime);
            UnionUtils.setTextOrDash(statusView, info.status);
            UnionUtils.setTextOrDash(appAccessView, getAccess(info.sortOrder, true));
            UnionUtils.setTextOrDash(appCooperateStyleView, getCoopeateType(info.sortOrder));
            UnionUtils.setTextOrDash(appSecretView, info.remark);
            UnionUtils.setTextOrDash(appAccessUrl, info.updateTime);
            UnionUtils.setTextOrDash(appApi, getCooperateStyle(info.sortOrder, info.deleted));
            UnionUtils.setTextOrDash(appAccessType, getAPPAccessType(info.sortOrder, tagIds));
        } else {
            webLayout.setVisibility(View.VISIBLE);
            appLayout.setVisibility(View.GONE);
            UnionUtils.setTextOrDash(nameView, info.name);
            UnionUtils.setTextOrDash(idView, info.id);
            UnionUtils.setTextOrDash(createView, info.createTime);
            UnionUtils.setTextOrDash(statusView, info.status);
            UnionUtils.setTextOrDash(webDomainView, info.description);
            UnionUtils.setTextOrDash(webAccessView, getAccess(info.sortOrder, false));
            UnionUtils.setTextOrDash(webCooperateStyleView, getCoopeateType(info.sortOrder));
            UnionUtils.setTextOrDash(webSecretView, info.remark);
            // The website size is always this fixed text, not read from the record.
            UnionUtils.setTextOrDash(webSize, "自适应");
            UnionUtils.setTextOrDash(webAccessType, getAPPAccessType(info.sortOrder, tagIds));
        }
    }

    /**
     * Only sortOrder 2 and 3 show the joined category names; 1 and any other value give the dash.
     */
    private String getAPPAccessType(int sortOrder, String tagIds) {
        String accessType = "--";
        switch (sortOrder) {
            case 1:
                accessType = "--";
                break;
            case 2:
                accessType = tagIds;
                break;
            case 3:
                accessType = tagIds;
                break;
        }
        return accessType;
    }

    /**
     * sortOrder 1 and 2 both give SDK for an app or JS for a website, 3 gives API for both, and
     * anything else gives the dash.
     */
    private String getAccess(int sortorder, boolean isApp) {
        String access = "--";
        switch (sortorder) {
            case 1:
                access = isApp ? "SDK" : "JS";
                break;
            case 2:
                access = isApp ? "SDK" : "JS";
                break;
            case 3:
                access = "API";
                break;
        }
        return access;
    }

    /**
     * Maps sortOrder 1 and 2 to their two cooperation labels; 3 and unknown values give the dash.
     */
    private String getCoopeateType(int sortorder) {
        String coopeateType = "--";
        switch (sortorder) {
            case 1:
                coopeateType = "栏目";
                break;
            case 2:
                coopeateType = "区块";
                break;
            case 3:
                coopeateType = "--";
                break;
        }
        return coopeateType;
    }

    /**
     * Only sortOrder 3 reads the deleted flag, choosing between the two labels; every other order
     * gives the dash.
     */
    private String getCooperateStyle(int sortorder, boolean isDeleted) {
        String cooperateStyle = "--";
        switch (sortorder) {
            case 1:
                cooperateStyle = "--";
                break;
            case 2:
                cooperateStyle = "--";
                break;
            case 3:
                cooperateStyle = isDeleted ? "有" : "无";
                break;
        }
        return cooperateStyle;
    }
}
