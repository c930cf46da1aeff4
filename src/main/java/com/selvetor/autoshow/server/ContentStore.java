package com.selvetor.autoshow.server;

import android.content.Context;

import com.selvetor.autoshow.model.ChannelContentType;
import com.selvetor.autoshow.model.ContentType;
import com.selvetor.autoshow.model.UserChannel;
import com.selvetor.autoshow.util.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * This class provides the application's content. After reading the source of 
 * application content, loads it into memory. After loading the content into 
 * memory, we can save that for later use. When we try to access a particular 
 * content, we first check in the in-memory cache, and if not found there, we 
 * load the content from disk.
 */
public class ContentStore implements IcurrentConfig {

	private static final String TAG = "ContentStore";
	private static ContentStore inst = null;
	private String accessType;
	private int selectedChannelId;
	private int cursorIndex;
	private JSONObject source;	

	private HashMap<String, ContentType> contentTypes;
	
	/**
	 * Only the channel content type is registered, so accessType must always equal
	 * ACCESS_TYPE_CHANNEL; any other key makes contentTypes.get return null.
	 */
	public ContentStore(Context context) {
		super();
		if (contentTypes == null) {
			contentTypes = new HashMap<String, ContentType>();
			contentTypes
					.put(ContentStore.ACCESS_TYPE_CHANNEL, new ChannelContentType());
		}												
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance. Later calls ignore
	 * their context argument.
	 */
	public static synchronized ContentStore getInstance(Context context) {
		if (inst == null) {
			inst = new ContentStore(context);
		}
		return inst;
	}

	
	
	/**
	 * Returns Cached channel list or search result list
	 * @return List of objects (UserChannel objects or Search objects)
	 */
	@SuppressWarnings("rawtypes")
	public List getCachedContent() {
	    // accessType starts as null, so setAccessType must run before this method or any other
	    // method that looks up contentTypes by accessType. When memory holds nothing, the content
	    // is read from disk.
	    if(!contentTypes.get(accessType).hasCachedContent()) {
	        return contentTypes.get(accessType).obtainDataFromDisk();
	    }
	    else {
	        contentTypes.get(accessType).getData();
	        return contentTypes.get(accessType).getData();
	    }
	}

	@SuppressWarnings("unchecked")
	public List<UserChannel> getContentFromServer(boolean ifCacheUsed) {
		
		AppLogger.v(TAG, "getContentFromServer access type = "+ accessType);
		List channelList = null;	
				
		// Goes to the network when the caller bypasses the cache or when either the in-memory
		// content or the cache file has expired. Otherwise it uses memory, falling back to disk.
		if(!ifCacheUsed || contentTypes.get(accessType).contentExpired() || contentTypes.get(accessType).cacheFileExpired()) {
			AppLogger.d(TAG, "getContentFromServer getting data from network");
			channelList = contentTypes.get(accessType).obtainDataFromNetwork();					
		}
		else {
		    channelList = getCachedContent();
		}
		return channelList;
	}
	
	/**
	 * Resets all content caches erasing content, files, flags and markers
	 */
	public void resetAllCaches() {
	    Iterator<Entry<String, ContentType>> it = contentTypes.entrySet().iterator();
	    while(it.hasNext()) {
	        Map.Entry<String, ContentType> pairs = it.next();
	        pairs.getValue().resetCache();
	    }
	}
	
	/**
	 * Invalidates caches for every content type except the current one
	 */
	public void invalidateAllCachesExceptCurrent() {
	    // Only the content type whose access type matches the current one keeps its cache.
	    Iterator<Entry<String, ContentType>> it = contentTypes.entrySet().iterator();
	    while(it.hasNext()) {
	        Map.Entry<String, ContentType> pairs = it.next();
	        ContentType contentType = pairs.getValue();
	        if(contentType.getAccessType() != accessType) {
	            contentType.invalidateCache();
	        }
	    }
	}
	
	public void invalidateCacheForAccessType(String accessType) {
        contentTypes.get(accessType).invalidateCache();
	}
	
	/**
	 * Always targets the channel content type, whatever the current accessType.
	 */
	public void addChannelToCache(UserChannel channel, String arrayLabel) {
		contentTypes.get(ACCESS_TYPE_CHANNEL).addChannelToCache(channel);
	}
	
	public void removeChannelFromCache(int channelID) {
		contentTypes.get(ACCESS_TYPE_CHANNEL).removeChannelFromCache(channelID);
	}
	
	public List getSyncContentFromServer() {
		AppLogger.d(TAG, "getSyncContentFromServer access type" +accessType);
		return contentTypes.get(accessType).obtainDataFromNetwork();					
	}
	
	public boolean contentExpired() {
		return contentTypes.get(accessType).contentExpired();
	}
	
	/**
	 * Reapplies the current access type. This pushes the latest cursorIndex and selectedChannelId
	 * into the active content type.
	 */
	public void resetCache() {
		setAccessType(accessType);
	}
	
	public void setSelectedChannelId(int selectedChannelId) {
		this.selectedChannelId = selectedChannelId;
	}
	
	public int getSelectedChannelId() {
		return selectedChannelId;
	}
		
	public int getCursorIndex() {
		return cursorIndex;
	}

	public void setCursorIndex(int mIndex) {
		this.cursorIndex = mIndex;		
	}
	
    public String getAccessType() {
        return accessType;
	}
	
	/**
	 * The content type receives the cursor index and selected channel id as they are at this call.
	 * Later setter calls reach it only through another setAccessType or resetCache.
	 */
	public void setAccessType(String accessType) {
		this.accessType = accessType;
		contentTypes.get(accessType).setAccessType(accessType);
		contentTypes.get(accessType).setCursorIndex(cursorIndex);
		contentTypes.get(accessType).setSelectedChannelId(selectedChannelId);
	}
}
