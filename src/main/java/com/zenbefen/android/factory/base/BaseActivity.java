package com.zenbefen.android.factory.base;

/**
 * A screen that can be closed by a page it hosts (goBack), as when a sign-in asked for by the
 * page is given up.
 */
public class BaseActivity extends BaseFragmentActivity {
}
