/*
 * Shows a vertical layout whose first child is a refresh header, hidden above the content by a
 * negative top margin. The header is revealed as the user drags down while the content child below
 * it sits at its top. onInterceptTouchEvent claims downward drags, and onTouchEvent feeds each
 * move delta to handleMove, which shifts the header margin and switches between the pull and
 * release hints. On lift, doRefreshing either opens the header fully and notifies the
 * RefreshListener or scrolls it back. A Scroller drives both motions through computeScroll.
 * finishRefresh, called on the main thread, stores the refresh time under a key built from the
 * account id and tag, then collapses the header.
 */
package com.baidu.commonlib.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.commonlib.R;
import com.baidu.commonlib.util.AccountUtils;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;

public class PullRefreshContainer extends LinearLayout {

    private static final String TAG = "PullRefreshContainer";

    /**
     * Goes to PULL_TO_REFRESH while the header margin is negative and RELEASE_TO_REFRESH once it
     * reaches zero. A release at zero or beyond sets REFRESHING, which lasts until finishRefresh
     * sets NORMAL again.
     */
    enum Status {
        NORMAL, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private Status status = Status.NORMAL;

    private View refreshHeaderLayout;
    private ImageView refreshArrowImg;
    private ImageView refreshCircleImg;
    private ProgressBar progressBar;
    private TextView refreshHintText;
    private TextView refreshTimeText;
    private RotateAnimation pullAnimation;
    private RotateAnimation releaseAnimation;
    private String pullRefreshText;
    private String releaseRefreshText;
    private String refreshingText;
    private String refreshSuccess;
    private String refreshTime;

    private Scroller scroller;
    private RefreshListener refreshListener;

    private int lastY;
    /**
     * Holds dp here, but init turns it into pixels. It is then both the header's negative height
     * and its hidden resting margin. On density 2.0: (int)(-67*2 + 0.5) = (int)(-133.5) = -133.
     */
    private int refreshTopHeight = -67;
    private int refreshHeaderRes = R.layout.refresh_top_header;

    private static final int DELAYED_TIME = 1000;
    /**
     * Only 30% of the finger travel moves the header, so a 100 px drag shifts it 30 px.
     */
    private static final float SLID_COEFFICIENT = 0.3f;
    /**
     * Compared with the raw pixel change between two consecutive move events, not with the total
     * drag length.
     */
    private static final float MIN_MOVE_DISTANCE = 5f;



    /**
     * Set when the headerRes attribute names a layout other than the default. It enables the
     * circle image, caps the drag at margin 0 and turns on the delayed success display in
     * finishRefresh.
     */
    private boolean isNewHeader = false;
    /**
     * Appended to the account id to build the preference key, so each tag keeps its own last
     * refresh time.
     */
    private String tag = "";

    private boolean pullable = true;
    private Context context;


    public void setPullable(boolean pullable) {
        this.pullable = pullable;
    }


    /**
     * Any exception thrown while dispatching to children is swallowed, and the event is reported
     * as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    public PullRefreshContainer(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public PullRefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public PullRefreshContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        pullable = true;
        pullAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        pullAnimation.setInterpolator(new LinearInterpolator());
        pullAnimation.setDuration(250);
        pullAnimation.setFillAfter(true);
        releaseAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setInterpolator(new LinearInterpolator());
        releaseAnimation.setDuration(250);
        releaseAnimation.setFillAfter(true);

        // Must run before the header's layout params are built below, which expect pixels.
        refreshTopHeight = dip2px(context, refreshTopHeight);
        scroller = new Scroller(context);

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshContainer, defStyle, 0);
            refreshHeaderRes = a.getResourceId(R.styleable.PullRefreshContainer_headerRes, R.layout.refresh_top_header);

            a.recycle();
        }
        if (refreshHeaderRes != R.layout.refresh_top_header) {
            isNewHeader = true;
        }

        refreshHeaderLayout = LayoutInflater.from(context).inflate(refreshHeaderRes, null);
        refreshArrowImg = (ImageView) refreshHeaderLayout.findViewById(R.id.refresh_arrow);
        progressBar = (ProgressBar) refreshHeaderLayout.findViewById(R.id.progress);
        refreshHintText = (TextView) refreshHeaderLayout.findViewById(R.id.refresh_hint);
        refreshTimeText = (TextView) refreshHeaderLayout.findViewById(R.id.refresh_time);
        if (isNewHeader) {
            refreshCircleImg = (ImageView) refreshHeaderLayout.findViewById(R.id.refresh_circle);
        }

        // The height is the positive header size. A top margin equal to its negative puts the
        // header just above the visible area. The header is added during construction, before any
        // children inflated from XML, so it stays at index 0 and the content child sits at index
        // 1.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                -refreshTopHeight);
        lp.topMargin = refreshTopHeight;
        lp.gravity = Gravity.CENTER;
        addView(refreshHeaderLayout, lp);

        pullRefreshText = context.getString(R.string.pull_to_refresh_pull_label);
        releaseRefreshText = context.getString(R.string.pull_to_refresh_release_label);
        refreshingText = context.getString(R.string.refreshing);
        refreshSuccess = context.getString(R.string.pull_refresh_header_success);
        refreshTime = "";
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Don't do anything when refreshing
        if (status == Status.REFRESHING) {
            return false;
        }

        // Raw screen Y is used so the deltas are not skewed as the header margin pushes this
        // view's content down.
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves down, despite the name.
            int upDistance = y - lastY;
            lastY = y;
            handleMove(upDistance);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A cancel is handled like a release, so an interrupted drag still ends with the
            // header open or reset.
            doRefreshing();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            int onMoveDelta = y - lastY;
            lastY = y;
            // Only a downward step of more than 5 px per event starts a pull, and only when the
            // content is at its top and pulling is allowed. After true is returned, later events
            // go to onTouchEvent, and lastY is already up to date for its first delta.
            if (onMoveDelta > MIN_MOVE_DISTANCE) {
                if (isScrollable()) {
                    if (pullable) {
                        return true;
                    }
                }
            }
            break;
        default:
            break;
        }
        return false;
    }

    private void doRefreshing() {
        // The header counts as pulled far enough once its top margin reaches zero, meaning it is
        // fully visible.
        if (((LinearLayout.LayoutParams) refreshHeaderLayout.getLayoutParams()).topMargin >= 0) {
            status = Status.REFRESHING;
            refresh();
        } else {
            status = Status.NORMAL;
            resetHeader();
        }
    }

    private void resetHeader() {
        int top = ((LinearLayout.LayoutParams) refreshHeaderLayout.getLayoutParams()).topMargin;
        LogUtil.I(TAG, "resetHeader -->reset header, top = " + top);
        // Scrolls from the current margin back to the hidden one. For example, top = 20 and
        // refreshTopHeight = -133 gives dy = -153, which ends at -133.
        scroller.startScroll(0, top, 0, refreshTopHeight - top);
        invalidate();
    }

    /**
     * Can also be called from code to show the spinner and notify the listener. It does nothing
     * while pullable is false.
     */
    public void refresh() {
        if (pullable) {
            LogUtil.I(TAG, "refresh ----->REFRESHING");
            refreshAction();
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }

    }

    /**
     * Swaps the arrow for the spinner and scrolls the header to margin 0, but does not notify the
     * listener.
     */
    public void refreshAction() {
        if (pullable) {
            int top = ((LinearLayout.LayoutParams) refreshHeaderLayout.getLayoutParams()).topMargin;
            refreshArrowImg.clearAnimation();
            refreshArrowImg.setVisibility(View.GONE);
            if (refreshCircleImg != null) {
                refreshCircleImg.setVisibility(View.INVISIBLE);
            }
            progressBar.setVisibility(View.VISIBLE);
            refreshHintText.setText(refreshingText);
            scroller.startScroll(0, top, 0, 0 - top);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int scrollY = scroller.getCurrY();
            LayoutParams lp = (LayoutParams) refreshHeaderLayout.getLayoutParams();
            // The lower clamp keeps the header from rising past its hidden position. There is no
            // upper clamp, so opening scrolls end exactly at 0.
            lp.topMargin = Math.max(scrollY, refreshTopHeight);
            refreshHeaderLayout.setLayoutParams(lp);
            // Requests another frame, so computeScroll keeps running until the Scroller reports it
            // is finished.
            postInvalidate();
        }
    }

    private void handleMove(int upDistance) {
        LayoutParams lp = (LayoutParams) refreshHeaderLayout.getLayoutParams();
        // Example: margin -133 and delta 10 gives -133 + 3 = -130. A delta of 3 gives
        // (int)(-132.1) = -132, because the cast truncates toward zero.
        int newTopMargin = (int) (lp.topMargin + upDistance * SLID_COEFFICIENT);
        // Only the custom header is capped at zero; the default header can be dragged past it.
        lp.topMargin = (isNewHeader && newTopMargin > 0) ? 0 : newTopMargin;

        // Restores the arrow and circle that refreshAction or finishRefresh may have hidden, and
        // hides the spinner for the new drag.
        if(refreshArrowImg.getVisibility() == View.GONE){
            refreshArrowImg.setVisibility(View.VISIBLE);
        }
        if (refreshCircleImg != null && refreshCircleImg.getVisibility() != View.VISIBLE) {
            refreshCircleImg.setVisibility(View.VISIBLE);
        }
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
        refreshHeaderLayout.setLayoutParams(lp);
        refreshHeaderLayout.invalidate();
        invalidate();

        // Status changes only when the margin crosses zero, so each arrow rotation starts once per
        // crossing, not on every move.
        if (lp.topMargin >= 0 && status != Status.RELEASE_TO_REFRESH) {
            status = Status.RELEASE_TO_REFRESH;
            refreshHintText.setText(releaseRefreshText);
            refreshArrowImg.clearAnimation();
            refreshArrowImg.startAnimation(releaseAnimation);
        } else if (lp.topMargin < 0 && status != Status.PULL_TO_REFRESH) {
            status = Status.PULL_TO_REFRESH;
            refreshHintText.setText(pullRefreshText);
            refreshArrowImg.clearAnimation();
            refreshArrowImg.startAnimation(pullAnimation);
        }
    }

    public void setRefreshTime(String lastTime) {
        refreshTimeText.setVisibility(View.VISIBLE);
        refreshTimeText.setText("最后更新:" + lastTime);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh(PullRefreshContainer pullRefreshview);
    }

    /**
     * Stores the current time formatted to the minute under the account id plus tag, then shows
     * it.
     */
    private void refreshTimeBySystem() {
        String time = DateUtil.toMinuteFormat();
        SharedPreferenceUtils.saveSharedPreferencesValue(context, "last_refresh_time_for_umbrella",
                AccountUtils.getUcid(context) + tag, time);
        setRefreshTime(time);
    }

    /**
     * Checks only the child at index 1. An empty ListView, or one whose first row is within 3 px
     * of the list padding, counts as at the top only if its first visible position is 0. A
     * ScrollView counts when its scroll offset is 0. Any other child type gives false, so no pull
     * starts.
     */
    private boolean isScrollable() {
        if (getChildCount() > 1) {
            View view = getChildAt(1);
            if (view instanceof ListView) {
                ListView child = (ListView) view;
                if (child.getChildCount() == 0
                        || Math.abs(child.getChildAt(0).getTop() - child.getListPaddingTop()) < 3) {
                    final int firstVisiblePosition = child.getFirstVisiblePosition();
                    if (firstVisiblePosition == 0) {
                        return true;
                    } else {
                        return false;

                    }
                }
            } else if (view instanceof ScrollView) {
                if (((ScrollView) view).getScrollY() == 0) {
                    return true;
                } else {
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * Adding 0.5 before the cast rounds positive values: 10 dp at density 1.5 gives (int)(15.5) =
     * 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void finishRefresh() {
        LogUtil.I(TAG, "PullRefreshContainer------->finishRefresh()");
        // Off the main thread the call returns with no effect, so status stays REFRESHING and
        // touches remain ignored.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LogUtil.D(TAG, "finishRefresh function is not UI Thread!");
            return;
        } else {
            refreshTimeBySystem();
            progressBar.setVisibility(View.GONE);
            if (isNewHeader) {
                if (null != refreshArrowImg) {
                    refreshArrowImg.setVisibility(View.VISIBLE);
                    refreshArrowImg.setImageResource(R.drawable.refresh_header_tick);
                }
                if (null != refreshCircleImg) {
                    refreshCircleImg.setVisibility(View.VISIBLE);
                    refreshCircleImg.setImageResource(R.drawable.refresh_header_circle);
                }
                if (null != refreshHintText) {
                    refreshHintText.setText(refreshSuccess);
                }
                // The Handler posts to the current looper, which the check above makes the main
                // one. The tick and success text stay for 1000 ms, then the header collapses and
                // the arrow and hole images return for the next pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetHeader();
                        if (null != refreshArrowImg) {
                            refreshArrowImg.setImageResource(R.drawable.refresh_header_arrow_down);
                        }
                        if (null != refreshCircleImg) {
                            refreshCircleImg.setImageResource(R.drawable.refresh_header_circle_hole);
                        }
                    }
                }, DELAYED_TIME);
            } else {
                resetHeader();
            }
            // Set right away, before the delayed reset, so a new drag can start while the success
            // state is still on screen.
            status = Status.NORMAL;
        }
    }

    public void setRefreshHeaderBackground(int resId) {
        refreshHeaderLayout.setBackgroundResource(resId);
    }

    /**
     * Takes a String, so it is a separate method from View.setTag(Object). A null tag is ignored.
     * A missing stored time hides the time text instead of showing an empty label.
     */
    public void setTag(String tag) {
        if (null != tag) {
            this.tag = tag;

            refreshTime = SharedPreferenceUtils.getSharedPreferencesValue(context,
                    "last_refresh_time_for_umbrella", AccountUtils.getUcid(context) + this.tag);
            if (null != refreshTime) {
                setRefreshTime(refreshTime);
            } else {
                refreshTimeText.setVisibility(View.GONE);
            }
        }
    }
}
