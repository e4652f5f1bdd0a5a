/*
 * Runs the first-launch loading overlay: while the file scanner syncs, SYNC_PROGRESS events update
 * image and video counts and a progress pie, and DATA_READY fills the pie, changes the texts and
 * enables the look button. Pressing that button slides the overlay up while fading it over one
 * second, then hides it. If the scanner's data is already ready at bind time, the overlay is
 * hidden at once. Events arrive on the main thread between bind's registration and unBind.
 */
package com.caldazo.alch.presenter;

import android.view.View;
import android.widget.TextView;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.MmModel;
import com.caldazo.walkr.util.ViewHelper;
import com.caldazo.walkr.view.MathPieView;
import com.caldazo.walkr.view.RoundRectButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

public class OnboardPresenter extends BasePresenter {
    private TextView imageNumber;
    private TextView videoNumber;
    private MathPieView pieView;
    private RoundRectButton buttonLook;
    private View onboardView;

    @Override
    protected void bind(MmModel model) {
        // Disabled until DATA_READY, so the overlay cannot be dismissed before the data exists.
        buttonLook = (RoundRectButton) aQuery.find(R.id.button_look).getView();
        buttonLook.setOnClickListener(clickListener);
        buttonLook.setEnabled(false);

        pieView = (MathPieView) aQuery.find(R.id.onboard_progress).getView();
        pieView.setStart(-90);

        onboardView = aQuery.find(R.id.onboard_container).getView();
        // The container also gets the listener, which ignores it; being clickable, the container
        // takes touches meant for the views beneath the overlay.
        onboardView.setOnClickListener(clickListener);

        imageNumber = (TextView) aQuery.find(R.id.image_number).getView();
        videoNumber = (TextView) aQuery.find(R.id.video_number).getView();

        // Registered before the ready check, so events still reach this presenter when the overlay
        // is hidden at once.
        EventBus.getDefault().register(this);

        if (AlchApp.getInstance().getFileScaner().isDataReady()) {
            onboardView.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    protected void unBind() {
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusHelper.Event event) {
        switch (event.type) {
            case SYNC_PROGRESS:
                EventBusHelper.SyncProgress progress = (EventBusHelper.SyncProgress) event.obj;
                imageNumber.setText(String.valueOf(progress.image));
                videoNumber.setText(String.valueOf(progress.video));
                // Percent to degrees: 50 gives 50 * 360 / 100 = 180.
                pieView.setAngle(progress.percent * 360 / 100);
                break;
            case DATA_READY:
                // The button is enabled through aQuery and again directly below; both calls reach
                // the same view.
                aQuery.find(R.id.button_look).enabled(true);
                aQuery.find(R.id.onboard_title).text(view.getResources().getString(R.string.onboard_loading_complete));
                buttonLook.setText(view.getResources().getString(R.string.look));
                buttonLook.setEnabled(true);
                pieView.setAngle(360);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_look) {
                // Animates 0 to 1 over 1000 ms; at 0.5 with an 800-pixel-tall overlay,
                // translationY is -400 and alpha is 0.5.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = (Float) animation.getAnimatedValue();
                        ViewHelper.setTranslationY(onboardView, -onboardView.getHeight() * percent);
                        ViewHelper.setAlpha(onboardView, 1 - percent);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE after the animation, so the transparent overlay no longer takes
                        // space or touches.
                        onboardView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }
    };
}
