/*
 * Shows the text of a scanned code, taken from the launching bundle under "result_string", with
 * two buttons tinted in the configured scheme color. One button copies the displayed text to the
 * clipboard when configuration allows it. The other opens the scan screen again and closes this
 * one.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.compscanstyle2.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;

public class HogeCaptureResultActivity extends BaseSimpleActivity {

    private TextView captureResultContent;
    private TextView captureResultCopy;
    private TextView captureResultAgain;
    private int mainColor;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(ResourceUtils.getString(R.string.scan_qrcode));
        setContentView(R.layout.capture_result_layout);
        // The scheme color is read before initView, which paints both buttons with it; the
        // fallback is red when "attrs/colorScheme" is absent.
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ff0000");
        initView();
        content = bundle.getString("result_string");
        // With an empty or missing result, the view keeps whatever text the layout defines, and
        // that text is what the copy button would copy.
        if (!TextUtils.isEmpty(content)) {
            captureResultContent.setText(content);
        }
        setListener();
    }


    private void initView() {
        captureResultContent = findViewById(R.id.capture_result_content);
        captureResultCopy = findViewById(R.id.capture_result_copy);
        captureResultAgain = findViewById(R.id.capture_result_again);
        captureResultAgain.setBackgroundColor(mainColor);
        captureResultCopy.setBackgroundColor(mainColor);
    }

    private void setListener() {
        captureResultCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying is gated by "attrs/auto_get_clipboard", which is enabled by default
                // ("1"); when it converts to false, the tap does nothing and no toast appears.
                if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/auto_get_clipboard", "1")))
                    return;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown rather than the content field, so the clipboard
                // matches what the user sees.
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", captureResultContent.getText().toString()));
                showToast(ResourceUtils.getString(R.string.copy_successfully));
            }
        });
        captureResultAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入下一个场景二维码识别,并销毁当前页
                Go2Util.startDetailActivity(mContext, "sign", "HogeCapture", null, null);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
    }


}
