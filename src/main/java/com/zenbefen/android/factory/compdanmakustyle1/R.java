package com.zenbefen.android.factory.compdanmakustyle1;

public final class R {

    public final static class string {
        public static final int app_name = 2131820657;

        private string() {
        }
    }

    private R() {
    }

}
