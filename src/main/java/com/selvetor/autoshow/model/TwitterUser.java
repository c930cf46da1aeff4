/*
 * Holds a Twitter user's profile fields. loadFromUser copies the name, screen name, profile image
 * and id from a twitter4j User. The description, URL and the friend, follower and status counts
 * change only through their setters and stay null or 0 otherwise.
 */
package com.selvetor.autoshow.model;

import twitter4j.User;

public class TwitterUser {

    String mName;
    String mUserId;
    int mFriendsCount;
    String mProfileImage;
    String mDescription;
    String mUserUrl;
    String mScreenName;
    int mFollowersCount;
    int mStatusCount;

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setProfileImage(String imageUrl) {
        this.mProfileImage = imageUrl;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setScreenName(String scrName) {
        this.mScreenName = scrName;
    }

    public String getScreenName() {
        return this.mScreenName;
    }

    public void setDescription(String desc) {
        this.mDescription = desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setUserUrl(String url) {
        this.mUserUrl = url;
    }

    public String getUserUrl() {
        return mUserUrl;
    }

    public void setFriendsCount(int count) {
        this.mFriendsCount = count;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }

    public void setFollowersCount(int count) {
        this.mFollowersCount = count;
    }

    public int getFollowersCount() {
        return mFollowersCount;
    }

    public void setStatusCount(int count) {
        this.mStatusCount = count;
    }

    public int getStatusCount() {
        return mStatusCount;
    }

    /**
     * Overwrites only four fields; every other field keeps whatever value it had.
     */
    public void loadFromUser(User user) {
        this.mName = user.getName();
        this.mScreenName = user.getScreenName();
        // toString keeps the image address as text.
        this.mProfileImage = user.getProfileImageURL().toString();
        // The numeric id becomes its decimal text, so 12345 becomes "12345", matching the String
        // type that getUserId returns.
        this.mUserId = String.valueOf(user.getId());
    }
}
