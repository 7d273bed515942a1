/*
 * Drops one tappable reward image into an Activity's content view, flies it across the screen and
 * then removes it. initial must be called first. It stores the window size and the orientation
 * flag, builds a 130-pixel ImageView at a random start point just off the top edge (vertical) or
 * the right edge (horizontal), and routes clicks to the listener. It then adds the view and starts
 * animator, which runs translation, rotation, horizontal scale and alpha together for a random 7
 * to 13 seconds. When that ends, it detaches the view and clears the field. The listener is read
 * at click time, so setListener works before or after initial.
 */
package com.belrenor.first;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class FlyHongbao {
    private final String TAG = "MVPT-FlyHongbao";
    private int windowWidth;
    private int windowHeight;
    private Context mContext;
    private ImageView iv;
    private Boolean mIsVertical;
    private Activity activity;
    HongbaoInterface mInterface;

    public void FlyHongbao() {

    }

    /**
     * The context must be an Activity, because the view is attached through
     * activity.addContentView. Example: width 1080 in vertical mode gives a left margin drawn from
     * 240 to 840 and a top margin of -130, one image height above the top edge.
     */
    public void initial(Context context, int width, int height, Boolean isver) {
        mContext = context;
        windowWidth = width;
        windowHeight = height;
        mIsVertical = isver;
        if (mContext instanceof Activity) {
            activity = (Activity) context;
        }

        iv = new ImageView(this.mContext);
        iv.setImageResource(R.mipmap.reward_pic);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(130, 130);
        if (mIsVertical) {
            lp.leftMargin = getRandomRanger(width / 2 - 300, width / 2 + 300);
            lp.topMargin = -130;
        } else {
            // Horizontal mode starts one image width past the right edge, at a random height
            // within 300 pixels of the middle.
            lp.leftMargin = windowWidth + 130;
            lp.topMargin = getRandomRanger(height / 2 - 300, height / 2 + 300);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "hong bao dianji " + view.getTag());
                if(mInterface != null) {
                    mInterface.onSelect(view);
                }

            }
        });
        activity.addContentView(iv, lp);
        animator();
    }

    public void setListener(HongbaoInterface inf) {
        this.mInterface = inf;
    }
    /**
     * Returns a value in [min, max] inclusive, because nextInt's bound is max - min + 1, so max
     * must not be below min. A new Random is created on each call.
     */
    private int getRandomRanger(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    private void animator() {
        ObjectAnimator animX, animY;
        if (mIsVertical) {
            animX = ObjectAnimator.ofFloat(iv, "translationX", 0.0f, getRandomRanger(-300, 300));
            // Keyframes are spread evenly over the duration, so the image is windowHeight - 600
            // below its start halfway through and windowHeight - 300 below it at the end.
            animY = ObjectAnimator.ofFloat(iv, "translationY", 0f, windowHeight - 600, windowHeight - 300);
        } else {
            // Starting at left margin windowWidth + 130 and moving by 200 - windowWidth leaves the
            // image's left edge at x = 330 at the end.
            animX = ObjectAnimator.ofFloat(iv, "translationX", 0f, 200 - windowWidth);
            animY = ObjectAnimator.ofFloat(iv, "translationY", 0.0f, getRandomRanger(-300, 300));
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(iv, "rotation", 0f, 1080);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "ScaleX", 1f, 0.8f, 1.8f, 0.5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0.8f, 1f, 0.3f, 1f);

        AnimatorSet set = new AnimatorSet();
        // All five animators share this one random duration, so they start and end together.
        set.setDuration(getRandomRanger(7000, 13000));
        set.playTogether(animX, animY, rotation, scaleX, alpha);
        set.start();

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                ((View) iv.getParent()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewManager) iv.getParent()).removeView(iv);
                                iv = null;
                            }
                        });
                    }
                });
            }
        });
    }
}
