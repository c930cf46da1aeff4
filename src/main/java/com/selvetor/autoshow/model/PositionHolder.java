/*
 * Bundles a Media item with its type, provider and source labels.
 */
package com.selvetor.autoshow.model;

public class PositionHolder {
    public Media media;
    public String mediaType;
    public String mediaProvider;
    public String mediaSource;
}
