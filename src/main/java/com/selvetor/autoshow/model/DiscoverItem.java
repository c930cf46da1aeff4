/*
 * Holds an app's display name and package so that discoverable apps can be passed between Android
 * components as Parcelable objects.
 */
package com.selvetor.autoshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Class to define the parcel attributes
 * of the discoverable apps in the application
 */
public class DiscoverItem implements Parcelable{

	private String appName;
	private String appPackage;

  static String TAG = "DiscoverItem";

	public DiscoverItem()
	{
		//empty default constructor
	}

	public DiscoverItem(String appName, String appPackage)
	{
		this.appName = appName;
		this.appPackage = appPackage;
	}

	/**
	 * Reads name then package, the same order writeToParcel writes them.
	 */
	public DiscoverItem(Parcel in) {
		appName = in.readString();
		appPackage = in.readString();
	}

	public void writeToParcel(Parcel out, int flag) {
		out.writeString(appName);
		out.writeString(appPackage);
	}

  @Override
  public boolean equals(Object o) {
  	// Two items are equal when their app names match; the package is not compared.
  	if (!(o instanceof DiscoverItem))
  		return false;
  	DiscoverItem item = (DiscoverItem)o;
  	return item.appName.equals(appName);
  }

  @Override
  public int hashCode() {
  	// Hashes the same name that equals compares, using 0 for a null name, so equal items get equal
  	// hash codes.
  	return appName == null ? 0 : appName.hashCode();
  }
  
	public static final Creator<DiscoverItem> CREATOR = new Creator<DiscoverItem>() {
		public DiscoverItem createFromParcel(Parcel in) {
			return new DiscoverItem(in);
		}

		public DiscoverItem[] newArray(int size) {
			return new DiscoverItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPackage() {
		return appPackage;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	/**
	 * Prints name and package, one per line.
	 */
	public String toString(){
		StringBuffer out = new StringBuffer();
		out.append(appName + "\n");
		out.append(appPackage + "\n");
		return out.toString();
	}
}
