/*
 * Application class that adds nothing; onCreate only calls AutoShow's onCreate.
 */
package com.selvetor.capitalinsight;

import com.selvetor.autoshow.AutoShow;

public class MyApplication extends AutoShow{

    @Override
    public void onCreate() {
        super.onCreate();
    }



}
