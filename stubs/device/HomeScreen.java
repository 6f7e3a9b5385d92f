// Stand-in for the home screen under Robolectric, and the tests' fixture: installs a few apps as a phone
// has them, places a WidgetMain widget, shows what it draws, taps it and shows the folder screen.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.net.Uri;
import android.provider.*;
import android.view.*;
import android.widget.*;
import com.mivolio.AppFolder.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void setUpDevice() throws Exception {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		for (String label : new String[] {"Phone", "Messages", "Camera", "Calculator", "Google Calendar"}) {
			String name = "com.example." + label.toLowerCase().replace(" ", "");
			ActivityInfo activity = pm.addActivityIfNotPresent(new ComponentName(name, name + ".Main"));
			activity.nonLocalizedLabel = label;
			activity.icon = 1;
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(activity.getComponentName(), launcher);
			Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			icon.eraseColor(0xFF000000 | label.hashCode());
			pm.addDrawableResolution(name, 1, new AdaptiveIconDrawable(new BitmapDrawable(app().getResources(), icon), null));
		}
		Robolectric.setupContentProvider(RowsProvider.class, "browser");
		Robolectric.setupContentProvider(RowsProvider.class, ContactsContract.AUTHORITY);
		insert(Browser.BOOKMARKS_URI, "title", "Search engine", "url", "https://example.org/", "bookmark", "1");
		insert(Browser.BOOKMARKS_URI, "title", "Visited once", "url", "https://example.com/", "bookmark", "0");
		insert(ContactsContract.Contacts.CONTENT_URI, "_id", "7", "display_name", "Ada Lovelace");
	}

	static void insert(Uri uri, String... columnsAndValues) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		app().getContentResolver().insert(uri, row);
	}

	public static int placeWidget() {
		return shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetMain.class, R.layout.layout_top);
	}

	public static View widget(int id) {
		ShadowLooper.idleMainLooper();
		return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
	}

	public static WidgetActivity tap(int id) {
		widget(id).findViewById(R.id.widgetLayout).performClick();
		// Robolectric only records the intent the widget click starts, so the folder screen is
		// built here from that intent rather than launched the way a real home screen would.
		return Robolectric.buildActivity(WidgetActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
	}

	public static String shown(WidgetActivity folder) {
		return describe(folder.findViewById(android.R.id.content));
	}

	// the visible texts, in [], and images of a view
	public static String describe(View view) {
		String shown = "";
		if (view.getVisibility() != View.VISIBLE) {
			return shown;
		} else if (view instanceof TextView) {
			return "[" + ((TextView) view).getText().toString().replace('\n', ' ').trim() + "]";
		} else if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() == null ? shown : "(image)";
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += describe(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}

	@Test
	public void start() throws Exception {
		setUpDevice();
		int id = placeWidget();
		System.out.println("Home screen, the new widget: " + describe(widget(id)));
		System.out.println("Tapped, the folder screen: " + shown(tap(id)));
	}
}
