/*
 * Holds one app's launcher entry: a two-line label, a square icon and its component.
 * drawableToBitmap renders any drawable at its own size, and the constructor scales that result to
 * iconSize.
 */
package com.mivolio.AppFolder;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppList {

	public Bitmap icon;
	public ComponentName componentName;
	public String name1, name2;

	public AppList(Bitmap _defaultIconBitmap, CharSequence _name, Drawable drawable, int iconSize, ComponentName _cn){

		// A label over 10 characters splits at the first space if that space is past index 1,
		// otherwise after 10 characters. A second line over 10 becomes 7 characters plus "...".
		// Example: "Weather Forecast Pro" gives "Weather" and "Forecas...".
		if(_name.toString().length() > 10){
			if(_name.toString().indexOf(" ") > 1){
				name1 = _name.toString().substring(0, _name.toString().indexOf(" "));
				name2 = _name.toString().substring(name1.length()+1, _name.toString().length());
				if(name2.length() > 10){
					name2 = name2.substring(0,7) + "...";
				}
			}else{
				name1 = _name.toString().substring(0, 10);
				name2 = _name.toString().substring(name1.length(), _name.toString().length());
				if(name2.length() > 10){
					name2 = name2.substring(0,7) + "...";
				}
			}
		}else{
			name1 = _name.toString();
			name2 = "";
		}


		// Any failure while drawing or scaling, such as a drawable with no intrinsic size, falls
		// back to the default icon.
		try{
			icon = Bitmap.createScaledBitmap(drawableToBitmap(drawable), iconSize, iconSize, true);
		}catch(Exception e){
			icon = _defaultIconBitmap;
		}
		
		componentName = _cn;

	}

	// draws any icon, a bitmap or not, at its own size
	public static Bitmap drawableToBitmap(Drawable drawable){
		Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
		drawable.draw(new Canvas(b));
		return b;
	}

}
