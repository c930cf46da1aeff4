/*
 * Singleton that lays out slots for a media grid and fills them with media lists. createOrdering,
 * run by initialize, builds an optional Twitter slot, then fixed slots from config, then repeat
 * slots cycling the config's repeat list up to a cell cap. insertMedia places a list's items into
 * slots matching its type, provider and source, and redoMediaList then rebuilds allMedia from
 * every filled slot, which getCount, getMedia and getTypeForPosition read. The ordering has to
 * exist before any insertion, and allMedia stays null until the first redoMediaList, with getCount
 * reporting 0 meanwhile.
 */
package com.selvetor.autoshow.util;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.PositionHolder;
import com.selvetor.autoshow.model.TweetData;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    //cell types, when this changes the VIEW_TYPE_COUNT must change as well!!!!
    public static final int TYPE_OFFICIAL_TWEETS = 0;
    public static final int TYPE_NEWS_LARGE = 1;
    public static final int TYPE_NEWS_SMALL = 2;
    public static final int TYPE_PHOTOS_LARGE = 3;
    public static final int TYPE_PHOTOS_SMALL = 4;
    public static final int TYPE_VIDEOS_LARGE = 5;
    public static final int TYPE_VIDEOS_SMALL = 6;
    /**
     * Seven matches the TYPE_ values 0 through 6.
     */
    public static int VIEW_TYPE_COUNT = 7;
    
    //cell layout stuff
    public static final String SMALL = "small";
    public static final String LARGE = "large";
    
    //media type
    public static final String NEWS_KEY = "news";
    public static final String PHOTO_KEY = "photo";
    public static final String TWEETS_KEY = "tweets";
    public static final String VIDEO_KEY = "video";
    
    //media provider
    public static final String TWITTER_KEY = "twitter";
    public static final String INSTAGRAM_KEY = "instagram";
    public static final String TROVE_KEY = "trove";
    public static final String GETTY_KEY = "getty";
    public static final String REUTERS_KEY = "reuters";
    public static final String YOUTUBE_KEY = "youtube";
    public static final String VMIX_KEY = "vmix";
    
    //media source constants
    public static final String ORDER_TYPE_KEY = "type";
    public static final String ORDER_SOURCE_KEY = "src";
    public static final String ORDER_PROVIDER_KEY = "provider";
    
    //List type
    public static int DEFAULT_LIST = 0;
    public static int TWITTER_TICKER_LIST = 1;
    
    /**
     * Slots in display order, each with match keys and, once filled, a Media; createOrdering
     * replaces the whole list, dropping inserted media.
     */
    List<PositionHolder> ordering;
    /**
     * Holds only filled slots in slot order; replaced wholesale by redoMediaList.
     */
    public List<Media> allMedia;
    
    /**
     * Recreated on each createOrdering and put in the first slot only when the Twitter tab setting
     * is 0.
     */
    public Media twitterMedia;

    /**
     * Starts at 1 and isn't changed in this class.
     */
    int listCount = 1;
    String TAG = "MediaManager";
    
    static MediaManager mediaManager;
    
    /**
     * Lazily created; synchronized so concurrent first calls share one instance.
     */
    public static synchronized MediaManager getInstance() {
        if(mediaManager == null) {
            mediaManager = new MediaManager();
        }
        
        return mediaManager;
    }

    public int getListCount() {
        
        return listCount;
    }
    
    public synchronized void initialize() {
       createOrdering();
    }
    
    /**
     * Returns the cellType stamped on the media when it was placed in its slot.
     */
    public synchronized int getTypeForPosition(int position) {
        Media media = getMedia(position);
        return media.cellType;
    }
    
    public synchronized int getCount() {
        return allMedia != null ? allMedia.size() : 0;
    }
    
    /**
     * Readable names for log lines such as the skip message in insertMedia; unmatched values give
     * "Unknown type".
     */
    public String debugTypeName(int type) {
        return  type == TYPE_OFFICIAL_TWEETS ? "Twitter Search" :
            type == TYPE_PHOTOS_LARGE ? "Large Photo Cell" :
                type == TYPE_PHOTOS_SMALL ? "Small Photo Cell" :
                    type == TYPE_VIDEOS_LARGE ? "Video large" :
                        type == TYPE_VIDEOS_SMALL ? "Video small" :
                            type == TYPE_NEWS_LARGE ? "News" :
                                type == TYPE_NEWS_SMALL ? "News small" :
                                    "Unknown type";
        
        
    }
    
    public void createOrdering() {
       
        ordering = new ArrayList<PositionHolder>();
        
        twitterMedia = new TweetData();
        String twitterTabOn = AutoShow.app.getString(R.string.twitter_tab_on);
	// The resource must hold an integer string, or parseInt throws NumberFormatException; 0 turns
	// the Twitter slot on.
	int INT_TWITTER_TAB_ON = Integer.parseInt(twitterTabOn);
        if( INT_TWITTER_TAB_ON == 0){
            PositionHolder ph = new PositionHolder();
            ph.mediaType = TWITTER_KEY;
            ph.mediaProvider = TWITTER_KEY;
            ph.mediaSource = TWITTER_KEY;
            ph.media = twitterMedia;
            // This slot is filled at creation, so redoMediaList includes it even if no Twitter
            // list is inserted.
            ph.media.cellType = TYPE_OFFICIAL_TWEETS;
            
            ordering.add(ph);
        }
        
        List<MediaOrder> mediaOrderInfo = AutoShow.appConfig.getMEDIA_ORDERING_FIXED();
        
        for(MediaOrder mediaOrder : mediaOrderInfo) {
            PositionHolder holder = new PositionHolder();
            holder.mediaType = mediaOrder.mediaType;
            holder.mediaProvider = mediaOrder.mediaProvider;
            holder.mediaSource = mediaOrder.mediaSource;
            
            // Fixed slots carry no media yet; insertMedia fills them later.
            ordering.add(holder);
            
        }
        
        int iOrder = 0;
        
        // Repeat slots use what remains of the cell cap after the fixed slots: a cap of 20 with 6
        // fixed orders gives 14; the Twitter slot isn't counted.
        int nMaxCells = AutoShow.appConfig.getMAX_MEDIA_CELLS() - mediaOrderInfo.size();
        if(nMaxCells < 0){
        	nMaxCells = 0;
        }
        mediaOrderInfo = AutoShow.appConfig.getMEDIA_ORDERING_REPEAT();
        // With no repeat list, only the Twitter and fixed slots exist.
        if ( mediaOrderInfo != null && mediaOrderInfo.size() > 0 ){
        //continuous grid after first page
        for(int i = 0; i < nMaxCells; i ++) {
            // iOrder cycles the repeat list: 3 entries A, B, C over 7 slots give A, B, C, A, B, C,
            // A.
            MediaOrder mediaOrder = mediaOrderInfo.get(iOrder);
            PositionHolder holder = new PositionHolder();
            holder.mediaType = mediaOrder.mediaType;
            holder.mediaProvider = mediaOrder.mediaProvider;
            holder.mediaSource = mediaOrder.mediaSource;
            
            ordering.add(holder);
            
            iOrder ++;
            
            if(iOrder >= mediaOrderInfo.size()) {
                iOrder = 0;
            }            
        }
        }
    }
    

    //insert the available media into the matching slots of the fixed ordering
    public synchronized void insertMedia(List<? extends Media> mediaList, MediaOrder mediaOrder, int cellType) {
        // Counts items placed so far, so the n-th matching slot receives the n-th item.
        int currentIndex = 0;
        for(PositionHolder holder : ordering) {
            if(holder.mediaType.equalsIgnoreCase(mediaOrder.mediaType) && holder.mediaProvider.equalsIgnoreCase(mediaOrder.mediaProvider) && holder.mediaSource.equalsIgnoreCase(mediaOrder.mediaSource)) {
                //this order type, set the media if there is any there
                if(currentIndex < mediaList.size()) {
                    // A slot already holding media is overwritten, so reinserting a list replaces
                    // its earlier items in the same slots.
                    holder.media = mediaList.get(currentIndex);
                    holder.media.cellType = cellType;
                    currentIndex ++;
                }
            }
            
            // Stops once every item is placed; an empty list stops after the first slot, changing
            // nothing.
            if(currentIndex >= mediaList.size()) {
                break;
            }
        }
        
       
        
        // Items beyond the matching slots are dropped: 5 items with 3 matching slots logs a skip
        // after 3 elements.
        if(mediaList.size() > currentIndex) {
            //remaining media in this list are skipped, no free slots left for them
            AppLogger.d(TAG, "Skipping list type: " + debugTypeName(cellType) + " after: " + currentIndex + " elements");
        }
    }

    //insert the given media into the ordering, then rebuild the list from all filled slots
    public synchronized void redoMediaList(List<? extends Media> mediaList, MediaOrder mediaOrder, int cellType) {
        List<Media> newMediaList = new ArrayList<Media>();
        
        insertMedia(mediaList, mediaOrder, cellType);
        
        
        // Scans all slots, so allMedia reflects every list inserted so far, in slot order with
        // empty slots left out.
        for(PositionHolder holder : ordering) {
            if(holder.media != null) {
                newMediaList.add(holder.media);
            }
        }
        
        allMedia = newMediaList;
    }
    
    public synchronized Media getMedia(int position) {
        // Positions above the list size raise a RuntimeException naming both values.
        if(position > allMedia.size()) {
            throw new RuntimeException("position: " + position + " greater than all media list size: " + allMedia.size() );
        }
        
        return allMedia.get(position);
    }
}
