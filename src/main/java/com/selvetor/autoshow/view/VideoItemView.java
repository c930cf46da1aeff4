/*
 * Base for video cells: it reports the type name "Video" and leaves update and reset as no-ops.
 * Its holder caches a cell's title, sub, media-type, source and time text views and its image view
 * for reuse by subclasses.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class VideoItemView extends BaseStreamItemView {

    static String TAG = "VideoItemView";

    public VideoItemView(Context ctxt, ImageFetcher mImageFetcher) {
        super(ctxt, mImageFetcher);

    }

    @Override
    String getTypeName() {
        return "Video";
    }

    @Override
    public void update() {
    }

    @Override
    public void reset() {
    }

    static class VideoItemViewHolder {
        TextView titleText;
        TextView subText;
        TextView mediaTypeText;
        TextView sourceText;
        TextView timeText;
        ImageView imageView;
    }
}
