/*
 * Shows one image page. newInstance stores the URL and title in the arguments, onCreate reads them
 * back, and onCreateView inflates the layout and sets the title. onActivityCreated then starts the
 * load into the ImageView; it runs after onCreateView, so the view already exists.
 */
package com.selvetor.autoshow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.autoshow.R;

/**
 * One page of ImageDetailActivity: the full picture, loaded through the activity's ImageFetcher,
 * with its title.
 */
public class ImageDetailFragment extends Fragment {
	/**
	 * Argument keys: newInstance writes them and onCreate reads them, so both must use the same
	 * strings.
	 */
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";
	private static final String IMAGE_TITLE_EXTRA = "extra_image_title";
	private String mImageUrl;
	private String mTitle;
	private ImageView mImageView;

	/**
	 * Passes the URL and title through arguments so they survive fragment re-creation.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, String title) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		args.putString(IMAGE_TITLE_EXTRA, title);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay null, and the title then shows empty.
		mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
		mTitle = getArguments() != null ? getArguments().getString(IMAGE_TITLE_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.imageView);
		TextView titleText = (TextView) v.findViewById(R.id.titleText);
		titleText.setText(mTitle);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetcher belongs to the hosting ImageDetailActivity, which shares its cache among
		// the pages.
		if (ImageDetailActivity.class.isInstance(getActivity())) {
			((ImageDetailActivity) getActivity()).getImageFetcher().loadImage(mImageUrl, mImageView);
		}
	}
}
