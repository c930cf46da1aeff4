/*
 * Builds the list row that prompts for a Twitter login. It takes the prompt layout from
 * getBaseView and applies the app font to its header; position and convertView are not used.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

public class TwitterLoginPromptView extends BaseStreamItemView {

	public TwitterLoginPromptView(Context ctxt,ImageFetcher mImageFetcher) {
		super(ctxt,mImageFetcher);
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		View baseView = getBaseView(R.layout.twitter_login_prompt_layout,parent);
		
		TextView headerView =  (TextView)baseView.findViewById(R.id.twitterLoginHeader);
		
		FontUtil.applyFont(context, headerView, AppConfiguration.FONT_NAME);
		
		return baseView;
	}
}
