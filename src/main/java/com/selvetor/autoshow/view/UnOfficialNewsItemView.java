/*
 * Builds a news row for unofficial items. It reuses a recycled view whose tag is a
 * NewsItemViewHolder; otherwise it builds the unofficial layout and styles the media-type label
 * once from app configuration. Each bind then runs configureHolder, fetches the Content at the
 * position from the media manager, sets the source name, and either loads a thumbnail or hides the
 * image.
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
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class UnOfficialNewsItemView extends NewsItemView {
	
	static String TAG = "UnOfficialNewsItemView";
	
	public UnOfficialNewsItemView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt,mImageFetcher);
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItemViewHolder holder;

		// The tag check lets views built by other row types fall through to a fresh layout instead
		// of a wrong cast.
		if (convertView != null && convertView.getTag() instanceof  NewsItemViewHolder) {
			holder = (NewsItemViewHolder) convertView.getTag();
		}else{
		
		convertView = getBaseView(R.layout.news_cell_unofficial, parent);
		
		//Shared binding
		holder = createHolder(convertView);
		
	
		// Label text, colour and icon do not depend on position, so they are set only when the row
		// is created.
		holder.mediaTypeText.setText(AutoShow.appConfig.getSMALL_NEWS_LABEL());
		Float[] MEDIA_TYPE_LABEL_COLOR = AutoShow.appConfig.getMEDIA_TYPE_LABEL_COLOR();
		// Each configured component is truncated by intValue, so 200.7 becomes 200.
		holder.mediaTypeText.setTextColor(Color.rgb(MEDIA_TYPE_LABEL_COLOR[0].intValue(),MEDIA_TYPE_LABEL_COLOR[1].intValue(),MEDIA_TYPE_LABEL_COLOR[2].intValue()));	
	
		if(AutoShow.appConfig.getMEDIA_TYPE_LOGO_ON()){		
			Drawable favIcon = this.context.getResources().getDrawable(R.drawable.var_small_treatment_content_type_news);
			// The icon is 26 dp wide and 15 dp tall, converted to pixels; at density 2.0 that is
			// 52 by 30 px. The padding of 7 is in raw pixels.
			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,this.context.getResources().getDisplayMetrics());		
			favIcon.setBounds(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,this.context.getResources().getDisplayMetrics()), (int)height);			 	
			holder.mediaTypeText.setCompoundDrawables(favIcon, null, null, null);
			holder.mediaTypeText.setCompoundDrawablePadding(7);
		}
		
		FontUtil.applyFont(convertView);
		}
		configureHolder(holder,position);
		
		Content newsItem = (Content)AutoShow.mediaManager.getMedia(position);
		
		holder.sourceText.setText(newsItem.getSourceName());
		
		ImageView imageView = holder.imageView;
		
		String thumbnailUrl = newsItem.getThumbnailUrl();
		// A URL of 5 characters or fewer counts as absent. GONE then hides the image and frees its
		// space.
		if(thumbnailUrl!=null && thumbnailUrl.length()>5){
			
			imageView.setVisibility(View.VISIBLE);
			
			//finding substitutions for thumbnail
			thumbnailUrl = thumbnailUrl.replace("_tl.jpg","_ts.jpg")
					.replace("_tl.JPG","_ts.jpg")
					.replace("_tl.jpeg","_ts.jpeg")
					.replace("_tl.JPEG","_ts.JPEG");			
			getImageFetcher().loadImage(thumbnailUrl,imageView);
			
		}else{
			imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	 @Override
	  String getTypeName(){
		  return "UnofficialNews";
	  }
}
