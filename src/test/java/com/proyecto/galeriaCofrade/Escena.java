package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

import media.MediaProvider;

/** The device for the tests: storage at /mnt/sdcard, the media provider and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Escena {

	static final File DIR = new File("/mnt/sdcard/GaleriaCofrade");
	/** The last MediaPlayer that the app made. */
	ShadowMediaPlayer reproductor;

	@Before
	public void prepara() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		limpia();
		DIR.mkdirs();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> reproductor = shadow);
	}

	/** The decoder knows the file: three seconds of sound. */
	static void sonido(File f) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void limpia() {
		File[] archivos = DIR.listFiles();
		if (archivos != null)
			for (File f : archivos)
				f.delete();
	}

	/** A photo as a camera leaves it, with EXIF Orientation and DateTime ("2013:03:29 10:20:30"). */
	static File foto(String nombre, String fecha, int orientacion) throws IOException {
		File f = new File(DIR, nombre);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientacion));
		exif.setAttribute(ExifInterface.TAG_DATETIME, fecha);
		exif.saveAttributes();
		return f;
	}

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
		SQLiteDatabase db = new AlbumDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("dato", f.getPath());
		v.put("tipo", tipo);
		v.put("titular", titular);
		v.put("idTitulares", idTit);
		v.put("diaSemana", dia);
		v.put("hermandad", herm);
		v.put("etiqueta", etiqueta);
		v.put("lugar", lugar);
		v.put("comentario", comentario);
		db.insert("TDatos", null, v);
		db.close();
	}

	/** The media provider's row for a file, as the app or the camera adds it. */
	static void enGaleria(File f) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	static <T extends Activity> T abre(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	static <T extends Activity> T abre(Class<T> clase) {
		return abre(clase, new Intent(RuntimeEnvironment.getApplication(), clase));
	}

	/** The intent that a started, and checks that it opens the given screen. */
	static Intent siguiente(Activity a, Class<?> clase) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T sigue(Activity a, Class<T> clase) {
		return abre(clase, siguiente(a, clase));
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void pulsa(int boton) {
		dialogo().getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}
}
