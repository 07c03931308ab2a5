package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * A screen that hosts one page and takes the app's navigation gestures for it: home, the right
 * button, the side menu, showing a child page and the swipes.
 */
public interface HomeEvent {
    void toHome();

    void rightClick();

    boolean isMenuOpen();

    void gotoChild(Bundle bundle);

    void left2Right();

    void right2Left();
}
