/*
 * Wraps an Android Dialog inflated from the SDK's update layout and offers chained setters for the
 * title, message, up to three buttons and listeners, then shows it. The constructor applies the
 * static IDialogStyleProvider, if one is registered, so setDialogStyleProvider must be called
 * before a builder is created for the styling to reach it. Each button setter makes its button
 * visible and wraps the caller's listener so the dialog dismisses itself after that listener runs.
 * show() guards with a flag so one builder shows its dialog at most once.
 */
package com.baidu.commonlib.common.update.appupdate.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogStyleProvider;

public class DialogBuilder {
  // 控件
  private Dialog dialog;
  private TextView title, content;
  private Button positive, neutral, negative;
  private View midDivider, rightDivider;

  // 状态变量
  private boolean shown;
  /**
   * Used by the text-colour setters to resolve colour resource ids.
   */
  private Activity activity;

  // 静态资源
  private static IDialogStyleProvider provider;

  public DialogBuilder(Activity context) {
    activity = context;
    int dialogTheme = R.style.baidu_wolf_sdk_appupdate_dialog;
    dialog = new Dialog(context, dialogTheme);
    View view = LayoutInflater.from(context).inflate(R.layout.sdk_appupdate_dialog, null);
    dialog.setContentView(view);
    title = (TextView) view.findViewById(R.id.dialog_title);
    content = (TextView) view.findViewById(R.id.dialog_content);
    content.setMovementMethod(ScrollingMovementMethod.getInstance());
    // Positive is the left button, neutral the middle one and negative the right one.
    positive = (Button) view.findViewById(R.id.dialog_left_btn);
    neutral = (Button) view.findViewById(R.id.dialog_mid_btn);
    negative = (Button) view.findViewById(R.id.dialog_right_btn);
    // Kept only locally, because the provider's divider colour is its only use.
    View divider = view.findViewById(R.id.divider);
    midDivider = view.findViewById(R.id.dialog_mid_btn_line);
    rightDivider = view.findViewById(R.id.dialog_right_btn_line);

    // Without a registered provider, the views keep the styling from the layout and theme.
    if (null == provider) {
      return;
    }

    // Zero (or less, for a style or icon) means the provider leaves that part as the layout has it;
    // an opaque colour is negative.
    if (provider.getTitleStyle() > 0) {
      // This Context-taking setTextAppearance overload is what applies the style here.
      title.setTextAppearance(context, provider.getTitleStyle());
    }
    if (provider.getTitleBackgroundColor() != 0) {
      title.setBackgroundColor(provider.getTitleBackgroundColor());
    }
    if (provider.getIconRes() > 0) {
      Drawable drawable = context.getResources().getDrawable(provider.getIconRes());
      // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
      // intrinsic size first.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      title.setCompoundDrawables(drawable, null, null, null);
    }

    if (provider.getContentStyle() > 0) {
      content.setTextAppearance(context, provider.getContentStyle());
    }
    if (provider.getContentBackgroundColor() != 0) {
      content.setBackgroundColor(provider.getContentBackgroundColor());
    }

    // One style and one background colour are shared by all three buttons. They cannot be styled
    // individually through the provider.
    if (provider.getButtonStyle() > 0) {
      positive.setTextAppearance(context, provider.getButtonStyle());
      neutral.setTextAppearance(context, provider.getButtonStyle());
      negative.setTextAppearance(context, provider.getButtonStyle());
    }
    if (provider.getButtonBackgroundColor() != 0) {
      positive.setBackgroundColor(provider.getButtonBackgroundColor());
      neutral.setBackgroundColor(provider.getButtonBackgroundColor());
      negative.setBackgroundColor(provider.getButtonBackgroundColor());
    }
    if (provider.getDividerColor() != 0) {
      divider.setBackgroundColor(provider.getDividerColor());
      midDivider.setBackgroundColor(provider.getDividerColor());
      rightDivider.setBackgroundColor(provider.getDividerColor());
    }
  }

  public DialogBuilder setIsShowTitle(boolean show) {
    title.setVisibility(show ? View.VISIBLE : View.GONE);
    return this;
  }

  public DialogBuilder setContentTextColor(@ColorRes int colorRes) {
    // colorRes must be a colour resource id, not an ARGB value. ContextCompat.getColor looks it up
    // and throws if no such resource exists.
    content.setTextColor(ContextCompat.getColor(activity, colorRes));
    return this;
  }

  public DialogBuilder setPositiveButtonTextColor(@ColorRes int colorRes) {
    positive.setTextColor(ContextCompat.getColor(activity, colorRes));
    return this;
  }

  public DialogBuilder setNegativeButtonTextColor(@ColorRes int colorRes) {
    negative.setTextColor(ContextCompat.getColor(activity, colorRes));
    return this;
  }

  public DialogBuilder setTitle(CharSequence text) {
    title.setText(text);
    return this;
  }

  public DialogBuilder setMessage(CharSequence text) {
    content.setText(text);
    return this;
  }

  public DialogBuilder setPositiveButton(CharSequence text,
                                         final View.OnClickListener listener) {
    positive.setVisibility(View.VISIBLE);
    positive.setText(text);
    // listener must be non-null. The caller's code runs first and the dismiss follows, so a null
    // listener would throw on click and leave the dialog open.
    positive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        try {
          // Dismisses only a dialog that is still showing. Any exception from dismissing is
          // printed and swallowed so the click does not crash.
          if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    return this;
  }

  public DialogBuilder setNegativeButton(CharSequence text,
                                         final View.OnClickListener listener) {
    // The negative button also reveals the divider beside it, and the neutral button reveals the
    // middle divider. The positive button has no divider of its own.
    rightDivider.setVisibility(View.VISIBLE);
    negative.setVisibility(View.VISIBLE);
    negative.setText(text);
    negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        try {
          if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    return this;
  }

  public DialogBuilder setNeutralButton(CharSequence text, final View.OnClickListener listener) {
    midDivider.setVisibility(View.VISIBLE);
    neutral.setVisibility(View.VISIBLE);
    neutral.setText(text);
    neutral.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        try {
          if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    return this;
  }

  public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
    dialog.setOnCancelListener(onCancelListener);
    return this;
  }

  public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dialog.setOnDismissListener(listener);
    return this;
  }

  public DialogBuilder setCancelable(boolean b) {
    dialog.setCancelable(b);
    return this;
  }

  public void show() {
    // The flag is set before showing, so a show that throws also counts. Later calls do nothing,
    // even after the dialog has been dismissed.
    if (shown) return;
    shown = true;
    try {
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stored statically and read only in the constructor. It affects every builder created
   * afterwards, but not ones that already exist.
   */
  public static void setDialogStyleProvider(IDialogStyleProvider p) {
    provider = p;
  }
}
