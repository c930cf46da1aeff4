/*
 * Shows a help layout chosen by resource id and lets the host activity handle taps on it.
 * newInstance stores the id in the arguments, onCreate reads it back, onCreateView inflates it,
 * and onActivityCreated wires the click listener.
 */
package com.selvetor.autoshow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that shows a help layout given by its resource id.
 */

public class ImageHelpFragment extends Fragment{
	private static final String DATA_EXTRA = "extra_data";
	private int mResourceId;
	private View mHelpView;
	
	
	public static ImageHelpFragment newInstance(int resourceId) {
		ImageHelpFragment f = new ImageHelpFragment();

		final Bundle args = new Bundle();
		args.putInt(DATA_EXTRA, resourceId);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to -1 when there are no arguments, which is not a valid layout id for the
		// inflater.
		mResourceId = getArguments() != null ? getArguments().getInt(DATA_EXTRA) : -1;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		 
		mHelpView = inflater.inflate(mResourceId,container,false);
		
		 return mHelpView;
		
	 }
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // Taps reach the host only when it implements View.OnClickListener; otherwise the view
		 // gets no click handler.
		 if (View.OnClickListener.class.isInstance(getActivity())) {
			 mHelpView.setOnClickListener((View.OnClickListener) getActivity());
		 }
	 }
	
}
