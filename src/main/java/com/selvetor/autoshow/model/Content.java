/*
 * Holds one article as read from the server: text, source, image links, score, display flags and
 * the channels it belongs to. Apart from plain accessors, equality compares only contentId, and
 * getFaviconUrl hides the favicon unless the app configuration enables favicons. getFirstParagraph
 * and getRemainingArticle split fullContent at the first double line break. The static constants
 * name the table and columns for storing articles in a database.
 */
package com.selvetor.autoshow.model;

import com.selvetor.autoshow.AutoShow;

import java.util.List;

/**
 * Class that has all the member variables coming in a article 
 * from the server.
 */
public class Content extends Media{
	/**
	 * Only stored and printed by this class.
	 */
	private double score;
	private String contentId;
	private String title;
	private String fetchDate;
	private String lead;
	private String fullContent;
	private String author;
	private String sourceId;
	private String sourceName;
	private String url;
	/**
	 * Several image links for one article; getFullImageURL does not read them.
	 */
	private List<String> imageUrl;
	private String thumbnailUrl;
	private String originalImageUrl;
	private String faviconUrl;
	/**
	 * A whole Channel object, kept apart from the string channelId and from associatedChannels.
	 */
	private Channel containingChannel;
	private boolean isLastArticle;
	private boolean isFirstArticle;
	private int blockId;
	
	//holds the user channels this article is relevant to
	private List <UserChannel>associatedChannels;
	
	/**
	 * A string id, unlike Channel's int channelId; this class does not link the two.
	 */
	private String channelId;
	
	int index;
	
	/**
	 * Static, so one list is shared by every Content instance.
	 */
	static List <Media>savedList;
	
	//stuff to read/save to DB
	//Database Table Columns

  static final String contentTable = "FavNews";
  /**
   * Column names in the FavNews table; only these fields have columns, so score, image lists and
   * flags are not among them.
   */
  static final String colContentId = "ContentId"; 
  static final String colTitle = "Title"; 
  static final String colUrl = "Url"; 
  static final String colAuthor = "Author";
  static final String colDateStr = "DateStr"; 
  static final String colFaviconUrl = "FaviconUrl"; 
  static final String colFullContent = "FullContent"; 
  static final String colChannelId = "ChannelId"; 
  static final String colLead = "Lead";
  static final String colSourceId = "SourceId";
  static final String colSourceName = "SourceName";
  static final String colThumbnailUrl = "ThumbnailUrl";
	
	//variable for identifying whether content is for custom display or not
	boolean customDisplay;

	boolean isSaved;
	
  static String TAG = "Content";
	
	public Content()
	{
		//empty default constructor
	}

	/**
	 * Stores the given references as they are; channelId, flags, index, blockId and
	 * associatedChannels stay at their defaults until set.
	 */
	public Content(double score, String contentId, String title,
			String fetchDate, String lead, String fullContent, String author,
			String sourceId, String sourceName, String url,
			List<String> imageUrl, String thumbnailUrl, Channel containingChannel) {
		this.score = score;
		this.contentId = contentId;
		this.title = title;
		this.fetchDate = fetchDate;
		this.lead = lead;
		this.fullContent = fullContent;
		this.author = author;
		this.sourceId = sourceId;
		this.sourceName = sourceName;
		this.url = url;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.containingChannel = containingChannel;
	}
	
	/** Define equality of instances based on the contentid */
  @Override
  public boolean equals(Object o) {
  	// Any non-Content, including null, is unequal; otherwise two articles match when their
  	// contentId strings are equal, whatever their other fields.
  	if (!(o instanceof Content))
  		return false;
  	Content c = (Content)o;
  	return c.contentId.equals(this.contentId);
  }
	
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(String fetchDate) {
		this.fetchDate = fetchDate;
	}

	public String getLead() {
		return lead;
	}

	public void setLead(String lead) {
		this.lead = lead;
	}

	public String getFullContent() {
		return fullContent;
	}

	public void setFullContent(String fullContent) {
		this.fullContent = fullContent;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(List<String> imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getFaviconUrl() {
		// Returns null whenever the app configuration turns favicons off, even if a URL was set;
		// toString still prints the stored value.
		return (AutoShow.appConfig.getFAVICONS_DISPLAYED()? faviconUrl : null);
	}

	public void setFaviconUrl(String faviconUrl) {
		this.faviconUrl = faviconUrl;
	}

	public String getOriginalImageUrl() {
		return originalImageUrl;
	}

	public void setOriginalImageUrl(String originalImageUrl) {
		this.originalImageUrl = originalImageUrl;
	}

	public Channel getContainingChannel() {
		return containingChannel;
	}

	public void setContainingChannel(Channel containingChannel) {
		this.containingChannel = containingChannel;
	}
	
	public int describeContents() {
		return 0;
	}

	//if this content is to be custom formatted while displaying or not
	public boolean isCustomDisplay() {
		return customDisplay;
	}

	public void setCustomDisplay(boolean customDisplay) {
		this.customDisplay = customDisplay;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public boolean isSaved() {
		return isSaved;
	}

	public void setIsSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public String getFullImageURL()
	{
		// Returns the thumbnail link, not originalImageUrl or imageUrl.
		return thumbnailUrl;
	}
	
	public String getFirstParagraph(){
		// Returns the text before the first "<br/><br/>", without the break, so
		// "A<br/><br/>B<br/><br/>C" gives "A". With no break it returns an empty string, leaving
		// the whole text to getRemainingArticle.
		return fullContent.indexOf("<br/><br/>")!=-1?fullContent.substring(0, fullContent.indexOf("<br/><br/>")):"";
	}
	
	public String getRemainingArticle(){
		// Returns everything from the first break on, keeping the break itself: for
		// "A<br/><br/>B<br/><br/>C" it gives "<br/><br/>B<br/><br/>C". Joined after
		// getFirstParagraph's result it rebuilds fullContent.
		return fullContent.indexOf("<br/><br/>")!=-1 ?fullContent.substring(fullContent.indexOf("<br/><br/>")):fullContent;
	}

	public int getBlockId() {
		return blockId;
	}

	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}

	public boolean isLastArticle() {
		return isLastArticle;
	}

	public void setLastArticle(boolean isLastArticle) {
		this.isLastArticle = isLastArticle;
	}

	public boolean isFirstArticle() {
		return isFirstArticle;
	}

	public void setFirstArticle(boolean isFirstArticle) {
		this.isFirstArticle = isFirstArticle;
	}

	public List<UserChannel> getAssociatedChannels() {
		return associatedChannels;
	}

	public void setAssociatedChannels(List<UserChannel> associatedChannels) {
		this.associatedChannels = associatedChannels;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * Prints one field per line. fullContent, originalImageUrl, containingChannel and the flags
	 * are left out, and associatedChannels prints through the list's own toString.
	 */
	public String toString(){
		StringBuffer out = new StringBuffer();
		out.append(score + "\n");
		out.append(contentId + "\n");
		out.append(title + "\n");
		out.append(fetchDate + "\n");
		out.append(lead + "\n");
		out.append(author + "\n");
		out.append(sourceId + "\n");
		out.append(sourceName + "\n");
		out.append(url + "\n");
		out.append(imageUrl + "\n");
		out.append(thumbnailUrl + "\n");
		out.append(faviconUrl + "\n");
		out.append(associatedChannels + "\n");
		out.append(channelId + "\n");
		return out.toString();
	}
}
