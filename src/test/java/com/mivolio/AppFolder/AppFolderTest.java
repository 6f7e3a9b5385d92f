/*
 * Robolectric tests of the folder widget, run through the HomeScreen fixture. Before each test the
 * device gets five launcher apps, two bookmarks of which one is marked, a contact, and a widget
 * with id 1. Each test either writes the per-widget files directly or works the folder screen's
 * menu dialogs, then checks the files written and the text that describe gives for the widget or
 * the screen.
 */
package com.mivolio.AppFolder;

import static device.HomeScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Vibrator;
import android.view.*;
import android.widget.*;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppFolderTest {

	/**
	 * Each constant is one item in the data file's four-line form: first name, an empty second
	 * name, package, class.
	 */
	static final String PHONE = "Phone\n\ncom.example.phone\ncom.example.phone.Main\n", CAMERA = "Camera\n\ncom.example.camera\ncom.example.camera.Main\n";

	@Before
	public void placeWidgetOnDevice() throws Exception {
		setUpDevice();
		placeWidget();
	}

	void write(String file, String text) throws Exception {
		Files.writeString(app().getFileStreamPath(file).toPath(), text);
	}

	String read(String file) throws Exception {
		return Files.readString(app().getFileStreamPath(file).toPath());
	}

	void folder(String name, String... items) throws Exception {
		// Writes widget 1's data file in the form saveData uses, then sends the update broadcast
		// so the widgets redraw from it.
		write("data1.ay", name + "\n" + items.length + "\n" + String.join("", items));
		app().sendBroadcast(new Intent("com.mivolio.AppFolder.Update"));
	}

	ViewGroup cell(WidgetActivity folder, String name) {
		ArrayList<View> found = new ArrayList<>();
		folder.findViewById(android.R.id.content).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		// The parent of the name text is the cell layout that holds the click and long-click
		// listeners.
		return (ViewGroup) found.get(0).getParent();
	}

	AlertDialog menu(WidgetActivity folder, int item) {
		// The menu item id is the entry's index in WidgetActivity's MENU.
		shadowOf(folder).clickMenuItem(item);
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	<T extends View> T view(AlertDialog dialog) {
		return (T) shadowOf(dialog).getView();
	}

	void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the update broadcast and the widget redraw run before the
		// test checks them.
		ShadowLooper.idleMainLooper();
	}

	int iconColour() {
		// Samples one pixel inside the widget's icon, so a changed icon colour number shows as a
		// different pixel value.
		return ((BitmapDrawable) ((ImageView) widget(1).findViewById(R.id.icon)).getDrawable()).getBitmap().getPixel(36, 36);
	}

	@Test
	public void placedWidgetDrawsItsFiles() throws Exception {
		assertEquals("[Untitled](image)", describe(widget(1)));
		write("iconColor1.ay", "2");
		// Five items, one of them naming a package the device lacks, are expected to give four
		// images and a count of 5.
		folder("Work", PHONE, "Gone\n\ngone\ngone.Main\n", CAMERA, PHONE, CAMERA);
		assertEquals("[Work](image)(image)(image)(image)[5]", describe(widget(1)));
		assertEquals(0xFFFF9800, iconColour());
		// With alignment 2 the widget is expected to show neither title nor count, though both
		// flags in the file are true.
		write("setting.ay", "true\n2\ntrue\ntrue\n");
		folder("Work", PHONE);
		assertEquals("(image)(image)", describe(widget(1)));
	}

	@Test
	public void updateBroadcastRedrawsEveryWidget() throws Exception {
		// Widget 2's file is written before it is placed, and the single broadcast from folder
		// must redraw both widgets.
		write("data2.ay", "Games\n0\n");
		placeWidget();
		folder("Work");
		assertEquals("[Work](image)[Games](image)", describe(widget(1)) + describe(widget(2)));
	}

	@Test
	public void removingWidgetDeletesItsFiles() throws Exception {
		for (String file : new String[] {"data1.ay", "iconColor1.ay", "folderSetting1.ay"}) {
			write(file, "0");
		}
		shadowOf(AppWidgetManager.getInstance(app())).getAppWidgetProviderFor(1).onReceive(app(),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		assertEquals(0, app().fileList().length);
	}

	@Test
	public void tapOpensFolderScreenWithItsItemsAndTitleSetting() throws Exception {
		assertEquals("[Untitled](image)", shown(tap(1)));
		folder("Work", PHONE, CAMERA, "Search\nengine\nmyBookmarks\nhttps://example.org/\n");
		WidgetActivity folder = tap(1);
		// The widget id reaches the folder screen as the intent's data string, which onCreate
		// parses.
		assertEquals("1", folder.getIntent().getDataString());
		assertEquals("[Work](image)[Phone](image)[Camera](image)[Search engine]", shown(folder));
		write("setting.ay", "true\n0\ntrue\nfalse\n");
		folder("Work", PHONE);
		assertEquals("(image)[Phone]", shown(tap(1)));
		// This file lacks its fourth line, and the title is still expected to show.
		write("setting.ay", "true\n1\ntrue\n");
		folder("Work");
		assertEquals("[Work](image)", shown(tap(1)));
	}

	@Test
	public void tappingItemOpensItAndVibratesOnlyWhenOn() throws Exception {
		ShadowVibrator vibrator = shadowOf(app().getSystemService(Vibrator.class));
		write("setting.ay", "true\n0\nfalse\ntrue\n");
		folder("Work", PHONE);
		WidgetActivity folder = tap(1);
		cell(folder, "Phone").performClick();
		assertFalse(vibrator.isVibrating());
		// The tapped cell's component is started and the folder screen finishes.
		assertEquals("com.example.phone.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(folder.isFinishing());
		write("setting.ay", "true\n0\ntrue\ntrue\n");
		folder("Work", PHONE);
		cell(tap(1), "Phone").performClick();
		assertTrue(vibrator.isVibrating());
	}

	@Test
	public void addingAppsSavesThemAndWidgetShowsThem() throws Exception {
		ListView apps = view(menu(tap(1), 0));
		// All five launcher apps are offered; the expected file shows that rows 0 and 4 are
		// Calculator and Phone, saved in that order.
		assertEquals(5, apps.getCount());
		apps.setItemChecked(0, true);
		apps.setItemChecked(4, true);
		ok();
		assertEquals("Untitled\n2\nCalculator\n\ncom.example.calculator\ncom.example.calculator.Main\n" + PHONE, read("data1.ay"));
		assertEquals("[Untitled](image)(image)(image)", describe(widget(1)));
	}

	@Test
	public void addingBookmarkAndContactSavesItemsThatViewThem() throws Exception {
		WidgetActivity folder = tap(1);
		for (int item = 1; item <= 2; item++) {
			ListView found = view(menu(folder, item));
			// Only the bookmark marked 1 is offered, because the query selects bookmark = 1.
			assertEquals(1, found.getCount());
			found.setItemChecked(0, true);
			ok();
		}
		// Names are split on the space into two lines, and the contact's class name slot holds its
		// _id, 7.
		assertEquals("Untitled\n2\nSearch\nengine\nmyBookmarks\nhttps://example.org/\nAda\nLovelace\nmyContacts\n7\n", read("data1.ay"));
		cell(folder, "Search").performClick();
		cell(tap(1), "Ada").performClick();
		// The intents come back newest first: the contact's, started last, then the bookmark's.
		assertEquals("content://com.android.contacts/contacts/7", shadowOf(app()).getNextStartedActivity().getDataString());
		assertEquals("https://example.org/", shadowOf(app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void longPressRemovesItem() throws Exception {
		folder("Work", PHONE, CAMERA);
		WidgetActivity folder = tap(1);
		cell(folder, "Phone").performLongClick();
		// The long press rewrites the file, redraws the screen and updates the widget.
		assertEquals("Work\n1\n" + CAMERA, read("data1.ay"));
		assertEquals("[Work](image)[Camera]", shown(folder));
		assertEquals("[Work](image)(image)", describe(widget(1)));
	}

	@Test
	public void renamingChangesWidgetTitle() {
		((EditText) view(menu(tap(1), 3))).setText("Games");
		ok();
		assertEquals("[Games](image)", describe(widget(1)));
	}

	@Test
	public void settingsRedrawWidgetWithChosenLayoutAndCounter() throws Exception {
		folder("Work", PHONE, PHONE, PHONE, PHONE, PHONE);
		WidgetActivity folder = tap(1);
		// Item 0 unticks the app counter, which was on.
		shadowOf(menu(folder, 4)).clickOnItem(0);
		ok();
		// Layout 1 puts the title below the icons, and the counter stays off.
		shadowOf(menu(folder, 5)).clickOnItem(1);
		assertEquals("(image)(image)(image)(image)(image)[Work]", describe(widget(1)));
		shadowOf(menu(folder, 5)).clickOnItem(2);
		assertEquals("(image)(image)(image)(image)(image)", describe(widget(1)));
		assertEquals("false\n2\ntrue\ntrue\n", read("setting.ay"));
	}

	@Test
	public void iconColourChangesWidgetIcon() {
		// Choice 3 is saved at once to iconColor1.ay, and the widget's icon pixel changes.
		shadowOf(menu(tap(1), 6)).clickOnItem(3);
		assertEquals(0xFFE91E63, iconColour());
	}

	@Test
	public void folderColoursAreSavedAndUsedAndABadOneRefused() throws Exception {
		ViewGroup fields = view(menu(tap(1), 7));
		((EditText) fields.getChildAt(0)).setText("#FF102030");
		((EditText) fields.getChildAt(2)).setText("#FFFFFF00");
		ok();
		String saved = read("folderSetting1.ay");
		folder("Work", PHONE);
		ViewGroup cell = cell(tap(1), "Phone");
		assertEquals(0xFFFFFF00, ((TextView) cell.getChildAt(1)).getCurrentTextColor());
		// The cell's parent is the grid, and the grid's parent is the folder layout that carries
		// the background colour.
		assertEquals(0xFF102030, ((ColorDrawable) ((View) cell.getParent().getParent()).getBackground()).getColor());
		fields = view(menu(tap(1), 7));
		((EditText) fields.getChildAt(1)).setText("pinkish");
		ok();
		assertEquals(saved, read("folderSetting1.ay"));
		assertEquals("Not a colour: nothing saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickerItemsSplitLongNamesInTwo() {
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		AppList app = new AppList(icon, "Google Calendar", new ColorDrawable(), 8, null);
		BookmarkList bookmark = new BookmarkList(icon, "Supercalifragilistic", null);
		ContactsList contact = new ContactsList(icon, "Ann Montgomery-Smithson", null);
		assertSame(icon, app.icon);
		// Expected splits: on the space for two-word names, into two 10-letter halves for one long
		// word, and cut to seven letters plus "..." when the second part is long.
		assertEquals("Google/Calendar Supercalif/ragilistic Ann/Montgom...", app.name1 + "/" + app.name2 + " " + bookmark.name1 + "/" + bookmark.name2
				+ " " + contact.name1 + "/" + contact.name2);
	}
}
