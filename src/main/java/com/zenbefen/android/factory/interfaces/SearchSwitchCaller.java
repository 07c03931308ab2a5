package com.zenbefen.android.factory.interfaces;

/**
 * A page inside another page's tabs that can ask its host for the action bar's search and
 * layout-switch icons, and that switches its list layout when the host's switch icon is tapped.
 */
public interface SearchSwitchCaller {

    /** The host page that shows the icons a child asks for. */
    interface Observer {
        void showMenuSearch(boolean show);

        void showMenuSwitch(boolean show);
    }

    /** The host that the child tells which icons it wants. */
    void setObserver(Observer observer);

    /** Switches the child's list between its two layouts. */
    void switchLayout();
}
