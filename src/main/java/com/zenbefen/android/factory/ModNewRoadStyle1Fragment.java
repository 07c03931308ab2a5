/*
 * Runs a road-information screen with a bottom tab bar. The tabs swap child fragments between two
 * stacked containers: the map tab sits in road_content, and the other tabs take turns in
 * other_road_content. getContentView reads the configuration and calls initViews, which builds
 * parallel lists of tab texts and icons. It then wires the listeners and simulates a click on the
 * condition button to open the first tab. TabClickListener turns each button into an index into
 * those lists and caches the fragments it creates in fragmentMap. The interaction button opens an
 * outlink, and the publish button opens a publish page.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.RoadDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModNewRoadStyle1Fragment extends BaseSimpleFragment {

    private final static String LOAD_OUTLINK_URL = "http://mobile.roadnews.example/road/speed_road.php";
    private FrameLayout road_content;
    private FrameLayout other_road_content;//切换到其他view
    private LinearLayout road_condition_btn;
    private LinearLayout road_live_btn;
    private LinearLayout road_interaction_btn;
    private LinearLayout road_mine_btn;
    private LinearLayout centerWeightLayout;//权重
    private ImageView road_condition_img;
    private ImageView road_mine_img;
    private ImageView road_live_img;
    private ImageView road_publish_btn;
    private TextView road_condition_text;
    private TextView road_live_text;
    private TextView road_interaction_text;
    private TextView road_mine_text;
    private View divider;
    private String loadOutLink;//互动outLink

    /**
     * mTabTexts and mTabImgs are parallel, with position i holding tab index i. Style 1 gives
     * three entries (condition, live, mine); any other style gives two (condition, mine).
     */
    private List<TextView> mTabTexts = null;
    private List<ImageView> mTabImgs = null;
    /**
     * Normal-state icon resources, indexed like mTabImgs. When roadStyleType is not 1, only slots
     * 0 and 1 are filled.
     */
    private int mTabBg[] = new int[3];
    /**
     * Selected-state icon resources, filled slot for slot like mTabBg.
     */
    private int mTabClicked[] = new int[3];
    /**
     * Text color of the selected tab; every other tab gets a fixed grey.
     */
    private int clickColor;
    /**
     * 1 shows the live and interaction buttons; any other value hides them and leaves two tabs.
     */
    private int roadStyleType;
    /**
     * Configured link for the interaction button, used only while loadOutLink is empty.
     */
    private String tabbarOutLink;
    /**
     * Keys are the tab index as a string: "0", "1" or "2".
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();//用于cache多个fragment

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.road_type_two_layout2, null);
        assignViews(mContentView);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ebebeb"));
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        /** 设置分割线 */
        ((RelativeLayout.LayoutParams) divider.getLayoutParams()).height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuDividerHeight", 1));
        // The default color has alpha 00, so without configuration the divider is fully
        // transparent.
        divider.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.config_map, "attrs/menuDividerColor", "#00ffffff")));
        clickColor = ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff");
        tabbarOutLink = ConfigureUtils.getMultiValue(module_data, "attrs/tabbarOutLink", "");
        // Must be read before initViews, because both initViews and TabClickListener branch on it.
        roadStyleType = ConfigureUtils.getMultiNum(module_data, "attrs/roadStyleType", 1);
        initViews();
        setListeners();
        // Must come after initViews and setListeners, since the listener needs the tab lists.
        // Opens tab 0 and creates the map fragment.
        road_condition_btn.performClick();
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        // The request is asynchronous; until it succeeds, the interaction button falls back to
        // tabbarOutLink.
        loadTabOutlink();
        return mContentView;
    }

    private void assignViews(View view) {
        road_content = view.findViewById(R.id.road_content);
        other_road_content = view.findViewById(R.id.other_road_content);
        divider = view.findViewById(R.id.divider);
        road_condition_btn = view.findViewById(R.id.road_condition_btn);
        road_condition_img = view.findViewById(R.id.road_condition_img);
        road_condition_text = view.findViewById(R.id.road_condition_text);
        road_live_btn = view.findViewById(R.id.road_live_btn);
        road_live_img = view.findViewById(R.id.road_live_img);
        road_live_text = view.findViewById(R.id.road_live_text);
        road_interaction_btn = view.findViewById(R.id.road_interaction_btn);
        road_mine_btn = view.findViewById(R.id.road_mine_btn);
        road_mine_img = view.findViewById(R.id.road_mine_img);
        road_mine_text = view.findViewById(R.id.road_mine_text);
        road_publish_btn = view.findViewById(R.id.road_publish_btn);
        road_interaction_text = view.findViewById(R.id.road_interaction_text);
        centerWeightLayout = view.findViewById(R.id.center_weight);
    }

    private void initViews() {
        mTabImgs = new ArrayList<>();
        mTabImgs.add(road_condition_img);
        mTabTexts = new ArrayList<>();
        mTabTexts.add(road_condition_text);

        if (roadStyleType == 1) {
            mTabImgs.add(road_live_img);
            mTabTexts.add(road_live_text);
            mTabBg[0] = R.drawable.road_tab_condition_2x;
            mTabBg[1] = R.drawable.road_tab_live_2x;
            mTabBg[2] = R.drawable.road_tab_mine_2x;
            mTabClicked[0] = R.drawable.road_tab_condition_active_2x;
            mTabClicked[1] = R.drawable.road_tab_live_active_2x;
            mTabClicked[2] = R.drawable.road_tab_mine_active_2x;
        } else {
            mTabBg[0] = R.drawable.road_tab_condition_2x;
            mTabBg[1] = R.drawable.road_tab_mine_2x;
            mTabClicked[0] = R.drawable.road_tab_condition_active_2x;
            mTabClicked[1] = R.drawable.road_tab_mine_active_2x;
        }
        // Mine is appended last, so its position is 2 in style 1 and 1 otherwise, matching the
        // index TabClickListener gives it.
        mTabImgs.add(road_mine_img);
        mTabTexts.add(road_mine_text);

        // Names are comma-separated, and an empty segment keeps the default label. For example, in
        // style 1 "Road,,Talk" gives condition "Road", the live default, interaction "Talk" and
        // the mine default.
        String mod_newRoadTabName = ConfigureUtils.getMultiValue(module_data, "attrs/newRoadTabName", "");
        if (mod_newRoadTabName != null) {
            String nameStr[] = mod_newRoadTabName.split(",");
            road_condition_text.setText(nameStr != null && nameStr.length > 0 && !"".equals(nameStr[0]) ? nameStr[0] : "路况");
            if (roadStyleType == 1) {
                road_live_text.setText(nameStr != null && nameStr.length > 1 && !"".equals(nameStr[1]) ? nameStr[1] : "实景");
                road_interaction_text.setText(nameStr != null && nameStr.length > 2 && !"".equals(nameStr[2]) ? nameStr[2] : "互动");
                road_mine_text.setText(nameStr != null && nameStr.length > 3 && !"".equals(nameStr[3]) ? nameStr[3] : "我的");
            } else {
                // In the two-tab style, the second name goes to the mine tab.
                road_mine_text.setText(nameStr != null && nameStr.length > 1 && !"".equals(nameStr[1]) ? nameStr[1] : "我的");
            }
        }

        // Every style but 1 hides the live and interaction buttons, as it has no tab for them.
        if (roadStyleType != 1) {
            Util.setVisibility(road_interaction_btn, View.GONE);
            Util.setVisibility(road_live_btn, View.GONE);
            //中间元素故权重
            try {
                // If the params are not LinearLayout params, the cast throws, the exception is
                // swallowed, and the layout keeps its inflated weight.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) centerWeightLayout.getLayoutParams();
                params.weight = 1.5F;
                centerWeightLayout.setLayoutParams(params);
            } catch (Exception e) {
            }
        }
    }

    private void setListeners() {
        TabClickListener listener = new TabClickListener();
        road_condition_btn.setOnClickListener(listener);
        road_live_btn.setOnClickListener(listener);
        // Interaction has its own listener because it opens a link instead of switching tabs, so
        // the selected tab stays as it was.
        road_interaction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String outLink;
                // A link fetched from the server wins over the configured one whenever it is
                // non-empty.
                if (TextUtils.isEmpty(loadOutLink)) {
                    outLink = tabbarOutLink;
                } else {
                    outLink = loadOutLink;
                }

                // When both links are empty, the click does nothing.
                if (!TextUtils.isEmpty(outLink)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    Go2Util.goTo(mContext, "", outLink, "", null);
                }
            }
        });
        road_mine_btn.setOnClickListener(listener);
        road_publish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAction();
            }
        });
    }

    private void onSubmitAction() {
        // Without a token, RoadDBUtil.onSubmitAction runs first and navigates only through its
        // success callback. With a token, the app goes straight to the same publish page.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            RoadDBUtil.onSubmitAction(mContext, sign, new RoadDBUtil.OnSuccessResultListener() {
                @Override
                public void success() {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1PublishDetail1", null), "", "", null);
                }
            });
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1PublishDetail1", null), "", "", null);
        }
    }

    /*获取互动栏目的outlink*/

    private void loadTabOutlink() {
        String url = ConfigureUtils.getUrl(api_data, "NewRoad_speed_road");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    // An invalid response returns silently and leaves loadOutLink unchanged.
                    if (!ValidateHelper.isValidData(mActivity, result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // If optString yields an empty string, the isEmpty check in the interaction
                    // listener still falls back to tabbarOutLink.
                    if (jsonObject.has("url")) {
                        loadOutLink = jsonObject.optString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            // Errors are ignored, so the configured link stays in use.
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * 切换显示fragment
     */
    private void replaceFragment(final Fragment fragment, final String showKey) {
        // road_content is only hidden, so its map fragment stays attached; returning to tab 0 just
        // flips visibility back.
        road_content.setVisibility(View.GONE);
        other_road_content.setVisibility(View.VISIBLE);
        // An added fragment only gets the visibility swap. A new fragment, or a cached one that an
        // earlier replace displaced, gets the sign argument and is put into the container.
        if (!fragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("sign", sign);
            fragment.setArguments(bundle);
            fragmentMap.put(showKey, fragment);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace removes whatever tab fragment was in other_road_content. That instance stays
            // in fragmentMap and is re-added through this method when its tab is chosen again.
            transaction.replace(R.id.other_road_content, fragment);
            transaction.commit();
        }
    }

    @Override
    public void left2Right() {
    }

    /**
     * tab栏目点击
     */
    private class TabClickListener implements View.OnClickListener {
        /**
         * Starts at -1, so the first click, including the performClick in getContentView, never
         * counts as a repeat.
         */
        private int index = -1;

        @Override
        public void onClick(View v) {
            int tabIndex;
            if (v == road_condition_btn) {
                tabIndex = 0;
            } else if (v == road_live_btn) {
                tabIndex = 1;
            } else if (v == road_mine_btn) {
                // The mine button maps to 2 in style 1 and to 1 otherwise, matching its position
                // in the tab lists.
                if (roadStyleType == 1) {
                    tabIndex = 2;
                } else {
                    tabIndex = 1;
                }
            } else {
                // Any other view is ignored; interaction and publish have their own listeners.
                return;
            }

            // Clicking the current tab again changes nothing.
            if (tabIndex == index) {
                return;
            } else {
                index = tabIndex;
            }

            // Every tab is repainted: the selected one gets clickColor and its active icon, the
            // rest get grey and their normal icon.
            for (int i = 0; i < mTabTexts.size(); i++) {
                if (i == index) {
                    mTabTexts.get(i).setTextColor(clickColor);
                    //修改切换图片
                    ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabClicked[i]);
                } else {
                    mTabTexts.get(i).setTextColor(Color.parseColor("#888888"));
                    //修改切换图片
                    ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabBg[i]);
                }
            }

            // Index 0 always enters the switch, even when cached, because it must show
            // road_content; replaceFragment would show the other container instead.
            if (fragmentMap.get(index + "") == null || index == 0) {
                switch (index) {
                    case 0:
                        road_content.setVisibility(View.VISIBLE);
                        other_road_content.setVisibility(View.GONE);
                        Fragment addFragment;
                        if (fragmentMap.get(index + "") != null) {
                            addFragment = fragmentMap.get(index + "");
                        } else {
                            addFragment = new ModNewRoadStyle1MapFragment();
                        }
                        // The cached map fragment is normally still added, so only the visibility
                        // changes above apply.
                        if (!addFragment.isAdded()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sign", sign);
                            fragmentMap.put(index + "", addFragment);
                            addFragment.setArguments(bundle);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.replace(R.id.road_content, addFragment);
                            transaction.commit();
                        }
                        break;
                    case 1:
                        // 没有实景栏目时，第二个tab是"我的"
                        if (roadStyleType == 1) {
                            // Tab 1 is the scene tab in style 1 and the mine tab otherwise, as the
                            // existing comment notes.
                            replaceFragment(new ModNewRoadStyle1SceneFragment(), index + "");
                        } else {
                            replaceFragment(new ModNewRoadStyle1MineFragment(), index + "");
                        }
                        break;
                    case 2:
                        replaceFragment(new ModNewRoadStyle1MineFragment(), index + "");
                        break;
                }
            } else {
                // For example, in style 1 clicking live caches a scene fragment under "1", and
                // clicking mine then replaces it. Clicking live again finds "1" cached but no
                // longer added, so replaceFragment re-adds the same instance.
                replaceFragment(fragmentMap.get(index + ""), index + "");
            }
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call made in getContentView.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
