/*
 * Compound tab item: a RelativeLayout that inflates tab_layout into itself and keeps its text and
 * image children. Callers set a label and an icon, then switch both between a normal and a
 * selected look.
 */
package com.baidu.commonlib.common.tabhost;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.R;

public class TabView extends RelativeLayout {

    private ImageView mTabImg;
    private TextView mTabText;

    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here. inflate attaches the layout to this view, so the findViewById
     * lookups must come after it or the fields stay null.
     */
    private void initView(Context context) {
        inflate(context, R.layout.tab_layout, this);
        mTabText = (TextView) findViewById(R.id.tab_text);
        mTabImg = (ImageView) findViewById(R.id.tab_img);
    }

    public void setText(int resID) {
        mTabText.setText(resID);
    }

    public void setText(CharSequence text) {
        mTabText.setText(text);
    }

    public void setTabImg(int resID) {
        mTabImg.setImageResource(resID);
    }

    /**
     * Sets only the image and the text color. The caller passes both drawables on each call
     * because the view stores neither.
     */
    public void selectedTab(boolean isSelected, int normalImg, int selectedImg) {
        if (isSelected) {
            mTabImg.setImageResource(selectedImg);
            mTabText.setTextColor(getResources().getColor(R.color.color_ff7053D8));
        } else {
            mTabImg.setImageResource(normalImg);
            mTabText.setTextColor(getResources().getColor(R.color.color_ff333333));
        }
    }
}
