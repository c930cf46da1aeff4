/*
 * Base for content sources that load JSON from a server URL, optionally copy it to a disk file,
 * and keep the result in a TimedMemCache whose cached date drives expiry checks. Subclasses
 * override the obtain methods, getServerUrl, getCachedFile and getTimedMemCache. The cache methods
 * here all reach the cache through getTimedMemCache, so an override that returns a different cache
 * or null changes which cache they check. The base obtain methods return null.
 */
package com.selvetor.autoshow.model;

import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ContentType {

	private static final String TAG = "ContentType";	
	//object to hold the mem cache
	protected TimedMemCache timedMemCache = new TimedMemCache();
	protected File cachedFile;
	protected String serverUrl;
	/**
	 * Start position for paged requests; ChannelContentType sends it as the start item.
	 */
	protected int cursorIndex;
	protected String queryString;
	protected static final int MAX_CACHE_ITEMS = 5;
	protected String accessType; 
	
	/**
	 * Channel whose data is requested; ChannelContentType uses it as the cache key.
	 */
	protected int selectedChannelId;

	
	public JSONObject readCachedFileDataAsJson()
	{
		JSONObject jObj = null;
		InputStream ins = null;
		long lastUpdatedDate = new Date("10/01/2010").getTime();
		
		try{
			File dataFile = getCachedFile();
			// A missing file returns null before the cached date is touched.
			if (!dataFile.exists())
				return null;// if the file does not exist, then return null			
			ins = new FileInputStream(dataFile);
			lastUpdatedDate = dataFile.lastModified();
			// available() is taken as the file length, and one read call fills the buffer.
			int size = ins.available();
			byte[] buffer = new byte[size];
			ins.read(buffer);
			ins.close();
			//Pass the bytes read from file to a json converter
      jObj = new JSONObject(new String(buffer));
		}
		catch(Exception ex)
		{
			if (AutoShow.DEVELOPER_MODE)Log.e("AuthoShow", "readCachedFileDataAsJson: not able to read JSON file --" + ex.getMessage());
		}
		
		//mark the file's last modified date (or the default date) as the cached date
		if (getTimedMemCache() != null)
		{		
			// If reading or parsing failed after the file was found, the date is still set and
			// null is returned. The date is the file's modified time if it was reached, otherwise
			// the fixed default.
			timedMemCache.setCachedDate(new Date(lastUpdatedDate));
		}
		
		return jObj;
	}
	//purge the current instance of the mem cache
	public void resetCache()
	{
		timedMemCache = new TimedMemCache();
	}
	public void invalidateCache()
	{
		if (getTimedMemCache() != null)
		{
			timedMemCache.setCachedDate(null);
			timedMemCache.setData(null);
			AppLogger.v("AuthoShow", "invalidating the cache: " + accessType);
		}
	}
	public boolean contentExpired()
	{
		// Returns true when there is no cache or the cache has expired; the expiry rule itself
		// lives in TimedMemCache.
		if (getTimedMemCache() != null && !getTimedMemCache().isExpired())
			return false;
		return true;		
	}
	public boolean hasCachedContent()
	{
		if (getTimedMemCache() == null ||  getTimedMemCache().getData() == null)
			return false;
		else
			return true;
	}
	public boolean cacheFileExpired()
	{
		// With no cache file, as for channels, the file never counts as expired.
		if (getCachedFile() != null && TimedMemCache.dateExpired(getCachedFile().lastModified()))
			return true;
		else 
			return false;
	} 
	public List obtainDataFromDisk()
	{
		return null;
	}
	public List obtainDataFromNetwork()
	{
		return null;
	}
  public JSONObject getJSONFromNetwork()
	{
    AppLogger.v(TAG, "Server url = " + getServerUrl());
		
		JSONObject obj = null;		
    String inputStr = ConnectionUtil.getUrl(getServerUrl());
		
		//Lets write them on the disk for future access
    if (inputStr != null)
    {
      try{
        if (getCachedFile() != null)
        {
          // The raw body is saved before parsing, so text that then fails to parse is still on
          // disk while null is returned.
          OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(getCachedFile()));
          try {
            osw.write(inputStr);
          } finally {
            osw.close();
          }
        }
        obj = new JSONObject(inputStr);
      }catch(Exception e)
      {
    	  if (AutoShow.DEVELOPER_MODE)
    	  {
          Writer result = new StringWriter();
          PrintWriter printWriter = new PrintWriter(result);
          e.printStackTrace(printWriter);
          AppLogger.v(TAG, "getJSONFromNetwork " + result.toString());
          AppLogger.e(TAG, "getJSONFromNetwork Error " + e);
        }
      }
		}
    else
      obj = null;
		
		return obj;
	}
	
	public void addChannelToCache(UserChannel channel){
		
	}
	
	public void removeChannelFromCache(int channelId){
		
	}
	
	public List getData()
	{
		// Returns null when there is no cache or its data is null; otherwise returns the cache's
		// list itself.
		return hasCachedContent()? getTimedMemCache().getData() : null;
	}
	
	public File getCachedFile() {
		return cachedFile;
	}

	public void setCachedFile(File cachedFile) {
		this.cachedFile = cachedFile;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}
	
	public TimedMemCache getTimedMemCache() {
		return timedMemCache;
	}

	public void setTimedMemCache(TimedMemCache timedMemCache) {
		this.timedMemCache = timedMemCache;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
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

	public void setCursorIndex(int cursorIndex) {
		this.cursorIndex = cursorIndex;
	}

}
