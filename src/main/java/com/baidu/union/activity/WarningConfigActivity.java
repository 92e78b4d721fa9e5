/*
 * Lets the user view and edit two separate early-warning configurations, one for websites (bizType
 * 1) and one for apps (bizType 2), with a radio group choosing which is shown. Each tab's
 * configuration is fetched through WarningConfigPresenter as a one-element batch request tagged
 * 54. It arrives in onBatchReceivedData, which stores it in mWebConfig or mAppConfig and pushes it
 * into the switch, the two ThresholdController rows and the monitor-type bottom sheet. Widget
 * callbacks write straight into the checked tab's Result and raise that tab's changed flag, which
 * enables the confirm button and triggers save prompts on back or tab change. Saves go through
 * SaveWarningConfigPresenter tagged 55, and saveType, set beforehand, decides whether the activity
 * finishes once the save response arrives.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.GetWarningConfigResponse;
import com.baidu.commonlib.common.bean.SaveWarningConfigResponse;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogOnClickListener;
import com.baidu.commonlib.common.dialog.UmbrellaDialogParameter;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.WarningConfigRequest;
import com.baidu.union.bean.WarningConfigSaveRequest;
import com.baidu.union.presenter.SaveWarningConfigPresenter;
import com.baidu.union.presenter.WarningConfigPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 预警配置
 */

public class WarningConfigActivity extends AppBaseActivity implements IBatchCallBack<Object>,
        NetCallBack<SaveWarningConfigResponse> {
    /**
     * saveType values. onReceivedData and onReceivedDataFailed read them to decide whether to
     * finish after a save. resetConfigChanged uses CHANGE_TAB_SAVE to pick the tab just left
     * instead of the checked one.
     */
    private static final int RESET_SAVE = 0;                //恢复默认存储
    private static final int CLICK_BACK_SAVE = 1;         //点击返回，并存储数据需求
    private static final int CHANGE_TAB_SAVE = 2;           //切换tab存储数据需求

    /**
     * Request codes for the impressions screen and the ad-unit picker, matched in
     * onActivityResult. RESULT_CODE_SUCCESS is 1, not Activity.RESULT_OK (which is -1), so those
     * screens must return 1 for their data to be applied and for the bottom sheet to close.
     */
    private static final int REQUEST_CODE_IMPRESSIONS = 1;
    private static final int REQUEST_CODE_CHOOSE_CODE = 2;
    private static final int RESULT_CODE_SUCCESS = 1;

    /**
     * A fetch asks for 1 or 2. A response carrying 0 isn't bound to a tab, and onBatchReceivedData
     * gives it to whichever tab is checked and not yet loaded.
     */
    private static final int BIZ_TYPE_DEFAULT = 0;        //bizType默认值
    private static final int BIZ_TYPE_WEB = 1;            //bizType为网站
    private static final int BIZ_TYPE_APP = 2;            //bizType为APP

    /**
     * These key the bottom-sheet rows in BottomDialogClickListener and pick the label in
     * updateMonitorName. Any other value shows the prompt text instead.
     */
    private static final int MONITOR_TYPE_ALL = 0;        //adMonitorType，预警全部单元
    private static final int MONITOR_TYPE_NUM = 1;        //adMonitorType，预警曝光量单元
    private static final int MONITOR_TYPE_CODE = 2;       //adMonitorType，预警制定单元

    /**
     * The plus and minus buttons can reach only these three values: 5, 10 and 20.
     * ThresholdController treats any other value as invalid and snaps it to 5 on the next click.
     */
    private static final int PERCENT_MAX = 20;               //阈值取值范围--最大值,单位为%
    private static final int PERCENT_MIDDLE = 10;            //阈值取值范围--中间值
    private static final int PERCENT_MIN = 5;                //阈值取值范围--最小值,单位为%
    private static final String PERCENT_SIGN = "%";          //阈值--单位符号


    private WarningConfigPresenter mWarningConfigPresenter;
    private Button mConfirmButton;
    private Switch mWarningStatus;
    private View mChooseMonitor;
    private TextView mInputBtn;
    private RadioButton mWebButton;
    private RadioButton mAppButton;
    private RadioGroup mConfigTypeGroup;
    private com.baidu.union.widget.BottomPopDialog mDialog;
    private BottomDialogClickListener mBottomDialogClickListener;

    private ThresholdController mAccountController;            //账户余额预警控制器
    private ThresholdController mCodeController;            //单元日耗预警控制器

    //用以区分网站和应用的预警配置数据
    private GetWarningConfigResponse.Result mWebConfig = new GetWarningConfigResponse.Result();
    /**
     * Both start as empty objects whose bizType is set in initData, so a save before any load
     * still carries its tab's type. A successful fetch replaces the whole object.
     */
    private GetWarningConfigResponse.Result mAppConfig = new GetWarningConfigResponse.Result();
    //网站和应用的预警配置数据是否加载、是否修改
    private boolean isWebConfigLoaded = false;
    /**
     * A loaded flag is cleared as each fetch for that tab starts and is set when its response
     * arrives. changeTabAfter re-fetches a tab whose flag is false instead of showing its cached
     * object.
     */
    private boolean isAppConfigLoaded = false;
    private boolean isWebConfigChanged = false;
    /**
     * Only the checked tab's flag enables the confirm button or triggers the back prompt. The
     * other tab's flag is read when leaving it, in changeTab.
     */
    private boolean isAppConfigChanged = false;

    private SaveWarningConfigPresenter saveWarningConfigPresenter;

    //存储数据需求
    private int saveType = RESET_SAVE;

    @Override
    public void onTitleBarLeftButtonClick(View v) {
        // Routing the title bar's back button through onBackPressed makes it show the same
        // unsaved-changes prompt.
        onBackPressed();
    }

    private void showSaveDialog() {
        // This local mDialog shadows the bottom-sheet field of the same name; only the
        // confirmation dialog is built here.
        UmbrellaDialogParameter mDialog = new UmbrellaDialogParameter();
        mDialog.content = getString(R.string.warning_config_update_hint);
        mDialog.titleIsVisible = false;
        mDialog.leftBtnColor = R.color.color_ff333333;
        // Leaving closes the activity without saving and without clearing the changed flag.
        mDialog.setLeftButton(getString(R.string.warning_config_exit), new UmbrellaDialogOnClickListener() {
            @Override
            public void onClick(int which, Object data) {
                //直接返回，不保存数据
                finish();
            }
        });

        // Saving sets CLICK_BACK_SAVE, so the save callbacks finish the activity whether the
        // request succeeds or fails.
        mDialog.setMidButton(getString(R.string.warning_config_save), new UmbrellaDialogOnClickListener() {
            @Override
            public void onClick(int which, Object data) {
                //存储数据，必须的--点击返回
                saveType = CLICK_BACK_SAVE;

                //调用接口保存数据
                requestSaveWarningConfig();
            }
        });

        UmbrellaDialogManager.showDialogInActivity(this, mDialog);
    }

    @Override
    protected void initView() {
        // The bottom sheet and its click listener must exist before the chooser's click handler
        // and notifyDataChanged use them.
        initBottomPopDialog();

        mChooseMonitor = findViewById(R.id.charge_type_chooser);
        mChooseMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });

        mConfigTypeGroup = findViewById(R.id.warning_type_group);
        // The listener fires after the checked button has already changed, so inside changeTab
        // mWebButton.isChecked() already reflects the newly selected tab.
        mConfigTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeTab();
            }
        });

        mConfirmButton = findViewById(R.id.warning_config_submit_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled right after the request. If the save fails,
                // onReceivedDataFailed calls setConfigChanged, which enables it again. With
                // saveType still RESET_SAVE, a successful save ends in finish().
                if (isConfigChanged()) {
                    requestSaveWarningConfig();
                    mConfirmButton.setEnabled(false);
                }
            }
        });

        mWebButton = findViewById(R.id.warning_config_web);
        mAppButton = findViewById(R.id.warning_config_app);
        mInputBtn = findViewById(R.id.threshold_next_button);

        // Sets the initial enabled state from the checked tab's changed flag, which starts false,
        // so the button begins disabled.
        updateConfirmButton();
        mWarningStatus = findViewById(R.id.warning_status_switch);
        // The controllers used inside this listener are assigned further down in initView; the
        // listener reads them only when the switch is toggled.
        mWarningStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //隐藏软键盘
                mCodeController.percentView.clearFocus();
                mAccountController.percentView.clearFocus();

                hideSoftInput(mAccountController.percentView);

                hideSoftInput(mCodeController.percentView);

                GetWarningConfigResponse.Result result = getCurrentConfig();
                if (result != null) {
                    // Status is stored as 1 for on and 0 for off. The flag rises only when the new
                    // state differs, so the setChecked call notifyDataChanged makes while loading
                    // the checked tab's data doesn't count as an edit.
                    if (result.status != (isChecked ? 1 : 0)) {
                        setConfigChanged();
                    }
                    result.status = isChecked ? 1 : 0;
                } else {
                    // When the checked tab has no config object, the toggle is not recorded and
                    // that tab's data is fetched again instead.
                    requestGetWarningConfig(mWebButton.isChecked() ? BIZ_TYPE_WEB : BIZ_TYPE_APP);
                }
            }
        });

        // Each controller drives one percent row with plus and minus buttons. Its listener writes
        // the accepted value into the checked tab's Result: accountThreshold here, adThreshold
        // below.
        mAccountController = new ThresholdController(findViewById(R.id.account_button));
        mAccountController.setOnThresholdChangeListener(new OnThresholdChangeListener() {
            @Override
            public void onThresholdChanged(int threshold) {
                GetWarningConfigResponse.Result result = getCurrentConfig();
                if (result != null) {
                    result.accountThreshold = threshold;
                }
                // Writes the object back into the checked tab's slot, the same one
                // getCurrentConfig just returned.
                setWarningConfigResponse(result);
            }
        });

        mCodeController = new ThresholdController(findViewById(R.id.code_button));
        mCodeController.setOnThresholdChangeListener(new OnThresholdChangeListener() {
            @Override
            public void onThresholdChanged(int threshold) {
                GetWarningConfigResponse.Result result = getCurrentConfig();
                if (result != null) {
                    result.adThreshold = threshold;
                }
                setWarningConfigResponse(result);
            }
        });

        initTitle();
    }

    private void changeTab() {
        //判断是否需要存储，true 则去保存
        setBtnColor(mCodeController.btnAdd, mCodeController.btnMinus, getTextViewValue(mCodeController.percentView));
        setBtnColor(mAccountController.btnAdd, mAccountController.btnMinus, getTextViewValue(mAccountController.percentView));

        // Because the radio group has already switched, this reads the flag of the tab being left.
        // Example: edit a web threshold and tap the app button; mWebButton is now unchecked, so
        // isNeed is isWebConfigChanged, which is true.
        boolean isNeed = mWebButton.isChecked() ? isAppConfigChanged : isWebConfigChanged;

        if (isNeed) {
            // Setting CHANGE_TAB_SAVE before the prompt makes resetConfigChanged and the save
            // callbacks act on the tab just left, whichever button is chosen.
            saveType = CHANGE_TAB_SAVE;
            //弹dialog，确认后去存储
            showChangeSaveDialog();

        } else {
            //直接走切换之后的需求
            changeTabAfter();
        }
    }

    /**
     * 获取TextView显示的数字值
     *
     * @param view TextView控件
     * @return 去掉%后的数字值，解析失败返回0
     */
    private int getTextViewValue(TextView view) {
        // Cuts at the first % sign and parses the rest. "15%" gives 15; "%" leaves an empty string
        // that fails to parse and gives 0, as does any non-numeric text.
        if (view == null || TextUtils.isEmpty(view.getText())) {
            return 0;
        }
        String text = view.getText().toString();
        if (text.contains("%")) {
            text = text.substring(0, text.indexOf("%"));
        }
        int value = 0;
        try {
            value = Integer.valueOf(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * The confirm button follows the new tab's flag. Cached data is shown only if that tab has
     * finished loading; otherwise a fresh fetch is sent and its response fills the widgets.
     */
    private void changeTabAfter() {
        //显示切换之后的数据
        GetWarningConfigResponse.Result result = getCurrentConfig();

        updateConfirmButton();

        if (result != null && isConfigLoaded()) {
            notifyDataChanged(result);
        } else {
            requestGetWarningConfig(mWebButton.isChecked() ? BIZ_TYPE_WEB : BIZ_TYPE_APP);
        }
    }

    private void showChangeSaveDialog() {
        UmbrellaDialogParameter mDialog = new UmbrellaDialogParameter();
        mDialog.content = getString(R.string.warning_config_update_hint);
        mDialog.titleIsVisible = false;
        mDialog.leftBtnColor = R.color.color_ff333333;
        mDialog.setLeftButton(getString(R.string.warning_config_cancel_update), new UmbrellaDialogOnClickListener() {
            @Override
            public void onClick(int which, Object data) {
                //切换才需要重置标记
                // saveType is still CHANGE_TAB_SAVE, so this clears the flag of the tab just left;
                // that tab is fetched again on return, which drops its edits.
                resetConfigChanged();
                if (mWebButton.isChecked()) {
                    isAppConfigLoaded = false;
                } else {
                    isWebConfigLoaded = false;
                }

                //不需要存储数据
                saveType = RESET_SAVE;

                changeTabAfter();
            }
        });

        mDialog.setMidButton(getString(R.string.warning_config_save), new UmbrellaDialogOnClickListener() {
            @Override
            public void onClick(int which, Object data) {
                // The tab saved is the one just left, chosen by the inverse of the current check
                // state. saveType stays CHANGE_TAB_SAVE, so the save callbacks keep the activity
                // open.
                GetWarningConfigResponse.Result result = mWebButton.isChecked() ? mAppConfig : mWebConfig;

                if (result != null) {
                    WarningConfigSaveRequest request = getSaveRequestFromConfig(result);
                    // Request id 55 matches requestSaveWarningConfig. changeTabAfter runs right
                    // after, without waiting for the response, so the new tab is shown while the
                    // save is in flight.
                    saveWarningConfigPresenter.saveConfig(request, 55);
                }

                //存储数据
                changeTabAfter();
            }
        });

        UmbrellaDialogManager.showDialogInActivity(this, mDialog);
    }

    @Override
    protected void initData() {
        // The presenter reports back through IBatchCallBack, so fetch results land in
        // onBatchReceivedData. The first fetch is for the web tab.
        mWarningConfigPresenter = new WarningConfigPresenter(this, this);
        requestGetWarningConfig(BIZ_TYPE_WEB);
        // A later response replaces these objects and sets bizType again itself.
        mWebConfig.bizType = BIZ_TYPE_WEB;
        mAppConfig.bizType = BIZ_TYPE_APP;

        //存储
        saveWarningConfigPresenter = new SaveWarningConfigPresenter(this);
    }

    private void initBottomPopDialog() {
        mDialog = new com.baidu.union.widget.BottomPopDialog(this);
        mDialog.setContentView(R.layout.bottom_pop_dialog_layout);

        mBottomDialogClickListener = new BottomDialogClickListener();

        TextView titleMessage = (TextView) mDialog.findViewById(android.support.v4.R.id.title);
        titleMessage.setText(R.string.warning_config_monitor_tip);

        View firstItem = mDialog.findViewById(R.id.item_first);
        TextView firstMessage = firstItem.findViewById(R.id.item_message);
        firstMessage.setText(R.string.warning_config_type_all);
        // Each row is keyed by its monitor type so setSelected can find its icons. The second and
        // third rows also show an arrow because choosing them opens another screen.
        mBottomDialogClickListener.addItem(MONITOR_TYPE_ALL, firstItem);

        View secondItem = mDialog.findViewById(R.id.item_second);

        TextView secondMessage = secondItem.findViewById(R.id.item_message);
        secondMessage.setText(R.string.warning_config_type_number);
        ImageView secondNextIcon = secondItem.findViewById(R.id.icon_arrow);
        secondNextIcon.setVisibility(View.VISIBLE);
        mBottomDialogClickListener.addItem(MONITOR_TYPE_NUM, secondItem);

        View thirdItem = mDialog.findViewById(R.id.item_third);
        TextView thirdMessage = thirdItem.findViewById(R.id.item_message);
        thirdMessage.setText(R.string.warning_config_type_code);
        ImageView thirdNextIcon = thirdItem.findViewById(R.id.icon_arrow);
        thirdNextIcon.setVisibility(View.VISIBLE);
        mBottomDialogClickListener.addItem(MONITOR_TYPE_CODE, thirdItem);
        setFinishOnTouchOutside(true);
    }

    private void initTitle() {
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitleText(R.string.warning_config_actionbar_title);
    }


    @Override
    protected int intiLayout() {
        return R.layout.warning_config_layout;
    }


    /**
     * Any type outside 0 to 2 falls back to the prompt text. That includes the -1
     * BottomDialogClickListener uses when a tap matches no row.
     */
    private void updateMonitorName(int type) {
        int monitorNameResId;
        switch (type) {
            case MONITOR_TYPE_NUM:
                monitorNameResId = R.string.warning_config_type_number;
                break;
            case MONITOR_TYPE_CODE:
                monitorNameResId = R.string.warning_config_type_code;
                break;
            case MONITOR_TYPE_ALL:
                monitorNameResId = R.string.warning_config_type_all;
                break;
            default:
                monitorNameResId = R.string.warning_config_monitor_tip;
        }

        if (mChooseMonitor != null) {
            ((TextView) mChooseMonitor.findViewById(R.id.monitor_name)).setText(monitorNameResId);
        }
    }

    /**
     * Clearing the loaded flag first makes a tab switch during the request fetch again instead of
     * showing the stale cached object. It also lets a bizType 0 response be assigned to this tab.
     */
    private void requestGetWarningConfig(int type) {
        if (type == BIZ_TYPE_WEB) {
            isWebConfigLoaded = false;
        }

        if (type == BIZ_TYPE_APP) {
            isAppConfigLoaded = false;
        }

        WarningConfigRequest request = new WarningConfigRequest();
        request.bizType = type;
        BatchRequest.Request[] requests = new BatchRequest.Request[1];

        BatchRequest.Request warningConfigRequest = new BatchRequest.Request();


        // Wraps the request as one call to the EarlyWarningService get method. The id 54 passed
        // here and below is what onBatchReceivedData and onBatchReceivedDataFailed filter on.
        UnionUtils.fillServiceRequest(warningConfigRequest,
                                      "gateway/json/nms/v3/UnAdaptorService/call",
                                      54,
                                      request,
                                      "EarlyWarningService",
                                      "get");

        requests[0] = warningConfigRequest;
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);

        mWarningConfigPresenter.requestBatch(batchRequest, 54);
    }

    //提交规则--先获取当前配置，配置为空则不提交
    private void requestSaveWarningConfig() {
        GetWarningConfigResponse.Result result = getCurrentConfig();

        if (result != null) {
            WarningConfigSaveRequest request = getSaveRequestFromConfig(result);
            saveWarningConfigPresenter.saveConfig(request, 55);
        }
    }

    /**
     * Copies the seven fields the save call takes from a Result into a new save request. bizType
     * comes from the Result, so saving the left tab's object sends that tab's type.
     */
    private WarningConfigSaveRequest getSaveRequestFromConfig(GetWarningConfigResponse.Result result) {

        WarningConfigSaveRequest request = new WarningConfigSaveRequest();
        request.bizType = result.bizType;
        request.status = result.status;
        request.accountThreshold = result.accountThreshold;
        request.adThreshold = result.adThreshold;
        request.adMonitorType = result.adMonitorType;
        request.adMonitorViews = result.adMonitorViews;
        request.monitorAds = result.monitorAds;
        return request;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_IMPRESSIONS:
                if (resultCode == RESULT_CODE_SUCCESS && data != null) {
                    try {
                        // The impressions screen returns the count as a string extra. A missing or
                        // non-numeric value throws NumberFormatException, which the catch below
                        // swallows, leaving the config untouched.
                        int impressions = Integer.parseInt(data.getStringExtra("modifiedViews"));
                        // Accepted range is 1000 to 100000000 inclusive: 999 shows the tip and is
                        // dropped, while 1000 is stored.
                        if (impressions < 1000 || impressions > 100000000) {
                            ToastUtil.showToast(this, R.string.warning_config_view_tip);
                        } else {
                            //设置展现量
                            if (getCurrentConfig().adMonitorViews != impressions) {
                                setConfigChanged();
                            }
                            // The monitor type was already set to MONITOR_TYPE_NUM when the row
                            // was tapped, so only the view count is written here.
                            getCurrentConfig().adMonitorViews = impressions;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_CODE:
                if (resultCode == RESULT_CODE_SUCCESS && data != null) {
                    try {
                        ArrayList<String> codeList = data.getStringArrayListExtra("resultAds");
                        // The whole monitorAds list is replaced with the picker's result and
                        // always flagged as changed, even if the picker returned the same units.
                        if (codeList != null) {
                            //设置单元 ID 列表
                            getCurrentConfig().monitorAds.clear();
                            getCurrentConfig().monitorAds.addAll(codeList);
                            setConfigChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // After either child screen returns success, the bottom sheet closes. On any other result
        // it stays open, and the monitor type the tap already wrote remains.
        if (resultCode == RESULT_CODE_SUCCESS && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    @Override
    public void onBatchReceivedData(Object object, int requestId) {
        if (requestId == 54) {
            GetWarningConfigResponse response = null;
            try {
                // The batch callback delivers the raw response text, parsed here into
                // GetWarningConfigResponse. A parse failure leaves response null, and nothing else
                // happens.
                response = JacksonUtil.str2Obj((String) object, GetWarningConfigResponse.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null && response.result != null) {

                // A tab-specific response replaces that tab's cached object, resets its loaded and
                // changed flags and redraws the widgets, whichever tab is checked at that moment.
                if (response.result.bizType == BIZ_TYPE_WEB) {
                    mWebConfig = response.result;
                    mWebConfig.bizType = BIZ_TYPE_WEB;
                    isWebConfigLoaded = true;
                    isWebConfigChanged = false;
                    notifyDataChanged(mWebConfig);
                } else if (response.result.bizType == BIZ_TYPE_APP) {
                    mAppConfig = response.result;
                    mAppConfig.bizType = BIZ_TYPE_APP;
                    isAppConfigLoaded = true;
                    isAppConfigChanged = false;
                    notifyDataChanged(mAppConfig);
                } else if (response.result.bizType == BIZ_TYPE_DEFAULT) {
                    // A bizType 0 response goes to the checked tab that hasn't loaded yet, and
                    // bizType is rewritten to that tab. Example: with the app tab checked and
                    // isAppConfigLoaded false, the result becomes mAppConfig with bizType 2; the
                    // web branch is skipped because mWebButton is unchecked.
                    if (!isWebConfigLoaded && mWebButton.isChecked()) {
                        mWebConfig = response.result;
                        mWebConfig.bizType = BIZ_TYPE_WEB;
                        isWebConfigLoaded = true;
                        isWebConfigChanged = false;
                        notifyDataChanged(mWebConfig);
                    }

                    if (!isAppConfigLoaded && mAppButton.isChecked()) {
                        mAppConfig = response.result;
                        mAppConfig.bizType = BIZ_TYPE_APP;
                        isAppConfigLoaded = true;
                        isAppConfigChanged = false;
                        notifyDataChanged(mAppConfig);
                    }
                }
            }


        }
    }

    @Override
    public void onBatchReceivedDataFailed(long errorCode, int requestId) {

        if (requestId == 54) {

            // The message names the checked tab, or uses a generic text while mWebButton is unset.
            Toast.makeText(this, mWebButton != null ? String.format("加载%s配置信息失败!", mWebButton.isChecked() ? "网站" : "应用") : "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setDisplayPercent doesn't call the threshold listeners, and setSelected only updates icons
     * and the label. Only the switch callback reacts, and it flags a change only when status
     * differs from the checked tab's stored value.
     */
    private void notifyDataChanged(GetWarningConfigResponse.Result result) {

        if (result != null) {
            mWarningStatus.setChecked(result.status == 1);
            mAccountController.setDisplayPercent(result.accountThreshold);
            mCodeController.setDisplayPercent(result.adThreshold);
            mBottomDialogClickListener.setSelected(result.adMonitorType);
        }
    }

    /**
     * This helper and the ones below key off mWebButton alone: checked means the web tab, anything
     * else means the app tab.
     */
    private GetWarningConfigResponse.Result getCurrentConfig() {
        return mWebButton.isChecked() ? mWebConfig : mAppConfig;
    }

    private void setWarningConfigResponse(GetWarningConfigResponse.Result result) {
        if (mWebButton.isChecked()) {
            mWebConfig = result;
        } else {
            mAppConfig = result;
        }
    }

    private boolean isConfigLoaded() {
        return mWebButton.isChecked() ? isWebConfigLoaded : isAppConfigLoaded;
    }


    private boolean isConfigChanged() {
        return mWebButton.isChecked() ? isWebConfigChanged : isAppConfigChanged;
    }

    /**
     * Also refreshes the confirm button, which is how a failed save enables it again.
     */
    private void setConfigChanged() {
        if (mWebButton.isChecked()) {
            isWebConfigChanged = true;
        } else {
            isAppConfigChanged = true;
        }

        updateConfirmButton();
    }

    /**
     * With CHANGE_TAB_SAVE the save concerned the tab just left, so the unchecked tab's flag is
     * cleared; otherwise the checked tab's flag is. The confirm button is not refreshed here.
     */
    private void resetConfigChanged() {

        if (saveType == CHANGE_TAB_SAVE) {
            if (mWebButton.isChecked()) {
                isAppConfigChanged = false;
            } else {
                isWebConfigChanged = false;
            }
        } else {
            if (mWebButton.isChecked()) {
                isWebConfigChanged = false;
            } else {
                isAppConfigChanged = false;
            }
        }
    }

    private void updateConfirmButton() {

        // Enabled only while the checked tab has unsaved edits.
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(isConfigChanged());
        }

    }

    /**
     * 提示阈值越界
     */
    private void showInValidNumberDialog() {
        ToastUtil.showToast(this, getString(R.string.warning_config_threshold_tip));
    }

    /**
     * Normalises to one trailing % sign: "10" and "10%" both become "10%", and an empty string
     * becomes "0%".
     */
    private String formatThresholdValue(String threshold) {
        if (TextUtils.isEmpty(threshold)) {
            return "0%";
        }

        return threshold.replace("%", "") + "%";
    }

    /**
     * Greys the button that would leave the 5 to 20 range. At 20 plus is grey and minus active, at
     * 5 the reverse, and any other value leaves both active.
     */
    private void setBtnColor(TextView plusButton, TextView minusButton, int value) {
        if (value == PERCENT_MAX) {
            plusButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_FF999999));
            minusButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
        } else if (value == PERCENT_MIN) {
            minusButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_FF999999));
            plusButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
        } else {
            plusButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
            minusButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
        }
    }

    @Override
    public void onReceivedData(SaveWarningConfigResponse response) {
        //返回成功
        hideWaitingDialog();
        Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();

        //重置
        resetConfigChanged();

        // CLICK_BACK_SAVE closes the screen. CHANGE_TAB_SAVE keeps it open because the user is
        // already on the other tab. RESET_SAVE, the confirm-button case, also closes it.
        if (saveType == CLICK_BACK_SAVE) {
            //返回--存储之后
            saveType = RESET_SAVE;
            finish();
        } else if (saveType == CHANGE_TAB_SAVE) {

            saveType = RESET_SAVE;
            //切换--存储之后不需要做特别的处理
            return;

        } else {

            finish();
        }

    }

    @Override
    public void onReceivedDataFailed(long errorCode) {
        //返回失败
        hideWaitingDialog();
        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();

        //保存失败，需要重新标记为更改
        setConfigChanged();

        // A failed back-button save still closes the screen, dropping the edits, and a failed
        // tab-change save keeps it open. With RESET_SAVE neither branch runs, so the screen stays
        // with confirm enabled again and saveType unchanged.
        if (saveType == CLICK_BACK_SAVE) {
            //返回
            saveType = RESET_SAVE;
            finish();
        } else if (saveType == CHANGE_TAB_SAVE) {
            //切换--存储之后不需要做特别的处理
            saveType = RESET_SAVE;
            return;
        }

    }

    @Override
    public void onBackPressed() {
        // Only the checked tab's changes trigger the prompt; unsaved edits on the other tab are
        // not looked at here.
        if (isConfigChanged()) {
            showSaveDialog();
        } else {
            finish();
        }
    }


    /**
     * Keeps the tick and arrow icons of the three monitor-type rows in step with the selected
     * type. On a tap, it records the type in the checked tab's config and opens the follow-up
     * screen for types that need more input.
     */
    private class BottomDialogClickListener implements View.OnClickListener {
        private Map<Integer, View> items = new HashMap<>();

        public void addItem(int itemType, View item) {
            // A null view is ignored, so it never gets a click listener and setSelected never
            // visits it.
            if (item != null) {
                items.put(itemType, item);
                item.setOnClickListener(this);
            }
        }

        public void setSelected(int itemType) {
            Iterator<Integer> it = items.keySet().iterator();
            // The chooser label is updated even if itemType matches no registered row. The
            // all-units row has no arrow, so only its tick is toggled; the other two swap arrow
            // for tick when selected.
            updateMonitorName(itemType);
            while (it.hasNext()) {
                int type = it.next();
                ImageView nextIcon = items.get(type).findViewById(R.id.icon_arrow);
                ImageView checkIcon = items.get(type).findViewById(R.id.icon_check);
                switch (type) {
                    case MONITOR_TYPE_ALL:
                        checkIcon.setVisibility(type == itemType ? View.VISIBLE : View.GONE);
                        break;
                    case MONITOR_TYPE_NUM:
                    case MONITOR_TYPE_CODE:
                        nextIcon.setVisibility(type == itemType ? View.GONE : View.VISIBLE);

                        checkIcon.setVisibility(type == itemType ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            GetWarningConfigResponse.Result result = getCurrentConfig();
            // -1 remains only if the tapped view matches none of the three ids, which then shows
            // the prompt label and no ticks.
            int monitorType = -1;
            switch (v.getId()) {
                case R.id.item_first:
                    monitorType = MONITOR_TYPE_ALL;
                    // Choosing all units needs no further input, so the sheet closes at once. The
                    // other rows leave it open until onActivityResult sees a success result.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                case R.id.item_second:

                    monitorType = MONITOR_TYPE_NUM;
                    Intent intent = new Intent(WarningConfigActivity.this, InputImpressionsActivity.class);
                    if (result != null) {
                        intent.putExtra("adMonitorViews", result.adMonitorViews);
                    }
                    startActivityForResult(intent, REQUEST_CODE_IMPRESSIONS);
                    break;
                case R.id.item_third:

                    monitorType = MONITOR_TYPE_CODE;
                    Intent app = new Intent(WarningConfigActivity.this, ChooseCodeActivity.class);
                    if (result != null) {
                        app.putStringArrayListExtra("monitorAds", result.monitorAds);
                    }
                    startActivityForResult(app, REQUEST_CODE_CHOOSE_CODE);
                    break;
            }

            //刷新更改状态和单元预警类别
            if (result != null) {
                // The type is recorded before the child screen returns, so backing out of that
                // screen still leaves the new type and the changed flag in place.
                if (result.adMonitorType != monitorType) {
                    setConfigChanged();
                }
                result.adMonitorType = monitorType;
            }

            setSelected(monitorType);
        }
    }

    /**
     * 预警百分比控制器
     *
     */
    private class ThresholdController implements View.OnClickListener {
        /**
         * Step size; the step between 10 and 20 uses twice this value.
         */
        private static final int CHANGE_INTERNAL = 5;

        private TextView percentView;
        private TextView btnAdd;
        private TextView btnMinus;
        private int mValue;
        private OnThresholdChangeListener mListener;
        //控制是否由网络数据控制初始UI
        private boolean isFromNet = false;

        public ThresholdController(View view) {
            percentView = view.findViewById(R.id.percent_text_view);
            btnAdd = view.findViewById(R.id.plus_sign);
            btnAdd.setOnClickListener(this);
            btnMinus = view.findViewById(R.id.minus_sign);
            btnMinus.setOnClickListener(this);
        }

        public void setOnThresholdChangeListener(OnThresholdChangeListener listener) {
            mListener = listener;
        }

        /**
         * Any value is accepted here, even one outside 5, 10 and 20. The next click on either
         * button then resets it to 5.
         */
        public void setDisplayPercent(int value) {
            mValue = value;
            if (percentView != null) {
                isFromNet = true;
                percentView.setText(String.valueOf(value) + PERCENT_SIGN);
                setBtnColor(btnAdd, btnMinus, value);
            }
        }

        public CharSequence getPercent() {
            return percentView.getText();
        }

        @Override
        public void onClick(View v) {
            //判断是否是有效的值合理范围
            if (!valueIsValid()) {// 无效值修正为5%
                // Example: a loaded value of 15 and a tap on plus gives 5%, not 20%. The listener
                // receives 5, and the tip toast is shown.
                mValue = PERCENT_MIN;
                String textValue = formatThresholdValue(String.valueOf(mValue));
                percentView.setText(textValue);
                // Only minus is greyed here; plus keeps whatever colour it had. The corrected
                // value counts as an edit.
                btnMinus.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_FF999999));
                setConfigChanged();
                notifyChanged();
                showInValidNumberDialog();
                return;
            }

            //对已经越界的隐藏是否显示showInValidNumberDialog
            if (mValue <= PERCENT_MIN && v.getId() == R.id.minus_sign) {
                showInValidNumberDialog();
                return;
            }
            if (mValue >= PERCENT_MAX && v.getId() == R.id.plus_sign) {
                showInValidNumberDialog();
                return;
            }

            switch (v.getId()) {
                case R.id.plus_sign:
                    setValueText(true);
                    break;
                case R.id.minus_sign:
                    setValueText(false);
                    break;
            }

            // setValueText only produces 5, 10 or 20 from a valid start, so this clamp acts as a
            // bound only.
            if (mValue < PERCENT_MIN) {
                mValue = PERCENT_MIN;
            } else if (mValue > PERCENT_MAX) {
                mValue = PERCENT_MAX;
            }

            String textValue = formatThresholdValue(String.valueOf(mValue));
            percentView.setText(textValue);
            // Every accepted step flags a change, even one that returns to the loaded value. Going
            // from 10 to 20 and back to 10 still leaves the tab marked changed.
            setConfigChanged();
            notifyChanged();
        }

        //判断此时的阈值是否是有效阈值
        private boolean valueIsValid() {
            if (mValue == PERCENT_MAX || mValue == PERCENT_MIDDLE || mValue == PERCENT_MIN) {
                return true;
            } else {
                return false;
            }
        }

        private void notifyChanged() {

            if (mListener != null) {
                mListener.onThresholdChanged(mValue);
            }
        }

        /**
         * 对阈值的改变做出一个平和的修改
         *
         * @param isIncrement true表示+ false表示 -
         */
        private void setValueText(boolean isIncrement) {
            // Steps are 5 to 10, 10 to 20 and back, so 15 is never reached. The ignored
            // directions, minus at 5 and plus at 20, are already intercepted in onClick. Colours
            // change here because the new value reaches or leaves an edge.
            switch (mValue) {
                case 5:
                    //极限值为5，+上去之后需要将-恢复为可点击的颜色
                    if (isIncrement) {
                        mValue += CHANGE_INTERNAL;
                        btnMinus.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
                    }
                    break;
                case 10:
                    //中间值为10，+或-之后都需要将对应的-或+进行修改
                    if (isIncrement) {
                        mValue += CHANGE_INTERNAL * 2;
                        btnAdd.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_FF999999));
                        btnMinus.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
                    } else {
                        mValue -= CHANGE_INTERNAL;
                        btnMinus.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_FF999999));
                        btnAdd.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
                    }
                    break;
                case 20:
                    //极限值为20，-下去之后，需要将+恢复为可点击的颜色
                    if (!isIncrement) {
                        mValue -= CHANGE_INTERNAL * 2;
                        btnAdd.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_7053D8));
                    }
                    break;
            }
        }
    }


    /**
     * Receives each threshold accepted by a ThresholdController click. The implementations in
     * initView write it into the checked tab's Result.
     */
    public interface OnThresholdChangeListener {
        void onThresholdChanged(int threshold);
    }
}
