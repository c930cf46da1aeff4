/*
 * Extends Channel with a list position, a score and its articles, and makes it Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: Channel's fields first,
 * then position, score and the article list. Channels sort by name, ignoring case.
 */
package com.selvetor.autoshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserChannel extends Channel implements Parcelable, Comparable {
	
	private int position;
	private double score;
	private List<Content> articles;
	
	public static final Parcelable.Creator<UserChannel> CREATOR = new Parcelable.Creator<UserChannel>()
	{

		@Override
		public UserChannel createFromParcel(Parcel source) 
		{
			// Rebuilds through the Parcel constructor, which reads the fields back in the order
			// they were written.
			return new UserChannel(source);
		}

		@Override
		public UserChannel[] newArray(int size) 
		{
			return new UserChannel[size];
		}
	};

	public UserChannel(){}
	
	public UserChannel(int position, double score, List<Content> articles) {
		super();
		this.position = position;
		this.score = score;
		this.articles = articles;
	}
	
	public UserChannel(Parcel in)
	{
		super(in);
		position = in.readInt();
		score = in.readDouble();
		articles = new ArrayList<Content>();
		// A fresh list is filled by readList, which uses Content's class loader to rebuild each
		// element.
		in.readList(articles, Content.class.getClassLoader());
	}
	
	public UserChannel(int id, String title, boolean subscribed) {
		// With this constructor, position and score stay 0 and articles stays null.
		super(id, title, subscribed);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public List<Content> getArticles() {
		return articles;
	}

	public void setArticles(List<Content> articles) {
		this.articles = articles;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		super.writeToParcel(out, flag);
		out.writeInt(position);
		out.writeDouble(score);
		out.writeList(articles);
	}
	
	/**
	 * orders channels by name, ignoring case
	 */
	@Override
	public int compareTo(Object another) {
		int returnVal = 0;
		if(another != null){
			// Any exception, such as a null name or an argument that is not a UserChannel, is
			// swallowed and the pair counts as equal (0).
			try{ returnVal = this.getChannelName().compareToIgnoreCase(((UserChannel)another).getChannelName()); } catch(Exception e) {}
		}
		return returnVal;
	}
}
