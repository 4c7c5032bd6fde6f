/* Stand-in for the (customised) JieCao video player: no renderer; a thumbnail and a start button, and "playing" ends after DURATION_MS on the main looper. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class JCVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int DURATION_MS = 5000;

    private static JCVideoPlayer current;

    public interface VideoListener {
        void updateDuration(int duration);

        void startPlayVideo();

        void clickPlayVideo();

        void clickBlank();

        void autoComplete();
    }

    public ImageView thumbImageView;
    public View startButton;
    public int currentState = CURRENT_STATE_NORMAL;
    public boolean isFullScreenPlayMode;
    private String url;
    private boolean showReplayShare = true;
    private VideoListener videoListener;
    private long remaining = DURATION_MS;
    private long startedAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = () -> {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        if (current == this) {
            current = null;
        }
        startButton.setVisibility(VISIBLE);
        if (videoListener != null) {
            videoListener.autoComplete();
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView play = new TextView(context);
        play.setText("Play");
        play.setTextColor(Color.WHITE);
        play.setBackgroundColor(0x99000000);
        play.setPadding(32, 16, 32, 16);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton = play;
        startButton.setOnClickListener(v -> {
            if (videoListener != null) {
                videoListener.clickPlayVideo();
            }
            startVideo();
        });
        setOnClickListener(v -> {
            if (videoListener != null) {
                videoListener.clickBlank();
            }
        });
    }

    public void setShowReplayShare(boolean showReplayShare) {
        this.showReplayShare = showReplayShare;
    }

    public void setUp(String url, boolean loop, int screen) {
        if (current == this) {
            current = null;
        }
        this.url = url;
        reset();
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Starts (or resumes after pauseVideo) the nominal playback; any other playing player is released. */
    public void startVideo() {
        if (current != null && current != this) {
            releaseAllVideos();
        }
        current = this;
        boolean resume = currentState == CURRENT_STATE_PAUSE;
        if (!resume) {
            remaining = DURATION_MS;
        }
        currentState = CURRENT_STATE_PLAYING;
        startButton.setVisibility(GONE);
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(complete);
        handler.postDelayed(complete, remaining);
        if (!resume && videoListener != null) {
            videoListener.startPlayVideo();
            videoListener.updateDuration(DURATION_MS);
        }
    }

    public void pauseVideo() {
        if (currentState != CURRENT_STATE_PLAYING) {
            return;
        }
        handler.removeCallbacks(complete);
        remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
        currentState = CURRENT_STATE_PAUSE;
        startButton.setVisibility(VISIBLE);
    }

    public void changeUiToCompleteClear() {
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.reset();
            current = null;
        }
    }

    private void reset() {
        handler.removeCallbacks(complete);
        currentState = CURRENT_STATE_NORMAL;
        remaining = DURATION_MS;
        startButton.setVisibility(VISIBLE);
    }
}
