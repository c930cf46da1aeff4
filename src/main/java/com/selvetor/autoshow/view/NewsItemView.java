/*
 * Binds news cells to the Content held at a position in the shared media manager. createHolder
 * looks up a cell's child views once and stores the holder as the view's tag, so a recycled cell
 * can be rebound without new lookups. configureHolder then writes the title, lead and fetch date.
 * OfficialNewsItemView's getView calls both.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class NewsItemView extends BaseStreamItemView 
{
	static String TAG = "NewsItemView";

	public NewsItemView(Context ctxt, ImageFetcher mImageFetcher)
	{
		super(ctxt, mImageFetcher);
	}

	protected void configureHolder(NewsItemViewHolder holder, int position) {
		Content newsItem = (Content) AutoShow.mediaManager.getMedia(position);
		// A null item writes nothing, so a recycled cell keeps the text it showed before.
		if (newsItem != null) {

			holder.titleText.setText(newsItem.getTitle());
			holder.subText.setText(newsItem.getLead());

			holder.timeText.setText(newsItem.getFetchDate());

		}
	}

	@Override
	public void reset()
	{		

	}

	@Override
	public void update()
	{

	}

	@Override
	String getTypeName() {
		return "News";
	}

	protected NewsItemViewHolder createHolder(View convertView) {
		NewsItemViewHolder holder = new NewsItemViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
		holder.subText = (TextView) convertView.findViewById(R.id.subText);
		holder.sourceText = (TextView) convertView.findViewById(R.id.sourceText);
		holder.mediaTypeText = (TextView) convertView.findViewById(R.id.mediaTypeText);
		holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		// The layout's original image params are saved so that a caller can restore them after
		// swapping in others.
		holder.imageParams = holder.imageView.getLayoutParams();
		convertView.setTag(holder);
		return holder;
	}

	static class NewsItemViewHolder {
		TextView titleText;
		TextView subText;
		TextView sourceText;
		TextView mediaTypeText;
		TextView timeText;
		ImageView imageView;
		ViewGroup.LayoutParams imageParams;
	}
}
