// Stand-in for the browser's bookmarks and the contacts, which Robolectric does not serve: keeps the rows
// inserted into it and answers queries with the asked columns and a "column = ?" selection.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class RowsProvider extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			// Only the selection's first word and the first argument count, and sortOrder is
			// ignored; the contacts provider applies the whole selection and order.
			if (selection == null || selectionArgs[0].equals(row.getAsString(selection.split(" ")[0]))) {
				MatrixCursor.RowBuilder columns = cursor.newRow();
				for (String column : projection) {
					columns.add(row.get(column));
				}
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
