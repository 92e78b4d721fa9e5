/*
 * Fragment counterpart of the base activity: onCreateView wraps the layout from getLayoutId in a
 * new FrameLayout, adds the optional empty-state layer chosen by supportEmpty, then runs initView
 * and initData before it returns that root. showEmpty and hideEmpty switch visibility between the
 * content and that layer, and a pull-to-refresh layer forwards refreshes to onEmptyRefresh. There
 * is no status bar or toast handling here.
 */
package com.baidu.union.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.fragment.BaiduFragment;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.ScrollViewPullRefreshContainer;
import com.baidu.unionads.R;

public abstract class AppBaseFragment extends BaiduFragment {

    private ViewGroup rootView;
    private View contentView;
    private ViewGroup emptyView;
    private PullRefreshContainer.RefreshListener refreshListener = new PullRefreshContainer.RefreshListener() {
        @Override
        public void onRefresh(PullRefreshContainer container) {
            onEmptyRefresh(container);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and initData run before onCreateView returns, so the fragment's getView() is
        // still null then; subclasses reach their views through getRootView or getContentView.
        initContentView(inflater);
        initView();
        initData();
        return rootView;
    }

    private void initContentView(LayoutInflater inflater){
        rootView = new FrameLayout(getContext());
        inflater.inflate(getLayoutId(),rootView);
        // The first child is the root of the subclass layout; the empty layer added after it is
        // drawn on top.
        contentView  = rootView.getChildAt(0);
        addEmpty();
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected enum EmptyType{
        NO,NORMAL,PULL_REFRESH
    }


    private void addEmpty(){
        EmptyType emptyType = supportEmpty();
        switch (emptyType){
            case NO:break;
            case NORMAL:
                // The empty layer is inflated through the fragment's own getLayoutInflater, not
                // the inflater passed to onCreateView.
                getLayoutInflater().inflate(R.layout.layout_normal_empty,rootView);
                emptyView = (ViewGroup) rootView.findViewById(R.id.empty_container);
                break;
            case PULL_REFRESH:
                getLayoutInflater().inflate(R.layout.layout_pull_refresh_empty,rootView);
                emptyView = (ViewGroup) rootView.findViewById(R.id.empty_container);
                ((ScrollViewPullRefreshContainer)emptyView).setRefreshListener(refreshListener);
                break;
        }
        // The layer starts hidden, so the content shows until showEmpty is called.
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
     * Read during onCreateView and again on each showEmpty call, so an override has to return the
     * same value every time.
     */
    protected EmptyType supportEmpty(){
        return EmptyType.NO;
    }

    protected void onEmptyRefresh(PullRefreshContainer container){

    }

    protected void showEmpty(){
        // Throws when no empty layer exists, which happens whenever supportEmpty returns NO.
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
     * Does nothing without an empty layer, so any subclass may call it.
     */
    protected void hideEmpty(){
        if(emptyView == null)
            return;
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Only the pull-to-refresh layer has a refresh to finish; other layers ignore the call.
     */
    protected void finishEmptyRefresh(){
        if(emptyView != null && emptyView instanceof ScrollViewPullRefreshContainer){
            ((ScrollViewPullRefreshContainer)emptyView).finishRefresh();
        }
    }

    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();
}
