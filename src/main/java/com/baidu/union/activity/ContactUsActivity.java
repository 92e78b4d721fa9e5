/*
 * Shows a contact screen with a text field and a send button under a title bar with a back button.
 * initView looks up the views and sets the title, and initData then attaches the click handler, so
 * initData relies on initView having already assigned sendBtn. Pressing the button clears the
 * field and shows a long toast.
 */
package com.baidu.union.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

public class ContactUsActivity extends AppBaseActivity {

    private EditText editText;
    private Button sendBtn;

    @Override
    protected void initView() {
        editText = (EditText) findViewById(R.id.contact_us_editext);
        sendBtn = (Button) findViewById(R.id.contact_us_button);
        initTitle();
    }

    @Override
    protected void initData() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is discarded here; nothing in this handler reads it before
                // clearing.
                editText.setText("");
                Toast.makeText(ContactUsActivity.this, "已发送", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initTitle (){
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitleText("联系我们");
    }
    @Override
    protected int intiLayout() {
        return R.layout.contact_us_layout;
    }
}
