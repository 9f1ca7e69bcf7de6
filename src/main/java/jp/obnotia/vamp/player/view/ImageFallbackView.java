/*
 * Ad content view that shows a still image from a file on a black background. PlayerViewBuilder
 * uses it when no web page view is created. create returns an empty Optional instead of throwing
 * when the path is missing or the file does not exist, and adds the view to the container only on
 * success. destroy recycles the bitmap and clears the drawable.
 */
package jp.obnotia.vamp.player.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.vamp.core.logging.Logger;
import jp.obnotia.vamp.player.VAMPPlayerActivity;

final class ImageFallbackView extends ImageView implements AdView {

    /**
     * The constructor's ImageLoadException is caught here and logged at debug level, and nothing
     * is added to the container.
     */
    static Optional create(
            final ViewGroup container, final VAMPPlayerActivity context,
            final Optional<String> imageFilePath) {

        try {
            final ImageFallbackView view = new ImageFallbackView(context, imageFilePath);
            final FrameLayout.LayoutParams baseParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            baseParams.gravity = Gravity.CENTER;
            container.addView(view, baseParams);
            return new Optional<>(view);
        } catch (ImageLoadException e) {
            e.getMessage();
            Logger.debug();
        }

        return Optional.empty();
    }

    private ImageFallbackView(final VAMPPlayerActivity context,
                              final Optional<String> imageFilePath) throws ImageLoadException {
        super(context);

        setBackgroundColor(Color.BLACK);

        // An absent path becomes null, and TextUtils.isEmpty rejects both null and the empty
        // string.
        final String pathString = imageFilePath.orNull();
        if (TextUtils.isEmpty(pathString)) {
            throw new ImageLoadException("imageFilePath is null or empty.");
        }

        final File imageFile = new File(pathString);
        if (!imageFile.exists()) {
            throw new ImageLoadException("The image file is not exist.");
        }

        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves only the
        // black background showing.
        final Bitmap image = BitmapFactory.decodeFile(imageFile.getPath());
        setImageBitmap(image);
    }

    @Override
    public final Optional<WebView> webView() {
        return Optional.empty();
    }

    @Override
    public final void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public final void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * Recycles the bitmap and then clears the drawable so the view no longer draws the recycled
     * bitmap; showing it afterwards shows only the background.
     */
    @Override
    public final void destroy() {
        final Drawable drawable = this.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        this.setImageDrawable(null);
    }

    /**
     * Thrown only by the constructor and caught only in create.
     */
    private static final class ImageLoadException extends Exception {

        ImageLoadException(final String message) {
            super(message);
        }
    }
}
