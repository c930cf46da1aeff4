/*
 * Holds one channel's id, name, three flags and article count, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order (int id, string name, a three-element boolean array, int count) because the parcel carries
 * no field names. CREATOR is what the platform calls to rebuild instances.
 */
package com.selvetor.autoshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Class to define the parcel attributes
 * of the channels in the application
 */
public class Channel implements Parcelable{

	/**
	 * Stays -1 after the empty constructor until setChannelId or the Parcel constructor sets it.
	 */
	private int channelId =-1;
	private String channelName;
	private boolean isCommonChannel = false;
	private boolean isCustomChannel = false;
	private boolean isSubscribed = false;		
	private int numOfArticles = 0;

	public Channel()
	{
		//empty default constructor
	}

	public Channel(int channelId, String channelName, boolean isSubscribed)
	{
		this.channelId = channelId;
		this.channelName= channelName;
		this.isSubscribed = isSubscribed;

	}

	public Channel(Parcel in) {
		channelId = in.readInt();
		channelName = in.readString();
		// The three flags travel as one array whose slots must match writeToParcel: 0 common, 1
		// custom, 2 subscribed. The array is sized 3 here because readBooleanArray fills an array
		// of the same length as the one written.
		boolean[] boolArr = new boolean[3];
		in.readBooleanArray(boolArr);
		isCommonChannel = boolArr[0];
		isCustomChannel = boolArr[1];
		isSubscribed = boolArr[2];
		numOfArticles = in.readInt();
	}

	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isCommonChannel() {
		return isCommonChannel;
	}

	public void setCommonChannel(boolean isCommonChannel) {
		this.isCommonChannel = isCommonChannel;
	}

	public boolean isCustomChannel() {
		return isCustomChannel;
	}

	public void setCustomChannel(boolean isCustomChannel) {
		this.isCustomChannel = isCustomChannel;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public void setIsSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public int getNumOfArticles() {
		return numOfArticles;
	}

	public void setNumOfArticles(int numOfArticles) {
		this.numOfArticles = numOfArticles;
	}

	public static final Creator<Channel> CREATOR = new Creator<Channel>() {
		public Channel createFromParcel(Parcel in) {
			return new Channel(in);
		}

		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};

	public int describeContents() {
		return 0;
	}


	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(channelId);
		out.writeString(channelName);
		boolean[] boolArr = new boolean[3];
		boolArr[0] = isCommonChannel;
		boolArr[1] = isCustomChannel;
		boolArr[2] = isSubscribed;
		out.writeBooleanArray(boolArr);
		out.writeInt(numOfArticles);
	}

	/**
	 * Lists id, name and article count, one per line; the three flags are left out.
	 */
	public String toString(){
		StringBuffer out = new StringBuffer();
		out.append(channelId + "\n");
		out.append(channelName + "\n");
		out.append(numOfArticles + "\n");
		return out.toString();
	}

}
