/*
 * Turns an Instagram API JSON response into Photo objects. The public method checks meta.code,
 * then walks the data array and hands each element to parseForPhoto, which fills whatever fields
 * it can.
 */
package com.selvetor.autoshow.common;

import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramJSONParser {
	
	public static final String TAG = "InstagramJSONParser";

	/**
	 * Returns null only for null input. A non-200 meta.code or unparsable JSON yields an empty
	 * list, and a failure partway through the array returns the photos gathered so far.
	 */
	public List<Photo> getPhotosFromJSONString(String jsonString){

		List<Photo> photos = null;

		if(jsonString==null){
			return photos;
		}

		photos = new ArrayList<Photo>();

		try {
			JSONObject jsonObj =  new JSONObject(jsonString);

			int code = jsonObj.getJSONObject("meta").getInt("code");

			if(code!=200){
				AppLogger.e(TAG, "Error parsing instagram resposponse json");
				return photos;
			}

			JSONArray dataJSON = jsonObj.getJSONArray("data");

			for(int i=0;i<dataJSON.length();i++){
				JSONObject data = dataJSON.getJSONObject(i);
				Photo photo = parseForPhoto(data);
				photos.add(photo);
			}

			return photos;
		} catch (Exception e) {
			AppLogger.e(TAG, "Error parsing instagram resposponse json");
			return photos;
		} 	

	}

	/**
	 * Fields are set in order, so an exception midway is logged and the photo comes back with only
	 * the earlier fields filled and its source unset. For example, a caption without created_time
	 * still sets the description.
	 */
	private Photo parseForPhoto(JSONObject data) throws JSONException{

		Photo photo = new Photo();



		try {

			JSONObject captionJSON = data.optJSONObject("caption");
			if(captionJSON!=null){
				photo.setDescription(captionJSON.getString("text"));
				String dateCreated = captionJSON.getString("created_time");
				// created_time is parsed as a number before formatting; a non-numeric value throws
				// and ends parsing of this photo.
				photo.setDateMillis(Long.parseLong(dateCreated));
				if(dateCreated!=null && dateCreated.length()>5){
					dateCreated = DateFormatter.getFormattedDate(dateCreated).toString();
				}
				photo.setDate(dateCreated);
			}

			JSONObject userJSON = data.optJSONObject("user");
			if(userJSON!=null){
				String userName = userJSON.getString("username");
				String fullName = userJSON.getString("full_name");
				// Example: full_name "X" and username "y" give the title "X (y)".
				String title = fullName + " (" + userName + ")";
				photo.setTitle(title);
			}

			JSONObject images = data.optJSONObject("images");
			if(images!=null){
				photo.setThumbnailImageUrl(images.getJSONObject("thumbnail").getString("url"));
				photo.setFullImageUrl(images.getJSONObject("standard_resolution").getString("url"));
			}

			String hostedPage = data.getString("link");

			photo.setHostedPage(hostedPage);


			photo.setSource("INSTAGRAM");

		} catch (Exception e) {
			AppLogger.e(TAG, "Error parsing instagram resposponse json");
		}
		
		return photo;

	}


}
