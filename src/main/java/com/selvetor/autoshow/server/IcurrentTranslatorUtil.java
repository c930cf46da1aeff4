/*
 * Converts the server's JSON responses into UserChannel and Content model objects. Channel
 * metadata goes through populateChannelFromJson and each article through getArticle; the public
 * methods differ only in how channels and their "documents" arrays are nested and in whether they
 * return channels or a flat article list. Articles get a zero-based index and, in the nested
 * layouts, first and last flags within their channel or block. Some methods wrap a JSONException
 * in a RuntimeException; others log it and return whatever was built so far.
 */
package com.selvetor.autoshow.server;

import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ChannelUtil;
import com.selvetor.autoshow.common.CommonUtil;
import com.selvetor.autoshow.model.Channel;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.UserChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IcurrentTranslatorUtil implements IcurrentConfig {

	/**
	 * Reads the channel-plus-documents array under key; null content gives an empty list, while a
	 * missing key or malformed entry surfaces as a RuntimeException rather than a partial list.
	 */
	public static List<UserChannel> traverseChannelDocumentsPeerStructure(String key, final JSONObject theContent) {
		List<UserChannel> channelList;
		if (theContent != null) {
			try {
				channelList = getChannelDocumentsPeerStructure(theContent.getJSONArray(key));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}
		} else {
			channelList = new ArrayList<UserChannel>();
		}
		return channelList;
	}

	/** Returns a list of userChannel objects read from the "channels" array. */
	public static List<UserChannel> getChannelsFromJson(final JSONObject theContent, boolean adjustSlot) {
		// On a JSONException the channels parsed before the failure are returned unsorted, because
		// the sort only runs after the loop finishes.
		final List<UserChannel> channelList = new ArrayList<UserChannel>();
		if (theContent == null) {
			return channelList;
		}
		try {
			final JSONArray jsonChannels = theContent.getJSONArray("channels");
			final int len = jsonChannels.length();
			for (int j = 0; j < len; j++) {
				final JSONObject channelObj = jsonChannels.getJSONObject(j);
				final UserChannel c = populateChannelFromJson(channelObj, null);
				
				/* If adjustSlot boolean is true i.e. we are calling this method for fetching my channels
				 * set subscribed true */
				if (adjustSlot) {
					c.setIsSubscribed(true);
				}
				channelList.add(c);
			}
			// Orders the channels by UserChannel's own natural ordering, so the order of the JSON
			// array is not kept.
			Collections.sort(channelList);
		} catch (final JSONException e) {
			if (AutoShow.DEVELOPER_MODE) {
				e.printStackTrace();
				Log.e("getChannelsFromJson", e.getMessage());
			}
		}
		return channelList;

	}

	public static List<UserChannel> getChannelArticlesFromJson(String key, final JSONObject theContent, final int channelId) {
		if (AutoShow.DEVELOPER_MODE) {
			Log.i("getChannelArticlesFromJson", "start");
		}
		List<UserChannel> myChannelList;
		if (theContent != null) {
			// The placeholder holding channelId is handed to getArticlesFromJson, but the returned
			// channel comes from the "channel" object in the JSON or is a fresh one.
			final UserChannel channel = new UserChannel();
			channel.setChannelId(channelId);
			myChannelList = getArticlesFromJson(theContent, channel);
		} else {
			myChannelList = new ArrayList<UserChannel>();
		}
		return myChannelList;
	}

	/** Reads the channel metadata, if present, followed by its set of articles. */
	public static List<UserChannel> getArticlesFromJson(final JSONObject theContent, UserChannel uc) {
		// For non-null content the result always holds exactly one channel, or the call throws;
		// getUserChannelFromJsonForChannelId relies on this when it takes element 0.
		List<UserChannel> channelList = new ArrayList<UserChannel>();
		if (theContent == null) {
			return channelList;
		}
		final List<Content> articleList = new ArrayList<Content>();
		int articleIndex = 0;
		UserChannel channel = new UserChannel();
		try {
			// A missing "documents" array throws here and becomes a RuntimeException below, while
			// "channel" is optional.
			final JSONArray jsonArticles = theContent.getJSONArray("documents");
			final JSONObject channelObj = theContent.optJSONObject("channel");
			if (channelObj != null) {
				// optInt gives 0 when "nItemsMeal" is absent, so the boxed value is never null and
				// the article count is always set, to 0 in that case.
				final Integer nArticles = theContent.optInt("nItemsMeal");
				channel = populateChannelFromJson(channelObj, nArticles);
				if (AutoShow.DEVELOPER_MODE) {
					Log.v("channel pop", channel.getChannelName() + " ---");
				}
			}
			if (jsonArticles != null) {
				final int len = jsonArticles.length();
				for (int j = 0; j < len; j++) {
					// When the response had no "channel" object, articles are attached to the
					// empty UserChannel created above.
					final Content article = getArticle(jsonArticles.getJSONObject(j), channel);
					article.setIndex(articleIndex);
					article.setContainingChannel(channel);
					article.setChannelId(ChannelUtil.getChannelIdAsString(channel));
					articleIndex++;
					articleList.add(article);
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
		channel.setArticles(articleList);
		channelList.add(channel);
		return channelList;

	}

	/**
	 * Helper for traverseChannelDocumentsPeerStructure: each entry holds a channel and its documents.
	 */
	private static List<UserChannel> getChannelDocumentsPeerStructure(JSONArray jsonChannels) {
		List<UserChannel> channelList = new ArrayList<UserChannel>();
		if (jsonChannels == null) {
			return channelList;
		}
		try {
			final int len = jsonChannels.length();
			int index = 0;
			for (int j = 0; j < len; j++) {
				// getJSONObject throws when "channel" is absent, so an entry without it aborts the
				// whole parse rather than being skipped.
				final JSONObject channelObj = jsonChannels.getJSONObject(j).getJSONObject("channel");
				if (channelObj != null) {
					UserChannel channel = populateChannelFromJson(channelObj, null);
					channelList.add(channel);
					// Positions count only the channels added, starting at 0, in array order.
					channel.setPosition(index++);
					int articleIndex = 0;
					JSONArray articlesJsonArray = jsonChannels.getJSONObject(j).getJSONArray("documents");
					List<Content> articlesList = new ArrayList<Content>();
					int articlesJsonArrayLen = articlesJsonArray.length();
					for (int docs = 0; docs < articlesJsonArrayLen; docs++) {
						final Content article = getArticle(articlesJsonArray.getJSONObject(docs), channel);
						article.setIndex(articleIndex);
						articleIndex++;
						articlesList.add(article);
						// A channel with a single document marks that article as both first and
						// last.
						if (docs == (articlesJsonArray.length() - 1)) {
							article.setLastArticle(true);
						}
						if (docs == 0) {
							article.setFirstArticle(true);
						}
					}
					channel.setArticles(articlesList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
		return channelList;
	}

	// This method is called when fetching editorial channel, it has different structure
	// using populateChannelFromJson again to create UserChannel, documents here are articles of that channel
	public static UserChannel getUserChannelFromJson(JSONObject theContent, int position) {
		UserChannel channel = new UserChannel();
		if (theContent == null) {
			// Null content returns null here, not an empty channel.
			return null;
		}

		try {
			final JSONObject channelObj = theContent.getJSONObject("channel");

			if (channelObj != null) {
				final Integer nArticles = theContent.optInt("nItemsMeal");
				// The JSON-built channel replaces the empty one. If a JSONException occurs after
				// this, the partly filled channel is still returned.
				channel = populateChannelFromJson(channelObj, nArticles);

				int articleIndex = 0;
				JSONArray documents = theContent.getJSONArray("documents");
				List<Content> articlesList = new ArrayList<Content>();
				int articlesListCount = documents.length();
				for (int docs = 0; docs < articlesListCount; docs++) {
					final Content article = getArticle(documents.getJSONObject(docs), channel);
					article.setIndex(articleIndex);
					articleIndex++;
					articlesList.add(article);
				}
				channel.setArticles(articlesList);
			}
		} catch (final JSONException e) {
			if (AutoShow.DEVELOPER_MODE) {
				Log.e("AuthoShow", "json was not generated due to: " + e);
			}
		}
		return channel;
	}

	/** Transfers from a json object into a rich UserChannel object. If nArticles is not null, it is
	 * set as the channel's number of articles.
	 */
	private static UserChannel populateChannelFromJson(final JSONObject theChannel, final Integer nArticles) {
		if (theChannel == null) {
			return null;
		}
		UserChannel channel = new UserChannel();
		try {
			// retrieve channel meta

			channel.setChannelId(theChannel.optInt("id"));
			// "label" is the only required key; if it is missing, the channel keeps its id and the
			// rest of the fields stay unset.
			channel.setChannelName(theChannel.getString("label"));
			channel.setIsSubscribed(theChannel.optBoolean("subscribed"));

			if (nArticles != null) {
				channel.setNumOfArticles(nArticles);
			}

			// optString yields an empty string for a missing "type", so such channels fall into
			// the else branch and are marked custom.
			String type = theChannel.optString("type");
			if (type != null) {
				// Only "editorial" (case-insensitive) makes a channel common; every other value
				// makes it custom.
				if ("editorial".equalsIgnoreCase(type)) {
					channel.setCommonChannel(true);
					channel.setCustomChannel(false);
				} else {
					channel.setCommonChannel(false);
					channel.setCustomChannel(true);
				}
			}
		} catch (final JSONException e) {
			if (AutoShow.DEVELOPER_MODE) {
				Log.e("AuthoShow", "json was not generated due to: " + e);
			}
		}
		return channel;
	}

	/**
	 * This method calls getArticlesFromJson - and returns the first channel
	 * with its articles
	 */
	public static UserChannel getUserChannelFromJsonForChannelId(JSONObject content, Integer channelId) {
		if (content == null) {
			return null;
		}
		UserChannel channel = new UserChannel();
		channel.setChannelId(channelId);
		List<UserChannel> channels = getArticlesFromJson(content, channel);
		// Never empty for non-null content, since getArticlesFromJson either adds one channel or
		// throws.
		return channels.get(0);
	}

	// Each block has an id and a list of elements; article elements become Content,
	// channel_link elements are the channels associated with the block's articles
	public static List<Content> traverseMultipleChannelsDocuments(String key, final JSONObject theContent) {
		// Any exception, not only JSONException, ends the walk and returns the articles of the
		// blocks already completed.
		List<Content> articleList = new ArrayList<Content>();
		try {
			if (theContent != null) {
				JSONArray blocksJson = theContent.getJSONArray(key);
				final int len = blocksJson.length();
				// A single list is reused for every block. It is cleared at the start of each
				// block, which is safe because addAll below has already copied the previous
				// block's articles into articleList.
				List<Content> blockArticles = new ArrayList<Content>();
				for (int i = 0; i < len; i++) {
					blockArticles.clear();
					int blockId = blocksJson.getJSONObject(i).getInt("id");
					// A new list per block, because the first article of the block keeps a
					// reference to it as its associated channels.
					List<UserChannel> channels = new ArrayList<UserChannel>();
					JSONArray elements = blocksJson.getJSONObject(i).getJSONArray("elements");
					final int elementsLen = elements.length();
					for (int j = 0; j < elementsLen; j++) {
						JSONObject element = elements.getJSONObject(j);
						// Element types other than "article" and "channel_link" are ignored.
						if ("article".equalsIgnoreCase(element.getString("type"))) {
							// Article elements carry the document under "doc" and may override the
							// thumbnail with "mobile_image_url"; optString returns an empty string
							// when that key is absent, which getArticle treats as no override.
							final Content article = getArticle(element.getJSONObject("doc"), null,
									element.optString("mobile_image_url"));
							article.setBlockId(blockId);
							blockArticles.add(article);
						} else if ("channel_link".equalsIgnoreCase(element.getString("type"))) {
							JSONObject channelObject = element.getJSONObject("channel");
							channels.add(new UserChannel(channelObject.getInt("id"), channelObject.getString("label"),
									channelObject.optBoolean("subscribed")));
						}
					}
					if (!blockArticles.isEmpty()) {
						final int blockArticlesLen = blockArticles.size();
						for (int k = 0; k < blockArticlesLen; k++) {
							// For example, a block with three articles and two channel links gives
							// all three articles the id of the first link, article 0 the first
							// flag and both channels, and article 2 the last flag.
							if (channels != null && channels.size() > 0) {
								blockArticles.get(k).setChannelId(ChannelUtil.getChannelIdAsString(channels.get(0)));
							}
							if (k == 0) {
								blockArticles.get(k).setAssociatedChannels(channels);
								blockArticles.get(k).setFirstArticle(true);
							}
							if (k == blockArticlesLen - 1) {
								blockArticles.get(k).setLastArticle(true);
							}
						}
					}
					articleList.addAll(blockArticles);
				}
				return articleList;
			}
		} catch (final Exception e) {
			if (AutoShow.DEVELOPER_MODE) {
				Log.e("AuthoShow", "json was not generated due to: " + e);
			}
		}

		return articleList;
	}

	public static Content getArticle(final JSONObject json, final Channel theChannel) {
		// Without a mobile image override, the thumbnail is taken only from the "image" array.
		return getArticle(json, theChannel, null);
	}

	/** Gets as much of a Content object populated as possible from an article json object
	 * (id, title, fetchDate, source, usageRights, shortLead, content, author, image, promoImage, url, starred).
	 * A mobileImageUrl of "NULL" removes the thumbnail, any other non-blank value replaces it.
	 */
	public static Content getArticle(final JSONObject json, final Channel theChannel, final String mobileImageUrl) {
		if (json == null) {
			return null;
		}
		// On a JSONException the partly filled article is returned, not null. For example, a
		// missing "source" leaves url and title set but skips the author, image and promoImage
		// steps.
		final Content article = new Content();
		String usageRights;
		JSONArray authorsJsonArray;
		JSONObject promoImageObject;
		try {
			article.setContentId(json.getString("id"));
			article.setTitle(CommonUtil.flattenHtml(json.getString("title")));			
			article.setFetchDate(json.getString("fetchDate"));
			article.setLead(CommonUtil.flattenHtml(json.getString("shortLead")));
			usageRights = json.optString("usageRights");
			// Only "showable" usage rights bring in the body text, with each newline turned into
			// two breaks: "a\nb" becomes "a<br/><br/>b".
			if ("showable".equalsIgnoreCase(usageRights)) {
				if (json.optString("content") != null && json.optString("content").length() > 0) {
				article.setFullContent(json.optString("content").replace("\n","<br/><br/>"));
				}
			}
			article.setContainingChannel(theChannel);
			article.setChannelId(ChannelUtil.getChannelIdAsString(theChannel));
			article.setUrl(json.getString("url"));
			article.setIsSaved(json.optBoolean("starred"));			
			final JSONObject sourceObj = json.getJSONObject("source");
			if (sourceObj != null) {
				article.setSourceId(sourceObj.getString("rid"));
				article.setSourceName(sourceObj.getString("name"));
				// The favicon address is built from the source rid on a fixed host, so no favicon
				// key is read from the JSON.
				article.setFaviconUrl("http://favicons.newsreader.example/FAVICONS/fav" + sourceObj.getString("rid") + ".png");
				// Custom display is enabled only for showable articles that also have a source
				// object.
				if ("showable".equalsIgnoreCase(usageRights)) {
					article.setCustomDisplay(true);			
				}
			}
			
			authorsJsonArray = json.optJSONArray("author");
			if (authorsJsonArray != null) {
				// Authors are joined with a space after each one, so ["A","B"] gives "A B " with a
				// trailing space.
				StringBuffer sb = new StringBuffer();
				final int len = authorsJsonArray.length();
				for (int j = 0; j < len; j++) {
					sb.append(authorsJsonArray.get(j));
					sb.append(" ");
				}
				article.setAuthor(sb.toString());
			}
			
			final JSONArray jsonArray = json.optJSONArray("image");
			List<String> imageList = new ArrayList<String>();
			if (jsonArray != null) {
			
				final int imagesLen = jsonArray.length();
				String tempUrl = null;
				// only the first image is used
				for (int j = 0; j < imagesLen; j++) {
					if (j > 0) {
						break;
					}else{
						// The image array holds relative paths that are prefixed with the fixed
						// image host.
						tempUrl = "http://images.newsreader.example/" + jsonArray.getString(j);
						imageList.add(tempUrl);
						if (j == 0) {
						// The thumbnail is the same image with "_tl" inserted before the
						// extension, for example "x.jpg" becomes "x_tl.jpg"; a URL without one of
						// these four extensions is used unchanged.
						article.setThumbnailUrl(tempUrl.replace(".jpg", "_tl.jpg")
						   				                       .replace(".JPG", "_tl.JPG")
						   					                   .replace(".jpeg", "_tl.jpeg")
						   					                   .replace(".JPEG", "_tl.JPEG"));
						}
					}
				}
				// The image list holds at most one URL, even when the array has several entries.
				article.setImageUrl(imageList);
			}		
			/* Check for the mobileImageUrl for this content.
			 * If the mobileImageUrl is "NULL" - we will set it to null i.e. don't display
			 * any image 
			 */
			if ("NULL".equalsIgnoreCase(mobileImageUrl)) {
				article.setThumbnailUrl(null);
			} else if (mobileImageUrl != null  && mobileImageUrl.trim().length() > 0) {
				article.setThumbnailUrl(mobileImageUrl);			
			}
			
			promoImageObject = json.optJSONObject("promoImage");
			if (promoImageObject != null) {
				JSONObject originalImage = promoImageObject.optJSONObject("original");
				if (originalImage != null) {
					// The original promo image URL is read only when both "promoImage" and its
					// "original" object are present.
					article.setOriginalImageUrl(originalImage.getString("url"));
				}
			}
			
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return article;
	}

	/**
	 * Returns the articles of the "documents" array without channel information
	 **/
	public static List<Content> getArticlesOnlyFromJson(final JSONObject theContent) {
		List<Content> articleList = new ArrayList<Content>();
		// Articles here have no containing channel. A JSONException stops the loop and returns the
		// articles read so far.
		if (theContent != null) {
			int articleIndex = 0;
			try {
				final JSONArray jsonArticles = theContent.getJSONArray("documents");
				if (jsonArticles != null) {
					final int len = jsonArticles.length();
					for (int j = 0; j < len; j++) {
						Content article = getArticle(jsonArticles.getJSONObject(j), null);
						article.setIndex(articleIndex);
						articleIndex++;
						articleList.add(article);
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return articleList;
	}

	/**
	 * Returns a list of Content instances from json, traversing the
	 * channels and their documents
	 * 
	 * @param theContent
	 */
	public static List<Content> getArticleList(String key, final JSONObject theContent) {
		// Stays null when theContent is null, so callers get null rather than an empty list in
		// that case.
		List<Content> articleList = null;
		if (theContent != null) {
			if (theContent == null) {
				return articleList;
			}
			try {
				// A missing key throws before the list is created, and the catch then leaves the
				// result null.
				JSONArray jsonChannels = theContent.getJSONArray(key);
				JSONObject channelObject = null;
				JSONArray articlesJsonArray = null;
				UserChannel channel = null;
				final int len = jsonChannels.length();
				int index = 0;
				articleList = new ArrayList<Content>();
				// Unlike getChannelDocumentsPeerStructure, this flattens all channels' articles
				// into one list. Each article points back to its channel, and its first and last
				// flags are set per channel.
				for (int j = 0; j < len; j++) {
					channelObject = jsonChannels.getJSONObject(j).getJSONObject("channel");
					if (channelObject != null) {
						channel = populateChannelFromJson(channelObject, null);
						channel.setPosition(index++);
						int articleIndex = 0;
						articlesJsonArray = jsonChannels.getJSONObject(j).getJSONArray("documents");
						int articlesJsonArrayLen = articlesJsonArray.length();
						for (int docs = 0; docs < articlesJsonArrayLen; docs++) {
							final Content article = getArticle(articlesJsonArray.getJSONObject(docs), channel);
							article.setIndex(articleIndex);
							articleIndex++;
							article.setContainingChannel(channel);
							article.setChannelId(ChannelUtil.getChannelIdAsString(channel));
							if (docs == (articlesJsonArray.length() - 1)) {
								article.setLastArticle(true);
							}
							if (docs == 0) {
								article.setFirstArticle(true);
							}
							articleList.add(article);
						}
					}
				}
			} catch (JSONException e) {
				// Any failure after the list is created returns the articles collected up to that
				// point.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return articleList;
	}

}
