/*
 * Hosts a two-tab screen: tapping the left or right bottom bar recolours both tabs and swaps a
 * child fragment into the content frame, reusing instances cached in fragmentMap. The send image
 * opens a radial FloatingActionMenu with four entries; the first routes to the edit screen and the
 * other three start the camera flow with a position argument. When configuration asks for it and
 * no user token is stored, a toast is shown and login is started one second later; the menu opens
 * only after a successful login. getContentView must find the views, fill the tab lists and attach
 * listeners before it simulates the first tab click, and the LoginUtil registration made there is
 * undone in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.GuideDialog;
import com.zenbefen.android.util.ConvertUtils;
import com.library.FloatingActionMenu;
import com.library.SubActionButton2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModContributeStyle4Fragment extends BaseSimpleFragment {

    private TextView contribute_all_tv, contribute_mine_tv;
    private LinearLayout contribute_bottom_left;
    private LinearLayout contribute_bottom_right;
    private FrameLayout contribute2_content;
    private View contribute_publish_btn_shade;

    private ImageView contribute_all_img, contribute_mine_img, contribute2_send_img;

    /**
     * Index-aligned with mTabImgs, mTabCommon and mTabClicked: slot 0 is the left tab, slot 1 the
     * right tab.
     */
    private List<TextView> mTabTexts = null;
    private List<ImageView> mTabImgs = null;
    private int clickColor;
    /**
     * Icons for an unselected tab; mTabClicked holds the selected icons in the same slot order.
     */
    private int[] mTabCommon = {R.drawable.modcontributestyle4_tabbar_new,
            R.drawable.modcontributestyle4_tabbar_my};
    private int[] mTabClicked = {R.drawable.modcontributestyle4_tabbar_new_active,
            R.drawable.modcontributestyle4_tabbar_my_active};
    /**
     * Keyed by the tab index as a string ("0" or "1") so that a tab already created is reused
     * rather than rebuilt.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();

    /**
     * Built lazily on the first send tap and reused afterwards; null until then, which closeWindow
     * checks.
     */
    private FloatingActionMenu centerBottomMenu;//中部弹窗视图
    private int video_max_time;

    @Override
    protected View getContentView(LayoutInflater mInflater) {
        mContentView = mInflater.inflate(R.layout.contribute_style4_layout, null);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // Colour given to the selected tab's text; unselected tabs are fixed at #999999.
        clickColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        // Read once here and passed on to Go2Util.goCamera for each of the three camera entries.
        video_max_time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, ContributeModuleData.hotShotRecordTime, ""), 10);
        assignViews();
        initViews();
        setListeners();
        // Picks the starting tab from the inherited index: 1 selects the right tab, while 0 and
        // any other value select the left. The click runs the same TabClickListener path a user
        // tap would.
        switch (index) {
            case 0:
                contribute_bottom_left.performClick();
                break;
            case 1:
                contribute_bottom_right.performClick();
                break;
            default:
                contribute_bottom_left.performClick();
                break;
        }
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        GuideDialog.checkNeedGuide(sign, module_data, mContext, "guide_1080_1920_contribute_style4");
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    private void assignViews() {
        contribute2_content = mContentView.findViewById(R.id.contribute2_content);
        contribute2_send_img = mContentView.findViewById(R.id.contribute2_send_img);
        contribute_bottom_left = mContentView.findViewById(R.id.contribute_bottom_left);
        contribute_all_img = mContentView.findViewById(R.id.contribute_all_img);
        contribute_all_tv = mContentView.findViewById(R.id.contribute_all_tv);
        contribute_bottom_right = mContentView.findViewById(R.id.contribute_bottom_right);
        contribute_mine_img = mContentView.findViewById(R.id.contribute_mine_img);
        contribute_mine_tv = mContentView.findViewById(R.id.contribute_mine_tv);
        contribute_publish_btn_shade = mContentView.findViewById(R.id.contribute_publish_btn_shade);
    }

    private void initViews() {
        mTabImgs = new ArrayList<ImageView>();
        mTabImgs.add(contribute_all_img);
        mTabImgs.add(contribute_mine_img);

        mTabTexts = new ArrayList<TextView>();
        mTabTexts.add(contribute_all_tv);
        mTabTexts.add(contribute_mine_tv);
    }

    private void setListeners() {
        TabClickListener listener = new TabClickListener();
        contribute_bottom_left.setOnClickListener(listener);
        contribute_bottom_right.setOnClickListener(listener);
        contribute2_send_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Login is enforced only when the attribute is exactly "1"; an empty or absent
                // value skips the check and opens the menu directly.
                if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", ""))) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showToast("请登录后再报料", 0);
                        // Delays the login screen by 1000 ms so the toast can be seen first; the
                        // menu is then shown for the same send view only in onLoginSuccess.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                    @Override
                                    public void onLoginSuccess(Context con) {
                                        showMoreWindow(v);
                                    }
                                });
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        showMoreWindow(v);
                    }
                } else {
                    showMoreWindow(v);
                }
            }
        });
    }

    /**
     * 跳转到投稿节点
     */
    private void onSubmitAction() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle4Edit", null), "", "", null);
        closeWindow();
    }

    /**
     * Builds a fresh argument bundle on every call, including for a cached fragment, copying sign
     * and HIDE_ACTIONBAR from this fragment's own arguments. getArguments() must therefore be
     * non-null.
     */
    private void replaceFragment(Fragment f, String key) {
        Bundle b = new Bundle();
        b.putString("sign", sign);
        b.putString("HIDE_ACTIONBAR", getArguments().getString("HIDE_ACTIONBAR"));
        f.setArguments(b);
        fragmentMap.put(key, f);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.contribute2_content, f);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    /**
     * 添加按钮弹窗
     */
    private void showMoreWindow(final View view) {
        // The menu is attached to the view passed on the first call, so later calls reuse that
        // anchor.
        if (centerBottomMenu == null) {
            SubActionButton2.Builder itemBuilder = new SubActionButton2.Builder(getActivity());
            ImageView words = new ImageView(mContext);
            ImageView pictures = new ImageView(mContext);
            ImageView videos = new ImageView(mContext);
            ImageView recorder = new ImageView(mContext);

            ThemeUtil.setImageResource(mContext, words, R.drawable.contribute_style4_publish_text_2x);
            ThemeUtil.setImageResource(mContext, pictures, R.drawable.contribute_style4_publish_pic_2x);
            ThemeUtil.setImageResource(mContext, videos, R.drawable.contribute_style4_publish_video_2x);
            ThemeUtil.setImageResource(mContext, recorder, R.drawable.contribute_style4_publish_record_2x);

            // Spreads the four items over an arc from 200 to 340 degrees with a 100 dip radius,
            // each 48x48 dip. Items are in the order text, picture, video, recorder.
            centerBottomMenu = new FloatingActionMenu.Builder(mContext)
                    .setStartAngle(200)
                    .setEndAngle(340)
                    .setRadius(Util.toDip(100))
                    .addSubActionView(itemBuilder.setContentView(words).build(), Util.toDip(48), Util.toDip(48))
                    .addSubActionView(itemBuilder.setContentView(pictures).build(), Util.toDip(48), Util.toDip(48))
                    .addSubActionView(itemBuilder.setContentView(videos).build(), Util.toDip(48), Util.toDip(48))
                    .addSubActionView(itemBuilder.setContentView(recorder).build(), Util.toDip(48), Util.toDip(48))
                    .attachTo(view).build();

            // Rotates the anchor view 45 degrees while the menu is open and back to 0 on close,
            // toggling the shade view with it.
            centerBottomMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
                @Override
                public void onMenuOpened(FloatingActionMenu menu) {
                    view.startAnimation(getRotateAnim(0, 45));
                    Util.setVisibility(contribute_publish_btn_shade, View.VISIBLE);
                }

                @Override
                public void onMenuClosed(FloatingActionMenu menu) {
                    view.startAnimation(getRotateAnim(45, 0));
                    Util.setVisibility(contribute_publish_btn_shade, View.GONE);
                }
            });
            words.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    onSubmitAction();
                }
            });
            pictures.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // Positions 0, 1 and 2 reach gotoCamera unchanged and are passed on to
                    // Go2Util.goCamera.
                    goDetailPublish(0);
                }
            });
            videos.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    goDetailPublish(1);
                }
            });
            recorder.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    goDetailPublish(2);
                }
            });
        }
        // Each tap on the send view toggles the menu: it closes an open menu and opens a closed
        // one.
        if (centerBottomMenu.isOpen()) {
            centerBottomMenu.close(true);
        } else {
            centerBottomMenu.open(true);
        }
    }

    private void goDetailPublish(final int position) {
        gotoCamera(position);
    }

    /**
     * go 拍照
     */
    private void gotoCamera(int position) {
        Go2Util.goCamera(mContext, sign, 9, video_max_time, 180, true, true, true, position, false, "ModContributeStyle4Edit", true, true);
        closeWindow();
    }

    /**
     * 关闭底部弹窗
     */
    private void closeWindow() {
        // Does nothing when the menu was never built or is already closed. The shade is hidden
        // here as well as in onMenuClosed.
        if (centerBottomMenu != null && centerBottomMenu.isOpen()) {
            centerBottomMenu.close(true);
            Util.setVisibility(contribute_publish_btn_shade, View.GONE);
        }
    }

    @Override
    public void left2Right() {

    }

    private class TabClickListener implements View.OnClickListener {
        /**
         * Starts at -1 so that the first click, including the simulated one in getContentView,
         * always applies.
         */
        private int index = -1;

        @Override
        public void onClick(View v) {
            int clickIndex = 0;
            if (v == contribute_bottom_left) {
                clickIndex = 0;
            } else if (v == contribute_bottom_right) {
                clickIndex = 1;
            } else {
                return;
            }
            // Tapping the tab that is already selected does nothing, so the child fragment is not
            // replaced again.
            if (clickIndex == index) {
                return;
            }
            index = clickIndex;
            // Example: tapping the right tab gives index 1. Slot 1 gets clickColor and its active
            // icon, and slot 0 turns #999999 with its plain icon.
            for (int i = 0; i < 2; i++) {
                if (i == index) {
                    mTabTexts.get(i).setTextColor(clickColor);
                    ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabClicked[i]);
                } else {
                    mTabTexts.get(i).setTextColor(Color.parseColor("#999999"));
                    ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabCommon[i]);
                }
            }
            // On the first visit to a tab a new fragment is created and cached by replaceFragment;
            // later visits pass the cached one back in.
            if (fragmentMap.get(index + "") != null) {
                replaceFragment(fragmentMap.get(index + ""), index + "");
            } else {
                switch (index) {
                    case 0:
                        replaceFragment(new ModContributeStyle4AllFragment(), index + "");
                        break;
                    case 1:
                        replaceFragment(new ModContributeStyle4MineFragment(), index + "");
                        break;
                    default:
                        replaceFragment(new ModContributeStyle4AllFragment(), index + "");
                        break;
                }
            }
        }

    }
}
