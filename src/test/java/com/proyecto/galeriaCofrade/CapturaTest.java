/*
 * Tests capture and import end to end. A camera photo or video, or a file picked from the gallery,
 * is walked by archiva through Dias, Hermandades and Comentario until its TDatos row is saved and
 * MainList opens. It also checks how the system gallery's rows change, the cancel and copy-failure
 * toasts, and that picking a titular that another hermandad repeats passes the id of the chosen
 * hermandad.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

public class CapturaTest extends Escena {

	/** Dias, a day, a hermandad and a titular in Hermandades, Comentario with a tag, Guardar. */
	private void archiva(Activity desde, int dia, int hermandad, int titular) {
		// Each step follows the intent the previous screen started; dia is a list position,
		// hermandad a group and titular a child of that group.
		Dias d = sigue(desde, Dias.class);
		shadowOf(d.getListView()).performItemClick(dia);
		Hermandades h = sigue(d, Hermandades.class);
		ExpandableListView lista = h.getExpandableListView();
		lista.expandGroup(hermandad);
		h.onChildClick(lista, null, hermandad, titular, titular);
		Comentario c = sigue(h, Comentario.class);
		((Spinner) c.findViewById(R.id.etiqueta)).setSelection(1);
		// Letting the main looper run delivers the spinner's selection before saving; position 1
		// is saved as Viacrucis.
		ShadowLooper.idleMainLooper();
		((EditText) c.findViewById(R.id.comentario)).setText("Salida");
		((EditText) c.findViewById(R.id.direccion)).setText("Plaza del Duque");
		c.findViewById(R.id.btGuardar).performClick();
		siguiente(c, MainList.class);
	}

	@Test
	public void unaFotoSeArchivaBajoElTitularElegido() throws Exception {
		MainGrid g = abre(MainGrid.class);
		menu(g, R.id.fotoMenu);
		ShadowActivity.IntentForResult camara = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
		// The photo is written at the path the camera was given, and a row for copia.jpg is added
		// to the image gallery before the result arrives.
		File foto = foto(new File(((Uri) camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "2013:03:24 12:00:00", 1);
		enGaleria(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(CAMARA, "copia.jpg"), "image/jpeg");
		shadowOf(g).receiveResult(camara.intent, Activity.RESULT_OK, null);
		// After the OK result the gallery's image rows drop to 0, so the camera's copy row was
		// removed.
		assertEquals(0, filas(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

		archiva(g, 2, 7, 1);
		// Day 2, group 7, child 1 is Stmo. Cristo del Amor of El Amor, id 31; the row ends with
		// tag, address and comment.
		assertEquals(Arrays.asList(foto.getPath() + "|imagen|Stmo. Cristo del Amor|31|Domingo Ramos|El Amor|Viacrucis|Plaza del Duque|Salida"), datos());
		assertEquals(1, filas(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		MainList inicio = abre(MainList.class);
		// Row 2 of the start list is the same day, now counting this one image.
		TextView imagenes = (TextView) inicio.getListView().getAdapter().getView(2, null, inicio.getListView()).findViewById(R.id.numImg);
		assertEquals("1", imagenes.getText().toString());

		menu(g, R.id.fotoMenu);
		// A second capture whose file was never written leaves the gallery at 1 image row.
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(1, filas(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

		menu(g, R.id.fotoMenu);
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Operacion cancelada", toast());
	}

	@Test
	public void unVideoSeCopiaEnLaGaleriaYSeArchiva() throws Exception {
		MainGrid g = abre(MainGrid.class);
		menu(g, R.id.videoMenu);
		ShadowActivity.IntentForResult camara = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camara.intent.getAction());
		File grabado = archivo(new File(CAMARA, "video.mp4"), 0);
		Uri fila = enGaleria(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, grabado, "video/mp4");
		shadowOf(g).receiveResult(camara.intent, Activity.RESULT_OK, new Intent().setData(fila));

		// peek leaves the intent queued, so archiva's sigue can still follow it to Dias.
		Intent dias = shadowOf(g).peekNextStartedActivity();
		assertEquals(2, dias.getIntExtra("tipoCaptura", 0));
		File copia = new File(((Uri) dias.getParcelableExtra("fileUri")).getPath());
		assertEquals(DIR, copia.getParentFile());
		assertTrue(copia.getName().startsWith("VID_"));
		// The copy lands in DIR under a VID_ name with the recorded file's 4 bytes, and the
		// camera's gallery row is gone.
		assertEquals(4, copia.length());
		assertEquals(0, filas(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
		fotograma(copia.getPath());

		// Day 6, group 0, child 0 is Stmo. Cristo de la Fundacion of Los Negritos on Jueves Santo,
		// id 86.
		archiva(g, 6, 0, 0);
		assertEquals(Arrays.asList(copia.getPath() + "|video|Stmo. Cristo de la Fundacion|86|Jueves Santo|Los Negritos|Viacrucis|Plaza del Duque|Salida"), datos());

		menu(g, R.id.videoMenu);
		// perdido.mp4 has a gallery row but no file, so copying it fails.
		Uri perdido = enGaleria(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(CAMARA, "perdido.mp4"), "video/mp4");
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(perdido));
		assertEquals("Error al copiar el video", toast());
		// The camera is still the last screen started: Dias is not opened.
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(g).getNextStartedActivity().getAction());
		// The failed pick's gallery row stays in place.
		assertEquals(2, filas(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
	}

	@Test
	public void unTitularQueOtraHermandadRepiteLlevaElIdDeLaSuya() {
		Dias d = abre(Dias.class, new Intent(RuntimeEnvironment.getApplication(), Dias.class).putExtra("tipoCaptura", 1));
		shadowOf(d.getListView()).performItemClick(2);
		Hermandades h = sigue(d, Hermandades.class);
		// On Domingo Ramos, La Estrella is group 5 and its first child shares its name with San
		// Roque's titular, so the id has to come from the pair of hermandad and titular.
		assertEquals("La Estrella", h.getExpandableListAdapter().getGroup(5));
		assertEquals("Ntro. Padre Jesus de las Penas", h.getExpandableListAdapter().getChild(5, 0));
		h.onChildClick(h.getExpandableListView(), null, 5, 0, 0);
		SQLiteDatabase db = new AlbumDBHelper(h).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT idTitulares FROM TTitulares WHERE hermandad=? AND titular=?",
				new String[] { "La Estrella", "Ntro. Padre Jesus de las Penas" });
		c.moveToFirst();
		assertEquals(c.getInt(0), siguiente(h, Comentario.class).getIntExtra("idTitulares", 0));
		c.close();
		db.close();
	}

	@Test
	public void seAnadenImagenVideoYAudioDeLaGaleria() throws Exception {
		// Three parallel arrays indexed by i: menu item, gallery collection and file name;
		// tipoCaptura is i + 1.
		int[] menus = { R.id.addimgMenu, R.id.addvidMenu, R.id.addaudMenu };
		Uri[] colecciones = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };
		String[] nombres = { "a.jpg", "b.mp4", "c.amr" };
		MainGrid g = abre(MainGrid.class);
		for (int i = 0; i < 3; i++) {
			menu(g, menus[i]);
			ShadowActivity.IntentForResult galeria = shadowOf(g).getNextStartedActivityForResult();
			assertEquals(colecciones[i], galeria.intent.getData());
			File f = archivo(new File(CAMARA, nombres[i]), 0);
			shadowOf(g).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(enGaleria(colecciones[i], f, "*/*")));
			// Accepting the dialog moves the file: it leaves the camera folder, and Dias gets its
			// Uri in DIR.
			pulsa(DialogInterface.BUTTON_POSITIVE);
			assertFalse(f.exists());
			Intent dias = siguiente(g, Dias.class);
			assertEquals(Uri.fromFile(new File(DIR, nombres[i])), dias.getParcelableExtra("fileUri"));
			assertEquals(i + 1, dias.getIntExtra("tipoCaptura", 0));
		}

		menu(g, R.id.addimgMenu);
		File f = archivo(new File(CAMARA, "d.jpg"), 0);
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(enGaleria(colecciones[0], f, "image/jpeg")));
		// Refusing leaves the picked file where it is.
		pulsa(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(f.exists());
	}
}
