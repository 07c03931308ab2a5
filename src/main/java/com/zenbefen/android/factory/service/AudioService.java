// Stand-in: the app's audio player service plays through the device's media player, which
// can't run here; this one keeps the address it is given and tells the views it plays it.
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays one audio address (the "url" extra) until it is stopped; each change is broadcast as
 * ACTION_STATE with the address and whether it plays.
 */
public class AudioService extends Service {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PLAYING = "playing";
    public static final String ACTION_STATE = "com.zenbefen.android.factory.AUDIO_STATE";

    private String url;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start replaces the address; a null intent leaves none.
        url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        tell(true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Views hear playing false with the last address when the service ends.
        tell(false);
        super.onDestroy();
    }

    private void tell(boolean playing) {
        // setPackage keeps the broadcast to this app's receivers.
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName())
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_PLAYING, playing));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
