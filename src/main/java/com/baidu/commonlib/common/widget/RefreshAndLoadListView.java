/*
 * A ListView that keeps a pull-to-refresh header hidden above the first row and adds a load-more
 * footer when the user scrolls to the end. onTouchEvent moves the header's top padding while the
 * user drags. onScroll watches how much of the header shows to switch between the pull and release
 * states, and lifting the finger either hides the header again or starts a refresh. The list
 * registers itself as its own scroll, item-click and long-click listener and forwards to client
 * listeners kept in fields, so refreshState, loadMoreState and currentScrollState are shared
 * across these callbacks. Callers end each cycle with onRefreshComplete or onLoadMoreComplete,
 * which put the states back so the next pull or load can fire.
 */
package com.baidu.commonlib.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.R;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefreshAndLoadListView extends ListView implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Listener to process load more items when user reaches the end of the list
     *
     */
    public interface OnLoadMoreListener {
        /**
         * Called when the list reaches the end
         */
        void onLoad();
    }

    /**
     * Listener to process refresh items when user reach the first of the list.
     */
    public interface OnRefreshListener {

        /**
         * Called when the list should be refreshed.
         */
        void onRefresh();
    }

    private static final String TAG = "RefreshAndLoadListView";
    /**
     * Scales finger travel into header padding; see applyHeaderPadding for a worked example.
     */
    private static final float SLID_COEFFICIENT = 0.3f;
    /**
     * Values for refreshState: TAP_TO_REFRESH is idle, PULL_TO_REFRESH means the header is partly
     * shown, RELEASE_TO_REFRESH means lifting the finger now will refresh, and REFRESHING lasts
     * until onRefreshComplete.
     */
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Values for loadMoreState. The field starts at 0, which matches none of these, so no
     * load-more fires until setOnLoadListener or setLoadMoreEnabled(true) sets READY_TO_LOAD_MORE.
     */
    private static final int READY_TO_LOAD_MORE = 5;
    private static final int LOADING_MORE = 6;
    private static final int CAN_NOT_LOAD_MORE = -1;

    /**
     * Client listeners; the superclass calls this list, which forwards to these.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;
    private OnLoadMoreListener onLoadMoreListener;
    private ViewGroup loadMoreView;
    private ProgressBar loadMoreProgressBar;
    private Button loadMoreBtn;
    private int loadMoreState;

    private RelativeLayout refreshView;
    private TextView refreshViewText;
    private ImageView refreshViewImage;
    private ProgressBar refreshViewProgress;
    private TextView refreshViewLastUpdated;
    /**
     * Last state given to onScrollStateChanged; applyHeaderPadding also forces it to touch-scroll
     * when a drag starts.
     */
    private int currentScrollState;
    private int refreshState;

    private OnRefreshListener onRefreshListener;

    private AbsListView.OnScrollListener onScrollListener;
    /**
     * When true, onTouchEvent skips all header handling.
     */
    private boolean isPreventRefresh = false;

    /**
     * 实际listview头顶部需要上滑的距离，此处为刷新提示区域的高度
     */
    private int refreshViewHeight;

    /**
     * Top padding from the header layout, put back by prepareForRefresh so the whole header shows
     * while refreshing.
     */
    private int refreshOriginalTopPadding;
    /**
     * Y of the last ACTION_DOWN, the zero point for drag distance.
     */
    private int lastMotionY;
    private String lastUpdated = "";

    public RefreshAndLoadListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshAndLoadListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 动画布局初始化
     * <br>
     * @param context
     */
    private void init(Context context) {
        // The flip turns the arrow from 0 to -180 degrees about its centre, and the reverse turns
        // it back; fill-after keeps the final angle between animations.
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with this list as parent only to get layout params, then added as the header so
        // it sits at adapter position 0.
        refreshView = (RelativeLayout)inflater.inflate(
                R.layout.pull_to_refresh_header_layout, this, false);

        refreshViewText = (TextView) refreshView
                .findViewById(R.id.pull_to_refresh_text);
        refreshViewImage = (ImageView) refreshView
                .findViewById(R.id.pull_to_refresh_image);
        refreshViewProgress = (ProgressBar) refreshView
                .findViewById(R.id.pull_to_refresh_progress);
        refreshViewLastUpdated = (TextView) refreshView
                .findViewById(R.id.pull_to_refresh_updated_at);

        refreshViewLastUpdated.setVisibility(View.GONE);
        refreshViewImage.setMinimumHeight(50);

        // Tapping the header starts a refresh through onClick.
        refreshView.setOnClickListener(this);
        refreshOriginalTopPadding = refreshView.getPaddingTop();
        refreshState = TAP_TO_REFRESH;

        addHeaderView(refreshView);

        // Registered on super because the overrides in this class only store client listeners;
        // calling this.setOnScrollListener here would not hook the list up.
        super.setOnItemClickListener(this);
        super.setOnItemLongClickListener(this);
        super.setOnScrollListener(this);

        // Measured before layout so the header height is known at once; it sets both the hidden
        // offset and the release threshold.
        measureView(refreshView);
        refreshViewHeight = refreshView.getMeasuredHeight();

        setLastUpdated();
        // A negative top padding equal to the height pushes the header fully out of view; for
        // example, a height of 120 gives a padding of -120.
        refreshView.setPadding(refreshView.getPaddingLeft(), -refreshViewHeight, refreshView.getPaddingRight(),
                0);

        // 底部更多按钮
        loadMoreView = (ViewGroup) inflater.inflate(R.layout.more_button,
                null);

        // The footer is inflated now but added to the list only on the first reach-end in
        // onScroll.
        loadMoreProgressBar  = (ProgressBar) loadMoreView
                .findViewById(R.id.refresh_progress);
        loadMoreProgressBar.setVisibility(View.GONE);

        loadMoreBtn = (Button) loadMoreView.findViewById(R.id.mb_more_Btn);
        loadMoreBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Position 1 is the first row after the header, so the header starts scrolled out of
        // sight.
        setSelection(1);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The same applies after a new adapter, which would otherwise show position 0.
        setSelection(1);
    }

    @Override
    public void setOnScrollListener(
            AbsListView.OnScrollListener onScrollListener) {
        // Stores the client listener only; the list stays its own scroll listener, and onScroll
        // and onScrollStateChanged forward to this one.
        this.onScrollListener = onScrollListener;
    }

    /**
     * Sets the listener that will receive notifications when the list should be refreshed.
     *
     * @param onRefreshListener The listener used to notify the on refresh callback.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Sets the listener that will receive notifications when user reaches the end of list
     *
     * @param onLoadMoreListener The listener used to notify the on load callback.
     */
    public void setOnLoadListener(OnLoadMoreListener onLoadMoreListener) {
        // A null listener is ignored, so the previous listener and load state stay.
        if (onLoadMoreListener == null) {
            return;
        }
        this.onLoadMoreListener = onLoadMoreListener;
        loadMoreState = READY_TO_LOAD_MORE;
    }

    public void setLastUpdated() {

        if (lastUpdated != null) {
            refreshViewLastUpdated.setVisibility(View.VISIBLE);
            refreshViewLastUpdated.setText(lastUpdated);
        } else {
            refreshViewLastUpdated.setVisibility(View.GONE);
        }
        LogUtil.D(TAG,"XXXXXXx setLastUpdated " );

        // This saved-date check runs after the one above and sets the final text and visibility
        // either way: the date is shown with a prefix when present and non-empty, hidden
        // otherwise.
        String date_str = SharedPreferenceUtils.getSharedPreferencesValue(
                this.getContext(), "last_refresh_time_key");

        if (!"".equals(date_str) && null != date_str) {
            refreshViewLastUpdated.setVisibility(View.VISIBLE);
            refreshViewLastUpdated.setText("最后更新:" + date_str);
        } else {
            refreshViewLastUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * 是否禁止滑动刷新
     * @param flag
     */
    public void setPreventRefresh(boolean flag) {
        isPreventRefresh = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Still calls super, so plain scrolling, clicks and long clicks keep working.
        if (isPreventRefresh) {
            // 禁止滑动刷新只响应本身的点击和点击的长按事件,不作滑动刷新处理。
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN :

                lastMotionY = (int) event.getY();

                break;

            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP :

                // applyHeaderPadding may have hidden the scrollbar during the drag; it is turned
                // back on when the gesture ends.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }

                // Acts only when the header row is in view and no refresh is running.
                if (getFirstVisiblePosition() == 0
                        && refreshState != REFRESHING) {

                    // 刷新位置不足指定位置,松开返回原状态结束刷新
                    if ((refreshView.getBottom() <= refreshViewHeight && refreshView
                            .getTop() < 0) || refreshState != RELEASE_TO_REFRESH) {

                        // The header snaps back unless the state is RELEASE_TO_REFRESH and the
                        // header is pulled past its height or has reached the top. Padding of
                        // exactly -refreshViewHeight already means hidden, so nothing is reset
                        // then.
                        if (refreshView.getPaddingTop() > -refreshViewHeight) {
                            resetHeader();
                            setSelection(1);
                        }

                    } else {
                        // 松开后开始刷新

                        refreshState = REFRESHING;
                        // prepareForRefresh also sets REFRESHING; onRefresh then calls the client.
                        prepareForRefresh();
                        onRefresh();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE :
                // While refreshing, the header keeps its original padding and drags do not move
                // it.
                if (refreshState != REFRESHING) {
                    applyHeaderPadding(event);
                }
                break;

            default :
                break;
        }

        // Always passed to super so the ListView still scrolls.
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否是下拉刷新的状态
     *
     * @return
     */
    public boolean isPullToRefresh() {
        // True for any state from the start of a pull to the end of a refresh.
        return refreshState == REFRESHING || refreshState == PULL_TO_REFRESH || refreshState == RELEASE_TO_REFRESH;
    }

    /**
     * 判断是否正在刷新
     *
     * @return
     */
    public boolean isPullRefreshing() {
        return refreshState == REFRESHING;
    }

    /**
     * 判断是否正在加载更多
     *
     * @return
     */
    public boolean isLoadingMore() {
        return loadMoreState == LOADING_MORE;
    }

    /**
     * 获取刷新View的状态
     *
     * @return
     */
    public int getRefreshState() {
        return refreshState;
    }

    /**
     * Sets the header top padding from drag distance: padding = (y - lastMotionY) * 0.3 -
     * refreshViewHeight. With a header height of 100, a 200 px drag gives 60 - 100 = -40, so 60 px
     * show; a 400 px drag gives 20, the whole header plus a 20 px gap.
     */
    private void applyHeaderPadding(MotionEvent ev) {

        // Forces the touch-scroll state so onScroll runs its pull logic even before the list
        // reports a scroll state.
        if (currentScrollState != SCROLL_STATE_TOUCH_SCROLL) {
            onScrollStateChanged(this, SCROLL_STATE_TOUCH_SCROLL);
        }

        int pointerCount = 1;

        int historySize = ev.getHistorySize();

        // getPointerCount is looked up by reflection; if the method is absent, the count stays 1.
        try {

            Method method = MotionEvent.class
                    .getMethod("getPointerCount");
            pointerCount = (Integer) method.invoke(ev);

        } catch (NoSuchMethodException e) {
            pointerCount = 1;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        // Only the historical samples of this move event are used; an event with no history leaves
        // the padding as it is.
        for (int h = 0; h < historySize; h++) {

            for (int p = 0; p < pointerCount; p++) {

                // Hides the scrollbar during the drag when the vertical fading edge is on;
                // ACTION_UP turns it back on.
                if (isVerticalFadingEdgeEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }

                int historicalY = 0;
                try {

                    // Reads each pointer's historical Y by reflection and falls back to the
                    // single-pointer getHistoricalY(h). Each pointer overwrites the padding, so
                    // the last one wins.
                    Method method = MotionEvent.class.getMethod(
                            "getHistoricalY", Integer.TYPE, Integer.TYPE);
                    historicalY = ((Float) method.invoke(ev, p, h))
                            .intValue();
                } catch (NoSuchMethodException e) {
                    historicalY = (int) ev.getHistoricalY(h);
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }

                int topPadding = (int) ((historicalY - lastMotionY) * SLID_COEFFICIENT)
                        - refreshViewHeight;

                refreshView.setPadding(refreshView.getPaddingLeft(),
                        topPadding, refreshView.getPaddingRight(),
                        refreshView.getPaddingBottom());
            }
        }
    }

    /**
     * 重置刷新View到初始状态
     */
    private void resetHeader() {

        if (refreshState != TAP_TO_REFRESH) {
            refreshState = TAP_TO_REFRESH;
        }

        // Hides the header with negative top padding. When its current height is below
        // refreshViewHeight, that height is added to the offset; for example, a height of 60 with
        // a refreshViewHeight of 100 gives -160.
        if (refreshView.getHeight() >= refreshViewHeight) {
            refreshView.setPadding(refreshView.getPaddingLeft(), -refreshView
                    .getHeight(), refreshView.getPaddingRight(), 0);
        } else {
            refreshView.setPadding(refreshView.getPaddingLeft(),
                    -refreshView.getHeight()  - refreshViewHeight,
                    refreshView.getPaddingRight(), 0);
        }

        refreshViewText.setText(R.string.pull_to_refresh_pull_label);
        refreshViewImage.setImageResource(R.drawable.goicon);
        refreshViewImage.clearAnimation();
        // The arrow is hidden again; onScroll shows it once position 0 is visible during a drag.
        refreshViewImage.setVisibility(View.GONE);
        refreshViewProgress.setVisibility(View.GONE);
    }

    /**
     * Measures a view before it is laid out. Width comes from its layout width with no parent
     * size, and height is exact when set to a positive value, otherwise unbounded so the content
     * decides.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Forwards to the client first, before any header or load-more handling.
        if (onScrollListener != null) {

            onScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }

        // During a finger drag, updates the pull and release states from how much of the header
        // shows.
        if (currentScrollState == SCROLL_STATE_TOUCH_SCROLL
                && refreshState != REFRESHING) {

            if (firstVisibleItem == 0) {

                refreshViewImage.setVisibility(View.VISIBLE);

                LogUtil.D(TAG, "XXXXXpullRefresh OnScroll"
                                + " getBottom()=" + refreshView.getBottom()
                                + ";mRefreshViewHeight=" + refreshViewHeight
                                + ";getTop()=" + refreshView.getTop()
                                + ";mRefreshState=" + refreshState);

                // A header bottom at or past its full height means it is fully pulled into view,
                // so the state switches to release once and the arrow flips. The state checks stop
                // the animations from restarting on every scroll callback.
                if (refreshView.getBottom() >= refreshViewHeight
                        && refreshState != RELEASE_TO_REFRESH) {

                    refreshViewText.setText(R.string.pull_to_refresh_release_label);
                    refreshViewImage.clearAnimation();
                    refreshViewImage.startAnimation(flipAnimation);
                    refreshState = RELEASE_TO_REFRESH;

                } else if (refreshView.getBottom() < refreshViewHeight
                        && refreshState != PULL_TO_REFRESH) {

                    refreshViewText.setText(R.string.pull_to_refresh_pull_label);
                    // From idle there is no flipped arrow to turn back, so the reverse animation
                    // plays only when leaving the release state.
                    if (refreshState != TAP_TO_REFRESH) {
                        refreshViewImage.clearAnimation();
                        refreshViewImage.startAnimation(reverseFlipAnimation);
                    }

                    refreshState = PULL_TO_REFRESH;
                }

            } else {
                // If the header scrolls away during a drag, it is hidden and put back to idle.
                refreshViewImage.setVisibility(View.GONE);
                resetHeader();
            }

        } else if (currentScrollState == SCROLL_STATE_FLING
                && firstVisibleItem == 0 && refreshState != REFRESHING) {
            // A fling that reaches the top jumps to position 1, so a fling never shows the header.
            setSelection(1);
        }

        // Load-more runs only from READY. LOADING_MORE blocks repeats until onLoadMoreComplete,
        // CAN_NOT_LOAD_MORE and the initial 0 block it entirely, and an empty list never loads.
        if (loadMoreState != READY_TO_LOAD_MORE || totalItemCount == 0) {
            return;
        }

        boolean reachEnd = false;
        // Reach-end is checked only while the user drags or flings. It needs the last item visible
        // and the last child's bottom within 2 px of the list height; for example, a height of 800
        // needs a bottom of at least 798. totalItemCount includes the header and any footer.
        switch (currentScrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // 滑动最底部时进行加载更多操作
                if (getLastVisiblePosition() == totalItemCount - 1
                        && getChildAt(getChildCount() - 1).getBottom() >= (getBottom() - getTop() - 2)) {
                    reachEnd = true;
                }

                break;

            default:
                break;
        }

        if (!reachEnd) {
            return;
        }

        // 显示加载更多
        if (getFooterViewsCount() == 0) {
            // The footer is added only while the list has no footer views.
            addFooterView(loadMoreView);
        }
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        loadMoreBtn.setVisibility(View.VISIBLE);
        // Set before calling the client, so a scroll callback during onLoad cannot start a second
        // load.
        loadMoreState = LOADING_MORE;
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Stored before forwarding; applyHeaderPadding also calls this method to force the
        // touch-scroll state.
        currentScrollState = scrollState;

        if (onScrollListener != null) {

            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Puts the header into the refreshing state.
     */
    public void prepareForRefresh() {

        // Restores the layout's top padding so the whole header shows during the refresh.
        refreshView.setPadding(refreshView.getPaddingLeft(),
                refreshOriginalTopPadding, refreshView.getPaddingRight(),
                refreshView.getPaddingBottom());

        refreshViewImage.setVisibility(View.GONE);
        refreshViewImage.setImageDrawable(null);
        refreshViewProgress.setVisibility(View.VISIBLE);
        refreshViewText.setText(R.string.pull_to_refresh_refreshing_label);

        // Set here as well so that onClick and outside callers also block new pulls.
        refreshState = REFRESHING;
    }

    /**
     * Invoked when the refresh view signals a refresh event.
     */
    private void onRefresh() {

        LogUtil.D(TAG, "onRefresh");

        if (onRefreshListener != null) {

            onRefreshListener.onRefresh();
        }
    }

    /**
     * This method should be called by the Fragment, Activity or Screen that
     * is controlling this view when the refresh given to onRefresh has completed.
     */
    public void onRefreshComplete() {
        LogUtil.D(TAG, "onRefreshComplete mRefreshView.getBottom() ="
                    + refreshView.getBottom());

        // Reads the saved date before this refresh's date is saved below, so the text shows the
        // previous save.
        setLastUpdated();

        resetHeader();

        // Only while the header still takes up space is the list scrolled back past it and the
        // current date saved.
        if (refreshView.getBottom() > 0) {
            LogUtil.D(TAG, "onRefreshComplete XXX"
                        + " selection=" + getFirstVisiblePosition());

            invalidateViews();
            setSelection(1);

            SharedPreferenceUtils.saveSharedPreferencesValue(
                    this.getContext(),
                    "last_refresh_time_key",
                    DateUtil.formatWithPattern(" yyyy-MM-dd "));
        }
    }

    private void loadMore() {
        LogUtil.D(TAG, "onLoading");

        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoad();
        }
    }

    public void onLoadMoreComplete() {
        LogUtil.D(TAG, "onLoadMoreComplete");

        // Back to READY so the next reach-end triggers another load; the footer stays, but its bar
        // and button are hidden.
        loadMoreState = READY_TO_LOAD_MORE;
        loadMoreProgressBar.setVisibility(View.GONE);
        loadMoreBtn.setVisibility(View.GONE);
    }

    public void setLoadMoreEnabled(boolean enable) {
        if (!enable) {
            // The disabled state makes onScroll return before any reach-end check.
            loadMoreState = CAN_NOT_LOAD_MORE;
            loadMoreProgressBar.setVisibility(View.GONE);
            loadMoreBtn.setVisibility(View.GONE);
        } else {
            loadMoreState = READY_TO_LOAD_MORE;
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        LogUtil.D(TAG, " onItemClick mOnItemClickListener ="
                        + onItemClickListener + ";position=" + position);

        if (onItemClickListener != null) {
            // Positions are shifted by the header count so clients get indices into their adapter
            // data.
            onItemClickListener.onItemClick(parent, view, position
                    - getHeaderViewsCount(), id);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        LogUtil.D(TAG, " onItemLongClick mOnItemLongClickListener ="
                        + onItemLongClickListener + ";position=" + position);

        if (onItemLongClickListener != null) {
            // Shifts by one for the single header added in init.
            return onItemLongClickListener.onItemLongClick(parent, view, position - 1,
                    id);
        }

        // 点击生效
        return false;
    }


    @Override
    public void onClick(View v) {

        // 下拉刷新进行操作

        if (refreshState != REFRESHING) {
            // A header tap refreshes unless a refresh is already running.
            prepareForRefresh();
            onRefresh();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {
            // If drawing throws, the adapter is set again, which also selects position 1; a second
            // failure is only printed.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            // 绘制异常时重新设置适配器
            try {
                setAdapter(this.getAdapter());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
