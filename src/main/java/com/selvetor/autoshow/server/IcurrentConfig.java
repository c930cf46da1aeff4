/*
 * Holds shared string constants: markup and line-break text, favicon and image URL parts,
 * thumbnail file suffixes, JSON key names and access-type keys. ContentStore implements this
 * interface so it can use them unqualified.
 */
package com.selvetor.autoshow.server;

public interface IcurrentConfig {
	/**
	 * text
	 */
	String BR_TAG = "<br/><br/>";
	String LINE_BREAK = "\n";

	String FAVICON_PREFIX = "http://favicons.example/FAVICONS/fav";
	String FAVICON_ENDFIX = ".png";

	String IMAGE_PREFIX = "http://images.example/";

	/**
	 * The small and large JPG suffixes differ only in letter case, as do the small and large JPEG
	 * ones, so case-sensitive matching treats each pair as distinct.
	 */
	String TS_JPG_SMALL = "_ts.jpg";
	String TS_JPG_MEDIUM = "_tl.jpg";
	String TS_JPG_LARGE = "_ts.JPG";

	String TS_JPEG_SMALL = "_ts.jpeg";
	String TS_JPEG_LARGE = "_ts.JPEG";
	String TS_JPEG_MEDIUM = "_tl.jpeg";
	String TL_JPEG_MEDIUM = "_tl.JPEG";

	String USAGE_RIGHTS = "usageRights";

	String SOURCE = "source";
	String CONTENT = "content";
	String DOC = "doc";
	String DISPLAYABLE_CONTENT_FLAG = "showable";
	String DOCUMENTS = "documents";
	String EDITORIAL = "editorial";
	String SHORT_LEAD = "shortLead";
	String IMAGE = "image";
	String AUTHOR = "author";
	String TITLE = "title";
	String PROMO_IMAGE = "promoImage";
	String MOBILE_IMAGE_URL = "mobile_image_url";
	String ORIGINAL = "original";
	String URL = "url";

	String ID = "id";
	String NAME = "name";
	String SUBSCRIBED = "subscribed";
	String STARRED = "starred";

	String TYPE = "type";
	String RID = "rid";
	String ARTICLE = "article";

	String CHANNEL = "channel";
	String CHANNELS = "channels";
	/**
	 * Same value as CHANNEL; ContentStore keys its content-type map with it, and that map holds
	 * only this key.
	 */
	String ACCESS_TYPE_CHANNEL = "channel";
	String ACCESS_TYPE_CHANNEL_ELEMENT_NAME = "items";
	String ACCESS_TYPE_SEARCH_ARTICLES = "articleSearch";
	String ACCESS_TYPE_SAVED_ARTICLES = "savedArticles";

	String FETCH_DATE = "fetchDate";

	String CHANNEL_LINK = "channel_link";
	String ITEMS_MEAL = "nItemsMeal";

	String ELEMENTS = "elements";
	String LABEL = "label";

}
