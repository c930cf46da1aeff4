/*
 * Lists informational links from the app config and opens the tapped one in whatever app handles
 * its URL. Captions and URLs come from the keys and values of one config map and go into two
 * parallel lists. An about text is added as a footer row below them. Opening the screen logs a
 * view event.
 */
package com.selvetor.autoshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.adapter.InfoListAdapter;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.GoogleEventTracker;

import java.util.ArrayList;

public class InfoTabActivity extends Activity{
	 ListView infoListView;
	 /**
	  * Holds the map's values in iteration order, while captions holds its keys, so index i in
	  * both lists is meant to refer to the same entry.
	  */
	 ArrayList<String> infoTabUrls = new ArrayList<String>();
	 ArrayList<String> captions = new ArrayList<String>();
	 Context context = this;
	 
     public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 setContentView(R.layout.info_tab);
    	 
    	 if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
    		 GoogleEventTracker.logEvent(getBaseContext(), "View", "Info", "", 0L);
         } else {
        	 EventLogging.getInstance().logEvent(new Event("VIEW_INFO","-1",null,null));
        	
         }
    	
    	 // Fills infoTabUrls, which the click handler indexes by row position.
    	 createInfoLinksList();    	
    	 this.infoListView = (ListView)findViewById(R.id.info_list_view);
    	 
    	 LayoutInflater factory = getLayoutInflater();
    	 RelativeLayout footer = (RelativeLayout) factory.inflate(R.layout.info_list_about_cell, null);
    	 TextView aboutText = (TextView)footer.findViewById(R.id.optionText);
    	 aboutText.setText(AutoShow.appConfig.getABOUT_DESCRIPTION());
    	 // The footer is added before setAdapter and takes the row position equal to
    	 // captions.size(), which the click handler skips.
    	 this.infoListView.addFooterView(footer);
    	 
    	 InfoListAdapter infoListAdapter = new InfoListAdapter(this,createInfoOptions());    	
    	 this.infoListView.setAdapter(infoListAdapter);
    	 this.infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		 @Override
    		 public void onItemClick(AdapterView<?> parent, View view,
    				 int position, long id) {
    			
    			 // Only option rows open a link; the footer is ignored
    			if(position < captions.size()){
    			 Intent i = new Intent(Intent.ACTION_VIEW);
    			 i.setData(Uri.parse(infoTabUrls.get(position)));
    			 startActivity(i);    
    			}
    			
    		 }
    	 });
     }
     
     @Override
     public void onResume() {
    	super.onResume();
  		// The title is set again on every resume.
  		setTitle("Info");
    	
     }
     
     private ArrayList<String> createInfoLinksList(){
    	 infoTabUrls.addAll(AutoShow.appConfig.getINFO_TAB_OPTIONS().values());    	 
    	 return infoTabUrls;
     }    


     
     private ArrayList<String> createInfoOptions(){    	 	
    	 captions.addAll(AutoShow.appConfig.getINFO_TAB_OPTIONS().keySet());    	 
    	 return captions;
     }

   
}
