/*
 * Base for feed parsers: subclasses return photos, and the auth token defaults to null.
 */
package com.selvetor.autoshow.common;

import com.selvetor.autoshow.model.Photo;

import java.util.List;

public abstract class FeedParser {

	public abstract List<Photo> parse();
	
	public String parseAuthToken(){
		return null;
	}
	
	
	
}
