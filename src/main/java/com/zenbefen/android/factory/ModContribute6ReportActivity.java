/*
 * Shows a report form for one piece of contributed content. It fetches the list of report reasons
 * and lays them out as radio buttons split across two groups, and the user can add free text
 * before posting the report. The content id, title, body and user data arrive in the launch bundle
 * in onCreate and are sent back with the chosen reason. The two radio groups share one selection
 * through radioGroupChecked, and the checked button's id doubles as the index into column_data
 * that submitConfirm reads. Submitting without a login token first routes through login and
 * resumes submitConfirm once login succeeds.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeReportBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModContribute6ReportActivity extends BaseSimpleActivity {

    private RadioGroup radioGroup_left;
    private RadioGroup radioGroup_right;
    private EditText reason;
    private TextView submmit;
    private RadioButton default_radio;
    /**
     * Label of the checked button after trimming, which drops the space that getCommenRadioButton
     * puts before each reason.
     */
    private String reason_radio;
    /**
     * Index of the chosen reason in column_data, or -1 while nothing is chosen; submitConfirm
     * refuses to post while it is -1 or out of range.
     */
    private int reason_radio_id = -1;

    /**
     * 分块的内容的id
     */
    private String contentId;
    /**
     * 分块的内容的title
     */
    private String content_title;
    /**
     * 分块的内容的正文
     */
    private String content;
    private String userid;
    private String username;
    /**
     * Configured submit colour, falling back to #DC3C38; it is applied only once a reason has been
     * chosen.
     */
    private String buttonColor;

    /**
     * Set while one group is being cleared on behalf of the other, so that the cleared group's
     * change callback is ignored instead of re-entering radioGroupChecked.
     */
    private boolean isChangeGroup;
    /**
     * Reasons parsed from the server; null until the reason request succeeds with valid data.
     */
    private ArrayList<ContributeReportBean> column_data;
    private TextView contribute_cr_tv_text_num;
    private LinearLayout radiogroup_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(getResources().getString(R.string.contribute_report));
        setContentView(R.layout.contribute6_create_report);
        contentId = bundle.getString("report_id");
        content_title = bundle.getString("report_content_title");
        content = bundle.getString("report_content");
        userid = bundle.getString("userid");
        username = bundle.getString("username");
        buttonColor = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#DC3C38");
        // Views must be bound first, because getColumn's callback and setListener both use submmit
        // and the radio groups.
        initViews();
        getColumn();
        setListener();
        // This registration is undone in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
    }

    private void getColumn() {
        String url = ConfigureUtils.getUrl(api_data, "report_reason");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid reason response leaves the submit button disabled, so no report can
                // be sent without a reason list.
                if (!ValidateHelper.isValidData(mContext, response, false)) {
                    submmit.setEnabled(false);
                    return;
                }
                submmit.setEnabled(true);
                setColumn2View(response);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Request failures are only shown when the device is offline; other errors pass
                // silently.
                if (!(Util.isConnected())) {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
            }
        });
    }

    /**
     * Distributes reasons in pairs, with the even index going to the left group and the next index
     * to the right. For size 5 the loop places 0/1 and 2/3, stops at i = 4, and the tail check
     * adds 4 to the left. For size 4 it places 0/1 and 2/3 with no tail. A single reason goes to
     * the left group already checked.
     */
    protected void setColumn2View(String response) {
        column_data = ContributeJsonUtil.getReportReason(response);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Util.dip2px(45));
        lp.weight = 1.0f;
        radioGroup_left.setOrientation(RadioGroup.HORIZONTAL);
        if (column_data != null && column_data.size() > 0) {
            int size = column_data.size();
            if (size == 1) {
                radioGroup_left.addView(getCommenRadioButton(0, true), lp);
            } else {
                if (size % 2 == 0) {
                    for (int i = 0; i < size; i++) {
                        radioGroup_left.addView(getCommenRadioButton(i, false));
                        // The pre-increment consumes the partner index, so together with the
                        // loop's own i++ each pass advances by two.
                        radioGroup_right.addView(getCommenRadioButton(++i, false), lp);
                    }
                } else {
                    int i;
                    for (i = 0; i < size - 1; i++) {
                        radioGroup_left.addView(getCommenRadioButton(i, false));
                        radioGroup_right.addView(getCommenRadioButton(++i, false), lp);
                    }
                    // After the odd-size loop, i equals size - 1, which is the last unpaired
                    // reason.
                    if (i < size) {
                        radioGroup_left.addView(getCommenRadioButton(i, false), lp);
                    }
                }
            }
        }
    }

    /**
     * @param i       位置
     * @param checked 设置按钮是否选中
     */
    private RadioButton getCommenRadioButton(int i, boolean checked) {
        RadioButton button = new RadioButton(mContext);
        button.setText(" " + column_data.get(i).getReason());
        button.setTextColor(0xff666666);
        button.setChecked(checked);
        // The view id is the list index, which lets radioGroupChecked and submitConfirm map a
        // checked id back to an entry of column_data.
        button.setId(i);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        button.setButtonDrawable(R.drawable.contribute6_radiobutton_selector);
        return button;
    }

    /**
     * Switches the window to resize for the keyboard and toggles the soft keyboard.
     */
    private void showInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置监听器们
     */
    private void setListener() {
        radioGroup_left.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                radioGroupChecked(radioGroup, checkId);
            }
        });

        radioGroup_right.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                radioGroupChecked(radioGroup, checkId);
            }
        });

        reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 200, so 37 characters gives "37/200".
                contribute_cr_tv_text_num.setText(reason.getText().length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty token means no user is logged in.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, getResources().getString(R.string.login_first), 100);
                    // The login screen opens 500 ms after the toast, and a successful login
                    // continues straight into submitConfirm.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context context) {
                                    submitConfirm();
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    submitConfirm();
                }

            }
        });
    }

    /**
     * 两边的单选按钮的选中处理
     */
    private void radioGroupChecked(RadioGroup radioGroup, int checkId) {
        // Negative ids arrive when a group is cleared, so they are skipped, along with nested
        // callbacks flagged by isChangeGroup.
        if (radioGroup != null && checkId > -1 && !isChangeGroup) {
            if (radioGroup.equals(radioGroup_left)) {
                isChangeGroup = true;
                // Clearing the other group keeps at most one reason checked across both groups.
                radioGroup_right.clearCheck();
                isChangeGroup = false;
            } else if (radioGroup.equals(radioGroup_right)) {
                isChangeGroup = true;
                radioGroup_left.clearCheck();
                isChangeGroup = false;
            }
            // Looks the button up by its id, which equals its index in column_data.
            reason_radio = ((RadioButton) mActivity.findViewById(checkId)).getText().toString().trim();
            reason_radio_id = checkId;
            //变亮
            submmit.setTextColor(Color.WHITE);
            ((GradientDrawable) submmit.getBackground()).setColor(Color.parseColor(buttonColor));
        }
    }

    private void initViews() {
        radiogroup_ll = findViewById(R.id.radiogroup_ll);
        radioGroup_left = findViewById(R.id.radiogroup1);
        radioGroup_right = findViewById(R.id.radiogroup2);
        reason = findViewById(R.id.reason);
        contribute_cr_tv_text_num = findViewById(R.id.contribute6_cr_tv_text_num);
        submmit = findViewById(R.id.submmit);
        ((GradientDrawable) submmit.getBackground()).setColor(Color.parseColor("#E69694"));
    }

    /**
     * 提交
     */
    private void submitConfirm() {

        HashMap<String, Object> map = new HashMap<>();

        String url = "";
        map.put("app_uniqueid", "contribute");
        map.put("mod_uniqueid", "contribute");
        map.put("userid", userid);
        map.put("content_id", contentId);
        // With no title, the body text is sent as the title and is also stored back into
        // content_title.
        if (TextUtils.isEmpty(content_title)) {
            content_title = content;
        }

        map.put("content_title", content_title);
        map.put("content", content);

        map.put("username", username);
        // Blocks submission with a prompt until a reason within the parsed list has been chosen.
        if (column_data == null || reason_radio_id >= column_data.size() || reason_radio_id == -1) {
            CustomToast.showToast(mContext, getResources().getString(R.string.contribute_report_type), 100);
            return;
        }
        map.put("reason_id", column_data.get(reason_radio_id).getReason_id());
        // The free text is optional and is left out of the request when empty.
        if (!TextUtils.isEmpty(reason.getText().toString())) {
            map.put("report_content", reason.getText().toString());
        }

        url = ConfigureUtils.getUrl(api_data, "report_create");

        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // On success, a non-empty "result" field from the response is shown, otherwise the
                // default success text, and then goBackFI_SR is called.
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    String success = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        success = JsonUtil.parseJsonBykey(jsonObject, "result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(success)) {
                        showToast(success, 0);
                    } else {
                        showToast(getResources().getString(R.string.contribute_report_success), 102);
                    }
                    goBackFI_SR();
                } else {
                    // On rejection, ErrorText is shown when present and not the literal "null",
                    // otherwise ErrorCode under the same rule. A parse failure leaves the message
                    // empty, so nothing is shown.
                    if (response.contains("ErrorText") || response.contains("ErrorCode")) {
                        String message = "";
                        try {
                            JSONObject json = new JSONObject(response);
                            String errorText = JsonUtil.parseJsonBykey(json, "ErrorText");
                            String errorCode = JsonUtil.parseJsonBykey(json, "ErrorCode");
                            if (!TextUtils.isEmpty(errorText) && !TextUtils.equals(errorText, "null")) {
                                message = errorText;
                            } else if (!TextUtils.isEmpty(errorCode) && !TextUtils.equals(errorCode, "null")) {
                                message = errorCode;
                            }
                        } catch (Exception e) {

                        }

                        if (!TextUtils.isEmpty(message)) {
                            CustomToast.showToast(mContext, message, 100);
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (!(Util.isConnected())) {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
            }
        }, map);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
