/*
 * Feeds a RecyclerView with a header row at position 0 followed by one row per LocalAppInfo. The
 * constructor and replaceApps fill the list through fillApps, and only displayMode TYPE_APP shows
 * anything; any other mode reports zero items. Binding reads two maps keyed by the app's uid: icon
 * bitmaps from setBitmaps and badge counts from setBadge, and each setter triggers a full redraw.
 * App rows carry their adapter position as a view tag, which clickListener passes to
 * OnItemClickListener, while touchListener dims a row while it is pressed.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.LocalAppInfo;
import com.baidu.commonlib.common.widget.tipprovider.BadgeView;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeProductAdapter extends RecyclerView.Adapter {
    public static final String TAG = "HomeProductRecycleAdapter";
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private List<LocalAppInfo> apps = new ArrayList<>();
    private Map<String, Bitmap> bitmaps;

    /**
     * Values for displayMode. The *_ITEM constants below are the row view types that RecyclerView
     * passes to onCreateViewHolder.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_HEADER = 2;

    public static final int TYPE_APP_ITEM = 1;
    public static final int TYPE_HEADER_ITEM = 2;

    /**
     * Header titles keyed by adapter position. In TYPE_APP only position 0 is a header, so key 0
     * is the only one read.
     */
    private static Map<Integer, String> headerTitles = new HashMap<>();

    static {
        headerTitles.put(0, "更多服务");
    }

    private int displayMode;
    /**
     * Badge state per app uid. It survives replaceApps, because fillApps only rebuilds apps.
     */
    private Map<String, BadgeInfo> badges = new HashMap<>();


    public HomeProductAdapter(Context context, List<LocalAppInfo> data, OnItemClickListener itemClickListener,
                              int mode) {
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        displayMode = mode;
        fillApps(data);
    }

    @Override
    public int getItemCount() {
        // In TYPE_APP the header adds a row only when there are apps: 3 apps give 4 rows, and an
        // empty list gives 0, so a header never appears alone.
        int count = apps.size();
        switch (displayMode) {
            case TYPE_APP:
                if (count > 0) {
                    count += 1;
                }
                return count;
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (displayMode) {
            case TYPE_APP:
                // Position 0 is the header, and every later position is an app row.
                if (position == 0) {
                    return TYPE_HEADER_ITEM;
                }
                return TYPE_APP_ITEM;
            default:
                return 0;
        }
    }

    public LocalAppInfo getAppAt(int position) {
        int itemType = getItemViewType(position);
        if (itemType != TYPE_APP_ITEM) {
            return null;
        }
        switch (displayMode) {
            case TYPE_APP:
                // Skips the header row: position 1 maps to apps.get(0), and position 3 maps to
                // apps.get(2).
                return apps.get(position - 1);
            default:
                return null;
        }
    }

    private String getHeaderTitle(int position) {
        int itemType = getItemViewType(position);
        if (itemType != TYPE_HEADER_ITEM) {
            return null;
        }
        switch (displayMode) {
            case TYPE_APP:
                return headerTitles.get(position);
            default:
                return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_ITEM) {
            // Inflates with the parent so layout params come from the RecyclerView, but with
            // attachToRoot false, because RecyclerView attaches the row itself.
            View header = inflater.inflate(R.layout.home_main_product_group_header, parent, false);
            return new HeaderViewHolder(header);
        }
        if (viewType == TYPE_APP_ITEM) {
            View view = inflater.inflate(R.layout.customized_function_fragment_item, parent, false);
            return new ProductViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder s, int position) {
        if (s instanceof ProductViewHolder) {
            ProductViewHolder holder = (ProductViewHolder) s;

            // If the app has no appInfo or an empty name, the method returns and leaves the holder
            // untouched, with no tag or listeners set for this bind.
            LocalAppInfo localAppInfo = getAppAt(position);
            if (localAppInfo == null || localAppInfo.appInfo == null
                    || TextUtils.isEmpty(localAppInfo.appInfo.name)) {
                return;
            }
            String itemName = localAppInfo.appInfo.name;
            String itemKey = localAppInfo.appInfo.getUid();
            // The tag is the adapter position, header included. OnItemClickListener receives this
            // index, so getAppAt(index) is the matching lookup.
            holder.rootView.setTag(position);
            holder.rootView.setOnClickListener(clickListener);
            holder.rootView.setOnTouchListener(touchListener);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setText(itemName);

            // Once setBitmaps has supplied a map, that map decides the icon, and a uid missing
            // from it gets the default launcher icon. Before that, a nonzero defualtResId is used;
            // if it is zero, the icon is left unchanged.
            if (bitmaps != null) {
                Bitmap bitmap = bitmaps.get(itemKey);
                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                } else {
                    holder.iconView.setImageResource(R.mipmap.default_launcher_icon);
                }
            } else if (localAppInfo.defualtResId != 0) {
                holder.iconView.setImageResource(localAppInfo.defualtResId);
            }
            // The badge is hidden first so a recycled row loses its old badge. A stored badge
            // shows only when its count is above 0, and a new app then overrides it with a NEW
            // badge of count 1.
            holder.badgeView.setVisibility(View.GONE);
            if (badges != null && badges.get(itemKey) != null) {
                BadgeInfo badgeInfo = badges.get(itemKey);
                if (badgeInfo.count > 0) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.setType(badgeInfo.type);
                    holder.badgeView.setCount(badgeInfo.count);
                }
            }
            if (localAppInfo.newApp) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setType(BadgeView.BadgeType.TYPE_NEW);
                holder.badgeView.setCount(1);
            }
        } else if (s instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) s;
            holder.titleView.setText(getHeaderTitle(position));
        }
    }

    private void fillApps(List<LocalAppInfo> apps) {
        // Null or empty input returns before clear(), so the current apps remain and no redraw is
        // requested.
        if (apps == null || apps.size() == 0) {
            return;
        }
        this.apps.clear();
        for (int i = 0; i < apps.size(); i++) {
            LocalAppInfo localAppInfo = apps.get(i);
            // Entries without appInfo are dropped, so the row count can be smaller than the input
            // size plus one.
            if (localAppInfo == null || localAppInfo.appInfo == null) {
                continue;
            }
            addApp(localAppInfo.appInfo.cardGroup, localAppInfo);
        }
        notifyDataSetChanged();
    }

    private void addApp(int appType, LocalAppInfo localAppInfo) {
        // every card group goes into the same list
        List<LocalAppInfo> list = this.apps;
        if (list != null) {
            list.add(localAppInfo);
        }
    }

    public void replaceApps(List<LocalAppInfo> data) {
        fillApps(data);
    }

    /**
     * Stores the map reference. Passing null sends icon binding back to the defualtResId path.
     */
    public void setBitmaps(Map<String, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    /**
     * 设置小圆点
     *
     * @param count 小于等于0时不显示
     */
    public void setBadge(String itemKey, BadgeView.BadgeType type, int count) {
        // An empty key or a null type is ignored. Otherwise any earlier badge for the same key is
        // replaced, and all rows redraw.
        if (!TextUtils.isEmpty(itemKey) && type != null) {
            if (badges == null) {
                badges = new HashMap<>();
            }
            badges.put(itemKey, new BadgeInfo(count, type));
            notifyDataSetChanged();
        }
    }

    class BadgeInfo {
        int count;
        BadgeView.BadgeType type;

        public BadgeInfo(int count, BadgeView.BadgeType type) {
            this.type = type;
            this.count = count;
        }
    }

    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        BadgeView badgeView;

        ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.customized_function_root);
            iconView = (ImageView) itemView.findViewById(R.id.product_img);
            nameView = (TextView) itemView.findViewById(R.id.product_name);
            // The badge is built from the DataManager context rather than the row's context, and
            // setTargetView attaches it to the icon view.
            badgeView = new BadgeView(DataManager.getInstance().getContext());
            badgeView.setOrientation(BadgeView.BadgeOrientation.RIGHT);
            badgeView.setTargetView(iconView);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.web_cooperate_report_title);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press, the icon and name drop to 30% opacity. Release, cancel and outside events
            // restore full opacity, but only for the customized_function_root view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.customized_function_root) {
                        ImageView iconView = (ImageView) v.findViewById(R.id.product_img);
                        if (iconView != null) {
                            iconView.setAlpha(0.3f);
                        }
                        TextView nameView = (TextView) v.findViewById(R.id.product_name);
                        if (nameView != null) {
                            nameView.setAlpha(0.3f);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.customized_function_root) {
                        ImageView iconView = (ImageView) v.findViewById(R.id.product_img);
                        if (iconView != null) {
                            iconView.setAlpha(1f);
                        }
                        TextView nameView = (TextView) v.findViewById(R.id.product_name);
                        if (nameView != null) {
                            nameView.setAlpha(1f);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (v.getId() == R.id.customized_function_root) {
                        ImageView iconView = (ImageView) v.findViewById(R.id.product_img);
                        if (iconView != null) {
                            iconView.setAlpha(1f);
                        }
                        TextView nameView = (TextView) v.findViewById(R.id.product_name);
                        if (nameView != null) {
                            nameView.setAlpha(1f);
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still performs its click
            // and clickListener runs.
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores a null view and any view whose tag is not an Integer, such as a view never
            // bound by the app branch of onBindViewHolder.
            if (v == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            if (HomeProductAdapter.this.itemClickListener != null) {
                HomeProductAdapter.this.itemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
