/*
 * Builds list cells for unofficial photos. A new cell is inflated and styled once from the app
 * config: label text, label color and an optional icon. It is reused when its tag holds a
 * PhotoItemViewHolder. Each call then binds the photo at the given position from the shared media
 * manager, setting its description and loading its full image through the inherited ImageFetcher.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class UnOfficialPhotoItemView extends PhotoItemView {
    static String TAG = "UnOfficialPhotoItemView";

    public UnOfficialPhotoItemView(Context ctxt,
            ImageFetcher mImageFetcher) {
        super(ctxt, mImageFetcher);

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItemViewHolder holder = null;
        // A recycled view is reused only when its tag is a photo holder. A null view, or one
        // tagged by another cell type, gets a fresh layout.
        if (convertView != null && convertView.getTag() instanceof PhotoItemViewHolder ) {
            holder = (PhotoItemViewHolder)convertView.getTag();
        } else {
            convertView = super.getBaseView(R.layout.picture_cell_unofficial, parent);
            holder = createHolder(convertView);
            holder.mediaTypeText.setText(AutoShow.appConfig.getSMALL_PHOTO_LABEL());
            // The config color needs at least three entries, read as red, green and blue. Each
            // Float is truncated, so 200.9 becomes 200.
            Float[] MEDIA_TYPE_LABEL_COLOR = AutoShow.appConfig.getMEDIA_TYPE_LABEL_COLOR();
            holder.mediaTypeText
                      .setTextColor(Color.rgb(MEDIA_TYPE_LABEL_COLOR[0].intValue(), MEDIA_TYPE_LABEL_COLOR[1].intValue(), MEDIA_TYPE_LABEL_COLOR[2].intValue()));

            if (AutoShow.appConfig.getMEDIA_TYPE_LOGO_ON()) {
                Drawable myIcon = context.getResources().getDrawable(R.drawable.var_small_treatment_content_type_photo);

                float textPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());

                // The icon is 15dp wide and 17dp tall, so at density 2.0 its bounds are 30 by 34
                // pixels. The padding of 7 set below is in raw pixels and does not scale with
                // density.
                myIcon.setBounds(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
                          .getDisplayMetrics()), (int)textPixel);

                holder.mediaTypeText.setCompoundDrawables(myIcon, null, null, null);
                holder.mediaTypeText.setCompoundDrawablePadding(7);
            }
            FontUtil.applyFont(convertView);
        }
        configureHolder(position, holder);
        Photo photo = (Photo) AutoShow.mediaManager.getMedia(position);
        String imageUrl = photo.getFullImageUrl();
        ImageView iv = holder.imageView;
        holder.subText.setText(photo.getDescription());
        getImageFetcher().loadImage(imageUrl, iv);

        return convertView;
    }
}
