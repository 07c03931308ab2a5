/*
 * Shows a comment or question entry panel that slides in from the bottom, reads the target
 * content's ids and options from the "extra" bundle, and opens the soft keyboard. Tapping submit
 * posts the typed text to an add-comment URL, taken from the module's own API config when one is
 * given and from the global API map otherwise. On a valid response it reads the first score entry
 * to pick a toast or score animation, builds a share link, sends a statistics report and closes. A
 * login error in the response starts the login flow after a one-second delay. The activity
 * registers with LoginUtil in onCreate, unregisters in onDestroy, and passes each LoginEvent it
 * receives on to it.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ScoreBean;
import com.zenbefen.android.factory.bean.XYBaseRespDefault;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.CommentJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.KeyboardUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModSpecialExpertCreateCommentActivity extends FragmentActivity implements LifecycleOwner {

    protected LinearLayout ll_comment_layout;
    protected EditText mContent;
    protected TextView comment_submit_title, mSubmitTv, comment_submit_cancel;
    protected Bundle bundle;
    protected String content;
    protected String sign, modSubmitTitle, contentId, cmid, title, modId, appId, fid, uidReply, columnId, contentUrl;
    protected int isReply;
    protected Context mContext;
    private com.zenbefen.android.factory.comment.XYCommentViewModel mXYCommentViewModel;
    private Map<String, String> detailApiData;
    private CloudStatisticsShareBean statisticsShareBean;
    private String contentTitle;
    private String moduleSignForApi;

    @Override
    protected void attachBaseContext(Context newBase) {
        // When HAS_NEW_FONT is set, the base context is wrapped with ViewPump so that views
        // inflated by this activity go through its interceptors; otherwise the context is used
        // unchanged.
        super.attachBaseContext(Variable.HAS_NEW_FONT ? ViewPumpContextWrapper.wrap(newBase) : newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ModSpecialExpertCreateCommentActivity.this;
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.special_expert_create_comment_layout);
        mXYCommentViewModel = new ViewModelProvider(this).get(XYCommentViewModel.class);
        setFullScreen();
        // Intent data must be read before initViews, which uses modSubmitTitle and isReply;
        // setListener must follow initViews because it attaches to the views found there.
        getIntentData();
        initViews();
        setListener();

        LoginUtil.getInstance(mContext).register(this);
    }

    private void setListener() {
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked here, so going offline shows a toast without locking the
                // submit button or sending a request.
                if (!Util.isConnected()) {
                    CustomToast.showToast(ModSpecialExpertCreateCommentActivity.this, R.string.no_connection, 100);
                    return;
                }
                createComment();
            }
        });

        // Setting a listener makes the panel clickable, so its touches are consumed there and
        // never reach onTouchEvent, which would finish the activity.
        ll_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击该区域不关闭评论页面和软键盘
            }
        });


        comment_submit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps content in step with each edit; createComment still re-reads the field
                // before sending.
                content = mContent.getText().toString();
            }
        });

    }

    private void setFullScreen() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Only the window width is changed, to Variable.WIDTH; the other layout attributes keep
        // their values.
        p.width = Variable.WIDTH;
        getWindow().setAttributes(p);
    }

    private void getIntentData() {
        bundle = getIntent().getBundleExtra("extra");
        // sign identifies the caller in EventUtil posts, statistics and the login flow.
        sign = bundle != null ? bundle.getString("sign") : "";
        isReply = bundle.getInt("is_reply", 0);
        modSubmitTitle = bundle.getString("mod_submit_title");
        contentId = bundle.getString("content_id");
        cmid = bundle.getString("cmid");
        title = bundle.getString("content_title");
        modId = bundle.getString("mod_uniqueid");
        fid = bundle.getString("fid");
        uidReply = bundle.getString("uid_reply");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        contentTitle = bundle.getString("content_title");
        // An empty or missing module id falls back to "news", and the app id below does the same,
        // so both request params are always set.
        if (TextUtils.isEmpty(modId)) {
            modId = "news";
        }

        appId = bundle.getString("app_uniqueid");
        if (TextUtils.isEmpty(appId)) {
            appId = "news";
        }
        columnId = bundle.getString("column_id");
        contentUrl = bundle.getString("comment_content_url");

        // With a module sign, that module's "api" entry is turned into a map; otherwise
        // detailApiData stays null and createComment uses the global "comment/addComment_url".
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            Map<String, String> moduleData = ConfigureUtils.getModuleData(moduleSignForApi);
            detailApiData = moduleData != null ? ConfigureUtils.toMap(moduleData.get("api")) : null;
        }

        // This share bean is filled in and reported only after a successful post.
        statisticsShareBean = (CloudStatisticsShareBean) bundle.get("CloudStatisticsbean");
    }

    protected void initViews() {
        mSubmitTv = findViewById(R.id.comment_submit_to);
        comment_submit_cancel = findViewById(R.id.comment_submit_cancel);
        ll_comment_layout = findViewById(R.id.ll_comment_layout);
        mContent = findViewById(R.id.comment_edit_input);
        comment_submit_title = findViewById(R.id.comment_submit_title);
        // With no title in the bundle, a fixed Chinese default is shown instead.
        comment_submit_title.setText(TextUtils.isEmpty(modSubmitTitle) ? "我要提问" : modSubmitTitle);
        // Reply mode (is_reply == 1) changes the hint here and, in createComment, adds fid and
        // uid_reply to the request.
        if (1 == isReply) {
            mContent.setHint(getString(R.string.comment_create_hint2));
        }
        //因为页面还没加载出来所以要延迟下
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContent);
            }
        }, 100);

    }

    public void goBack() {
        this.finish();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 after super.finish turns off the exit animation, so closing is immediate
        // even though opening uses the push-bottom animations.
        overridePendingTransition(0, 0);
    }


    /**
     * Empty input returns silently before the button is locked. Otherwise the button stays
     * disabled until the success or error callback, and the content id is sent under both
     * "content_id" and "contentid".
     */
    protected void createComment() {
        content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        setSubmitTvClickable(false);

        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("content_id", contentId);
        params.put("contentid", contentId);
        params.put("content_title", TextUtils.isEmpty(title) ? "" : title);
        params.put("mod_uniqueid", modId);
        params.put("app_uniqueid", appId);
        params.put("content", content);
        params.put("baidu_latitude", Variable.LAT);
        params.put("baidu_longitude", Variable.LNG);
        params.put("address", Variable.LOCATION_CITY_NAME);
        // The bundle title, when present, replaces the empty-string default put into content_title
        // above.
        contentTitle = bundle.getString("content_title");
        if (!TextUtils.isEmpty(contentTitle)) {
            params.put("content_title", contentTitle);
        }

        // cmid and column_id are sent only when non-empty, and access_token only when a user token
        // is set.
        if (!TextUtils.isEmpty(cmid)) {
            params.put("cmid", cmid);
        }

        if (!TextUtils.isEmpty(columnId)) {
            params.put("column_id", columnId);
        }

        if (1 == isReply) {
            params.put("fid", fid);
            params.put("uid_reply", uidReply);
        }

        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            params.put("access_token", Variable.SETTING_USER_TOKEN);
        }

        String url = detailApiData != null ? ConfigureUtils.getUrl(detailApiData, "addComment_url") : ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/addComment_url");

        // Both callbacks re-enable the submit button first, so a failed or rejected post lets the
        // user submit again.
        DataRequestUtil.getInstance(getApplicationContext()).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                setSubmitTvClickable(true);
                Util.hideSoftInput(mContent);
                if (ValidateHelper.isHogeValidData(mContext, data)) {
                    ThirdStatisticsUtil.onEventMAgent(mContext, "comment", sign);
                    List<ScoreBean> scores = CommentJsonUtil.getScore(data);
                    String score = "";
                    String showType = "";
                    String message = "";
                    String hint = "";
                    // An absent or empty score list skips the toast, score animation and report,
                    // and goes straight to goBack below.
                    if (scores != null && scores.size() > 0) {
                        // A null first entry ends handling with the failure toast, a "success"
                        // comment event and a close.
                        if (scores.get(0) == null) {
                            if (mContext != null) {
                                CustomToast.showToast(mContext, getString(R.string.comment_create_fail), 101);
                            }
                            EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                            goBack();
                            return;
                        }
                        score = scores.get(0).getCopywriting_credit();
                        showType = scores.get(0).getState();
                        message = scores.get(0).getCopywriting();
                        // State "0" picks the under-review hint and posts no event; "1" picks the
                        // success hint and posts the success event; any other state posts the
                        // event with no hint.
                        if (TextUtils.equals("0", showType)) {
                            hint = getString(R.string.comment_create_success_examine);
                        } else if (TextUtils.equals("1", showType)) {
                            hint = getString(R.string.comment_create_success);
                            EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        } else {
                            EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        }
                        // A score that is empty, "false" or "0" shows a plain toast of the server
                        // message, or the hint if there is none. Any other score, such as "5",
                        // plays the centred animation with the hint followed by "5".
                        if (Util.isEmpty(score) || TextUtils.equals("false", score) || TextUtils.equals("0", score)) {
                            if (mContext != null) {
                                CustomToast.showToast(mContext, TextUtils.isEmpty(message) ? hint : message, 102);
                            }
                        } else {
                            if (mContext != null) {
                                ShareCallBack.showScoreAnimofCenterText(mContext, hint + score, "", 0, true);
                            }

                        }
                        statisticsShareBean.setComeFromWhichPage(String.valueOf(StatsPageType.news_detail));
                        String detailShareLink = "";
                        // With no default share link, contentUrl gets
                        // "_hgOutLink=contribute/contributeDetail&id=<contentId>" appended after
                        // "&" if it already has a "?", and after "?" if not. Without a contentUrl,
                        // SHARE_URL_DEFAULT is used.
                        if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                            if (!TextUtils.isEmpty(contentUrl)) {
                                if (contentUrl.contains("?") ? true : false) {
                                    detailShareLink = contentUrl + "&_hgOutLink=" + "contribute/contributeDetail" + "&id=" + contentId;
                                } else {
                                    detailShareLink = contentUrl + "?_hgOutLink=" + "contribute/contributeDetail" + "&id=" + contentId;
                                }
                            } else {
                                detailShareLink = Variable.SHARE_URL_DEFAULT;
                            }
                        } else {
                            detailShareLink = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + contentId;
                        }
                        statisticsShareBean.setShareUrl(detailShareLink);
                        statisticsShareBean.setCommentContent(content);

                        HGLNewsReport.sendNewsReportByPlat(NewsReportDataUtil.getContentDataByCode(mContext, "A0023", statisticsShareBean,
                                StatsEventType.comment + ""), "GTZJStatistics");
                    }
                    goBack();
                } else if (data.contains("USER_NOT_LOGIN") || data.contains("NOTLOGIN") || data.contains("NO_ACCESS_TOKEN")) {
                    CustomToast.showToast(mContext, getString(R.string.comment_create_need_login), 100);
                    // The one-second delay lets the toast show before the login flow starts, and a
                    // successful login sets the submit button clickable again.
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context context) {
                                    setSubmitTvClickable(true);
                                }
                            });
                        }
                    }, 1000);

                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String data) {
                // Network errors show the failure message and post a "failed" comment event but
                // keep the screen open, so the text can be sent again.
                setSubmitTvClickable(true);
                ValidateHelper.showFailureError(ModSpecialExpertCreateCommentActivity.this, data);
                EventUtil.getInstance().post(sign, "comment_action_comment", "failed");
            }
        }, params);

    }


    /**
     * Clickability and text color always change together: one color while submitting is allowed, a
     * greyer one while a request is pending.
     */
    private void setSubmitTvClickable(boolean clickable) {
        if (clickable) {
            mSubmitTv.setClickable(true);
            mSubmitTv.setTextColor(Color.parseColor("#6EB5C5"));
        } else {
            mSubmitTv.setClickable(false);
            mSubmitTv.setTextColor(Color.parseColor("#8B8B8B"));
        }
    }

    /**
     * Observes the ViewModel's create-comment result. Codes 200 and 201 both count as success:
     * they call the credit system for "comment", show a toast (the fixed success text for 200, the
     * server message for 201), clear the input, post the success event and close. Any other code
     * shows the server message, and a null result shows a fixed error text.
     */
    private void subscribeUI() {
        mXYCommentViewModel.getCreateCommentLiveData().observe(this, new Observer<XYBaseRespDefault>() {
            @Override
            public void onChanged(XYBaseRespDefault result) {
                Util.hideSoftInput(mContent);
                setSubmitTvClickable(true);
                if (result != null) {
                    if (result.getError_code() == 200 || result.getError_code() == 201) {

                        //调用积分系统
                        CCMemberCreditUtil.creditOpration("comment", null);

                        if (result.getError_code() == 200) {
                            CustomToast.showToast(mContext, getString(com.zenbefen.android.factory.compcomment.R.string.comment_create_success), 102);
                        } else if (result.getError_code() == 201) {
                            CustomToast.showToast(mContext, result.getError_message(), 102);
                        }
                        mContent.setText("");
                        EventUtil.getInstance().post(sign, "comment_action_comment", "success");
                        goBack();
                    } else {
                        CustomToast.showToast(mContext, result.getError_message(), 101);
                    }
                } else {
                    CustomToast.showToast(mContext, "请求失败，服务器返回空", 101);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        LoginUtil.getInstance(mContext).onEventMainThread(event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
