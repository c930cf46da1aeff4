package com.selvetor.autoshow.model;

/**
 * Adds no fields or behaviour; it only marks content as an ad.
 */
public class AdContent extends Content
{
	//empty class for now
}
