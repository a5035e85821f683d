/*
 * Base class for the Robolectric tests: it mounts external storage at /mnt/sdcard with the app
 * folder DIR and a camera folder, registers the media provider under the "media" authority, and
 * records the last MediaPlayer the app makes. Static helpers build fixture files (red JPEGs with
 * EXIF tags, 4-byte files with a chosen modified time), insert TDatos and media rows, and load
 * audio lengths and video frames into the shadow decoders. Other helpers read back results: TDatos
 * rows as pipe-joined strings, the latest toast and dialog, and started intents. limpia runs both
 * from prepara before each test and after it, so files from one test do not reach the next.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;

import media.MediaProvider;

/** The device for the tests: storage at /mnt/sdcard, the media provider and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Escena {

	/**
	 * The app's own folder under the mounted storage; tests create their files here and limpia
	 * empties it.
	 */
	static final File DIR = new File("/mnt/sdcard/GaleriaCofrade");
	/** Where the camera and the gallery keep their own files. */
	static final File CAMARA = new File("/mnt/sdcard/DCIM");
	/** The last MediaPlayer that the app made. */
	ShadowMediaPlayer reproductor;

	@Before
	public void prepara() {
		// Points the platform's external storage at /mnt/sdcard, the root of DIR and CAMARA, so
		// the app looks for its files under the same paths that the tests write to.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		// Cleared before the folders are made, in case an earlier run left files behind.
		limpia();
		DIR.mkdirs();
		CAMARA.mkdirs();
		// Serves the "media" authority, which enGaleria inserts into and filas counts.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Each new player overwrites the field, so after several plays it holds only the latest
		// one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> reproductor = shadow);
	}

	/** The decoder knows the file: three seconds of sound. */
	static void sonido(File f) {
		// Duration 3000 ms with a preparation delay of 0; GrabadoraTest expects this duration as
		// the progress bar's maximum.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void limpia() {
		for (File dir : new File[] { DIR, CAMARA }) {
			File[] archivos = dir.listFiles();
			// listFiles gives null when the folder does not exist yet, for example before
			// prepara's first mkdirs.
			if (archivos != null)
				for (File f : archivos)
					f.delete();
		}
	}

	/**
	 * A photo as a camera leaves it, with EXIF Orientation and DateTime ("2013:03:29 10:20:30");
	 * orientation 0 leaves out the Orientation tag and a null date the DateTime tag.
	 */
	static File foto(String nombre, String fecha, int orientacion) throws IOException {
		return foto(new File(DIR, nombre), fecha, orientacion);
	}

	static File foto(File f, String fecha, int orientacion) throws IOException {
		// A 64x48 picture in solid red; JPEG at quality 90 is lossy, so readers see a colour close
		// to red rather than exact red.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientacion == 0 ? null : String.valueOf(orientacion));
		exif.setAttribute(ExifInterface.TAG_DATETIME, fecha);
		// Writes the tags into the JPEG file itself; without this step the tag changes stay only
		// in the ExifInterface object.
		exif.saveAttributes();
		return f;
	}

	/**
	 * Writes four bytes (1, 2, 3, 4) and sets the last-modified time to modificado in
	 * milliseconds, where 0 is the epoch.
	 */
	static File archivo(File f, long modificado) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		f.setLastModified(modificado);
		return f;
	}

	/** A TDatos row as Comentario writes it. */
	static void dato(File f, String tipo, String titular, int idTit, String dia, String herm, String etiqueta,
			String lugar, String comentario) {
		// Opens a new helper on every call and closes the database after the insert, so rows
		// inserted here are seen by later reads.
		SQLiteDatabase db = new AlbumDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues v = new ContentValues();
		// Column names must match those that datos() selects, so that tests can compare the values
		// field by field.
		v.put("dato", f.getPath());
		v.put("tipo", tipo);
		v.put("titular", titular);
		v.put("idTitulares", idTit);
		v.put("diaSemana", dia);
		v.put("hermandad", herm);
		v.put("etiqueta", etiqueta);
		v.put("lugar", lugar);
		v.put("comentario", comentario);
		// insert reports a failure with -1 rather than an exception, and the result is not checked
		// here.
		db.insert("TDatos", null, v);
		db.close();
	}

	/** The media provider's row for a file, as the app, the camera or the gallery adds it. */
	static Uri enGaleria(Uri coleccion, File f, String tipo) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getPath());
		v.put(MediaStore.MediaColumns.MIME_TYPE, tipo);
		// Returns the Uri of the new row in the given collection.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(coleccion, v);
	}

	static int filas(Uri coleccion) {
		// Counts every row of the collection; a null projection selects all columns.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(coleccion, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The video decoder knows the file: 64x64, 2 ms long, with a blue frame in its middle. */
	static void fotograma(String path) {
		// Width, height and duration are stored as strings, the form in which the retriever
		// returns them.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		// The blue frame is registered at time 1000 only.
		ShadowMediaMetadataRetriever.addFrame(path, 1000, b);
	}

	/** The rows of TDatos, each as "dato|tipo|titular|idTitulares|diaSemana|hermandad|etiqueta|lugar|comentario". */
	static ArrayList<String> datos() {
		ArrayList<String> l = new ArrayList<String>();
		SQLiteDatabase db = new AlbumDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The column order fixes the field numbers: field 6 is the tag, which EtiquetasTest reads
		// with split("\\|")[6].
		Cursor c = db.rawQuery("SELECT dato,tipo,titular,idTitulares,diaSemana,hermandad,etiqueta,lugar,comentario FROM TDatos", null);
		while (c.moveToNext()) {
			String fila = c.getString(0);
			for (int i = 1; i < 9; i++)
				fila += "|" + c.getString(i);
			l.add(fila);
		}
		c.close();
		db.close();
		return l;
	}

	static String toast() {
		// Only the most recent toast is visible, so a test must check a toast before the next one
		// is shown.
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T abre(Class<T> clase, Intent intent) {
		// setup() takes the activity through resume before it is returned.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	static <T extends Activity> T abre(Class<T> clase) {
		return abre(clase, new Intent(RuntimeEnvironment.getApplication(), clase));
	}

	/** The intent that a started, and checks that it opens the given screen. */
	static Intent siguiente(Activity a, Class<?> clase) {
		// Each call takes the next started intent from the queue, so two calls read two different
		// intents; if nothing was started, i is null and the test fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T sigue(Activity a, Class<T> clase) {
		// Opens the next screen with the exact intent that a started, extras included.
		return abre(clase, siguiente(a, clase));
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		// Idles the main looper so that work posted by the menu handler runs before the test
		// checks anything.
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void pulsa(int boton) {
		// Clicks the given button of the latest dialog, then idles the looper so that what the
		// click posts has run.
		dialogo().getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}
}
