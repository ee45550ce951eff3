/*
 * Shows up to five bus pictures in a grid. A trailing add slot is shown while fewer than five are
 * set. Each entry is a string: entries starting with "http" load through Glide, and the rest are
 * decoded from a local file path with downsampling toward 320x320. Before each Glide load a URL
 * tag is set on the image view, and it is checked again when the load completes, so a recycled
 * view ignores a result meant for an earlier row. Taps on any slot, including the add slot, report
 * the bound position to the listener given at construction.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calridex.driver.standard.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BusPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Picture entries in display order, either remote URLs or local file paths. setPictures
     * replaces them as a whole.
     */
    private List<String> pictures;
    private Context context;
    private OnPictureClickListener listener;

    public BusPictureAdapter(Context context, OnPictureClickListener listener) {
        this.pictures = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Chooses inSampleSize from the bounds already decoded into options. It returns 1 if the image
     * fits, and otherwise the smaller of the rounded height and width ratios. Example: a 4000 wide
     * by 3000 high image against 320x320 gives a heightRatio of round(9.375)=9 and a widthRatio of
     * round(12.5)=13, so the result is 9.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, reads only the dimensions
     * and allocates no pixels. The second pass decodes at the computed sample size.
     * BitmapFactory.decodeFile returns null if the file cannot be decoded.
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not change what is shown.
     */
    public void setPictures(List<String> list) {
        pictures.clear();
        pictures.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // one extra slot for the add button until five pictures are set
        if (pictures.size() == 5) {
            // Example: 3 pictures give 4 slots with the add slot last, and 5 pictures give exactly
            // 5 slots.
            return pictures.size();
        } else {
            return pictures.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PictureHolder pictureHolder = (PictureHolder) holder;
        // The tag is cleared first, so a Glide load still pending for this view's previous row
        // fails the tag check and cannot overwrite the new content.
        pictureHolder.imageView.setTag(R.id.cll_send_feed_picture, null);
        // The last slot is the add button, except when five pictures are set: then it is the fifth
        // picture at position 4.
        if (position == getItemCount() - 1) {
            // With no pictures, position 0 is the only slot, and it is the add button.
            if (pictures.size() == 0) {
                pictureHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pictureHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.list_add_ic));
            } else if (pictures.size() == 5) {
                pictureHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                if(!pictures.get(position).startsWith("http")) {
                    pictureHolder.imageView.setImageBitmap(decodeSampledBitmap(pictures.get(position), 320, 320));
                } else {
                    final String url = pictures.get(position);
                    pictureHolder.imageView.setTag(R.id.cll_send_feed_picture, url);
                    // The load goes through the application context, so the request is not tied to
                    // an activity lifecycle. If it fails, the view keeps whatever it showed.
                    Glide.with(context.getApplicationContext()).load(pictures.get(position)).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // Skips the result if the view has been rebound to another entry since
                            // this load started.
                            if (!url.equals(pictureHolder.imageView.getTag(R.id.cll_send_feed_picture))) {
                                return;
                            }
                            pictureHolder.imageView.setImageDrawable(resource);
                        }
                    });
                }
            } else {
                // With 1 to 4 pictures, the last slot is the add button.
                pictureHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pictureHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.list_add_ic));
            }
        } else {
            // Slots before the last always hold a picture. Local files are decoded on the binding
            // thread during bind.
            if(!pictures.get(position).startsWith("http")) {
                pictureHolder.imageView.setImageBitmap(decodeSampledBitmap(pictures.get(position), 320, 320));
                pictureHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                final String url = pictures.get(position);
                pictureHolder.imageView.setTag(R.id.cll_send_feed_picture, url);
                Glide.with(context.getApplicationContext()).load(pictures.get(position)).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (!url.equals(pictureHolder.imageView.getTag(R.id.cll_send_feed_picture))) {
                            return;
                        }
                        // For remote entries, the scale type is set only when the image arrives.
                        pictureHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                        pictureHolder.imageView.setImageDrawable(resource);
                    }
                });
            }
        }
        pictureHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. On the add slot, this position
                // equals the number of pictures.
                listener.onPictureClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureHolder(LayoutInflater.from(context).inflate(R.layout.cll_apt_bus_detail_picture, parent, false));
    }

    /**
     * Holder for one slot. The image view's own id also serves as the key for the URL tag.
     */
    private class PictureHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;

        public PictureHolder(View itemView) {
            super(itemView);
            imageView = ViewUtils.findInView(itemView, R.id.cll_send_feed_picture);
        }
    }

    public interface OnPictureClickListener {
        void onPictureClick(int position);
    }
}
