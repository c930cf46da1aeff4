/*
 * Keeps a list together with the time it was cached, and treats it as stale when no time is set or
 * ten minutes have passed.
 */
package com.selvetor.autoshow.model;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimedMemCache {

    private Date cachedDate;
    private List data;

    public Date getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(Date cachedDate) {
        this.cachedDate = cachedDate;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void appendData(List data) {
        // Does nothing until setData has supplied a list; appended items go into that same list.
        if (this.data != null) {
            this.data.addAll(data);
        }
    }

    public boolean isExpired() {
        return getCachedDate() == null || dateExpired(getCachedDate().getTime());
    }

    public static boolean dateExpired(long cacheDate) {
        long timeInterval = 10 * 60 * 1000;
        long currentTime = GregorianCalendar.getInstance().getTime().getTime();
        // Expired once the age reaches 600000 ms, so an age of exactly ten minutes counts as
        // expired.
        return !(currentTime - cacheDate < timeInterval);
    }
}
