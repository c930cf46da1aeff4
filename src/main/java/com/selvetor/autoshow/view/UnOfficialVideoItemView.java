/*
 * Builds list cells for unofficial videos. A new cell gets a VideoItemViewHolder that caches its
 * six child views and is stored as the view's tag, so later calls with that view skip setup.
 * Styling from the app config is applied only in that setup branch: the source label, the
 * media-type label color and the icons. Every call then binds the video at the given position from
 * the shared media manager: title, thumbnail, description and update time.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Video;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class UnOfficialVideoItemView extends VideoItemView {
    static String TAG = "UnOfficialVideoItemView";

    public UnOfficialVideoItemView(Context ctxt,
            ImageFetcher mImageFetcher) {
        super(ctxt, mImageFetcher);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof VideoItemViewHolder ) {
            holder = (VideoItemViewHolder) convertView.getTag();
        } else {
            convertView = super.getBaseView(R.layout.video_cell, parent);

            holder = new VideoItemViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            holder.subText = (TextView) convertView.findViewById(R.id.subText);
            holder.mediaTypeText = (TextView) convertView.findViewById(R.id.mediaTypeText);
            holder.sourceText = (TextView) convertView.findViewById(R.id.sourceText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);

            // With the official-source label on, the source line shows the configured label after
            // a square 18dp logo, which is 36 by 36 pixels at density 2.0. Otherwise it shows the
            // fixed text "YOUTUBE".
            if (AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL_ON()) {
                holder.sourceText.setText(AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL());
                Drawable img = context.getResources().getDrawable(R.drawable.var_official_source_logo);
                float textPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());

                img.setBounds(0, 0, (int)textPixel, (int)textPixel);

                holder.sourceText.setCompoundDrawables(img, null, null, null);
                holder.sourceText.setCompoundDrawablePadding(7);
            } else {
                holder.sourceText.setText("YOUTUBE");
            }

            holder.mediaTypeText.setText(AutoShow.appConfig.getSMALL_VIDEO_LABEL());
            // The config color needs at least three entries, used as red, green and blue, and each
            // is truncated to an int.
            Float[] MEDIA_TYPE_LABEL_COLOR = AutoShow.appConfig.getMEDIA_TYPE_LABEL_COLOR();
            holder.mediaTypeText
                      .setTextColor(Color.rgb(MEDIA_TYPE_LABEL_COLOR[0].intValue(), MEDIA_TYPE_LABEL_COLOR[1].intValue(), MEDIA_TYPE_LABEL_COLOR[2].intValue()));

            if (AutoShow.appConfig.getMEDIA_TYPE_LOGO_ON()) {
                Drawable myIcon = context.getResources().getDrawable(R.drawable.var_large_treatment_lead_icon);
                float textPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

                // The icon is 26dp wide by 15dp tall, so at density 1.5 it measures 39 by 22
                // pixels after truncation. The padding of 7 is in raw pixels.
                myIcon.setBounds(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources()
                          .getDisplayMetrics()), (int)textPixel);

                holder.mediaTypeText.setCompoundDrawables(myIcon, null, null, null);
                holder.mediaTypeText.setCompoundDrawablePadding(7);
            }

            FontUtil.applyFont(convertView);

            // Storing the holder is what lets the reuse check above succeed for this view on the
            // next call.
            convertView.setTag(holder);
        }

        Video videoItem = (Video) AutoShow.mediaManager.getMedia(position);
        // When the media manager returns null, the fields are left unchanged, so a recycled view
        // keeps the previous item's text and image.
        if (videoItem != null) {
            holder.titleText.setText(videoItem.getTitle());
            ImageView iv = holder.imageView;
            String thumbnailUrl = videoItem.getThumbnailURL();
            // Only URLs longer than 10 characters are loaded. With a shorter URL, the image view
            // is cleared.
            if (thumbnailUrl != null && thumbnailUrl.length() > 10) {
                getImageFetcher().loadImage(thumbnailUrl, iv);
            } else {
                iv.setImageDrawable(null);
            }
            holder.subText.setText(videoItem.getDescription());

            // The update value is shown as returned, with no formatting.
            holder.timeText.setText(videoItem.getUpdated());
        }

        return convertView;
    }
}
