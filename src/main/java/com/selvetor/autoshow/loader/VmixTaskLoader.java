/*
 * Loads photos from each configured VMIX collection in the background and hands each collection's
 * photos to the shared media manager. Each batch is tagged with provider, collection and a large
 * or small display type. For every collection, loadInBackground builds a request URL, parses the
 * JSON response into Photo objects, copies them into a Media list and calls redoMediaList.
 */
package com.selvetor.autoshow.loader;

import android.content.Context;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.common.VMIXJSONParser;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class VmixTaskLoader extends BasePhotoTaskLoader {

	private static final String TAG = "VmixTaskLoader";
	/**
	 * Asks for up to 28 media as JSON, newest first by creation date, from offset 0. The suffix
	 * ends with collection_id= because the id is appended directly after it.
	 */
	private static final String VMIX_SEARCH_URL_SUFFIX = "&action=getCollectionMedias&output=json&limit=28&order_method=DESC&order=date_created&start=0&collection_id=";

	public VmixTaskLoader(Context context) {
		super(context);
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public List<? extends Media> loadInBackground() {

		List<Photo> searchVmxPhotos = new ArrayList<Photo>();

		try 
		{
			AppLogger.d(TAG, ">>>>>>>>Getting photos from VMIX");


			String[] collectionIds = AutoShow.appConfig.getVMIX_COLLECTION_IDS();
			String[] collectionIdsTreatment = AutoShow.appConfig.getVMIX_COLLECTION_IDS_TREATMENT();
			String vmixClientId = AutoShow.appConfig.getVMIX_CLIENT_ID();
			String vmixJSONResponse = null;
			// collectionIdsTreatment is read at the same index, so it needs at least as many
			// entries as collectionIds. Any exception ends the loop and skips the remaining
			// collections.
			for(int i = 0; i < collectionIds.length; i++){

				StringBuffer serverURL = new StringBuffer();
				serverURL.append(AutoShow.appConfig.getURL_PREFIX_VMIX())
						 .append(vmixClientId)
						 .append(VMIX_SEARCH_URL_SUFFIX)
						 .append(collectionIds[i]);

				vmixJSONResponse = ConnectionUtil.getUrl(serverURL.toString());

				VMIXJSONParser parser = new VMIXJSONParser();
				searchVmxPhotos = parser.getPhotosFromJSONString(vmixJSONResponse);
				// A failed request gives no list; the next collections still load.
				if(searchVmxPhotos == null) {
					continue;
				}

				// The copy is needed because redoMediaList takes a List<Media>; clearing
				// searchVmxPhotos below leaves this copy untouched.
				List<Media> vmixPhotos = new ArrayList<>();
				for (Photo photo : searchVmxPhotos){
					vmixPhotos.add(photo);
				}
				int currentMediaType = MediaManager.TYPE_PHOTOS_LARGE;
				// Only "small", in any letter case, selects the small type; every other value
				// gives the large type.
				if(collectionIdsTreatment[i].equalsIgnoreCase("small")) {
					currentMediaType = MediaManager.TYPE_PHOTOS_SMALL;
				}
				MediaOrder mediaOrder = new MediaOrder();
				mediaOrder.mediaType = "photo";
				mediaOrder.mediaProvider = "vmix";
				mediaOrder.mediaSource = collectionIds[i];
				AutoShow.mediaManager.redoMediaList(vmixPhotos, mediaOrder, currentMediaType);

				if(searchVmxPhotos != null) {
					searchVmxPhotos.clear();
				}
			}

		}
		catch(Exception e) 
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			AppLogger.e(TAG, "loadInBackground " + writer.toString());
		}
		// Returns the last collection's cleared list, or null when the last parse gave none; the
		// photos reach the UI through the media manager.
		return searchVmxPhotos;
	}
}
