/*
 * Hosts a single ModSpecialStyle1CurriculumFragment that fills the screen. onCreate builds the
 * fragment with the bundle held by BaseSimpleActivity and puts it into android.R.id.content. The
 * HomeEvent swipe callbacks are passed on to that fragment, and back or home first turns a
 * landscape screen to portrait before leaving.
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

public class ModSpecialStyle1CurriculumActivity extends BaseSimpleActivity implements HomeEvent {

    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    private void getDetailFragment() {

        mFragment = new ModSpecialStyle1CurriculumFragment();
        mFragment.setArguments(bundle);
        // The argument is unused; gotoChild always shows mFragment, so it must be created first.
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
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, mFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the replacement may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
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
        // In landscape, back only requests portrait and the screen stays open; a second back in
        // portrait runs the parent's goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
            super.goBack();
    }
}
