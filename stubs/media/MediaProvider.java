/*
 * Stores rows in one SQLite table under the uri's first two path segments, matches _id when the
 * uri has more than three segments, and opens a row's _data file.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the device's media provider (content authority "media"), for the tests and the
 * start under Robolectric, which has none. It keeps rows (_id, _data, mime_type) per collection
 * uri, such as content://media/external/images/media, in SQLite, and opens the file of a row's
 * uri (content://media/external/images/media/7).
 */
public class MediaProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database is in memory, so rows last only while the provider lives, unlike the
		// device's provider, which keeps them on disk.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, coleccion TEXT, _data TEXT, mime_type TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("media", projection, filtro(uri, selection), argumentos(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues fila = new ContentValues(values);
		fila.put("coleccion", coleccion(uri));
		return ContentUris.withAppendedId(uri, db.insert("media", null, fila));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("media", filtro(uri, selection), argumentos(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("media", values, filtro(uri, selection), argumentos(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return campo(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String data = campo(uri, "_data");
		if (data == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
	}

	private String campo(Uri uri, String columna) {
		Cursor c = query(uri, new String[] { columna }, null, null, null);
		String valor = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return valor;
	}

	/** "external/images" for content://media/external/images/media and its rows. */
	private static String coleccion(Uri uri) {
		return uri.getPathSegments().get(0) + "/" + uri.getPathSegments().get(1);
	}

	private static boolean esFila(Uri uri) {
		return uri.getPathSegments().size() > 3;
	}

	private static String filtro(Uri uri, String selection) {
		String where = esFila(uri) ? "coleccion=? AND _id=?" : "coleccion=?";
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	private static String[] argumentos(Uri uri, String[] selectionArgs) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(coleccion(uri));
		if (esFila(uri))
			args.add(uri.getLastPathSegment());
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[0]);
	}
}
