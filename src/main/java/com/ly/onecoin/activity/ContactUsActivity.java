/*
 * Static contact screen: initViews sets the layout and its title, and clickButton finishes the
 * activity when the back button is pressed.
 */
package com.ly.onecoin.activity;

import android.view.View;
import android.widget.TextView;

import com.ly.onecoin.R;

/**
 * Contact details of the service (static content of the layout).
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_contact_us);
        ((TextView) findViewById(R.id.title_tv)).setText("联系我们");
    }

    @Override
    public void clickButton(View v) {
        // Any other id does nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
