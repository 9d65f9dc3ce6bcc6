/*
 * Loads images with Glide into ImageViews, tied to an Activity or Fragment lifecycle, decoded as
 * bitmaps with all disk caching on and an optional drawable resource used as both placeholder and
 * error image. The shorter overloads pass through to the five-argument ones with defaultId 0 and
 * no listener. Every Activity or Fragment load ends in the private ImageViewTarget, which lets an
 * MImageView draw its own holder or error state when no drawable is given and reports start,
 * failure and completion to an optional LoadListener. loadFile instead uses the static
 * application, so setApplication must run before it.
 */
package com.velriria.horoysdk.framework.image;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velriria.horoysdk.framework.view.MImageView;

import java.io.File;

public class ImageLoader {
    /**
     * Read only by loadFile; it stays null until setApplication is called, so a loadFile before
     * that hands Glide a null context.
     */
    public static Application application;

    public static void setApplication(Application application) {
        ImageLoader.application = application;
    }

    public static void loadImage(Activity activity, String url, ImageView target) {
        loadImage(activity, url, target, 0, null);
    }

    public static void loadImage(Fragment fragment, String url, ImageView target) {
        loadImage(fragment, url, target, 0, null);
    }

    public static void loadImage(Fragment fragment, String url, ImageView target, @DrawableRes int defaultId) {
        loadImage(fragment, url, target, defaultId, null);
    }

    public static void loadImage(Activity activity, String url, ImageView target, @DrawableRes int defaultId, ImageLoader.LoadListener listener) {
        // Loads for a missing or destroyed activity are skipped. isDestroyed exists only from API
        // 17 (JELLY_BEAN_MR1), so on older releases only the null check applies; && binds tighter
        // than ||, which keeps the version test ahead of the call.
        if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        BitmapRequestBuilder<String, Bitmap> builder = Glide
                .with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
        // A defaultId of 0 means no default image: placeholder and error are then left unset, so
        // ImageViewTarget receives null drawables and can fall back to the MImageView states.
        if (defaultId != 0) {
            builder.placeholder(defaultId).error(defaultId).into(new ImageViewTarget(target, listener));
        } else {
            builder.into(new ImageViewTarget(target, listener));
        }
    }

    public static void loadImage(Fragment fragment, String url, ImageView target, @DrawableRes int defaultId, ImageLoader.LoadListener listener) {
        // Detached fragments, and fragments no longer in an activity, are skipped here.
        if (fragment == null || fragment.isDetached() || fragment.getActivity() == null) return;
        BitmapRequestBuilder<String, Bitmap> builder = Glide
                .with(fragment).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (defaultId != 0) {
            builder.placeholder(defaultId).error(defaultId).into(new ImageViewTarget(target, listener));
        } else {
            builder.into(new ImageViewTarget(target, listener));
        }
    }

    /**
     * Bound to the application rather than a screen, so the load is not cancelled when an activity
     * closes. DiskCacheStrategy.NONE keeps local files out of the disk cache, and no listener or
     * MImageView handling is applied here.
     */
    public static void loadFile(File file, ImageView target) {
        Glide
                .with(application).load(file).diskCacheStrategy(DiskCacheStrategy
                .NONE).into(target);
    }

    /**
     * Glide target that sets the decoded bitmap on the view and forwards each stage to the
     * optional listener after the view has been updated.
     */
    private static class ImageViewTarget extends BitmapImageViewTarget {

        LoadListener listener;

        public ImageViewTarget(ImageView view, ImageLoader.LoadListener listener) {
            super(view);
            this.listener = listener;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // A null placeholder only arrives when no defaultId was given; an MImageView then
            // shows its own holder instead of having its image cleared.
            if (placeholder == null && getView() instanceof MImageView) {
                ((MImageView) (getView())).showHolder();
            } else {
                super.onLoadStarted(placeholder);
            }
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Same rule as onLoadStarted: with no error drawable, an MImageView shows its own
            // error state.
            if (errorDrawable == null && getView() instanceof MImageView) {
                ((MImageView) (getView())).showError();
            } else {
                super.onLoadFailed(e, errorDrawable);
            }
            if (listener != null) {
                listener.onFail();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // super puts the bitmap on the view first, so onComplete fires when the image is
            // already visible.
            super.onResourceReady(resource, glideAnimation);
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * For a load that runs, onStart comes first, followed by onComplete or onFail.
     */
    public interface LoadListener {
        void onStart();

        void onComplete();

        void onFail();
    }
}
