/*
 * Fetches one channel's articles from the server a page at a time and keeps a separate in-memory
 * cache for each channel id. getServerUrl builds the paged request from cursorIndex and
 * selectedChannelId, and the inherited getJSONFromNetwork fetches it. obtainDataFromNetwork
 * translates the reply and stores or appends it in the cache from getTimedMemCache. Both the URL
 * and the cache lookup read selectedChannelId, so it must be set before fetching.
 */
package com.selvetor.autoshow.model;

import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.CommonUtil;
import com.selvetor.autoshow.server.IcurrentTranslatorUtil;
import com.selvetor.autoshow.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChannelContentType extends ContentType{

	private static final String TAG = "ChannelContentType";
	/**
	 * Maps channel id to cache; getTimedMemCache adds entries only while fewer than
	 * MAX_CACHE_ITEMS exist.
	 */
	private HashMap<Integer, TimedMemCache> channelCache = null;
	private static int cursorRequestCount = 10;
	
	public ChannelContentType()
	{
		super();
		accessType = "channel";
		channelCache = new HashMap<Integer, TimedMemCache>();
	}
	public List obtainDataFromDisk()
	{
		// Returns an empty list rather than the base class's null, since channels keep no disk
		// copy.
		return new ArrayList();
	}
	public List obtainDataFromNetwork()
	{
		AppLogger.d(TAG, "In obtainDataFromNetwork");
		
		List<UserChannel> retList = null;
		JSONObject result = getJSONFromNetwork();
		retList = IcurrentTranslatorUtil.getChannelArticlesFromJson(accessType, result, selectedChannelId);
		
		AppLogger.d(TAG, "Continuing in obtainDataFromNetwork");
		
		if (getTimedMemCache() != null)
		{
			// A cursor past 0 means a later page: with cursorIndex 10 the new items are appended
			// after those already cached and the whole list is returned. At 0 the cache is
			// replaced.
			if (cursorIndex > 0)
			{
				timedMemCache.appendData(retList);
				retList = timedMemCache.getData();
			}
			else
			{
				timedMemCache.setData(retList);
			}
			
			timedMemCache.setCachedDate(new Date());
		}
		
		return retList;
	}	
	public TimedMemCache getTimedMemCache()
	{
		// Also points the inherited timedMemCache field at this channel's cache, so the base
		// class's cache methods act on it. Once five channels are cached, an unseen id gets null
		// and its data is returned uncached.
		timedMemCache = channelCache.get(selectedChannelId);
		
		if (timedMemCache == null && channelCache.size() < MAX_CACHE_ITEMS)
		{
			timedMemCache = new TimedMemCache();
			channelCache.put(selectedChannelId, timedMemCache);
			if (AutoShow.DEVELOPER_MODE)Log.i("AuthoShow", "added a new item to the cache, cache size: " + channelCache.size());
		}
		
		return timedMemCache;
	}
	public File getCachedFile()
	{
		return null;// We Dont store channel items int file cache on disk For now
	}
	public String getServerUrl()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("startitem", Integer.toString(cursorIndex));
		params.put("nitems", Integer.toString(cursorRequestCount));
		
		String PRODUCTION_URL = AutoShow.appConfig.getNGN_SERVER_URL_PREFIX() + AutoShow.appConfig.getPRODUCTION_CHANNEL_URL_PREFIX();
		serverUrl = PRODUCTION_URL + selectedChannelId +"?" + CommonUtil.getSignedServerUrl(params);
		
		return serverUrl;
	}
	public void resetCache()
	{
		super.resetCache();
		channelCache = new HashMap<Integer, TimedMemCache>();
	}
	public void invalidateCache()
	{
		channelCache.clear();
  	AppLogger.d(TAG, "invalidating the cache: " + accessType);	
	}
	
	public void addChannelToCache(UserChannel channel)
	{
		if (channel != null)
		{
			// Looks up the cache keyed by the given channel's own id and marks matching entries
			// subscribed; nothing happens if that channel was never cached.
			timedMemCache = channelCache.get(channel.getChannelId());
			if (timedMemCache == null)
				return;
			
			List <UserChannel>channelArticles = timedMemCache.getData();
			
			if (channelArticles == null || channelArticles.size() <=0)
				return;
			
			for(UserChannel ch : channelArticles)
			{
				if (ch != null && channel.getChannelId() == ch.getChannelId())
				{
					ch.setIsSubscribed(true);
				}
			}
		}	
	}
	public void removeChannelFromCache(int chId)
	{
		// Searches the selected channel's cache and clears the subscribed flag on each entry whose
		// id equals chId.
		timedMemCache = channelCache.get(selectedChannelId);
		if (timedMemCache == null)
			return;
		
		List <UserChannel>channelArticles = timedMemCache.getData();
		
		if (channelArticles == null || channelArticles.size() <=0)
			return;
		
		for(UserChannel ch : channelArticles)
		{
			if (ch != null && chId == ch.getChannelId())
			{
				ch.setIsSubscribed(false);
			}
		}
	}
}
