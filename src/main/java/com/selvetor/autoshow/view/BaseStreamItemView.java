/*
 * Base for the list-cell builders: it keeps the context and image fetcher that subclasses use, and
 * inflates a cell layout against its parent. reset and update do nothing here, while getTypeName
 * and getItems throw unless a subclass overrides them.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

import java.util.List;

public class BaseStreamItemView 
{
	static String TAG = "BaseStreamItemView";
	
	private final ImageFetcher mImageFetcher;
	Context context;
	
	CheckBox favButton;
	
	public BaseStreamItemView(Context ctxt, ImageFetcher mImageFetcher)
	{
		this.context = ctxt;
		this.mImageFetcher = mImageFetcher;
	}
	
	public View getBaseView(int resource, ViewGroup parent)
	{
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false takes layout params from the parent without attaching the view, which
		// leaves the list to add it.
		return inflater.inflate(resource, parent, false);
	}
	
	public ViewGroup getBaseViewGroup(int resource, ViewGroup parent)
	{
		return (ViewGroup) getBaseView(resource, parent);
	}
	
	public void reset()
	{
		return;
	}
	
	public void update()
	{
		return;
	}
	
	String getTypeName()
	{
		throw new UnsupportedOperationException("Must be implemented in sub-class");
	}

	public List<Media> getItems() {
		throw new UnsupportedOperationException("Must be implemented in sub-class");
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

}
