/*
 * Counts, merges, trims and searches the article lists held by a list of user channels, and turns
 * a channel id into text. All methods are static and build new results without changing the given
 * list.
 */
package com.selvetor.autoshow.common;

import com.selvetor.autoshow.model.Channel;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.UserChannel;
import com.selvetor.autoshow.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtil {

	/**
	 * Channels whose article list is null add nothing, and an empty input gives 0.
	 */
	public static int getNumOfArticles(List<UserChannel> userChannels) {
        int count=0;
        for (UserChannel u : userChannels) {
            if(u.getArticles() != null){
            	count += u.getArticles().size();
            }
        }
        return count;
    }
            
    /**
     * Copies every channel's articles into one new list in channel order, skipping null or empty
     * lists.
     */
    public static List<Content> getAllArticles(List<UserChannel> userChannels) {
    	List<Content> articles = new ArrayList<Content>();    	
        for (UserChannel u : userChannels) {
        	if(u.getArticles() != null && u.getArticles().size() > 0){
        		articles.addAll(u.getArticles());
        	}
        }        
        return articles;
    }
    
    /**
     * Adds all contents of the first 10 channels and only the first
     * content of every following channel to the result.
     * @param userChannels
     * @return
     */
    public static List<Content> getTrimmedArticles(List<UserChannel> userChannels) {
    	List<Content> articles = new ArrayList<Content>();    	
        // The index counts every channel, including empty ones, so an empty channel among the
        // first ten still uses up a full slot. Example: twelve channels of three articles each
        // give 10×3 + 2×1 = 32 articles.
        for (int i=0; i<userChannels.size(); i++) {
        	UserChannel uc = userChannels.get(i);
        	if(uc.getArticles() != null && uc.getArticles().size() > 0){
        		if(i<10){
        			articles.addAll(uc.getArticles());
        		}else{
        			articles.add(uc.getArticles().get(0));
        		}        		
        	}
        }        
        return articles;
    }

    /**
     * Unlike getNumOfArticles, this expects every channel's article list to be non-null, and it
     * logs the total before returning it.
     */
    public static int getNumberOfArticles(List<UserChannel> userChannels) {
    	int count = 0;
    	for (UserChannel u : userChannels) {
        	count += u.getArticles().size();
        }
    	AppLogger.d("number of total articles", Integer.toString(count));
    	return count;
    }

    /**
     * find out which channel has channelName.
     * @param userChannels
     * @param channelName
     * @return
     */
    public static UserChannel getChannelByName(List<UserChannel> userChannels, String channelName) {
    	UserChannel channel = null;
    	if(userChannels != null && userChannels.size() > 0){
    		// The loop does not stop at a match, so if several names match ignoring case, the last
    		// one wins. No match, or a null or empty list, gives null.
    		for (UserChannel u : userChannels) {
        		if(u.getChannelName().equalsIgnoreCase(channelName)){
        			channel = u;
        		}
        	}
    	}
        		
    	return channel;
    }    

	public static String getChannelIdAsString(Channel channel) {
		String channelId = "";
		if (channel != null) {
			int channelIdAsInt = channel.getChannelId();
			// An id of -1 counts as no id and gives the same empty string as a null channel. An id
			// of 42 gives "42".
			if (channelIdAsInt != -1) {
				channelId = Integer.toString(channelIdAsInt);
			}
		}
		return channelId;
	}

}
