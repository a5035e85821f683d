/*
 * Tests for the Image viewer, a ViewPager over the paths given in the "path" extra that starts at
 * the page given in "position". visor seeds a photo, a video with a decoded frame and an audio
 * file, with TDatos rows only for the photo and the video. The tests switch pages, use the info,
 * share, delete and edit menus, and check action bar titles, view visibility, started intents and
 * TDatos rows. Edits made in the dialog rename the file and rewrite its row, and the viewer's
 * title and comment follow.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ImageTest extends Escena {

	/**
	 * Set by visor; tests that build their own files use locals instead.
	 */
	private File foto, video, audio;

	/** The viewer as MainGrid opens it, on the photo. */
	private Image visor() throws Exception {
		foto = foto("IMG_1.jpg", "2013:03:24 10:20:30", 1);
		video = archivo(new File(DIR, "VID_1.mp4"), 0);
		fotograma(video.getPath());
		audio = archivo(new File(DIR, "AUD_1.amr"), 0);
		// Only the photo has a place and a comment; the video's are empty, and the audio has no
		// row at all.
		dato(foto, "imagen", "Stmo. Cristo de la Fundacion", 86, "Jueves Santo", "Los Negritos", "Semana Santa", "Calle Recaredo", "Al salir");
		dato(video, "video", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Image.class);
		i.putExtra("path", new String[] { foto.getPath(), video.getPath(), audio.getPath() });
		i.putExtra("position", 0);
		return abre(Image.class, i);
	}

	private static String texto(Image a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cadaPaginaMuestraSuHermandadTitularYComentario() throws Exception {
		Image a = visor();
		assertEquals("Los Negritos", a.getSupportActionBar().getTitle());
		assertEquals("Stmo. Cristo de la Fundacion", a.getSupportActionBar().getSubtitle());
		// The comment is shown wrapped in double quotes.
		assertEquals("\"Al salir\"", texto(a, R.id.rComent));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutCom).getVisibility());

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		// The page change is handled through posted work, so the looper is idled before the title
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals("El Amor", a.getSupportActionBar().getTitle());
		assertEquals("Stmo. Cristo del Amor", a.getSupportActionBar().getSubtitle());
		// The video's comment is empty, so the comment layout is hidden on its page.
		assertEquals(View.GONE, a.findViewById(R.id.layoutCom).getVisibility());
	}

	@Test
	public void laPaginaDeVideoAbreUnVisorYLaDeAudioElReproductor() throws Exception {
		Image a = visor();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		// Pages with a click listener (video, audio) are clicked; a page without one is a
		// ScaleImageView and counts as the photo if its bitmap is 16 wide.
		int fotos = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each pager child wraps the page's own view as its first child.
			View pagina = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (pagina.hasOnClickListeners())
				pagina.performClick();
			else if (((BitmapDrawable) ((ScaleImageView) pagina).getDrawable()).getBitmap().getWidth() == 16)
				fotos++;
		}
		assertEquals(1, fotos);
		HashSet<String> abiertos = new HashSet<String>();
		Intent i;
		// Drains every activity the application started, recording each as class name plus
		// nameAud, or as action, data and type when it has no component.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			abiertos.add(i.getComponent() != null ? i.getComponent().getShortClassName() + " " + i.getStringExtra("nameAud")
					: i.getAction() + " " + i.getData() + " " + i.getType());
		assertEquals(new HashSet<String>(Arrays.asList(".AudioPlayer AUD_1.amr",
				Intent.ACTION_VIEW + " " + Uri.fromFile(video) + " video/*")), abiertos);
	}

	/** A photo turned 180 degrees and a video with no frame, neither of them with a TDatos row. */
	@Test
	public void lasPaginasSinFilaSinFotogramaOGiradasSeMuestran() throws Exception {
		File girada = foto("IMG_2.jpg", "2013:03:24 10:20:30", 3);
		File video = archivo(new File(DIR, "VID_2.mp4"), 0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Image.class);
		i.putExtra("path", new String[] { girada.getPath(), video.getPath() });
		Image a = abre(Image.class, i);
		// Neither file has a row, so no comment is shown.
		assertEquals(View.GONE, a.findViewById(R.id.layoutCom).getVisibility());
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getChildCount());
		for (int p = 0; p < 2; p++) {
			View pagina = ((ViewGroup) pager.getChildAt(p)).getChildAt(0);
			if (pagina instanceof ScaleImageView)
				assertEquals(16, ((BitmapDrawable) ((ScaleImageView) pagina).getDrawable()).getBitmap().getWidth());
		}
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		menu(a, R.id.infoImg);
		assertEquals("VID_2.mp4", texto(a, R.id.rName));
		// With no row there is no place, so the address view is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.textDir).getVisibility());
	}

	@Test
	public void laInformacionMuestraNombreFechaHoraYDireccion() throws Exception {
		Image a = visor();
		menu(a, R.id.infoImg);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutInfo).getVisibility());
		assertEquals("IMG_1.jpg", texto(a, R.id.rName));
		// The EXIF DateTime "2013:03:24 10:20:30" is split into a day-first date and a time.
		assertEquals("24/03/2013", texto(a, R.id.rFecha));
		assertEquals("10:20:30", texto(a, R.id.rHora));
		assertEquals("Calle Recaredo", texto(a, R.id.textDir));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textDir).getVisibility());
	}

	@Test
	public void compartirOfreceElArchivo() throws Exception {
		Image a = visor();
		menu(a, R.id.compartirImg);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent that carries the file's Uri.
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals(Uri.fromFile(foto), envio.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void borrarQuitaLaFilaYElArchivo() throws Exception {
		Image a = visor();
		menu(a, R.id.delImg);
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertFalse(foto.exists());
		// Only the photo's row goes; the video's row remains.
		assertEquals(1, datos().size());
		assertTrue(datos().get(0).startsWith(video.getPath()));
		// The viewer finishes itself after the delete.
		assertTrue(a.isFinishing());
	}

	/** The edit dialog's fields: name, place, comment, then the tag, hermandad and titular spinners. */
	private static ArrayList<View> campos() {
		// The dialog's view, its first child and that child's first child form the field list;
		// labels sit at even indexes and fields at odd ones, which the loop picks.
		ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(dialogo()).getView()).getChildAt(0)).getChildAt(0);
		ArrayList<View> campos = new ArrayList<View>();
		for (int i = 1; i < form.getChildCount(); i += 2)
			campos.add(form.getChildAt(i));
		return campos;
	}

	@Test
	public void editarGuardaLosDatosYRenombraElArchivo() throws Exception {
		Image a = visor();
		menu(a, R.id.editImg);
		ArrayList<View> c = campos();
		assertEquals("IMG_1", ((EditText) c.get(0)).getText().toString());
		((EditText) c.get(0)).setText("Paso");
		((EditText) c.get(1)).setText("Triana");
		((EditText) c.get(2)).setText("De vuelta");
		((Spinner) c.get(3)).setSelection(3);
		((Spinner) c.get(4)).setSelection(17);
		// The looper runs between the hermandad and titular selections, so the titular is picked
		// after the hermandad's selection has been handled.
		ShadowLooper.idleMainLooper();
		((Spinner) c.get(5)).setSelection(1);
		ShadowLooper.idleMainLooper();
		pulsa(DialogInterface.BUTTON_POSITIVE);

		File paso = new File(DIR, "Paso.jpg");
		assertTrue(paso.exists());
		assertFalse(foto.exists());
		// Worked result: renamed path, type kept, titular at index 1 of El Amor with id 31 and its
		// day, tag Quinario, then the typed place and comment.
		assertEquals(paso.getPath() + "|imagen|Stmo. Cristo del Amor|31|Domingo Ramos|El Amor|Quinario|Triana|De vuelta", datos().get(0));
		assertEquals("El Amor", a.getSupportActionBar().getTitle());
		assertEquals("\"De vuelta\"", texto(a, R.id.rComent));
	}

	@Test
	public void unNombreVacioNoTocaNiArchivoNiFila() throws Exception {
		Image a = visor();
		// A copy of the row from before the edit, to show that it stays the same.
		String antes = datos().get(0);
		menu(a, R.id.editImg);
		((EditText) campos().get(0)).setText("");
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error.El campo nombre esta vacio", toast());
		assertTrue(foto.exists());
		assertEquals(antes, datos().get(0));
	}

	@Test
	public void sinTitularesNiEtiquetasElDialogoAbreYGuarda() throws Exception {
		Image a = visor();
		SQLiteDatabase db = new AlbumDBHelper(a).getWritableDatabase();
		// With both lookup tables empty the dialog still opens and saves the rename, and the
		// action bar title becomes empty.
		db.delete("TTitulares", null, null);
		db.delete("TEtiquetas", null, null);
		db.close();
		menu(a, R.id.editImg);
		((EditText) campos().get(0)).setText("Paso");
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(DIR, "Paso.jpg").exists());
		assertEquals("", a.getSupportActionBar().getTitle());
	}
}
