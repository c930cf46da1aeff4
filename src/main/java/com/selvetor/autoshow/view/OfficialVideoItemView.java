/*
 * Builds video cells. A cell is reused when its tag is a video holder. Otherwise the video layout
 * is inflated, the holder is filled by direct lookups, and the source and media-type labels,
 * colours, icons and font are set; only then is the holder stored as the tag. After that, each
 * call rewrites the title, thumbnail, description and update time from the Video at the position.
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

public class OfficialVideoItemView extends VideoItemView {
	static String TAG = "OfficialVideoItemView";

	public OfficialVideoItemView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt, mImageFetcher);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemViewHolder holder;

		if (convertView != null && convertView.getTag() instanceof VideoItemViewHolder) {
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

			// The source label is set only when a cell is inflated, so it stays fixed while the
			// cell is recycled.
			if (AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL_ON()) {
				holder.sourceText.setText(AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL());
				Drawable img = context.getResources().getDrawable(R.drawable.var_official_source_logo);
				float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
				img.setBounds(0,0, (int)px, (int)px);
				holder.sourceText.setCompoundDrawables(img, null, null, null);
				holder.sourceText.setCompoundDrawablePadding(7);
			} else {
				// Without the official label, every video cell shows this fixed source text.
				holder.sourceText.setText("YOUTUBE");
			}

			holder.mediaTypeText.setText(AutoShow.appConfig.getLARGE_VIDEO_LABEL());

			Float[] MEDIA_TYPE_LABEL_COLOR = AutoShow.appConfig.getMEDIA_TYPE_LABEL_COLOR();
			// Color.rgb takes components from 0 to 255, and intValue drops any fraction first, so
			// 64.5 becomes 64.
			holder.mediaTypeText.setTextColor(Color.rgb(MEDIA_TYPE_LABEL_COLOR[0].intValue(), MEDIA_TYPE_LABEL_COLOR[1].intValue(), MEDIA_TYPE_LABEL_COLOR[2].intValue()));
			
			if (AutoShow.appConfig.getMEDIA_TYPE_LOGO_ON()) {
				Drawable favIcon = context.getResources().getDrawable(R.drawable.var_large_treatment_lead_icon);
				
				float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
				float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
						
				favIcon.setBounds(0,0, (int)width, (int)height);
				holder.mediaTypeText.setCompoundDrawables(favIcon, null, null, null);
				holder.mediaTypeText.setCompoundDrawablePadding(7);		
			}
			
			FontUtil.applyFont(convertView);

			// Storing the holder as the tag is what lets the instanceof check above reuse this
			// cell.
			convertView.setTag(holder);
		}
		
		Video videoItem = (Video) AutoShow.mediaManager.getMedia(position);
		// A null item skips every setter below, so a recycled cell keeps its previous title, image
		// and text.
		if(videoItem != null) {
			holder.titleText.setText(videoItem.getTitle());
			
			ImageView imageView = holder.imageView;
			String thumbnailUrl = videoItem.getThumbnailURL();
			// A thumbnail of ten characters or fewer is skipped, and the image view is cleared.
			if (thumbnailUrl != null && thumbnailUrl.length() > 10) {
				getImageFetcher().loadImage(thumbnailUrl, imageView);
			} else {
				// Clearing the image stops a recycled cell from showing the thumbnail of the item
				// it held before.
				imageView.setImageDrawable(null);
			}

			holder.subText.setText(videoItem.getDescription());
			holder.timeText.setText(videoItem.getUpdated());

		}

		return convertView;
	}
}
