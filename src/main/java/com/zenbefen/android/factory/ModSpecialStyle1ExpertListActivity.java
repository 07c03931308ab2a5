/*
 * Shows a single expert-list fragment across the whole window and passes gestures and back
 * handling to it. onCreate builds ModSpecialStyle1ExpertListFragment with the inherited bundle as
 * its arguments and puts it in the content area through gotoChild. The swipe callbacks are
 * forwarded to that fragment. toHome goes through the same back logic as the back key.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

/**
 * 专家页面
 */

public class ModSpecialStyle1ExpertListActivity extends BaseSimpleActivity implements HomeEvent {
    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    private void getDetailFragment() {
        mFragment = new ModSpecialStyle1ExpertListFragment();
        // The fragment must be created and given its arguments here, before gotoChild, because
        // gotoChild only uses mFragment.
        mFragment.setArguments(bundle);
        // gotoChild ignores its argument, so null is enough.
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Replacing android.R.id.content puts the fragment over the whole activity content, with
        // no layout of its own.
        fragmentTransaction.replace(android.R.id.content, mFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void goBack() {
        // In landscape, back only rotates the screen to portrait and the activity stays open. A
        // second back in portrait then leaves through super.goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }
}
