/*
 * Confirms a finished registration and offers two ways into MainActivity; either choice finishes
 * this screen, and the back button is hidden.
 */
package com.ly.onecoin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ly.onecoin.R;

public class RegisterSuccessfulActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register_successful);
        findViewById(R.id.back_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_tv)).setText("注册成功");
    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.open_btn:
                finish();
                Intent intent = new Intent(context, MainActivity.class);
                // The open choice passes select=5 to MainActivity; the later choice starts it
                // without that extra.
                intent.putExtra("select", 5);
                startActivity(intent);
                break;
            case R.id.later_btn:
                finish();
                startActivity(new Intent(context, MainActivity.class));
                break;
        }
    }
}
