/*
 * Pager adapter that shows one full-size ImageView per banner, loads its picture by URL, and
 * reports taps to an OnBannerClickListener. Views are cached per position in an array sized once
 * from the banner count at construction. instantiateItem fills a slot and adds it to the
 * container. destroyItem removes the view and clears the slot, so the page is rebuilt the next
 * time it is needed.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.commonlib.common.bean.BannerResponse;
import com.baidu.commonlib.common.picture.ImageLoader;
import com.baidu.commonlib.util.LogUtil;

import java.util.List;

public class BannerViewPageAdapter extends PagerAdapter {
    private static final String TAG = BannerViewPageAdapter.class.getSimpleName();
    private List<BannerResponse.ListData> banners;
    private Context context;
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;
    /**
     * One slot per page, null until instantiated and again after destroy. The array itself stays
     * null when the list is empty.
     */
    private ImageView[] imageViews;

    public BannerViewPageAdapter(Context context, List<BannerResponse.ListData> banners, OnBannerClickListener listener) {
        this.context = context;
        this.banners = banners;
        this.listener = listener;
        if (getCount() > 0) {
            imageViews = new ImageView[getCount()];
        }
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        if (banners == null || banners.size() == 0) {
            return 0;
        }
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object that instantiateItem returns is the view itself, so an identity check is
        // the match.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default answers POSITION_UNCHANGED, so existing pages are kept when
        // notifyDataSetChanged is called.
        int superPosition = super.getItemPosition(object);
        LogUtil.D(TAG, "getItemPosition, return " + superPosition);
        return superPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions past the list, or past the array fixed at construction, yield null; for
        // example, a list that grows from 3 to 5 items returns null for position 3.
        if (banners == null || banners.size() <= position
                || imageViews == null || imageViews.length <= position) {
            return null;
        }

        if (imageViews[position] == null) {
            imageViews[position] = new ImageView(context);
            imageViews[position].setScaleType(ImageView.ScaleType.FIT_XY);

            final BannerResponse.ListData listData = banners.get(position);
            if (listData == null || listData.materiel == null) {
                // A banner without materiel or picUrl returns the blank view before it gets a
                // click listener or is added to the container.
                return imageViews[position];
            }

            BannerResponse.Materiel materiel = listData.materiel;
            if (TextUtils.isEmpty(materiel.picUrl)) {
                return imageViews[position];
            }

            imageLoader.displayImage(materiel.picUrl, imageViews[position]);//根据url 加载图片
            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands back the same ListData the page was built from, captured when the view
                    // was first created.
                    listener.onBannerClick(listData);
                }
            });

            container.addView(imageViews[position]);
        }

        return imageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (imageViews == null || position < 0 || imageViews.length <= position || imageViews[position] == null) {
            return;
        }

        if (container != null) {
            container.removeView(imageViews[position]);
        }

        imageViews[position] = null;
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerResponse.ListData data);
    }
}
