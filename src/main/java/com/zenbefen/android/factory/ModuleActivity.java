package com.zenbefen.android.factory;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.CustomToast;

/**
 * The launcher: hosts the module named by the "sign" extra, else the config's first module,
 * as the fragment com.zenbefen.android.factory.{ui}Fragment. The fragment brings its own bar.
 */
public class ModuleActivity extends HogeActionBarActivity {
    /**
     * A fixed container id lets findFragmentById find the module page again, also after
     * re-creation.
     */
    public static final int CONTENT_ID = 0x7f0f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the intent carries a sign from the start.
        if (getIntent().getStringExtra("sign") == null) {
            getIntent().putExtra("sign", ConfigureUtils.getFirstModuleSign());
        }
        super.onCreate(savedInstanceState);
        enabledActionBar(false);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        setContentView(content, false);
        // On re-creation the fragment manager restores the page itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = ConfigureUtils.getFragment(this, bundle);
            // No page for this sign: a toast shows and the screen closes.
            if (fragment == null) {
                CustomToast.showToast(this, getString(R.string.go_no_page));
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(CONTENT_ID, fragment).commit();
        }
    }

    /** The back key: a module page that decides it itself (ModuleBackEvent) is asked, else the screen closes. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(CONTENT_ID);
        // Such a page decides alone; super is not called, so the screen stays unless the page
        // closes it.
        if (fragment instanceof ModuleBackEvent) {
            ((ModuleBackEvent) fragment).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
