/*
 * Boxed countdown pinned to the top-right of the header, showing the remaining count as text. For
 * skippable ads it also holds a skip image that starts gone; animateSkipIn fades it in while
 * widening the count text and padding its left edge. A tap on the skip image goes through
 * CountDownClickListener and CountDownListenerAdapter to the overlay handler. Instances come only
 * from create, which adds the view to its container.
 */
package jp.obnotia.vamp.player.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.obnotia.vamp.R;
import jp.obnotia.vamp.player.VAMPPlayerActivity;

final class CountDownView extends FrameLayout {

    interface CountDownListener {

        void onCountDownClick();
    }

    /**
     * The scale argument is the screen density the overlay passes; the view wraps its content and
     * sits at the top end of the container.
     */
    static CountDownView create(
            final ViewGroup container,
            final VAMPPlayerActivity context,
            final boolean isSkippable, final float scale,
            final CountDownListenerAdapter listener) {

        final CountDownView countDownView = new CountDownView(context, scale, isSkippable, listener);
        final int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.END | Gravity.TOP;
        container.addView(countDownView, params);

        return countDownView;
    }

    private final TextView countDownText;
    private final SkipImageView skipImage;
    private final float scale;

    private CountDownView(final VAMPPlayerActivity context,
                          final float scale, final boolean isSkippable, final CountDownListenerAdapter listener) {
        super(context);
        this.scale = scale;

        this.setBackgroundResource(R.drawable.jp_obnotia_vamp_count_down_style);

        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentLayout);

        countDownText = new TextView(context);
        countDownText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        countDownText.setTextColor(Color.WHITE);
        countDownText.setTextSize(14.0f);
        countDownText.setGravity(Gravity.CENTER);
        // The count text starts as a square of 30 units, for example 90px at scale 3;
        // animateSkipIn later reads this height as the starting width.
        final int size = (int) (30.0f * scale);
        countDownText.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        contentLayout.addView(countDownText);

        // The skip image exists only for skippable ads and starts GONE so it takes no space;
        // otherwise the field is null, which animateSkipIn checks.
        if (isSkippable) {
            skipImage = new SkipImageView(context, scale);
            contentLayout.addView(skipImage);
            skipImage.setOnClickListener(new CountDownClickListener(listener));
            skipImage.setVisibility(GONE);
        } else {
            skipImage = null;
        }
    }

    /**
     * Runs at most once, since the image is made visible at the end. Three 400ms animations run
     * together: alpha 0 to 1, text width from its height to 45 units, and left padding to 9 units.
     * At scale 2 the width goes 60 to 90px and the padding 0 to 18px.
     */
    final void animateSkipIn() {
        if (skipImage != null && skipImage.getVisibility() != VISIBLE) {
            PropertyValuesHolder alphaAnim =
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            ObjectAnimator animator =
                    ObjectAnimator.ofPropertyValuesHolder(skipImage, alphaAnim);
            animator.setDuration(400);
            animator.start();

            final ValueAnimator valueAnimator =
                    ValueAnimator.ofInt(countDownText.getLayoutParams().height, (int) (scale * 45.0));
            final ViewGroup.LayoutParams textParams = countDownText.getLayoutParams();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator animator) {
                    // The same params object is changed and set again on each frame so the new
                    // width triggers a layout pass.
                    textParams.width = (Integer) valueAnimator.getAnimatedValue();
                    countDownText.setLayoutParams(textParams);
                }
            });
            valueAnimator.setDuration(400);
            valueAnimator.start();

            final ValueAnimator paddingAnimator =
                    ValueAnimator.ofInt(countDownText.getPaddingLeft(), (int) (scale * 9.0));
            paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator animator) {
                    countDownText.setPadding((Integer) paddingAnimator.getAnimatedValue(), 0, 0, 0);
                }
            });
            paddingAnimator.setDuration(400);
            paddingAnimator.start();

            skipImage.setVisibility(VISIBLE);
        }
    }

    final void updateCount(int count) {
        // Formats the count with the default locale's digits.
        countDownText.setText(String.format(Locale.getDefault(), "%d", count));
    }

    /**
     * Square skip image of 30 units loaded from an asset; a read failure is only printed and
     * leaves the image empty, and the stream is closed in every case.
     */
    private static final class SkipImageView extends ImageView {

        SkipImageView(final VAMPPlayerActivity context, float scale) {
            super(context);
            final int size = (int) (scale * 30.0f);
            setLayoutParams(new FrameLayout.LayoutParams(size, size));

            InputStream inputStream = null;
            try {
                inputStream = context.getResources().getAssets().open("adgp_vamp_skip.png");
                setImageBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
