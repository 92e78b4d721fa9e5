/*
 * Shows a full-screen, dialog-style screen built from Intent extras: an optional title with an
 * icon, a subtitle, text or image content, and up to three buttons. Results go back through the
 * UmbrellaDialogCallbackHandler that UmbrellaDialogManager holds under dialogId. A button click
 * sends what 0 with the button index in arg1, a back-press cancel sends what 1, and finishing in
 * onPause sends what 2. When dialog_updateable is set, a local broadcast receiver rewrites the
 * body text for broadcasts carrying the same dialog id.
 */
package com.baidu.commonlib.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.common.dialog.UmbrellaDialogCallbackHandler;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;

/**
 * 只需要start该activity<br>
 * 通过Intent intent = new Intent(this, UmbrellaDialogActivity.class)
 * 
 * intent设置如下参数
 * 
 * boolean "key_dialog_title_visible" //是否展示dialog标题布局
 * long "dialog_id"
 * String "dialog_title"
 * int "dialog_icon"
 * String "dialog_sub_title"
 * String "dialog_content"
 * int "dialog_image_content"
 * int "key_dialog_left_btn_color" / "key_dialog_mid_btn_color" / "key_dialog_right_btn_color"
 * String[] "dialog_button_array"
 * boolean "dialog_updateable"
 * boolean "dialog_cancelable"
 */
public class UmbrellaDialogActivity extends Activity implements View.OnClickListener {
	/**
	 * Button counts used by the switch in onCreate; an array longer than three is clamped to
	 * THREE_BUTTONS, so extra labels are never shown.
	 */
	private static final int ONE_BUTTON = 1;
	private static final int TWO_BUTTONS = 2;
	private static final int THREE_BUTTONS = 3;
	
	private LinearLayout titleLayout;
	/**
	 * Read from dialog_cancelable, default true; if onCreate returns early on a null intent it
	 * stays false, so back presses do nothing.
	 */
	private boolean cancelable;
	/**
	 * Key for the callback handler in UmbrellaDialogManager and filter for update broadcasts; 0
	 * when the extra is missing.
	 */
	private long dialogId;
	/**
	 * Non-null only when dialog_updateable was true; onPause and onDestroy check it before
	 * unregistering.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Kept as a field so the update receiver can replace the body text after onCreate.
	 */
	private TextView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.globel_activity_umbrella_dialog);
		
		Intent intent = getIntent();
		// With no intent the layout shows as inflated, no button gets a listener and the activity
		// is never pushed to DataManager.
		if (intent == null) {
			return;
		}
		
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		boolean isTitleVisible = intent.getBooleanExtra("key_dialog_title_visible", true);
		if (isTitleVisible) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		
		dialogId = intent.getLongExtra("dialog_id", 0);
		
		TextView title = (TextView) findViewById(R.id.dialog_title);
		String titleStr = intent.getStringExtra("dialog_title");
		// The icon is applied only together with a title; a dialog_icon without dialog_title is
		// ignored.
		if (titleStr != null) {
			title.setText(titleStr);
			int drawableId = intent.getIntExtra("dialog_icon", 0);
			if (drawableId > 0) {
				Drawable drawable = getResources().getDrawable(drawableId);
				// setCompoundDrawables draws with the drawable's current bounds, so without
				// setBounds the icon would have no size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				title.setCompoundDrawables(drawable,
						null, null, null);
			}
		}

		TextView subTitle = (TextView) findViewById(R.id.dialog_sub_title);
		String subTitleStr = intent.getStringExtra("dialog_sub_title");
		if (subTitleStr != null) {
			subTitle.setText(subTitleStr);
		}
		
		content = (TextView) findViewById(R.id.dialog_content);
        ImageView contentImage = (ImageView) findViewById(R.id.dialog_image);
		String contentStr = intent.getStringExtra("dialog_content");
		int imageId = intent.getIntExtra("dialog_image_content", 0);
		// With no image the text view is always shown, even for a missing dialog_content (text
		// becomes "\n\n"). With an image the text view appears only when dialog_content is
		// present, otherwise it is GONE.
		if (imageId <= 0) {
            contentImage.setVisibility(View.GONE);
			StringBuffer sb = new StringBuffer("\n");
            if(contentStr != null){
                sb.append(contentStr);
            }
			sb.append("\n");
			content.setText(sb.toString());
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			contentImage.setImageResource(imageId);
			if (contentStr != null) {
				StringBuffer sb = new StringBuffer("\n");
				sb.append(contentStr).append("\n");
				content.setText(sb.toString());
				content.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else {
				content.setVisibility(View.GONE);
			}
		}

		// 0 keeps the layout's own text color; nonzero values are color resource ids resolved
		// through ContextCompat.
		int leftColorId = intent.getIntExtra("key_dialog_left_btn_color", 0);
		int midColorId = intent.getIntExtra("key_dialog_mid_btn_color", 0);
		int rightColorId = intent.getIntExtra("key_dialog_right_btn_color", 0);
		
		String[] buttons = intent.getStringArrayExtra("dialog_button_array");
		if (buttons != null) {
			// Example: ["OK","Cancel"] gives TWO_BUTTONS; five labels give THREE_BUTTONS; an empty
			// array gives 0 and hits default, so no button is shown.
			int category = buttons.length > 3 ? THREE_BUTTONS : buttons.length;
			
			Button dialog_left_btn = (Button) findViewById(R.id.dialog_left_btn);
			if (leftColorId != 0) {
				dialog_left_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), leftColorId));
			}
			
			Button dialog_mid_btn = (Button) findViewById(R.id.dialog_mid_btn);
			if (midColorId != 0) {
				dialog_mid_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), midColorId));
			}
			
			Button dialog_right_btn = (Button) findViewById(R.id.dialog_right_btn);
			if (rightColorId != 0) {
				dialog_right_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), rightColorId));
			}
			
			// Cases fall through on purpose: THREE_BUTTONS fills the right button and then the mid
			// and left ones, so for n buttons labels 0..n-1 fill left, mid and right in order.
			switch (category) {
			case THREE_BUTTONS:
				dialog_right_btn.setText(buttons[2]);
				dialog_right_btn.setOnClickListener(this);
				dialog_right_btn.setVisibility(View.VISIBLE);
				
				findViewById(R.id.dialog_right_btn_line).setVisibility(View.VISIBLE);
				
			case TWO_BUTTONS:
				dialog_mid_btn.setText(buttons[1]);
				dialog_mid_btn.setOnClickListener(this);
				dialog_mid_btn.setVisibility(View.VISIBLE);
				
				findViewById(R.id.dialog_mid_btn_line).setVisibility(View.VISIBLE);
				
			case ONE_BUTTON:
				dialog_left_btn.setText(buttons[0]);
				dialog_left_btn.setOnClickListener(this);
				dialog_left_btn.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		
		// The receiver exists only for updateable dialogs; otherwise receiver stays null.
		boolean updateable = intent.getBooleanExtra("dialog_updateable", false);
		if (updateable) {
			initReceiver();
		}
		
		cancelable = intent.getBooleanExtra("dialog_cancelable", true);
		
		DataManager.getInstance().pushActivity(this);
	}

	/**
	 * Registers on LocalBroadcastManager for action_update_dialog_content, so only broadcasts
	 * inside this app reach it; each match replaces the body with the new text wrapped in
	 * newlines, as onCreate does.
	 */
	private void initReceiver() {
		LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter("action_update_dialog_content");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("action_update_dialog_content".equals(intent.getAction())) {
					long dialogId = intent.getLongExtra("dialog_id", 0);
					// A broadcast without dialog_id reads as 0, so it only updates a dialog that
					// also has id 0.
					if (UmbrellaDialogActivity.this.dialogId != dialogId)
						return;
					
					if (content == null)
						return;
					
					StringBuffer sb = new StringBuffer("\n");
					String contentStr = intent.getStringExtra("dialog_content");
					if(contentStr != null){
						sb.append(contentStr);
					}
					sb.append("\n");
					content.setText(sb.toString());
					content.setMovementMethod(ScrollingMovementMethod.getInstance());
				}
				
			}
		};
		lbManager.registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Covers a destroy without finishing; onPause already unregistered when finishing.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataManager.getInstance().popActivity(this);
		// Runs only on the pause that ends the activity. After a button click the handler is still
		// registered, so the caller gets what 0 and then what 2. After a back press onBackPressed
		// has already removed the handler, so only what 1 is sent.
		if (isFinishing()) {
			UmbrellaDialogCallbackHandler handler = 
					UmbrellaDialogManager.getCallbackHandler(dialogId);
			if (handler != null) {
				Message callbackMsg = handler.obtainMessage();
				// 2: 对话框结束
				callbackMsg.what = 2;
				handler.sendMessage(callbackMsg);
				
				UmbrellaDialogManager.removeCallbackHandler(dialogId);
			}
			
			if (receiver != null) {
				// onDestroy also unregisters the receiver, for a destroy without finishing.
				LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// A non-cancelable dialog ignores back entirely: no finish and no callback.
		if (!cancelable) {
			return;
		}
		
		// If the framework's back handling throws, the activity still finishes through finish().
		try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
		
		// Removing the handler here means the later finishing onPause finds none and sends no what
		// 2 for a cancel.
		UmbrellaDialogCallbackHandler handler = 
				UmbrellaDialogManager.getCallbackHandler(dialogId);
		if (handler != null) {
			Message callbackMsg = handler.obtainMessage();
			// 1: 对话框取消
			callbackMsg.what = 1;
			handler.sendMessage(callbackMsg);
			
			UmbrellaDialogManager.removeCallbackHandler(dialogId);
		}
	}

	@Override
	public void onClick(View v) {
		UmbrellaDialogCallbackHandler handler = 
				UmbrellaDialogManager.getCallbackHandler(dialogId);
		// Without a registered handler a click just closes the dialog.
		if (handler == null) {
			finish();
		} else {
			Message callbackMsg = handler.obtainMessage();
			// 0: 按钮点击，arg1 为按钮序号
			callbackMsg.what = 0;
			
			// A view id other than the three buttons leaves arg1 at the 0 from obtainMessage, the
			// same as the left button.
			int id = v.getId();
			if (id == R.id.dialog_left_btn) {
				callbackMsg.arg1 = 0;
			} else if (id == R.id.dialog_mid_btn) {
				callbackMsg.arg1 = 1;
			} else if (id == R.id.dialog_right_btn) {
				callbackMsg.arg1 = 2;
			}
			handler.sendMessage(callbackMsg);
			finish();
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming a DOWN outside the window keeps it from Activity.onTouchEvent, which can
        // finish an activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, with slop as tolerance. Example: slop 24 and width
     * 600 make x = -10 and x = 620 inside, while x = -30 and x = 625 are outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
}
