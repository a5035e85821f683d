/*
 * Opens MainList under Robolectric on the four files that cuatroArchivos records, then checks each
 * view's per-row counts of images, videos and audio, and the screen that a row or menu item
 * starts. The view comes from the tipoVista extra or from the value saved in MainGrid's shared
 * preferences, which MainGrid's start-view dialog also sets.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class MainListTest extends Escena {

	private File f1, f2, v1, a1;

	/**
	 * Two images, a video and an audio file. f1 and v1 share Domingo Ramos and El Amor, and f2 and
	 * a1 share Jueves Santo and Los Negritos. The tags split them two and two: Semana Santa for
	 * both images, Viacrucis for the video and the audio.
	 */
	private void cuatroArchivos() throws Exception {
		f1 = foto("IMG_1.jpg", "2013:03:24 10:00:00", 1);
		f2 = foto("IMG_2.jpg", "2013:03:28 10:00:00", 1);
		v1 = archivo(new File(DIR, "VID_1.mp4"), 0);
		a1 = archivo(new File(DIR, "AUD_1.amr"), 0);
		dato(f1, "imagen", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		dato(v1, "video", "Ntra. Señora del Socorro", 32, "Domingo Ramos", "El Amor", "Viacrucis", "", "");
		dato(f2, "imagen", "Ntra.Sra.de los Angeles", 88, "Jueves Santo", "Los Negritos", "Semana Santa", "", "");
		dato(a1, "audio", "Ntra.Sra.de los Angeles", 88, "Jueves Santo", "Los Negritos", "Viacrucis", "", "");
	}

	/**
	 * Builds a fresh row through the adapter with no view to reuse, so the test can read any
	 * position without laying out the ListView.
	 */
	private static View fila(MainList a, int i) {
		ListView l = a.getListView();
		return l.getAdapter().getView(i, null, l);
	}

	private static Bitmap imagen(View fila) {
		return ((BitmapDrawable) ((ImageView) fila.findViewById(R.id.thumb)).getDrawable()).getBitmap();
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	@Test
	public void abreEnLosDiasYCuentaLosArchivosDeCadaDia() throws Exception {
		cuatroArchivos();
		MainList a = abre(MainList.class);
		assertEquals("Dias", a.getSupportActionBar().getTitle());
		// There are eleven day rows. Domingo Ramos sits at position 2 and Jueves Santo at 6, so
		// row 0 is a day with none of the four files.
		assertEquals(11, a.getListView().getAdapter().getCount());
		View domingo = fila(a, 2);
		assertEquals("Domingo Ramos", texto(domingo, R.id.textoRow));
		assertEquals("1", texto(domingo, R.id.numImg));
		assertEquals("1", texto(domingo, R.id.numVid));
		// Domingo has no audio, so its audio counter is hidden, while Jueves, which has a1, shows
		// it.
		assertEquals(View.GONE, domingo.findViewById(R.id.aud).getVisibility());
		assertEquals(8, imagen(domingo).getWidth());
		View jueves = fila(a, 6);
		assertEquals("1", texto(jueves, R.id.numAud));
		assertEquals(View.VISIBLE, jueves.findViewById(R.id.aud).getVisibility());
		assertEquals(View.GONE, fila(a, 0).findViewById(R.id.img).getVisibility());
		// imagen casts the drawable to BitmapDrawable, so row 0 must hold one without a bitmap; a
		// null drawable would throw here instead.
		assertNull(imagen(fila(a, 0)));
	}

	@Test
	public void abreEnLaVistaGuardadaYCuentaPorHermandadYEtiqueta() throws Exception {
		cuatroArchivos();
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGrid.SHPREF, Context.MODE_PRIVATE).edit()
				.putInt("tipoVista", MainGrid.TIPO_VISTA_HERM).commit();
		MainList a = abre(MainList.class);
		assertEquals("Hermandades", a.getSupportActionBar().getTitle());
		// The hermandad list also holds hermandades with no files, such as La Mision and Pino
		// Montano at the top, while El Amor at position 16 counts f1 and v1.
		assertEquals("El Amor", texto(fila(a, 16), R.id.textoRow));
		assertEquals("1", texto(fila(a, 16), R.id.numImg));
		assertEquals("1", texto(fila(a, 16), R.id.numVid));
		assertEquals("La Mision", texto(fila(a, 0), R.id.textoRow));
		assertEquals("Pino Montano", texto(fila(a, 1), R.id.textoRow));

		menu(a, R.id.etiquetasMenu);
		assertEquals("Etiquetas", a.getSupportActionBar().getTitle());
		// Five tags: Semana Santa at 0 counts both images, and Viacrucis at 1 counts the video and
		// the audio.
		assertEquals(5, a.getListView().getAdapter().getCount());
		assertEquals("2", texto(fila(a, 0), R.id.numImg));
		assertEquals("1", texto(fila(a, 1), R.id.numVid));
		assertEquals("1", texto(fila(a, 1), R.id.numAud));
	}

	@Test
	public void unaFilaAbreLaRejillaConSusArchivos() throws Exception {
		cuatroArchivos();
		MainList a = abre(MainList.class);
		shadowOf(a.getListView()).performItemClick(2);
		Intent i = siguiente(a, MainGrid.class);
		assertEquals(MainGrid.TIPO_VISTA_BUSQUEDA, i.getIntExtra("tipoVista", -1));
		assertEquals("Domingo Ramos", i.getStringExtra("nameDato"));
		assertArrayEquals(new String[] { f1.getPath(), v1.getPath() }, i.getStringArrayExtra("lDatos"));
	}

	@Test
	public void laVistaDeAudioReproduceElArchivo() throws Exception {
		cuatroArchivos();
		MainList a = abre(MainList.class, new Intent(RuntimeEnvironment.getApplication(), MainList.class)
				.putExtra("tipoVista", MainGrid.TIPO_VISTA_AUDIO));
		assertEquals(1, a.getListView().getAdapter().getCount());
		assertEquals("AUD_1.amr", texto(fila(a, 0), R.id.textoRow));
		shadowOf(a.getListView()).performItemClick(0);
		sonido(a1);
		AudioPlayer p = sigue(a, AudioPlayer.class);
		assertEquals("AUD_1.amr", p.getSupportActionBar().getTitle());
		p.findViewById(R.id.tBPlay).performClick();
		// The first tap starts the shadow player on a1's path, and the second leaves it in END,
		// the state of a released MediaPlayer.
		assertEquals(ShadowMediaPlayer.State.STARTED, reproductor.getState());
		assertEquals(DataSource.toDataSource(a1.getPath()), reproductor.getDataSource());
		p.findViewById(R.id.tBPlay).performClick();
		assertEquals(ShadowMediaPlayer.State.END, reproductor.getState());
	}

	@Test
	public void elMenuAbreLasVistasDeRejillaYLaBusqueda() {
		MainList a = abre(MainList.class);
		menu(a, R.id.ImagenMenu);
		assertEquals(MainGrid.TIPO_VISTA_IMAGENES, siguiente(a, MainGrid.class).getIntExtra("tipoVista", -1));
		menu(a, R.id.busquedaMenu);
		siguiente(a, Busca.class);
	}

	@Test
	public void laVistaDeInicioElegidaEsLaDelSiguienteArranque() {
		MainGrid g = abre(MainGrid.class);
		menu(g, R.id.vistaInicioMenu);
		// The dialog item index is the view constant itself, so clicking position TIPO_VISTA_TAG
		// saves the tag view for the next MainList.
		shadowOf(dialogo()).clickOnItem(MainGrid.TIPO_VISTA_TAG);
		assertEquals("Etiquetas", abre(MainList.class).getSupportActionBar().getTitle());
	}
}
