/*
 * Base activity that builds each screen in a fixed order: initIntent, then a FrameLayout root
 * holding the subclass layout and an optional empty-state layer, then status bar styling, then
 * initView and initData. Subclasses supply the layout id and their view and data setup, and
 * override supportEmpty to choose no empty layer, a plain one or a pull-to-refresh one. showEmpty
 * and hideEmpty switch visibility between the content view and that layer. toastLong and
 * toastShort share one static Toast.
 */
package com.baidu.union.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonlib.common.activity.BaseActivity;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.ScrollViewPullRefreshContainer;
import com.baidu.union.util.StatusBarUtil;
import com.baidu.unionads.R;

public abstract class AppBaseActivity extends BaseActivity{

    /**
     * Shared by every instance and created with the application context. A later call only changes
     * its text, so its duration stays the one used when it was first made: toastShort followed by
     * toastLong still shows a short toast.
     */
    private static Toast toast;

    private ViewGroup rootView;
    private View contentView;
    private ViewGroup emptyView;
    private PullRefreshContainer.RefreshListener refreshListener = new PullRefreshContainer.RefreshListener() {
        @Override
        public void onRefresh(PullRefreshContainer container) {
            onEmptyRefresh(container);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs before the layout is built; the status bar step needs the content view
        // set because it resizes the title bar; initView and initData run last so they can find
        // views.
        initIntent();
        initContentView();
        initStatusBar();
        initView();
        initData();
    }

    private void initContentView(){
        rootView = new FrameLayout(this);
        getLayoutInflater().inflate(intiLayout(),rootView);
        // The first child is the root of the subclass layout; the empty layer is added after it,
        // so it sits above the content in the FrameLayout.
        contentView = rootView.getChildAt(0);
        addEmpty();
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootView);
    }


    private void initStatusBar(){
        StatusBarUtil.setTranslucent(this,false);
        StatusBarUtil.setTransparentStatusBar(this);
        // If light mode cannot be turned on, the status bar gets the 0x55000000 color; light mode
        // is then set again from isDark().
        if(!StatusBarUtil.setLightMode(this,true)){
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
        StatusBarUtil.setLightMode(this,isDark());
        addStatusBar();
    }

    private void addStatusBar(){
        // When immersive, the title bar grows by the status bar height and gets the same top
        // padding, so its contents stay below the status bar; for example, a 48px title bar with a
        // 24px status bar becomes 72px with 24px of padding.
        if(isImmersion()){
            int statusBarHeight = 0;
            //根据资源ID获取响应的尺寸值
            int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
            // The height is read only on API 19 and above and only when the system dimension
            // exists; otherwise it stays 0 and the title bar is left unchanged.
            if(Build.VERSION.SDK_INT >= 19 && resourceId > 0){
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if(statusBarHeight > 0){
                ViewGroup.LayoutParams linearLayoutParams = getTitleBar().getLayoutParams();
                linearLayoutParams.height += statusBarHeight;
                getTitleBar().setLayoutParams(linearLayoutParams);
                setTitleBarPadding(0,statusBarHeight,0,0);
            }
        }
    }

    protected enum EmptyType{
        NO,NORMAL,PULL_REFRESH
    }


    /**
     * Both empty layouts must contain empty_container, and for PULL_REFRESH that view must be a
     * ScrollViewPullRefreshContainer or the cast throws.
     */
    private void addEmpty(){
        EmptyType emptyType = supportEmpty();
        switch (emptyType){
            case NO:break;
            case NORMAL:
                getLayoutInflater().inflate(R.layout.layout_normal_empty,rootView);
                emptyView = (ViewGroup) rootView.findViewById(R.id.empty_container);
                break;
            case PULL_REFRESH:
                getLayoutInflater().inflate(R.layout.layout_pull_refresh_empty,rootView);
                emptyView = (ViewGroup) rootView.findViewById(R.id.empty_container);
                ((ScrollViewPullRefreshContainer)emptyView).setRefreshListener(refreshListener);
                break;
        }
        // The empty layer starts hidden, so the content shows until showEmpty is called.
        if(emptyView != null)
            emptyView.setVisibility(View.GONE);
    }


    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Called once while the view is built and again on each showEmpty call, so an override has to
     * return the same value every time.
     */
    protected EmptyType supportEmpty(){
        return EmptyType.NO;
    }

    protected void onEmptyRefresh(PullRefreshContainer container){

    }

    protected void showEmpty(){
        // Throws when no empty layer was set up, so only subclasses that override supportEmpty may
        // call this.
        if(supportEmpty() == EmptyType.NO || emptyView == null) throw new RuntimeException("Has it been rewritten method supportEmpty？");
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showEmpty(String emptyText){
        if(supportEmpty() == EmptyType.NO || emptyView == null) throw new RuntimeException("Has it been rewritten method supportEmpty？");
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        ((TextView)emptyView.findViewById(R.id.no_data_hint)).setText(emptyText);
    }

    /**
     * Does nothing when there is no empty layer, so it is safe to call on any subclass.
     */
    protected void hideEmpty(){
        if(emptyView == null)
            return;
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Only a pull-to-refresh layer has a refresh to finish; for other layers the call does
     * nothing.
     */
    protected void finishEmptyRefresh(){
        if(emptyView != null && emptyView instanceof ScrollViewPullRefreshContainer){
            ((ScrollViewPullRefreshContainer)emptyView).finishRefresh();
        }
    }

    /**
     * By default the title bar is extended under the status bar.
     */
    protected boolean isImmersion(){
        return true;
    }

    protected boolean isDark(){
        return false;
    }

    protected void initIntent(){

    }

    /**
     * Returns the layout resource placed as the first child of the root.
     */
    protected abstract int intiLayout();

    protected abstract void initView();

    protected abstract void initData();


    protected void toastLong(String info){
        if(toast == null){
            toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG);
            toast.show();
        }else{
            toast.setText(info);
            toast.show();
        }
    }

    protected void toastShort(String info){
        if(toast == null){
            toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
            toast.show();
        }else{
            toast.setText(info);
            toast.show();
        }
    }

}
