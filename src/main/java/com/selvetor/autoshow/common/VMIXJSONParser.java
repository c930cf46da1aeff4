/*
 * Converts a JSON string holding a media array into Photo objects. For each photo it picks the
 * thumbnail whose width is nearest OPTIMAL_WIDTH. Null input gives null, and a JSONException stops
 * the loop but still returns the photos built before it.
 */
package com.selvetor.autoshow.common;

import com.selvetor.autoshow.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMIXJSONParser {
	public static final int OPTIMAL_WIDTH = 230;
	public List<Photo> getPhotosFromJSONString(final String photoString) {
		// Stays null only when the input string is null.
		List<Photo> listOfPhotoObjects = null;
		if (photoString == null)
			return listOfPhotoObjects;
        listOfPhotoObjects = new ArrayList<Photo>();
        try {
            //returns the json object
            JSONObject imgObj = new JSONObject(photoString);
            //gets the image array
            JSONArray imageArray = imgObj.getJSONArray("media");
            for (int i = 0; i < imageArray.length(); i++) {

                JSONObject mediaObject = imageArray.getJSONObject(i);

                Photo photo = new Photo();
                String title = mediaObject.getString("title");
                // Locale.US keeps upper-casing independent of the device locale.
                photo.setTitle(title!=null?title.toUpperCase(Locale.US): "");
                photo.setDescription(mediaObject.getString("description"));
				String date = mediaObject.getString("date_created");
				if(date != null && date.length() > 5) {
					// The date is parsed with this pattern, then passed through the one-argument
					// overload for display. Values of five characters or fewer are kept raw.
					date = DateFormatter.getFormattedDate(DateFormatter.getFormattedDate(date,"yyyy-MM-dd HH:mm:ss").toString()).toString();
				}
				photo.setDate(date);
                photo.setAuthor(mediaObject.getString("author"));
                photo.setFullImageUrl(mediaObject.getString("url"));

                JSONArray thumbNails = mediaObject.getJSONArray("thumbnail");
                String thumbnailImageUrl = getOptimalThumbnailURL(thumbNails);
                photo.setThumbnailImageUrl(thumbnailImageUrl);
                listOfPhotoObjects.add(photo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return listOfPhotoObjects;
	}
	
	private String getOptimalThumbnailURL(JSONArray thumbNails) {
		String optimalUrl = null;
		try {
			// Example: widths 150, 240 and 400 give differences 80, 10 and 170, so the 240 URL
			// wins. On a tie the earlier entry stays because the test is strict. A width 1000 or
			// more away from 230 is never chosen.
			int lesserDisplayDiff = 1000;
			for (int i = 0; i < thumbNails.length(); i++) {
				JSONObject jsonObject = thumbNails.getJSONObject(i);
				String url = jsonObject.getString("url");
				int width = jsonObject.getInt("width");

				int currDisplayDiff = OPTIMAL_WIDTH - width;
				if (currDisplayDiff < 0) {
					currDisplayDiff = currDisplayDiff * -1;
				}

				if (currDisplayDiff < lesserDisplayDiff) {
					lesserDisplayDiff = currDisplayDiff;
					optimalUrl = url;
				}
			}
		}
		catch (Exception e) {
			
		}
		// After a failure this returns the best URL found before it, or null if there was none.
		return optimalUrl;
	}
}
