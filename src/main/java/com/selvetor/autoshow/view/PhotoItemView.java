/*
 * Shared photo-cell logic. createHolder looks up a cell's child views once and stores them as its
 * tag, and configureHolder writes the source label and date for the Photo at a position.
 * setSourceLabel decides between the configured official label with its logo and the photo's own
 * source text. OfficialPhotoItemView builds on these.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class PhotoItemView extends BaseStreamItemView{
	static String TAG = "PhotoItemView";

	/**
	 * Prefixes are checked with startsWith, so matching is case-sensitive and the key must open
	 * the source string.
	 */
	protected String INSTAGRAM_KEY = "INSTAGRAM";
	protected String GETTY_KEY = "GETTY";
	protected String REUTERS_KEY = "REUTERS";

	public PhotoItemView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt, mImageFetcher);
	}

	protected void configureHolder(int position, PhotoItemViewHolder holder) {
		Photo photo = (Photo) AutoShow.mediaManager.getMedia(position);

		// A null photo leaves the recycled cell's source and date as they were.
		if (photo != null) {
			setSourceLabel(holder, photo);
			holder.timeText.setText(photo.getDate());
		}
	}

	//// Make a new holder and initialize it
	protected PhotoItemViewHolder createHolder(View convertView) {
		PhotoItemViewHolder holder = new PhotoItemViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
		holder.subText = (TextView) convertView.findViewById(R.id.subText);
		holder.sourceText = (TextView) convertView.findViewById(R.id.sourceText);
		holder.mediaTypeText = (TextView) convertView.findViewById(R.id.mediaTypeText);
		holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		convertView.setTag(holder);
		return holder;
	}

	protected void setSourceLabel(PhotoItemViewHolder holder, Photo photo) {
		// Photos from third-party agencies keep their own source label
		boolean ownedSource = true;

		// A null source counts as owned, so with the label flag on it gets the official label.
		if (photo.getSource() != null && (photo.getSource().startsWith(INSTAGRAM_KEY) ||
				photo.getSource().startsWith(GETTY_KEY) || photo.getSource().startsWith(REUTERS_KEY))) {
			ownedSource = false;
		}

		if (AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL_ON() && ownedSource) {
			holder.sourceText.setText(AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL());
			Drawable img = context.getResources().getDrawable(R.drawable.var_official_source_logo);
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
			img.setBounds(0,0, (int)px, (int)px);
			holder.sourceText.setCompoundDrawables(img, null, null, null);
			holder.sourceText.setCompoundDrawablePadding(7);
		} else {
			holder.sourceText.setText(photo.getSource());
			// The drawables are cleared because a recycled cell may still carry the official logo.
			// For example, a source starting with one of the agency keys shows its own text and no
			// icon.
			holder.sourceText.setCompoundDrawables(null,null,null,null);
		}
	}

	@Override
	public void reset() {
		return;
	}

	@Override
	public void update() {
		return;
	}

	@Override
	String getTypeName() {
		return "Photos";
	}

	static class PhotoItemViewHolder {
		TextView titleText;
		TextView subText;
		TextView sourceText;
		TextView mediaTypeText;
		TextView timeText;
		ImageView imageView;
	}


}
