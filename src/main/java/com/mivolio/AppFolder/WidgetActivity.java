/*
 * Shows one widget's folder as a full screen and edits it. onCreate takes the widget id from the
 * launching intent's data and the settings and colours from its extras, then loads the items from
 * that widget's data file and draws them with showFolder as a four-column grid of cells: a tap
 * opens an item and closes the screen, and a long press removes it. Menu choices change the fields
 * and then call save, which writes one file, broadcasts an update so the widgets redraw, and
 * rebuilds the screen from the fields.
 */
package com.mivolio.AppFolder;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.util.*;

public class WidgetActivity extends Activity {

	/**
	 * An entry's index is both its menu item id and its order, and onOptionsItemSelected switches
	 * on that id, so reordering these changes what each entry does; ids 0 to 2 lead to the picker.
	 */
	private static final String[] MENU = {"Add apps", "Add bookmark", "Add contact", "Rename", "Settings", "Layout", "Icon colour", "Folder colours"};
	/**
	 * This order fixes the index of each entry in colors: 0 background, 1 title, 2 text, 3 icon
	 * window, 4 icon frame, as showFolder and the colour dialog both read them.
	 */
	private static final String[] COLOR_NAMES = {"background", "title", "text", "iconWindow", "iconFrame"};

	private int appWidgetId;
	private boolean isAppCounterOn, isVibrationOn, isFolderNameOn;
	private int layoutAlignmentNumber, iconColorNumber, iconSize;
	/**
	 * Kept as Integer[] so the whole array can be handed to save as its lines.
	 */
	private Integer[] colors = new Integer[COLOR_NAMES.length];
	private String folderName = "Untitled";
	/**
	 * The list order is the grid order and the order written to the data file.
	 */
	private List<MyAppList> myApps = new ArrayList<MyAppList>();
	private Bitmap defaultIconBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The data must be the id as decimal text; with no data, or data that is not a number,
		// this throws and the screen is not built.
		appWidgetId = Integer.parseInt(intent.getData().toString());
		isAppCounterOn = intent.getBooleanExtra("isAppCounterOn", true);
		layoutAlignmentNumber = intent.getIntExtra("layoutAlignmentNumber", 0);
		isVibrationOn = intent.getBooleanExtra("isVibrationOn", true);
		isFolderNameOn = intent.getBooleanExtra("isFolderNameOn", true);
		// Only the icon colour and the colours are read under keys ending in the widget id; the
		// other settings are shared by all widgets.
		iconColorNumber = intent.getIntExtra("iconColorNumber" + appWidgetId, 0);
		for(int i=0;i<colors.length;i++){
			colors[i] = intent.getIntExtra(COLOR_NAMES[i] + "ColorNumber" + appWidgetId, Color.WHITE);
		}
		defaultIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
		// The cell size comes from the default icon: an icon 48 pixels wide gives a 64-pixel
		// square cell, 8 pixels of padding on each side.
		iconSize = defaultIconBitmap.getWidth();

		// The file holds the name, a count line that is skipped here, then four lines per item; if
		// the file is missing, the name stays "Untitled" and no items are read.
		try(BufferedReader dataIn = new BufferedReader(new InputStreamReader(openFileInput("data" + appWidgetId + ".ay")))){
			folderName = dataIn.readLine();
			dataIn.readLine();
			// The number of items comes from the intent extra, not from the file's count line.
			for(int j=0;j<intent.getIntExtra("appsInFolder" + appWidgetId, 0);j++){
				// Java evaluates arguments left to right, so the four reads take name1, name2,
				// package and class in file order.
				addApp(new MyAppList(defaultIconBitmap, dataIn.readLine(), dataIn.readLine(), new ComponentName(dataIn.readLine(), dataIn.readLine())));
			}
		}catch(Exception e){

		}
		showFolder();
	}

	private void addApp(MyAppList myApp){
		try{
			PackageManager pm = getPackageManager();
			// The icon of the first activity that answers the item's intent replaces the one given
			// at construction; when nothing answers, get(0) throws and the given icon stays.
			myApp.icon = AppList.drawableToBitmap(pm.queryIntentActivities(myApp.intent, 0).get(0).loadIcon(pm));
		}catch(Exception e){

		}
		myApps.add(myApp);
	}

	/**
	 * Rebuilds the whole screen from the fields each time it runs, so after every save the cells
	 * and their listeners match the current items.
	 */
	private void showFolder(){
		LinearLayout folder = new LinearLayout(this);
		folder.setOrientation(LinearLayout.VERTICAL);
		folder.setBackgroundColor(colors[0]);
		if(isFolderNameOn){
			TextView title = new TextView(this);
			title.setText(folderName);
			title.setTextColor(colors[1]);
			folder.addView(title);
		}
		// With no items, an image showing how to use the folder is added above the still-empty
		// grid.
		if(myApps.isEmpty()){
			ImageView howToUse = new ImageView(this);
			howToUse.setImageResource(R.drawable.how_to_use);
			folder.addView(howToUse);
		}
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(4);
		folder.addView(grid);
		for(final MyAppList myApp : myApps){
			LinearLayout cell = new LinearLayout(this);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView icon = new ImageView(this);
			icon.setImageBitmap(myApp.icon);
			GradientDrawable iconWindow = new GradientDrawable();
			iconWindow.setColor(colors[3]);
			iconWindow.setStroke(3, colors[4]);
			icon.setBackground(iconWindow);
			icon.setPadding(8, 8, 8, 8);
			cell.addView(icon, iconSize + 16, iconSize + 16);
			TextView name = new TextView(this);
			name.setText(myApp.name1 + "\n" + myApp.name2);
			name.setTextColor(colors[2]);
			name.setGravity(Gravity.CENTER);
			cell.addView(name);
			// Vibrates 50 ms only when vibration is on, then starts the item and finishes, so the
			// folder screen closes.
			cell.setOnClickListener(v -> {
				if(isVibrationOn){
					((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				}
				startActivity(myApp.intent);
				finish();
			});
			// Removes this item and saves, and the save also redraws the screen; returning true
			// consumes the press so no click follows.
			cell.setOnLongClickListener(v -> {
				myApps.remove(myApp);
				saveData();
				return true;
			});
			grid.addView(cell);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.setFillViewport(true);
		scroll.addView(folder);
		setContentView(scroll);
	}

	// writes one file, then has the widgets redraw and the folder screen too
	private void save(String fileName, Object... lines){
		// Each argument becomes one line through its toString; a failed write is swallowed, but
		// the broadcast and the redraw still happen.
		try(PrintWriter out = new PrintWriter(openFileOutput(fileName, MODE_PRIVATE))){
			for(Object line : lines){
				out.println(line);
			}
		}catch(Exception e){

		}
		// setPackage keeps the update broadcast inside this app.
		sendBroadcast(new Intent("com.mivolio.AppFolder.Update").setPackage(getPackageName()));
		showFolder();
	}

	private void saveData(){
		List<Object> lines = new ArrayList<Object>();
		// The count goes in the second line, which onCreate skips.
		Collections.addAll(lines, folderName, myApps.size());
		for(MyAppList myApp : myApps){
			// Four lines per item, in the order onCreate reads them back; an item with a null
			// component name would throw here.
			Collections.addAll(lines, myApp.name1, myApp.name2, myApp.componentName.getPackageName(), myApp.componentName.getClassName());
		}
		save("data" + appWidgetId + ".ay", lines.toArray());
	}

	private void saveSetting(){
		// One settings file for all widgets, in this line order; the icon colour and the folder
		// colours go to per-widget files instead.
		save("setting.ay", isAppCounterOn, layoutAlignmentNumber, isVibrationOn, isFolderNameOn);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for(int i=0;i<MENU.length;i++){
			menu.add(0, i, i, MENU[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(MENU[item.getItemId()]);
		// Cases 0 to 2 fill this list for the picker, and case 6 fills it with the icon colour
		// examples.
		List<MyAppList> found = new ArrayList<MyAppList>();
		switch(item.getItemId()){
		case 0:
			PackageManager pm = getPackageManager();
			// Every launcher activity becomes a choice; AppList supplies the scaled icon and the
			// two name lines.
			for(ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)){
				AppList app = new AppList(defaultIconBitmap, info.loadLabel(pm), info.loadIcon(pm), iconSize, new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				found.add(new MyAppList(app.icon, app.name1, app.name2, app.componentName));
			}
			break;
		case 1:
			// Only rows with bookmark set to 1 are asked for; the url takes the class name slot
			// under the package "myBookmarks". A failed query leaves the list empty, so the picker
			// opens with no rows.
			try(Cursor c = getContentResolver().query(Browser.BOOKMARKS_URI, new String[]{"title", "url"}, "bookmark = ?", new String[]{"1"}, null)){
				while(c.moveToNext()){
					BookmarkList bookmark = new BookmarkList(defaultIconBitmap, c.getString(0), new ComponentName("myBookmarks", c.getString(1)));
					found.add(new MyAppList(bookmark.icon, bookmark.name1, bookmark.name2, bookmark.componentName));
				}
			}catch(Exception e){

			}
			break;
		case 2:
			// The contact's _id takes the class name slot under the package "myContacts".
			try(Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)){
				while(c.moveToNext()){
					ContactsList contact = new ContactsList(defaultIconBitmap, c.getString(1), new ComponentName("myContacts", c.getString(0)));
					found.add(new MyAppList(contact.icon, contact.name1, contact.name2, contact.componentName));
				}
			}catch(Exception e){

			}
			break;
		case 3:
			final EditText nameField = new EditText(this);
			nameField.setText(folderName);
			dialog.setView(nameField).setPositiveButton("OK", (d, which) -> {
				folderName = nameField.getText().toString();
				saveData();
			}).show();
			break;
		case 4:
			// The dialog ticks only this copy; the fields change on OK, so cancelling leaves the
			// settings as they were.
			final boolean[] checked = {isAppCounterOn, isVibrationOn, isFolderNameOn};
			dialog.setMultiChoiceItems(new String[]{"App counter", "Vibration", "Folder name"}, checked, (d, which, on) -> checked[which] = on).setPositiveButton("OK", (d, which) -> {
				isAppCounterOn = checked[0];
				isVibrationOn = checked[1];
				isFolderNameOn = checked[2];
				saveSetting();
			}).show();
			break;
		case 5:
			// The chosen index is the alignment: 0 top, 1 bottom, 2 centre. Picking one saves at
			// once, with no OK.
			dialog.setSingleChoiceItems(new String[]{"Top", "Bottom", "Centre"}, layoutAlignmentNumber, (d, which) -> {
				layoutAlignmentNumber = which;
				d.dismiss();
				saveSetting();
			}).show();
			break;
		case 6:
			// The four examples are shown in this order, so the chosen index is the stored icon
			// colour number; their null component name is never saved.
			for(int exampleIcon : new int[]{R.drawable.example_icon1, R.drawable.example_icon2, R.drawable.example_icon3, R.drawable.example_icon4}){
				found.add(new MyAppList(BitmapFactory.decodeResource(getResources(), exampleIcon), "", "", null));
			}
			dialog.setSingleChoiceItems(rows(android.R.layout.simple_list_item_single_choice, found), iconColorNumber, (d, which) -> {
				iconColorNumber = which;
				d.dismiss();
				save("iconColor" + appWidgetId + ".ay", which);
			}).show();
			break;
		case 7:
			final LinearLayout fields = new LinearLayout(this);
			fields.setOrientation(LinearLayout.VERTICAL);
			for(int color : colors){
				EditText field = new EditText(this);
				// Eight hex digits keep the alpha, so Color.WHITE, -1, shows as "#FFFFFFFF", which
				// Color.parseColor reads back unchanged.
				field.setText(String.format("#%08X", color));
				fields.addView(field);
			}
			dialog.setMessage("Background, title, text, icon window, icon frame").setView(fields).setPositiveButton("OK", (d, which) -> {
				Integer[] entered = new Integer[colors.length];
				try{
					for(int i=0;i<entered.length;i++){
						// All five entries must parse before any is used; one that does not makes
						// parseColor throw, and the toast and return leave colors and the file as
						// they were.
						entered[i] = Color.parseColor(((EditText)fields.getChildAt(i)).getText().toString());
					}
				}catch(Exception e){
					Toast.makeText(this, "Not a colour: nothing saved", Toast.LENGTH_SHORT).show();
					return;
				}
				colors = entered;
				// The cast passes the array itself as the varargs array, one line per colour.
				save("folderSetting" + appWidgetId + ".ay", (Object[])colors);
			}).show();
			break;
		}
		// Only the add entries use the picker; the other cases have already shown their own
		// dialog.
		if(item.getItemId() < 3){
			pick(dialog, found);
		}
		return true;
	}

	// the rows of a list to choose from, each an icon and its names
	private ArrayAdapter<MyAppList> rows(int rowLayout, List<MyAppList> items){
		// The row layout's root must be a TextView, as in the built-in list item layouts, because
		// getView casts it and sets two name lines with the icon on its left.
		return new ArrayAdapter<MyAppList>(this, rowLayout, items){
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				TextView row = (TextView)super.getView(position, convertView, parent);
				row.setText(getItem(position).name1 + "\n" + getItem(position).name2);
				row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), getItem(position).icon), null, null, null);
				return row;
			}
		};
	}

	// a list of apps, bookmarks or contacts to choose from; the chosen ones join the folder
	private void pick(AlertDialog.Builder dialog, final List<MyAppList> found){
		final ListView list = new ListView(this);
		// On OK every checked row is added in list order, with no check for items already in the
		// folder, then one saveData writes them all.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(rows(android.R.layout.simple_list_item_multiple_choice, found));
		dialog.setView(list).setPositiveButton("OK", (d, which) -> {
			for(int i=0;i<found.size();i++){
				if(list.isItemChecked(i)){
					addApp(found.get(i));
				}
			}
			saveData();
		}).show();
	}

}
