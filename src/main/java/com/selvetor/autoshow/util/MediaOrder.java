/*
 * Key triple of media type, provider and source used to select matching grid slots.
 */
package com.selvetor.autoshow.util;

public class MediaOrder {
    public String mediaType;
    public String mediaProvider;
    public String mediaSource;   
}
