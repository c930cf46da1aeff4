/*
 * Base for displayable items, with empty-string title and image defaults.
 */
package com.selvetor.autoshow.model;

public class Media 
{
	public int cellType;
	
	public String getFullImageUrl() {
		return "";
	}

	public String getTitle() {
		return "";
	}
}
