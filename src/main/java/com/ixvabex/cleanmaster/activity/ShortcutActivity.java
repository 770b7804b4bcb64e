/*
 * Provides the shared screen for the one-tap optimization shortcuts. It starts a spinning
 * animation, then calls the subclass hooks that start the work and set the icon. Subclasses call
 * showResult when done. That stops the spinner, swaps in the result panel with a one-second
 * fade-in, sets the message and wires the close button to finish the activity.
 */
package com.ixvabex.cleanmaster.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public abstract class ShortcutActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before subclasses show the result when the task was already done,
     * which keeps the spinner visible for 1.5 seconds.
     */
    protected static final long RESULT_DELAY_MS = 1500;
    protected ImageView shortcutIcon;
    private ImageView cleanImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        initLayout();
        shortcutIcon = (ImageView) findViewById(R.id.image_shortcut);
        cleanImage = (ImageView) findViewById(R.id.image_clean);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        cleanImage.startAnimation(rotateAnimation);
        // runOptimization runs before setShortcutIcon, but shortcutIcon has already been found
        // above, so subclasses may use it in either hook.
        runOptimization();
        setShortcutIcon();
    }

    private void initLayout(){
    }

    protected abstract void runOptimization();
    protected abstract void setShortcutIcon();

    /**
     * Touches views, so it must run on the UI thread.
     */
    public void showResult(String result){
        cleanImage.clearAnimation();
        findViewById(R.id.layout_anim).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_result).setVisibility(View.VISIBLE);

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        findViewById(R.id.layout_result).startAnimation(animation);
        ((TextView)findViewById(R.id.text_message)).setText(result);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the spinner in case the activity closes before showResult has cleared it.
        cleanImage.clearAnimation();
        super.onDestroy();
    }

    static class LayoutHolder {
        final ShortcutActivity activity;
        final FrameLayout layout;
        final LayoutInflater inflater;
        LayoutHolder(ShortcutActivity activity, FrameLayout layout, LayoutInflater inflater) {
            this.activity = activity;
            this.layout = layout;
            this.inflater = inflater; }
    }
}
