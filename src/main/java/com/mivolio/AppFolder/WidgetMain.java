/*
 * Draws each home-screen folder widget from small private files and makes a tap open
 * WidgetActivity. loadSetting reads the shared setting.ay and builds myIntent. Then, for each
 * widget id, updateMyWidgets reads that widget's files, fills the RemoteViews and adds extras to
 * the same myIntent, which onUpdate wraps in a PendingIntent. onDeleted removes the per-widget
 * files.
 */
package com.mivolio.AppFolder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class WidgetMain extends AppWidgetProvider {

	/**
	 * Rebuilt by loadSetting on each update and reused for every widget in the loop, so per-widget
	 * extras carry the widget id in their keys to avoid clashing.
	 */
	private Intent myIntent;

	/**
	 * Loaded from setting.ay. layoutAlignmentNumber picks the layout (0 top, 1 bottom, 2 center,
	 * anything else top) and hides the title at 2.
	 */
	private boolean isAppCounterOn = true;
	private int 	layoutAlignmentNumber = 0;
	

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	public void onReceive(Context context, Intent intent){
		// This custom action redraws every instance of this provider. Returning skips the default
		// handling, and any failure falls through to it.
		if(intent.getAction().contentEquals("com.mivolio.AppFolder.Update")){
			try{
				AppWidgetManager mg=AppWidgetManager.getInstance(context);
				ComponentName componentName= new ComponentName(context.getPackageName(), context.getPackageName()+".WidgetMain");
				onUpdate(context, mg,  mg.getAppWidgetIds(componentName));
				return;
			}catch(Exception e){

			}
		}
		super.onReceive(context, intent);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		
		// Must run before the loop, because updateMyWidgets writes into the myIntent created here.
		loadSetting(context);

		for (int i = 0; i < appWidgetIds.length; i++) {
			
	    	int layoutAlignment = R.layout.layout_top;
	    	switch(layoutAlignmentNumber){
	    	case 0:
	    		layoutAlignment = R.layout.layout_top;
	    		break;
	    	case 1:
	    		layoutAlignment = R.layout.layout_bottom;
	    		break;
	    	case 2:
	    		layoutAlignment = R.layout.layout_center;
	    		break;
	    	}

			RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutAlignment);

			updateMyWidgets(context, remoteView, appWidgetIds[i], i);

			// Every widget uses request code 0, yet their PendingIntents stay distinct because
			// each intent carries its widget id as data. FLAG_UPDATE_CURRENT swaps in the latest
			// extras.
			PendingIntent intentMain = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(R.id.widgetLayout, intentMain);
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);

		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	private void loadSetting(Context context){
		BufferedReader settingPhoneIn = null;
		
		boolean	isVibrationOn = true;
		boolean	isFolderNameOn = true;

		try{
			// One value per line: app counter flag, layout number, vibration flag, folder name
			// flag.
			settingPhoneIn = new BufferedReader(new InputStreamReader(context.openFileInput("setting.ay")));
			// A missing flag line reads as false. A missing or non-numeric layout line throws,
			// which resets all four settings to their defaults below.
			isAppCounterOn = Boolean.valueOf(settingPhoneIn.readLine());
			layoutAlignmentNumber = Integer.valueOf(settingPhoneIn.readLine());
			isVibrationOn = Boolean.valueOf(settingPhoneIn.readLine());
			// the folder name setting is optional in older setting files: without it, it stays on
			try{
				isFolderNameOn = !"false".equals(settingPhoneIn.readLine());
			}catch(Exception e){

			}

			settingPhoneIn.close();
		}catch(Exception e){
			isAppCounterOn = true;
			layoutAlignmentNumber = 0;
			isVibrationOn = true;
			isFolderNameOn = true;
		}finally{
			if(settingPhoneIn != null){
				try {
					settingPhoneIn.close();
				} catch (IOException e) {
				}
			}
		}
		
		// A fresh intent each update, so extras from an earlier update don't carry over.
		myIntent = new Intent(context, WidgetActivity.class);
		myIntent.putExtra("isAppCounterOn", isAppCounterOn);
		myIntent.putExtra("layoutAlignmentNumber", layoutAlignmentNumber);
		myIntent.putExtra("isVibrationOn", isVibrationOn);
		myIntent.putExtra("isFolderNameOn", isFolderNameOn);
		
	}

	private void updateMyWidgets(Context context, RemoteViews remoteView, int appWidgetId, int i) {
		
		int backgroundColor = Color.argb(200, 0, 0, 0);
		int titleColor = Color.argb(150, 255, 255, 255);
		int textColor = Color.WHITE;
		int iconFrameColor = Color.argb(150, 255, 255, 255);
		
		int iconWindowColor = Color.argb(150, 255, 255, 255);

		int iconColorNumber = 0;

		BufferedReader iconColorIn = null;

		try{
			// A single line holding an index from 0 to 3 that picks one of four folder icons. Any
			// failure means 0.
			iconColorIn = new BufferedReader(new InputStreamReader(context.openFileInput("iconColor" + appWidgetId + ".ay")));
			iconColorNumber = Integer.parseInt(iconColorIn.readLine());
			iconColorIn.close();
		}catch(Exception e){
			iconColorNumber = 0;
		}finally{
			if(iconColorIn != null){
				try {
					iconColorIn.close();
				} catch (IOException e) {
				}
			}
		}
		
		BufferedReader folderSettingIn = null;

		try{
			folderSettingIn = new BufferedReader(new InputStreamReader(context.openFileInput("folderSetting" + appWidgetId + ".ay")));
			// Five colors in this order. Any missing or bad line resets all five, so a partial
			// file never mixes stored and default colors.
			backgroundColor = Integer.valueOf(folderSettingIn.readLine());
			titleColor = Integer.valueOf(folderSettingIn.readLine());
			textColor = Integer.valueOf(folderSettingIn.readLine());
			iconWindowColor = Integer.valueOf(folderSettingIn.readLine());
			iconFrameColor = Integer.valueOf(folderSettingIn.readLine());
			folderSettingIn.close();
		}catch(Exception e){
			backgroundColor = Color.argb(200, 0, 0, 0);
			titleColor = Color.argb(150, 255, 255, 255);
			textColor = Color.WHITE;
			iconWindowColor = Color.argb(150, 255, 255, 255);
			iconFrameColor = Color.argb(150, 255, 255, 255);
		}finally{
			if(folderSettingIn != null){
				try {
					folderSettingIn.close();
				} catch (IOException e) {
				}
			}
		}

		String folderName = "";
		int appsInFolder = 0;

		Bitmap[] appIcons = new Bitmap[4];
		for(int j=0;j<appIcons.length;j++){
			appIcons[j] = null;
		}
		

		BufferedReader dataIn = null;

		try{
			// The file holds the folder name and item count, then four lines per item: two name
			// lines, package name, class name.
			dataIn = new BufferedReader(new InputStreamReader(context.openFileInput("data" + appWidgetId + ".ay")));
			folderName = String.valueOf(dataIn.readLine());
			appsInFolder = Integer.parseInt(dataIn.readLine());

			Intent intent;
			for(int j=0;j<appsInFolder;j++){
				// the item's two name lines, which the widget does not show
				dataIn.readLine();
				dataIn.readLine();
				ComponentName componentName = new ComponentName(String.valueOf(dataIn.readLine()),String.valueOf(dataIn.readLine()));
				// The package name marks the item kind, as in MyAppList: a bookmark URL, a contact
				// id, or an app to launch.
				if(componentName != null && componentName.getPackageName().equals("myBookmarks")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(componentName.getClassName()));
				}else if(componentName != null && componentName.getPackageName().equals("myContacts")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_URI+File.separator+componentName.getClassName()));
				}else{
					intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(componentName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
				try{
					PackageManager pm = context.getPackageManager();
					
					
					// Uses the icon of the first activity that resolves the intent. If nothing
					// resolves or drawing fails, the slot stays null and its image is hidden
					// below.
					appIcons[j] = AppList.drawableToBitmap(pm.queryIntentActivities(intent, 0).get(0).loadIcon(pm));

				}catch(Exception e){
					appIcons[j] = null;
				}
				// only the first four icons are shown on the widget
				if(j < 3){
					continue;
				}else{
					// Breaking after index 3 keeps j inside the four slots of appIcons even when
					// appsInFolder is larger. The remaining items are never read.
					break;
				}
			}

			dataIn.close();
		}catch(Exception e){
			// Icons read before the failure stay in appIcons. Only the name and count fall back.
			folderName = "Untitled";
			appsInFolder = 0;
		}finally{
			if(dataIn != null){
				try {
					dataIn.close();
				} catch (IOException e) {
				}
			}
		}

		// Per-widget extras use keys suffixed with the id. For example, widget 12 gets
		// appsInFolder12.
		myIntent.setData(Uri.parse(String.valueOf(appWidgetId)));

		myIntent.putExtra("appsInFolder" + appWidgetId, appsInFolder);

		myIntent.putExtra("iconColorNumber" + appWidgetId, iconColorNumber);
		myIntent.putExtra("backgroundColorNumber" + appWidgetId, backgroundColor);
		myIntent.putExtra("titleColorNumber" + appWidgetId, titleColor);
		myIntent.putExtra("textColorNumber" + appWidgetId, textColor);
		myIntent.putExtra("iconWindowColorNumber" + appWidgetId, iconWindowColor);
		myIntent.putExtra("iconFrameColorNumber" + appWidgetId, iconFrameColor);

        switch(iconColorNumber){
        case 0:
        	remoteView.setImageViewResource(R.id.icon, R.drawable.icon1);
        	break;
        case 1:
        	remoteView.setImageViewResource(R.id.icon, R.drawable.icon2);
        	break;
        case 2:
        	remoteView.setImageViewResource(R.id.icon, R.drawable.icon3);
        	break;
        case 3:
        	remoteView.setImageViewResource(R.id.icon, R.drawable.icon4);
        	break;
        }
        
        // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
        if(appIcons[0] == null){
        	remoteView.setViewVisibility(R.id.widgetImage1, View.INVISIBLE);
        }else{
	        remoteView.setImageViewBitmap(R.id.widgetImage1, appIcons[0]);
	        remoteView.setViewVisibility(R.id.widgetImage1, View.VISIBLE);
        }
        
        if(appIcons[1] == null){
        	remoteView.setViewVisibility(R.id.widgetImage2, View.INVISIBLE);
        }else{
	        remoteView.setImageViewBitmap(R.id.widgetImage2, appIcons[1]);
	        remoteView.setViewVisibility(R.id.widgetImage2, View.VISIBLE);
        }
        
        if(appIcons[2] == null){
        	remoteView.setViewVisibility(R.id.widgetImage3, View.INVISIBLE);
        }else{
	        remoteView.setImageViewBitmap(R.id.widgetImage3, appIcons[2]);
	        remoteView.setViewVisibility(R.id.widgetImage3, View.VISIBLE);
        }
        
        if(appIcons[3] == null){
        	remoteView.setViewVisibility(R.id.widgetImage4, View.INVISIBLE);
        }else{
	        remoteView.setImageViewBitmap(R.id.widgetImage4, appIcons[3]);
	        remoteView.setViewVisibility(R.id.widgetImage4, View.VISIBLE);
        }

        // The counter shows only beyond the four slots: a folder of 7 items shows "7", while one
        // of 4 shows nothing.
        if(isAppCounterOn && appsInFolder > 4){
            remoteView.setTextViewText(R.id.appCounter, String.valueOf(appsInFolder));
            remoteView.setViewVisibility(R.id.appCounter, View.VISIBLE);
        }else{
        	remoteView.setViewVisibility(R.id.appCounter, View.INVISIBLE);
        }
        
        if(layoutAlignmentNumber == 2){
        	remoteView.setViewVisibility(R.id.widgetTitle, View.INVISIBLE);
        }else{
        	remoteView.setTextViewText(R.id.widgetTitle, folderName);
        	remoteView.setViewVisibility(R.id.widgetTitle, View.VISIBLE);
        }
        
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each of the three per-widget files is deleted in its own try, so one failure doesn't
		// stop the rest. The shared setting.ay is kept.
		for(int i=0;i<appWidgetIds.length;i++){
			
	    	try{
	    		context.deleteFile("data" + appWidgetIds[i] + ".ay");
	    	}catch(Exception e){

	    	}
	    	try{
	    		context.deleteFile("iconColor" + appWidgetIds[i] + ".ay");
	    	}catch(Exception e){

	    	}
	    	try{
	    		context.deleteFile("folderSetting" + appWidgetIds[i] + ".ay");
	    	}catch(Exception e){

	    	}
		}
	    super.onDeleted(context, appWidgetIds);
	}


}
