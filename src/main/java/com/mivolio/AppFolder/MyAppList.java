/*
 * Holds one folder item ready to draw and open: two given name lines, an icon with a rectangle
 * covering it, and an intent built from the component's package name.
 */
package com.mivolio.AppFolder;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.File;

public class MyAppList {
	
	public Bitmap icon;
	public ComponentName componentName;
	public String name1, name2;
	public Intent intent;
	public Rect iconRect;
	
	public MyAppList(Bitmap _defaultIconBitmap, String name1, String name2, ComponentName _cn){
		
		this.name1 = name1;
		this.name2 = name2;
		
		icon = _defaultIconBitmap;
		// The default icon must be non-null, since its width and height are read here.
		iconRect = new Rect(0,0,icon.getWidth(),icon.getHeight());
		componentName = _cn;
		if(componentName != null){
			// myBookmarks items keep a URL in the class name, and myContacts items keep a contact
			// id that is appended to the contacts content URI. Anything else launches that app's
			// activity in a new task.
			if(componentName.getPackageName().equals("myBookmarks")){
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(componentName.getClassName()));
			}else if(componentName.getPackageName().equals("myContacts")){
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_URI+File.separator+componentName.getClassName()));
			}else{
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(componentName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		}
		
	}

}
