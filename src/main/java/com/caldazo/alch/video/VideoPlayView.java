/*
 * A FrameLayout that plays videos from the app's video file list, one at a time, picked by the
 * index indicator. Playback follows the surface's life: a new surface starts the current entry,
 * and a destroyed one releases the player. Tapping the view fades a control bar in or out, and a
 * shown bar hides itself after three seconds. The buttons toggle play and pause, step through the
 * list, or finish the hosting Activity.
 */
package com.caldazo.alch.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.walkr.util.ViewHelper;

import java.util.List;

public class VideoPlayView extends FrameLayout {

    private static final long ANIM_DURATION = 200L;

    private SurfaceView surfaceView;
    private ImageView playView; // play button, also shows the play state

    private View controlView;
    private View nextView;
    private View previousView;
    private View closeView;

    private VideoPlayCtrl playCtrl;
    private List<FileInfo> fileInfos;

    /**
     * Index into fileInfos of the video to play.
     */
    private int indicator = 0;

    /**
     * ctrlShow changes only when a fade ends. animating makes show() and dismiss() ignore calls
     * while a fade runs.
     */
    private boolean ctrlShow = false;
    private boolean animating = false;

    /**
     * Only completion is handled: the button goes back to the play icon.
     */
    private VideoPlayCtrl.MediaPlayerListener playerListener = new VideoPlayCtrl.MediaPlayerListener() {

        public void onPrepared() {

        }

        public void onVideoSizeChanged(int width, int height) {

        }

        public void onCompletion() {
            playView.setImageResource(R.drawable.ic_play_big);
        }

        public void onError(int framework_err, int impl_err) {

        }
    };

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up here because they exist only after inflation.
        super.onFinishInflate();
        findViews();
        initView();
    }

    private void findViews() {
        controlView = findViewById(R.id.control_container);
        playView = (ImageView) findViewById(R.id.play);
        nextView = findViewById(R.id.next);
        previousView = findViewById(R.id.previous);
        closeView = findViewById(R.id.close);

        // The controls start fully transparent, which matches ctrlShow being false.
        ViewHelper.setAlpha(controlView, 0);
        playView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        previousView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    private void initView() {
        // load video file list
        reloadFileInfo();

        // init player controller
        playCtrl = new VideoPlayCtrl();
        playCtrl.setPlayerListener(playerListener);

        // init surface view
        surfaceView = (SurfaceView) findViewById(R.id.stub_video_view);
        // Playback begins only once a surface exists. When it is destroyed the player is released,
        // and a new surface opens the video again.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                Surface surface = holder.getSurface();
                if (surface != null) {
                    playCtrl.setDisplay(holder, surfaceView);
                    start();
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                playCtrl.release();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctrlShow) {
                    dismiss();
                } else {
                    show();
                    // Cancels any earlier pending dismiss, so the three seconds count from this
                    // tap.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 3000);
                }
            }
        });
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;

        // With three files, index 2 hides next and shows previous. With an empty list, size minus
        // one is -1, so next is hidden.
        if (indicator >= fileInfos.size() - 1) {
            nextView.setVisibility(View.INVISIBLE);
        } else {
            nextView.setVisibility(View.VISIBLE);
        }
        if (indicator < 1) {
            previousView.setVisibility(View.INVISIBLE);
        } else {
            previousView.setVisibility(View.VISIBLE);
        }
    }

    private void reloadFileInfo() {
        fileInfos = AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.VIDEO);
    }

    private void start() {
        // An index past the end triggers one reload of the list. If the index is still out of
        // range, nothing plays.
        if (indicator >= fileInfos.size()) {
            reloadFileInfo();
            if (indicator >= fileInfos.size()) {
                return;
            }
        }
        String url = fileInfos.get(indicator).path;
        // setUrl ignores the same URL while it is loading or playable, so this can be called on
        // each surface creation. start() only records the request until the player is prepared.
        playCtrl.setUrl(url);
        playCtrl.start();
        playView.setImageResource(R.drawable.ic_pause_big);
    }

    private void next() {
        // setIndicator stores the value unchanged. The next and previous buttons are hidden at the
        // ends of the list.
        setIndicator(indicator + 1);
        start();
    }

    private void previous() {
        setIndicator(indicator - 1);
        start();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.play:
                // Any state other than PLAYING, including PREPARING and PLAYBACK_COMPLETED, leads
                // to start().
                if (playCtrl.getState() == VideoPlayCtrl.State.PLAYING) {
                    playCtrl.pause();
                    playView.setImageResource(R.drawable.ic_play_big);
                } else {
                    playCtrl.start();
                    playView.setImageResource(R.drawable.ic_pause_big);
                }
                break;

            case R.id.next:
                next();
                break;

            case R.id.previous:
                previous();
                break;

            case R.id.close:
                ((Activity) getContext()).finish();
                break;

            default:
                break;
            }
        }
    };

    /**
     * The Handler uses the looper of the thread that constructs the view, so the delayed dismiss
     * runs there.
     */
    private Handler handler = new Handler();

    public void show() {
        if (animating || ctrlShow) return;
        animating = true;

        // Fades the controls from 0 to 1 in ANIM_DURATION milliseconds. Only alpha changes;
        // visibility stays as it is.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.setDuration(ANIM_DURATION);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                ViewHelper.setAlpha(controlView, currentValue);
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                ctrlShow = true;
            }
        });
        alphaAnim.start();
    }

    public void dismiss() {
        if (animating || !ctrlShow) return;
        animating = true;

        // The reverse fade. ctrlShow becomes false only when it ends.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0);
        alphaAnim.setDuration(ANIM_DURATION);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                ViewHelper.setAlpha(controlView, currentValue);
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                ctrlShow = false;
            }
        });
        alphaAnim.start();
    }
}
