/*
 * Holds one contact entry: its name split into two display lines by the same length rules as
 * AppList, the default icon, and the given component.
 */
package com.mivolio.AppFolder;

import android.content.ComponentName;
import android.graphics.Bitmap;

public class ContactsList {
	
	public Bitmap icon;
	public ComponentName componentName;
	public String name1, name2;
	
	public ContactsList(Bitmap _defaultIconBitmap, String _name, ComponentName _cn){
		
		if(_name.length() > 10){
			// A space at index 0 or 1 does not count. Example: "A Longnamedfriend" (17 characters)
			// gives "A Longname" and "dfriend".
			if(_name.indexOf(" ") > 1){
				name1 = _name.substring(0, _name.indexOf(" "));
				name2 = _name.substring(name1.length()+1, _name.length());
				if(name2.length() > 10){
					name2 = name2.substring(0,7) + "...";
				}
			}else{
				name1 = _name.substring(0, 10);
				name2 = _name.substring(name1.length(), _name.length());
				if(name2.length() > 10){
					name2 = name2.substring(0,7) + "...";
				}
			}
		}else{
			name1 = _name;
			name2 = "";
		}
		
		icon = _defaultIconBitmap;
		componentName = _cn;
		
	}

}
