package com.mivolio.AppFolder;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppList {

	public Bitmap icon;
	public ComponentName componentName;
	public String name1, name2;

	public AppList(Bitmap _defaultIconBitmap, CharSequence charSequence, Drawable drawable, int iconSize, ComponentName _cn){

		if(charSequence.toString().length() > 10){
			if(charSequence.toString().indexOf(" ") > 1){
				name1 = charSequence.toString().substring(0, charSequence.toString().indexOf(" "));
				name2 = charSequence.toString().substring(name1.length()+1, charSequence.toString().length());
				if(name2.length() > 10){
					name2 = name2.substring(0,7) + "...";
				}
			}else{
				name1 = charSequence.toString().substring(0, 10);
				name2 = charSequence.toString().substring(name1.length(), charSequence.toString().length());
				if(name2.length() > 10){
					name2 = name2.substring(0,7) + "...";
				}
			}
		}else{
			name1 = charSequence.toString();
			name2 = "";
		}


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
