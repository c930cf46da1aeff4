/*
 * Builds the cells for news items in the stream. getView reuses a cell whose tag is a news holder;
 * otherwise it inflates the news layout, makes the holder and styles it once from the app config.
 * It then sets the source label, lets configureHolder fill the title, lead and date, and either
 * loads the thumbnail or collapses the image. The holder's saved image params are what let one
 * recycled cell switch between an image and a divider.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class OfficialNewsItemView extends NewsItemView {
	
static String TAG = "OfficialNewsItemView";

	public OfficialNewsItemView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt, mImageFetcher);
	}

	/**
	 * Builds a news cell or reuses a recycled one. Label, icons, colour and font are applied only
	 * when a cell is inflated. Source, title, lead, date and thumbnail are refreshed on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItemViewHolder holder;
		
		Content newsItem = (Content) AutoShow.mediaManager.getMedia(position);

		// Only a tag of the news holder type counts as reusable; any other view is replaced by a
		// fresh inflate.
		if (convertView != null && convertView.getTag() instanceof NewsItemViewHolder) {
			holder = (NewsItemViewHolder) convertView.getTag();
		} else {
			convertView = getBaseView(R.layout.news_cell, parent);

			holder = createHolder(convertView);
			
			if (AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL_ON()) {
				Drawable img = context.getResources().getDrawable(R.drawable.var_official_source_logo);
				// 18 dp is converted to pixels for the current density, so it is 36 px at density
				// 2.0. setCompoundDrawables needs these bounds set first.
				float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
				img.setBounds(0,0, (int)px, (int)px);
				holder.sourceText.setCompoundDrawables(img, null, null, null);
				holder.sourceText.setCompoundDrawablePadding(7);
			}

			holder.mediaTypeText.setText(AutoShow.appConfig.getLARGE_NEWS_LABEL());

			Float[] MEDIA_TYPE_LABEL_COLOR = AutoShow.appConfig.getMEDIA_TYPE_LABEL_COLOR();
			// The config floats are truncated by intValue, so 127.9 becomes 127, and only the
			// first three entries are read.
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

		}

		// The label is chosen on every call, so the source text of a recycled cell always matches
		// the current flag.
		if (AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL_FOR_NEWS_ON()) {
			holder.sourceText.setText(AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL());
			
		} else {
			holder.sourceText.setText(newsItem.getSourceName());
			
		}
		
		configureHolder(holder, position);
		
		ImageView imageView = holder.imageView;
		String thumbnailUrl = newsItem.getThumbnailUrl();
		
		// A URL of five characters or fewer counts as missing. For example, "a.png" has length 5
		// and takes the divider branch.
		if (thumbnailUrl != null && thumbnailUrl.length() > 5) {
			// a recycled cell may hold the collapsed divider's params
			imageView.setLayoutParams(holder.imageParams);
			getImageFetcher().loadImage(thumbnailUrl, imageView);
		} else {
			// No usable thumbnail: collapse the image into a thin divider
			RelativeLayout.LayoutParams noImageParams = new RelativeLayout.LayoutParams(0,2);

			imageView.setLayoutParams(noImageParams);
			imageView.setImageResource(android.R.drawable.divider_horizontal_dim_dark);
		}

		return convertView;
	}
	
	@Override
	String getTypeName() {
		return "OfficialNews";
	}

}
