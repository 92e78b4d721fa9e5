/*
 * A ViewFlipper that cycles through one view for each ScrollViewBean with non-empty content, each
 * built by a MarqueeAdapter. XML attributes set the flip interval and an optional animation
 * duration. setData filters the list, decides whether to flip, feeds the adapter and rebuilds the
 * children. Item clicks come back from the adapter to onItemClick and go on to the listener set by
 * setOnMarqueeItemClickListener.
 */
package com.baidu.commonlib.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.adapter.MarqueeAdapter;
import com.baidu.commonlib.common.bean.ScrollViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滑动列表
 * 
 */
public class VerticalScrollView extends ViewFlipper implements MarqueeAdapter.OnItemClickListener
{
    
	/**
	 * When false, the animation resources keep their own durations and animDuration is ignored.
	 */
	private boolean isSetAnimDuration = false;

    /**
     * Milliseconds between flips; defaults to 3000 unless the attribute sets it.
     */
    private int interval = 3000;

    private int animDuration = 500;

	private boolean isFlip = true;

	private MarqueeAdapter mAdapter;
	
	private OnMarqueeItemClickListener listener;
	
	public VerticalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}
	
	public VerticalScrollView(Context context) {
        this(context, null);
    }
	
	/**
	 * Reads the three attributes and keeps the field defaults when one is absent; attrs is null
	 * when the one-argument constructor is used.
	 */
	private void init(AttributeSet attrs)
	{
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalScrollLayoutView);
        this.animDuration = a.getInt(R.styleable.VerticalScrollLayoutView_vsl_animDuration, animDuration);

        this.isSetAnimDuration = a.getBoolean(R.styleable.VerticalScrollLayoutView_vsl_isCusDuration,false);

        this.interval = a.getInt(R.styleable.VerticalScrollLayoutView_vsl_sleepTime, interval);
        a.recycle();
	}
	
	/**
	 * Called only when there is more than one item to show.
	 */
	private void setAnimation()
	{
		setFlipInterval(interval);
		Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_in);
		Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_out);

		if(isSetAnimDuration)
		{
			animationIn.setDuration(animDuration);
			animationOut.setDuration(animDuration);
		}

		setInAnimation(animationIn);
		setOutAnimation(animationOut);
	}


	/**
	 * 设置数据
	 * @param datas ScrollViewBean数组
     */
	public void setData(List<ScrollViewBean> datas)
	{
		// Null or empty input leaves the current children and flipping as they are.
		if(datas == null || datas.size() == 0 )
		{
			return;
		}
		
		// A single valid item stops flipping; for example, three beans of which two have empty
		// content leave one, so nothing flips.
		if(datas.size() <= 1 || filterData(datas).size() == 1)
		{
			isFlip = false;
			stopFlipping();
			clearAnimation();
		}else
		{
			isFlip = true;
			setAnimation();
		}
		
		// The first call creates the adapter and registers this view for its clicks; later calls
		// only swap in the filtered data.
		if(mAdapter == null)
		{
			mAdapter = new MarqueeAdapter(filterData(datas),getContext());
			mAdapter.setOnItemClickListener(this);
			mAdapter.notifyDataSetChanged();
		}else
		{
			mAdapter.setData(filterData(datas));
		}

		setupChildren();
	}

	/**
	 * Rebuilds every child from the adapter with no view reuse and skips null views, then starts
	 * flipping if more than one item passed the filter.
	 */
	private void setupChildren()
	{
		if (mAdapter == null || mAdapter.getCount() == 0)
		{
			return;
		}
		removeAllViews();
		View childView;
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			childView = mAdapter.getView(i, null, this);
			if(childView!=null){
				addView(childView);
			}
		}
		if (isFlip)
		{
			startFlipping();
		}
	}
	
	/**
	 * Returns a new list holding, in order, the non-null entries whose content is neither null nor
	 * empty.
	 */
	private List<ScrollViewBean> filterData(List<ScrollViewBean> datas)
	{
		List<ScrollViewBean> mDatas = new ArrayList<ScrollViewBean>();
		if(datas != null && datas.size() > 0)
		{
			for (ScrollViewBean entity : datas)
			{
				if(entity!= null && !TextUtils.isEmpty(entity.content))
				{
					mDatas.add(entity);
				}
			}
		}
		
		return mDatas;
	}

	@Override
	public void onItemClick(int position, View view, ScrollViewBean bean)
	{
		if(listener != null)
		{
			listener.onMarqueeItemClick(position, view, bean);
		}
	}
	
	public void setOnMarqueeItemClickListener(
			OnMarqueeItemClickListener listener)
	{
		this.listener = listener;
	}
	
	
	 /**
	  * Receives the adapter position, the view and the bean of a clicked item.
	  */
	 public interface OnMarqueeItemClickListener {
	    	
	    	void onMarqueeItemClick(int position, View view, ScrollViewBean bean);
	    }
}
