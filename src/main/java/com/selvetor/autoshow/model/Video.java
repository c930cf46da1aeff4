/*
 * Data holder filled through setters, with sortDate as a public field that compareTo reads.
 */
package com.selvetor.autoshow.model;

/**
 * A YouTube video of the stream. Videos sort by sortDate, the raw published text, newest first.
 */
public class Video extends Media implements Comparable<Video> {

	private String id;
	private String title;
	private String description;
	private String defaultUrl;
	private String updated;
	private String thumbnailURL;
	/**
	 * Must be set on both videos before sorting, since compareTo reads it from each.
	 */
	public String sortDate;

	public void setId(String id) {
		this.id = id;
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

	public String getDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	/**
	 * String.compareTo on the raw text, so the order follows time only when the text compares
	 * character by character as time does, such as with fixed-width year-first stamps.
	 */
	@Override
	public int compareTo(Video another) {
		// Comparing the other video's date against this one puts later dates first.
		return another.sortDate.compareTo(sortDate);
	}
}
