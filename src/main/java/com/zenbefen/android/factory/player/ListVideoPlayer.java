// Stand-in: the list video player of the larger app runs a native player SDK that can't run
// here; this one shows the plain VideoPlayerBase in the page's player container and keeps its
// play state.
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

/**
 * Plays a list item's video in a container of the page: play() sizes the player to the cover
 * view it was given (its width, the video's ratio) and shows it; the page passes on its life
 * cycle and orientation.
 */
public class ListVideoPlayer {

    /** What the player asks of the page (its full-screen controls; the stand-in has none). */
    public interface OnVideoStateChangeListener {
        View getCurrentView();

        void onCompletion();

        void back();

        void share();

        void comment();
    }

    private final Context context;
    private ViewGroup container;
    private RelativeLayout.LayoutParams params;
    private Map<String, String> module_data;
    private View currentView;
    private VideoPlayerBase player;
    private OnVideoStateChangeListener listener;

    /**
     * activity is not kept. setOnConfigurationChanged is handed the activity again.
     */
    public ListVideoPlayer(Context context, Activity activity) {
        this.context = context;
    }

    /** Where the player shows. */
    public void setContainer(ViewGroup container, RelativeLayout.LayoutParams params) {
        this.container = container;
        this.params = params;
    }

    public void init(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    /** The cover view the next video plays for. */
    public void setCurrentView(View view, int position) {
        // position is not kept; play() uses only the view's width.
        currentView = view;
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        this.listener = listener;
    }

    /** Plays the address at the cover's width and the ratio's height (4:3 when a side is 0). */
    public void play(String url, int ratioWidth, int ratioHeight) {
        // Without setContainer there is nowhere to show the player, so play does nothing.
        if (container == null) {
            return;
        }
        // One player per instance: it is made on the first play, and later plays reuse it with a
        // new size and bean.
        if (player == null) {
            player = VideoPlayer.createVideoPlayer(context);
            container.addView(player, params);
        }
        // A cover that is not laid out yet (width 0) falls back to the screen width.
        int width = currentView != null && currentView.getWidth() > 0 ? currentView.getWidth() : Variable.WIDTH;
        // Integer division: width 1080 at 16:9 gives 1080*9/16 = 607. A zero side gives 1080*3/4 =
        // 810.
        int height = ratioWidth > 0 && ratioHeight > 0 ? width * ratioHeight / ratioWidth : width * 3 / 4;
        // sign is null, so the player knows only the module data given to init().
        player.setVideoLayoutBaseData(null, module_data, width, height, Variable.WIDTH);
        PlayBean bean = new PlayBean();
        bean.setM3u8(url);
        player.setPlayBean(bean);
        container.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setResume() {
        if (player != null) {
            player.onResume();
        }
    }

    public void setPause() {
        if (player != null) {
            player.onPause();
        }
    }

    public void setStop() {
        if (player != null) {
            player.onStop();
        }
    }

    public void setDestroy() {
        if (player != null) {
            player.onDestroy();
        }
    }

    /** The list's scroll state changed; the stand-in plays on. */
    public void setOnScrollStateChanged() {
    }

    /** The list scrolled (first visible row, visible rows, all rows); the stand-in plays on. */
    public void setOnScroll(int firstVisible, int visibleCount, int totalCount) {
    }

    /** The page turned: landscape fills the screen, portrait goes back to the cover's size. */
    public void setOnConfigurationChanged(Activity activity) {
        if (player == null) {
            return;
        }
        // This reads the activity's current orientation, so call it after the new configuration is
        // applied.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.onOrientationLandscape();
        } else {
            player.onOrientationPortrait();
        }
    }
}
