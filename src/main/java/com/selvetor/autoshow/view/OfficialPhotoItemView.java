/*
 * Builds photo cells with the official styling. getView reuses a cell tagged with a photo holder,
 * or it inflates the picture layout and, once per inflate, sets the media-type label, its colour,
 * an optional icon and the font. configureHolder from the parent class then sets the source and
 * date, and this method adds the title, description and full image.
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

public class OfficialPhotoItemView extends PhotoItemView {
	static String TAG = "OfficialPhotoItemView";

	public OfficialPhotoItemView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt, mImageFetcher);
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		PhotoItemViewHolder holder;
		
		if (convertView != null && convertView.getTag() instanceof PhotoItemViewHolder) {
			holder = (PhotoItemViewHolder) convertView.getTag();
		} else {
			convertView = super.getBaseView(R.layout.picture_cell, parent);

			holder = createHolder(convertView);
			
			holder.mediaTypeText.setText(AutoShow.appConfig.getLARGE_PHOTO_LABEL());

			Float[] MEDIA_TYPE_LABEL_COLOR = AutoShow.appConfig.getMEDIA_TYPE_LABEL_COLOR();
			holder.mediaTypeText.setTextColor(Color.rgb(MEDIA_TYPE_LABEL_COLOR[0].intValue(), MEDIA_TYPE_LABEL_COLOR[1].intValue(), MEDIA_TYPE_LABEL_COLOR[2].intValue()));
			
			if (AutoShow.appConfig.getMEDIA_TYPE_LOGO_ON()) {
				Drawable favIcon = context.getResources().getDrawable(R.drawable.var_large_treatment_lead_icon);
				
				float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
				float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
						
				favIcon.setBounds(0,0, (int)width, (int)height);
				holder.mediaTypeText.setCompoundDrawables(favIcon, null, null, null);
				holder.mediaTypeText.setCompoundDrawablePadding(7);
			}

			// The font is applied once, after the views it styles are set up.
			FontUtil.applyFont(convertView);
		}
		
		// The source label and date come from the parent class. They are rewritten on each call,
		// as is everything below.
		configureHolder(position, holder);
		
		Photo photo 			= 	(Photo) AutoShow.mediaManager.getMedia(position);
		// The full image URL, not a thumbnail, is handed to the fetcher. Unlike the URLs in the
		// news and video cells, it gets no length check.
		String imageUrl 	= 	photo.getFullImageUrl();
		ImageView iv 			=	holder.imageView;
		
		// A null title or description empties the text the cell showed.
		if (photo.getTitle()!= null) {
			holder.titleText.setText(photo.getTitle());
		} else {
			holder.titleText.setText("");
		}
		
		if (photo.getDescription()!= null) {
			holder.subText.setText(photo.getDescription());
		} else {
			holder.subText.setText("");
		}
		
		getImageFetcher().loadImage(imageUrl, iv);

		return convertView;
	}
}
