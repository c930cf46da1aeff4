/*
 * Fetches an XML feed from a URL and turns it into Photo objects, or reads an auth token from it.
 * parseXml registers android.sax listeners on the children of each result element. Those listeners
 * write into one shared Photo, and the end of every result element appends a copy of it to the
 * photos list. Once MAX_RESULTS results are collected, a SaxBreakOutException stops the SAX parse,
 * and parse() swallows it so the photos gathered so far are returned. The constructor chosen
 * decides whether image URLs are stored as received or rebuilt with the token appended.
 */
package com.selvetor.autoshow.common;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReutersFeedParser extends FeedParser {
	private URL feedUrl;
	private List<Photo> photos;
	/**
	 * Cap on collected photos; adding the 30th result ends the parse.
	 */
	final static private int MAX_RESULTS = 30;
	/**
	 * Results added so far; only the constructors set it to zero.
	 */
	private int count;
	private String authToken;
	private static final String THUMBNAIL = "THUMBNAIL";
	private static final String VIEWIMAGE = "VIEWIMAGE";
	private static final String TAG = "ReutersFeedParser";
	private static boolean localDebugPrint = false;
	private boolean isReuters;
	private boolean useServerCache;

	/**
	 * Token mode sets useServerCache to false, so preview URLs get the token appended and
	 * thumbnails are derived from them. isReuters keeps its default false, so every photo's source
	 * is GETTY IMAGES.
	 */
	public ReutersFeedParser(String feedUrl, String authToken) {
		try {
			useServerCache = false;
			this.feedUrl = new URL(feedUrl);
			this.authToken = authToken;
			this.count = 0;
			this.photos = new ArrayList<Photo>();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		
		
	}
	
	/**
	 * Server-cache mode stores URLs as received. A URL containing "euters" in any letter case
	 * makes the feed's own source element the photo source.
	 */
	public ReutersFeedParser(String feedUrl) {
		try {
			useServerCache = true;
			this.feedUrl = new URL(feedUrl);
			this.count = 0;
			this.photos = new ArrayList<Photo>();
			if(feedUrl.toLowerCase().contains("euters"))
				isReuters = true;
			else
				isReuters = false;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}		
	}

	private InputStream getInputStream() {
		try {
			// Opens a new connection on every call and rethrows IO failures unchecked.
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Photo> parse() {
		try {
			// An early stop at MAX_RESULTS is not an error, so its exception is dropped and the
			// partial list is returned. Other failures propagate as RuntimeException.
			parseXml();
		} catch (SaxBreakOutException e) {
			
		}
		
		return photos;
		
	}
	
	public void parseXml() {
		 // One mutable Photo is filled by the child listeners below and reused for every result.
		 final  Photo photo = new Photo();
		 RootElement root = new RootElement("results");
		 Element item = root.getChild("result");
		 item.setEndElementListener(new EndElementListener() {
		 public void end() {
			 // A copy is stored so that later results overwriting the shared photo leave earlier
			 // entries unchanged.
			 photos.add(photo.copy());
			 count++;
			 // Abort the SAX parse once enough results have been collected
			 if (count >= MAX_RESULTS) {
				 throw new SaxBreakOutException();
			 }
			 if (localDebugPrint) {
				 AppLogger.d(TAG, "Number of elements processed = " + count);
			 }
		 }
		});
		 
		 item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			 public void end(String id) {
				 if (localDebugPrint) {
					 AppLogger.d(TAG, "id = " + id);
			 	 }
				 // Every id also sets the source to GETTY IMAGES; for Reuters feeds the source
				 // listener overrides this only when the source element closes after id.
				 photo.setHashOfGuid(id);
				 photo.setSource("GETTY IMAGES");
			 }
		 });
		 
		 if(isReuters) {
			 item.getChild("source").setEndTextElementListener(new EndTextElementListener() {
				 public void end(String value) {
					 if (localDebugPrint) {
						 AppLogger.d(TAG, "source = " + value);
					 }
				 	photo.setSource(value !=null? value.toUpperCase(Locale.US): "");
				 }
			});
			 } else {
				 // Non-Reuters feeds get a fixed source here, before parsing begins.
				 photo.setSource("GETTY IMAGES");
			 }
		 
		 item.getChild("author").setEndTextElementListener(new EndTextElementListener() {
			 public void end(String value) {
				 if (localDebugPrint) {
					 AppLogger.d(TAG, "author = " + value);
			 	 }
			 	photo.setAuthor(value);
			 }
		});

		 item.getChild("dateCreated").setEndTextElementListener(new EndTextElementListener() {
			 public void end(String value) {
				 if (localDebugPrint) {
					 AppLogger.d(TAG, "dateCreated = " + value);
			 	 }  
				 String date = value;
				 // Values of five characters or fewer skip formatting and are stored as given.
				 if(date != null && date.length() > 5) {
					 date = DateFormatter.getFormattedDate(date,"yyyy-MM-dd'T'HH:mm:ss'Z'").toString();
				 }
				 photo.setDate(date);
			 }
		});
		 
		 item.getChild("headline").setEndTextElementListener(new EndTextElementListener() {
			 public void end(String value) {
				 if (localDebugPrint) {
					 AppLogger.d(TAG, "headline = " + value);
			 	 }
			 photo.setTitle(value);
			 }
		});
		 
		 item.getChild("previewUrl").setEndTextElementListener(new EndTextElementListener() {
			 public void end(String value) {
				 if (!useServerCache) {
					 // Example with token t: .../VIEWIMAGE becomes the full URL
					 // .../VIEWIMAGE?token=t and the thumbnail URL .../THUMBNAIL?token=t.
					 StringBuffer sb = new StringBuffer();
					 sb.append(value);
					 sb.append("?token=");
					 sb.append(authToken);
					photo.setFullImageUrl(sb.toString());
					if (localDebugPrint) {
						AppLogger.d(TAG, "Preview url = " + sb.toString());
					}
					sb.delete(0, sb.length());
					// Precondition: value contains VIEWIMAGE, since lastIndexOf returns -1
					// otherwise and substring throws.
					sb.append(value.substring(0, value.lastIndexOf(VIEWIMAGE)));
					sb.append(THUMBNAIL);
					sb.append("?token=");
					sb.append(authToken);
					if (localDebugPrint) {
						AppLogger.d(TAG, "Thumbnail url = " + sb); 	
					}
					photo.setThumbnailImageUrl(sb.toString());
				 } else {
				 	photo.setFullImageUrl(value);
				 }
			 }
		});
		 
		 item.getChild("thumbnailUrl").setEndTextElementListener(new EndTextElementListener() {
			 public void end(String value) {
				 // Only server-cache mode reads this element; in token mode the thumbnail comes
				 // from previewUrl.
				 if (useServerCache) {
					 	photo.setThumbnailImageUrl(value);
				 	}
			 	}
			 	
		});
		 
		 try {
			 Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		 } catch (SaxBreakOutException sbe) {
			 throw sbe;
		 } catch (Exception e) {
			 throw new RuntimeException(e);
		 }
		 }
	
	@Override
	public String parseAuthToken() {
		// Reads the text of a root authToken element and returns an empty string when it has none.
		RootElement root = new RootElement("authToken");
		 final StringBuffer authToken = new StringBuffer();
		 root.setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
			 		if (localDebugPrint) {
			 		AppLogger.d(TAG, "authtoken " + body);
				 	}
				 authToken.append(body);
				}
			});
		 
		 try {
			 Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		 } catch (Exception e) {
			 throw new RuntimeException(e);
		 }
		 return authToken.toString();
		
	}
}
