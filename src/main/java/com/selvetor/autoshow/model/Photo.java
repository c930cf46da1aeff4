/*
 * Holds one photo's metadata, with hashOfGuid as its identity and dateMillis as its sort key.
 * Equality and hashing use only hashOfGuid, so two photos with different URLs or titles still
 * match when their hashes agree. compareTo orders by dateMillis, newest first. dateMillis is
 * filled by the full constructor or setDateMillis, never by setDate.
 */
package com.selvetor.autoshow.model;

import java.util.List;

public class Photo extends Media implements Comparable<Photo> {

	static List<Media> savedList;
	static String TAG = "Photo";
	private String hashOfGuid;
	private String source;
	private String author;
	private String date;
	private String thumbnailImageUrl;
	private String fullImageUrl;
	private String title;
	private String description;
	private String hostedPage;
	private long dateMillis;

	public Photo(){}
	
	public Photo(String hashOfGuid, String source, String author, String date, String fullImageUrl,
			String thumbnailImageUrl, String title, String description) {
		this.hashOfGuid = hashOfGuid;
		this.source = source;
		this.author = author;
		this.date = date;
		// Date text that is not a plain number, such as "yesterday" or null, is dropped silently
		// and dateMillis stays 0, which sorts the photo after any photo with positive millis.
		try{ this.dateMillis = Long.parseLong(date); }catch(Exception e){}
		this.fullImageUrl = fullImageUrl;
		this.thumbnailImageUrl = thumbnailImageUrl;
		this.title = title;
		this.description = description;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Photo)) return false;
		return ((Photo)obj).hashOfGuid.equals(this.hashOfGuid);
	}

	@Override
	public int hashCode() {
		// A null hash gives 0, in line with equals, which compares hashOfGuid alone.
		return hashOfGuid == null ? 0 : hashOfGuid.hashCode();
	}
	
	/**
	 * The copy keeps dateMillis at 0 and hostedPage null. hashOfGuid is copied as it stands, so the
	 * copy equals this photo.
	 */
	public Photo copy(){
		Photo copy = new Photo();
		copy.hashOfGuid = hashOfGuid;
		copy.setSource(source);
		copy.setAuthor(author);
		copy.setDate(date);
		copy.setThumbnailImageUrl(thumbnailImageUrl);
		copy.setFullImageUrl(fullImageUrl);
		copy.setTitle(title);
		copy.setDescription(description);
		return copy;
	}

	public String getHashOfGuid() {
		return hashOfGuid;
	}
	public void setHashOfGuid(String guid){
		// Stores the decimal text of the guid's hashCode, not the guid itself; for guid "a" this
		// is "97". The full constructor stores its argument unchanged, so a photo built with "a"
		// there does not equal one given "a" here.
		this.hashOfGuid = ""+guid.hashCode();
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}
	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}
	public String getFullImageUrl() {
		return fullImageUrl;
	}
	public void setFullImageUrl(String webImageUrl) {
		this.fullImageUrl = webImageUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public long getDateMillis() {
		return dateMillis;
	}
	public void setDateMillis(long dateMillis) {
		this.dateMillis = dateMillis;
	}
	
	public String getHostedPage() {
		return hostedPage;
	}

	public void setHostedPage(String hostedPage) {
		this.hostedPage = hostedPage;
	}
	
	@Override
	public String toString(){
		StringBuffer out =  new StringBuffer();
		// Writes nine lines in this order, with null fields printed as "null"; dateMillis is left
		// out.
		out.append(hashOfGuid+"\n");
		out.append(source+"\n");
		out.append(author+"\n");
		out.append(date+"\n");
		out.append(thumbnailImageUrl+"\n");
		out.append(fullImageUrl+"\n");
		out.append(title+"\n");
		out.append(hostedPage+"\n");
		out.append(description);
		return out.toString();
	}

	@Override
	public int compareTo(Photo another) {
		// The other photo's millis are compared against this one's, which reverses natural order:
		// a photo at 200 sorts before one at 100.
		Long dateM = another.dateMillis;
		return dateM.compareTo(dateMillis);
	}
}
