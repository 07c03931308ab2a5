/*
 * Builds a tabbed screen: it fetches a module list from the "app_head" URL, falling back to a
 * cached copy, creates one child fragment per module inside a ViewPager, and places a row of radio
 * buttons in the action bar title as the tabs. Tab clicks call setCurrentItem, and page selection
 * calls changeState, so the pager and the buttons stay in step; the field index holds the last
 * accepted page. When page 1 is selected, a search icon and a layout-switch icon can appear in the
 * action bar, depending on flags that child fragments set through the SearchSwitchCaller observer.
 * The fragment is registered with EventUtil from onCreate to onDestroy and reacts to main-tab
 * change and hide events.
 */
package com.zenbefen.android.factory;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.InformationPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.InfomationModuleData;
import com.zenbefen.android.factory.interfaces.SearchSwitchCaller;
import com.zenbefen.android.factory.modinformationstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Any child fragment that is a SearchSwitchCaller gets this fragment as its observer, and it
 * reports through showMenuSearch and showMenuSwitch whether the page-1 icons should be shown.
 */
public class ModInformationStyle1Fragment extends BaseSimpleFragment implements SearchSwitchCaller.Observer {

    /**
     * The adapter is created on the first load; later loads hand it the rebuilt list through
     * setList.
     */
    private InformationPagerAdapter adapter;
    /**
     * Read from the "m" argument; the tab whose module id equals it becomes the starting page.
     */
    private String module_id;
    private ViewPager mViewPager;
    /**
     * Kept parallel by position with list and btn_list: entry i belongs to module i and to tab
     * button i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<ModuleBean> list;
    /**
     * Last accepted page. Delayed runnables move the pager back to it, and changeState leaves it
     * unchanged when a tab redirects elsewhere.
     */
    private int index = 0;
    /**
     * Stays 0 for "more" modules; otherwise it holds the menu height and is passed to every child
     * under Constants.MENU_HEIGHT.
     */
    private int menuHeight;

    private ArrayList<RadioButton> btn_list = new ArrayList<>();
    /**
     * Module id of the last tab selected without a redirect; the search icon opens search for this
     * module.
     */
    private String curModule_id;
    /**
     * "1" (the default) gives pill tabs. "0" gives segmented tabs with divider lines and a filled
     * border. Any other value gives segmented corners without dividers.
     */
    private String columnFilletStyle;
    /**
     * Starts at 15dp; setActionBarTab sets it again from columnFilletStyle before drawing.
     */
    private int corner = Util.dip2px(15);
    /**
     * Eight radii in the GradientDrawable order of top-left, top-right, bottom-right, bottom-left
     * x/y pairs, filled with the 15dp corner at construction. Pill style never reassigns this
     * array, so pill buttons keep these radii.
     */
    private float[] buttonCorners = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

    /**
     * Unchecked comes from the nav bar title colour and checked from the nav bar background
     * colour; segmented style swaps them for button fills.
     */
    private int titleCheckedColor, titleUnCheckedColor;

    /**
     * Set by a child via showMenuSearch and read the next time page 1 is selected.
     */
    private boolean showVodSearch;
    private boolean showListSwitch;
    private ImageView mMenuSearchIv;
    private ImageView mMenuSwitchIv;
    /**
     * True while the switch icon shows mod_info_style1_switch2, which is the drawable it is
     * created with.
     */
    private boolean isDefaultMenuIcon = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
    }

    public void showRightMenuSwitch(boolean isChecked, String sign) {
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The colours and fillet style are read here because setActionBarTab uses them after the
        // data request returns. getArguments() must be non-null, or this line throws.
        mContentView = inflater.inflate(R.layout.info_layout, null);
        module_id = getArguments().getString("m");
        titleUnCheckedColor = InfomationModuleData.getNavBarTitleColor(module_data);
        titleCheckedColor = InfomationModuleData.getNavBarBackground(module_data);
        columnFilletStyle = ConfigureUtils.getMultiValue(module_data, "attrs/columnFilletStyle", "1");
        initBaseViews(mContentView);
        initViews();
        setListener();
        getAppModuleData();
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title is blanked because setActionBarTab later installs the tab strip as the title
        // view.
        actionBar.setTitle("");
    }


    private void initViews() {
        mViewPager = mContentView.findViewById(R.id.view_pager);

        // Outside "more" modules the content reserves bottom padding equal to the menu height;
        // onEventMainThread can clear or restore it later.
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = InfomationModuleData.getMenuHeight();

            mContentView.setPadding(0, 0, 0, Util.toDip(menuHeight));
        }

    }

    private void getAppModuleData() {
        // The cached copy for the URL is looked up before the request so that both callbacks can
        // fall back to it.
        final String url = ConfigureUtils.getUrl(api_data, "app_head");
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // A valid response is cached and shown. An invalid response or a network error
                // uses the cached data if there is any, and otherwise the failure view is shown.
                if (ValidateHelper.isValidData(mContext, result)) {
                    Util.save(fdb, DBListBean.class, result, url);
                    showContentView(false, mContentView);
                    adapterModuleData(result);
                } else if (bean != null) {
                    adapterModuleData(bean.getData());
                    showContentView(false, mContentView);
                } else {
                    showLoadingFailureContainer(false, mContentView);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (bean != null) {
                    adapterModuleData(bean.getData());
                    showContentView(false, mContentView);
                } else {
                    showLoadingFailureContainer(false, mContentView);
                }
            }
        });
    }

    private void setListener() {
        // Tab clicks only call setCurrentItem, so this selection callback is where tab colours,
        // redirects and the page-1 icons are updated.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeState(position);
                mayShowFuncButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only position 1 gets the icons. Each icon view is built once and then only toggled between
     * VISIBLE and GONE. Ids 1007 and 1008 are the ones onMenuClick handles.
     */
    private void mayShowFuncButton(int position) {
        if (position == 1) {
            if (showVodSearch) {
                if (mMenuSearchIv == null) {
                    mMenuSearchIv = new ImageView(mContext);
                    mMenuSearchIv.setPadding(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2));
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SizeUtils.dp2px(22), SizeUtils.dp2px(22));
                    lp.leftMargin = SizeUtils.dp2px(10);
                    mMenuSearchIv.setLayoutParams(lp);
                    ThemeUtil.setImageResource(mMenuSearchIv, R.drawable.mod_info_style1_search);
                    actionBar.addLeftView(1007, mMenuSearchIv);
                }
                mMenuSearchIv.setVisibility(View.VISIBLE);
            }
            if (showListSwitch) {
                if (mMenuSwitchIv == null) {
                    mMenuSwitchIv = new ImageView(mContext);
                    mMenuSwitchIv.setPadding(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2));
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.toDip(22), Util.toDip(22));
                    lp.rightMargin = SizeUtils.dp2px(10);
                    mMenuSwitchIv.setLayoutParams(lp);
                    String action = ConfigureUtils.getMultiValue(module_data, "attrs/navigate_right_action_icon", "");
                    // If a right-side action icon is configured, menu 1 is removed so the switch
                    // icon replaces it.
                    if (!TextUtils.isEmpty(action)) {
                        actionBar.removeMenu(1);
                    }
                    ThemeUtil.setImageResource(mMenuSwitchIv, R.drawable.mod_info_style1_switch2);
                    // Removing 1008 before adding it keeps a single switch menu in the bar.
                    actionBar.removeMenu(1008);
                    actionBar.addMenu(1008, mMenuSwitchIv);
                }
                mMenuSwitchIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mMenuSearchIv != null) {
                mMenuSearchIv.setVisibility(View.GONE);
            }
            if (mMenuSwitchIv != null) {
                mMenuSwitchIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMenuClick(int id, View v) {
        // 1007 opens ModSearchStyle8 for curModule_id. 1008 asks the child at position 1 to switch
        // its layout and flips the icon. The 1008 icon exists only after page 1 has been selected,
        // so fragmentList then has at least two entries.
        if (id == 1007) {
            Go2Util.startDetailActivity(mContext, curModule_id, "ModSearchStyle8",
                    null, null);
        } else if (id == 1008) {
            Fragment fragment = fragmentList.get(1);
            if (fragment instanceof SearchSwitchCaller) {
                ((SearchSwitchCaller) fragment).switchLayout();
            }
            if (mContext != null) {
                if (mMenuSwitchIv != null) {
                    if (isDefaultMenuIcon) {
                        ThemeUtil.setImageResource(mMenuSwitchIv, R.drawable.mod_info_style1_switch);
                    } else {
                        ThemeUtil.setImageResource(mMenuSwitchIv, R.drawable.mod_info_style1_switch2);
                    }
                    isDefaultMenuIcon = !isDefaultMenuIcon;
                }
            }
        } else {
            super.onMenuClick(id, v);
        }
    }

    private void changeState(int index) {
        // The size check ignores positions that have no button yet, for example an event that
        // arrives before the data has loaded.
        if (btn_list != null && btn_list.size() > index) {
            btn_list.get(index).setChecked(true);
            for (int i = 0; i < btn_list.size(); i++) {
                if (i == index) {
                    btn_list.get(i).setTextColor(titleCheckedColor);
                } else {
                    btn_list.get(i).setTextColor(titleUnCheckedColor);
                }
            }
            // A module flagged attrs/InformationLevel2 is opened elsewhere instead of shown.
            // Example: tabs A, B, C with index 0, and the user selects level-2 tab C. C is opened,
            // index stays 0, and 1000 ms later the pager returns to 0, which runs changeState(0)
            // again.
            try {
                ModuleBean bean = list.get(index);
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(bean
                        .getModule_id()), "attrs/InformationLevel2", "0"))) {
                    Go2Util.goTo(mContext, "", bean.getModule_id(), "", null);
                    Util.getHandler(mContext).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(ModInformationStyle1Fragment.this.index);
                        }
                    }, 1000);
                    return;
                } else {
                    curModule_id = bean.getModule_id();
                }
            } catch (Exception e) {
                // If the lookup throws, index is still updated below, but curModule_id keeps its
                // old value.
                e.printStackTrace();
            }
            this.index = index;
        }
    }

    private void adapterModuleData(final String json) {
        // A null or empty parse leaves the current pages and tabs untouched.
        list = JsonUtil.parseModule(json);
        if (list != null && list.size() != 0) {
            fragmentList.clear();
            int count = list.size();
            Bundle bundle;
            Fragment fragment;
            for (int i = 0; i < count; i++) {
                ModuleBean bean = list.get(i);
                bundle = new Bundle();
                // If several modules match, the last one wins. If none match, index keeps its
                // previous value, which is 0 on the first load.
                if (TextUtils.equals(module_id, bean.getModule_id())) {
                    index = i;
                }
                bundle.putString("sign", bean.getModule_id());
                bundle.putString("HIDE_ACTIONBAR", "1");
                bundle.putBoolean("NORMAL_LOAD", true);
                bundle.putString("outLink", bean.getOutlink());
                bundle.putInt(Constants.MENU_HEIGHT, menuHeight);
                // Level-2 modules get an empty placeholder page, because selecting them redirects
                // before the page is ever shown.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(bean
                        .getModule_id()), "attrs/InformationLevel2", "0"))) {
                    fragment = new Fragment();
                } else {
                    fragment = ConfigureUtils.getFragment(mContext, bundle);
                    // A module with no configured fragment also gets an empty page; debug builds
                    // show a toast about it.
                    if (fragment == null) {
                        fragment = new Fragment();
                        if (Variable.IS_DEBUG) {
                            CustomToast.showToast(mContext, bean.getModule_id() + "改模块未配置");
                        }
                    }
                }
                if (fragment instanceof SearchSwitchCaller) {
                    ((SearchSwitchCaller) fragment).setObserver(this);
                }
                fragmentList.add(fragment);
            }
            setActionBarTab(list);
            if (adapter == null) {
                adapter = new InformationPagerAdapter(getChildFragmentManager(), fragmentList);
                mViewPager.setAdapter(adapter);
            } else {
                adapter.setList(fragmentList);
            }
            // Every tab page stays alive: a page rebuilt from a dropped view would add its views
            // (such as the apps slider) a second time.
            mViewPager.setOffscreenPageLimit(Math.max(1, fragmentList.size() - 1));
            // changeState is called directly because the pager raises no selection event when
            // index is already the current page, and the tab colours would stay unset.
            changeState(index);
            mViewPager.setCurrentItem(index);
        }

    }

    @Override
    public void showMenuSearch(boolean show) {
        this.showVodSearch = show;
    }


    @Override
    public void showMenuSwitch(boolean show) {
        this.showListSwitch = show;
    }

    @SuppressWarnings("deprecation")
    private void setActionBarTab(List<ModuleBean> list) {
        // btn_list is cleared because this method runs again on every data load, and changeState
        // indexes the buttons by page.
        btn_list.clear();
        // Two or fewer tabs take 53% of the screen width. More than two take the width minus 90dp.
        // Example: with a width of 1080 and two tabs, the strip is (int) 572.4 = 572 pixels wide
        // and 30dp high.
        double tabStripWidth = Variable.WIDTH * 0.53;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.wx_style_tab2, null);
        RadioGroup radioGroup = layout.findViewById(R.id.tab_radio_group);
        radioGroup.setGravity(Gravity.CENTER);
        // The corner must be set before getGroupBackground and the per-button selectors read it.
        // Style "1" uses 15dp pills; any other value uses 4dp.
        if ("1".equals(columnFilletStyle)) {
            corner = Util.dip2px(15);
        } else {
            corner = Util.dip2px(4);
        }
        radioGroup.setBackgroundDrawable(getGroupBackground());

        if (list.size() > 2) {
            tabStripWidth = Variable.WIDTH - Util.toDip(90);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) tabStripWidth, Util.toDip(30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.setLayoutParams(params);

        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        // Weight 1 on every button splits the strip evenly between tabs.
        param.weight = 1f;
        for (int i = 0; i < list.size(); i++) {

            ModuleBean bean = list.get(i);
            RadioButton btn = new RadioButton(mContext);
            btn.setGravity(Gravity.CENTER);
            btn.setButtonDrawable(null);
            btn.setBackground(null);
            // The tag stores the position, and the click listener turns it back into a page
            // number.
            btn.setTag(i);
            btn.setLayoutParams(param);
            btn.setText(bean.getName());
            btn.setTextSize(16);
            btn.setTextColor(titleUnCheckedColor);
            if ("1".equals(columnFilletStyle)) {
                btn.setBackgroundDrawable(getPillSelector());
            } else {
                // buttonCorners is shared state read by getSegmentSelector, so it has to be set
                // just before each call. The first button rounds only its left corners, the last
                // only its right corners, and middle buttons are square. When there is a single
                // button, the first-button branch wins.
                if (i == 0) {
                    buttonCorners = new float[]{corner, corner, 0, 0, 0, 0, corner, corner};
                } else if ((list.size() - 1) == i) {
                    buttonCorners = new float[]{0, 0, corner, corner, corner, corner, 0, 0};
                } else {
                    buttonCorners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                }
                btn.setBackgroundDrawable(getSegmentSelector());
            }
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(ConvertUtils.toInt(v.getTag().toString()));
                }
            });

            radioGroup.addView(btn);

            View line = new View(mContext);
            ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(Util.dip2px(1), ViewGroup.LayoutParams
                    .MATCH_PARENT);
            line.setBackgroundColor(titleUnCheckedColor);
            line.setLayoutParams(lineParams);
            // In style "0", a 1dp divider goes after each button except the last, so n tabs get
            // n-1 lines. The 1dp padding lets the filled group background show as a border.
            if ("0".equals(columnFilletStyle)) {
                if (i < list.size() - 1) {
                    radioGroup.addView(line);
                }
                radioGroup.setPadding(Util.dip2px(1), Util.dip2px(1), Util.dip2px(1), Util.dip2px(1));
            }
            btn_list.add(btn);
        }
        actionBar.removeTitleViews();
        actionBar.setTitleView(layout);

        // Selecting index is delayed until after the new title view has been installed.
        dynamicChangeTab();
    }

    /**
     * All four corners use the current corner. Style "0" fills the group and strokes it 1dp in the
     * unchecked colour. Other styles draw only a 1-pixel outline with no fill.
     */
    public GradientDrawable getGroupBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        float[] radii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        gradientDrawable.setCornerRadii(radii);
        if ("0".equals(columnFilletStyle)) {
            gradientDrawable.setStroke(Util.dip2px(1), titleUnCheckedColor);
            gradientDrawable.setColor(titleUnCheckedColor);
        } else {
            gradientDrawable.setStroke(1, titleUnCheckedColor);
        }
        return gradientDrawable;
    }

    /**
     * The unchecked state uses an empty drawable, so it stays transparent. Checked or selected
     * buttons get a fill and stroke in the unchecked colour, and changeState gives their text the
     * checked colour. StateListDrawable uses the first matching state, so the empty-state entry
     * must come last.
     */
    public StateListDrawable getPillSelector() {
        GradientDrawable drawable_normal = new GradientDrawable();

        GradientDrawable drawable_press = new GradientDrawable();
        drawable_press.setCornerRadii(buttonCorners);
        drawable_press.setShape(GradientDrawable.RECTANGLE);
        //设置描边
        drawable_press.setStroke(Util.toDip(1), titleUnCheckedColor);
        //设置按下颜色
        drawable_press.setColor(titleUnCheckedColor);

        StateListDrawable state = new StateListDrawable();
        state.addState(new int[]{android.R.attr.state_checked}, drawable_press);
        state.addState(new int[]{android.R.attr.state_selected}, drawable_press);
        state.addState(new int[]{}, drawable_normal);
        return state;
    }

    /**
     * In segmented style the colours swap: unchecked buttons use the checked colour, and the
     * checked button uses the unchecked colour. The corners come from buttonCorners at the time of
     * the call.
     */
    public StateListDrawable getSegmentSelector() {
        GradientDrawable drawable_normal = new GradientDrawable();
        //设置圆角
        drawable_normal.setCornerRadii(buttonCorners);
        //设置为矩形
        drawable_normal.setShape(GradientDrawable.RECTANGLE);
        //设置默认颜色
        drawable_normal.setColor(titleCheckedColor);


        GradientDrawable drawable_press = new GradientDrawable();
        //设置圆角
        drawable_press.setCornerRadii(buttonCorners);
        //设置为矩形
        drawable_press.setShape(GradientDrawable.RECTANGLE);
        //设置按下颜色
        drawable_press.setColor(titleUnCheckedColor);

        StateListDrawable state = new StateListDrawable();
        state.addState(new int[]{android.R.attr.state_checked}, drawable_press);
        state.addState(new int[]{android.R.attr.state_selected}, drawable_press);
        state.addState(new int[]{}, drawable_normal);

        return state;
    }

    @Override
    protected void dynamicChangeTab() {
        // The pager is reselected after Variable.DYNAMIC_TAB_DELAY, using the value index holds
        // when the runnable runs.
        Util.getHandler(mContext).postDelayed(new Runnable() {

            @Override
            public void run() {
                mViewPager.setCurrentItem(index);
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current child gets resume and pause forwarded explicitly. The checks skip this
        // before the pages exist or when index is out of range.
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index
        ) != null) {
            fragmentList.get(index).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index
        ) != null) {
            fragmentList.get(index).onPause();
        }
    }

    /**
     * Landscape hides the action bar and removes the BELOW rule, so the content fills the screen.
     * Portrait restores both. The rule is anchored to the action bar's id.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBar.setHide_actionBar(true);
            ResourceUtils.setVisibility(actionBar, View.GONE);
            if (isBelowActionBar()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                params.removeRule(RelativeLayout.BELOW);
                mContentView.setLayoutParams(params);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBar.setHide_actionBar(false);
            ResourceUtils.setVisibility(actionBar, View.VISIBLE);
            if (isBelowActionBar()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
                mContentView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // In the "shiting" module, only a change to main tab 0 resets the pager to its first page.
        // The local index hides the field, and other values are ignored.
        if (EventUtil.isEvent(eventBean, "main_tab_change_sign", "main_tab_change_action")) {
            if (TextUtils.equals(sign, "shiting")) {
                int index = (Integer) eventBean.object;
                if (index == 0) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
                return;
            }
        } else if (EventUtil.isEvent(eventBean, "hide_main_tab_sign", "hide_main_tab_action")) {
            // State 2 removes the bottom padding. Any other state restores the menu-height
            // padding, as in initViews, except for "more" modules.
            int mainTabState = (int) eventBean.object;
            if (mainTabState == 2) {
                mContentView.setPadding(0, 0, 0, 0);
            } else {
                if (!ConfigureUtils.isMoreModule(sign)) {
                    menuHeight = InfomationModuleData.getMenuHeight();

                    mContentView.setPadding(0, 0, 0, Util.toDip(menuHeight));
                }
            }
        }
    }
}
