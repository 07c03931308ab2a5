/*
 * A grey bar with one text label that toggles playback of a single audio address. A tap starts
 * AudioService with the address or stops it, and flips the playing flag at once. While the bar is
 * registered, the service's state broadcasts for the same address overwrite that flag. Calls to
 * registerReceiver and unregisterReceiver are meant to pair, for example with the host's
 * lifecycle, and the registered flag keeps a repeated call from doing anything.
 */
package com.zenbefen.android.factory.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;

/**
 * A contribution's audio: a bar that plays its address through AudioService when tapped and
 * stops it when tapped again; the bar follows the service's broadcasts while registered.
 */
public class ContributeAudioViewLayout extends LinearLayout {
    private final TextView label;
    private String audioUrl;
    private boolean playing;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts about some other address are ignored, so several bars can listen at once
            // without changing each other's state.
            if (TextUtils.equals(audioUrl, intent.getStringExtra(AudioService.EXTRA_URL))) {
                setPlaying(intent.getBooleanExtra(AudioService.EXTRA_PLAYING, false));
            }
        }
    };

    public ContributeAudioViewLayout(Context context) {
        this(context, null);
    }

    public ContributeAudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.toDip(10);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#eeeeee"));
        label = new TextView(context);
        label.setTextColor(Color.parseColor("#333333"));
        label.setTextSize(15);
        addView(label);
        // The label starts empty, so the "play" text is set here before the first tap.
        setPlaying(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address set, a tap changes nothing, neither the service nor the label.
                if (TextUtils.isEmpty(audioUrl)) {
                    return;
                }
                Intent intent = new Intent(getContext(), AudioService.class);
                if (playing) {
                    getContext().stopService(intent);
                } else {
                    getContext().startService(intent.putExtra(AudioService.EXTRA_URL, audioUrl));
                }
                // The flag flips without waiting for the service to answer. A later state
                // broadcast for this address corrects it if playback did not start or has ended.
                setPlaying(!playing);
            }
        });
    }

    public void setAudioUrl(String url) {
        audioUrl = url;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        label.setText(playing ? R.string.contribute_audio_stop : R.string.contribute_audio_play);
    }

    /** Starts following the service's broadcasts. */
    public void registerReceiver() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(AudioService.ACTION_STATE);
            // From API 33 a receiver registered at runtime must say whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(receiver, filter);
            }
            // Without this flag, a second register would add the receiver twice, and an unregister
            // of a receiver that is not registered throws IllegalArgumentException.
            registered = true;
        }
    }

    /** Stops following them; stopAudio also stops the audio. */
    public void unregisterReceiver(boolean stopAudio) {
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
        // The intent carries no address, so the service is stopped as a whole. This only happens
        // while this bar believes it is playing.
        if (stopAudio && playing) {
            getContext().stopService(new Intent(getContext(), AudioService.class));
            setPlaying(false);
        }
    }
}
