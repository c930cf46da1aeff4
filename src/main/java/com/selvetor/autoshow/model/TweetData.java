package com.selvetor.autoshow.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TweetData extends Media implements Comparable<TweetData> {

	public static final String TWITTER_SEARCH_DATE = "EEE, dd MMM yyyy HH:mm:ss Z";
	// for displaying the date
	public static final String DISPLAY_FORMAT = "EEE, dd MMM yyyy hh:mm a";
	/**
	 * This is a per-instance field, unlike the two static patterns above.
	 */
	String 	TWITTER_TIMELINE_DATE = "EEE MMM dd HH:mm:ss Z yyyy";
	
	private String mAuthor;
	private TwitterUser mUserObject;
	private String mDate;
	private String mContent;
	private String mImageUrl;
	private String mId;
	private String mRetweetedBy;
	private boolean mFavorite;
	
	public String getDate() {
		return mDate;
	}

	public String getId() {
		return mId;
	}
	
	public void setId(String id){
		this.mId = id;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public TwitterUser getUserObject() {
		return mUserObject;
	}

	public void setUserObject(TwitterUser user) {
		this.mUserObject = user;
	}

	public String getContent() {
		return mContent;
	}
	
	/**
	 * Null content throws NullPointerException. Only the two entities handled in removeHTML are
	 * unescaped.
	 */
	public void setContent(String content){ this.mContent = removeHTML(content.trim()); }
	
	public void setImageUrl(String url){ this.mImageUrl = url; }
	
	public String getImageUrl(){ return mImageUrl; }
	
	public void setRetweetedBy(String retweetedBy){ this.mRetweetedBy = retweetedBy; }
	
	public String getRetweetedBy() { return mRetweetedBy; }
	
	public void setFavorite(boolean favorite){ this.mFavorite = favorite; }
	
	public boolean isFavorite(){ return mFavorite; }

	public static String removeHTML(String htmlString) {
		// The ampersand gains spaces on both sides; e.g. "A&amp;B" becomes "A & B".
		String result = htmlString.replaceAll("&amp;", " & ");
		result = result.replaceAll("&quot;", "\"");
		return result;
	}

	public static String convertUTCtoLocalTime(SimpleDateFormat inFormatter,
			String dateStr) throws Exception {
		// Throws ParseException when the text does not match the given formatter's pattern.
		Date localDate = inFormatter.parse(dateStr);

		// Output is always rendered in the "EST" zone ID, whatever the device's own zone is.
		String localTimeZone = "EST";
		SimpleDateFormat formatter = new SimpleDateFormat(DISPLAY_FORMAT);
		formatter.setTimeZone(TimeZone.getTimeZone(localTimeZone));
		return formatter.format(localDate);
	}

	/**
	 * Compares ths object to the specified object to determine the order.
	 * Return a negative number, zero, or a positive number as this object is
	 * less than, equal to, or greater than the specified object.
	 */

	@Override
	public int compareTo(TweetData another) {
		// Any null date returns 1 from both sides, so the order is not symmetric for such items.
		if (another == null || another.mDate == null || this.mDate == null) {
			return 1;
		}
		// Dates are read with DISPLAY_FORMAT and ordered newest first; text that does not read
		// that way is compared as it stands, descending.
		try {
			SimpleDateFormat parser = new SimpleDateFormat(DISPLAY_FORMAT, Locale.US);
			return parser.parse(another.mDate).compareTo(parser.parse(this.mDate));
		} catch (ParseException e) {
			return another.mDate.compareTo(this.mDate);
		}
	}

}
