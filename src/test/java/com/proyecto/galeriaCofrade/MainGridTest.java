/*
 * Tests for MainGrid, the grid of thumbnails for the files in TDatos, in the all, images and
 * videos views chosen by the "tipoVista" extra, and its year search. Cells are read from the
 * adapter as Bitmaps. A click on cell n starts Image with the paths of the shown files and
 * position n. A year search starts another MainGrid with its title in "nameDato" and the matching
 * paths in "lDatos". tresArchivos seeds a photo of 2013, a video of 2014 and an audio of 2013.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.GregorianCalendar;

public class MainGridTest extends Escena {

	private File foto, video, audio;

	/** A photo of 2013, a video of 2014 and an audio of 2013, filed and in the media provider. */
	private void tresArchivos() throws Exception {
		foto = foto("IMG_1.jpg", "2013:03:24 10:00:00", 1);
		enGaleria(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, foto, "image/jpeg");
		// GregorianCalendar months start at 0, so (2014, 3, 17) is 17 April 2014 and (2013, 2, 28)
		// below is 28 March 2013.
		video = archivo(new File(DIR, "VID_1.mp4"), new GregorianCalendar(2014, 3, 17).getTimeInMillis());
		fotograma(video.getPath());
		// The audio's only date is this last-modified time, and the 2013 search below finds it.
		audio = archivo(new File(DIR, "AUD_1.amr"), new GregorianCalendar(2013, 2, 28).getTimeInMillis());
		dato(foto, "imagen", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		dato(video, "video", "Stmo. Cristo de la Fundacion", 86, "Jueves Santo", "Los Negritos", "Semana Santa", "", "");
		dato(audio, "audio", "Stmo. Cristo de la Fundacion", 86, "Jueves Santo", "Los Negritos", "Semana Santa", "", "");
	}

	private static MainGrid rejilla(int vista) {
		return abre(MainGrid.class, new Intent(RuntimeEnvironment.getApplication(), MainGrid.class).putExtra("tipoVista", vista));
	}

	private static Bitmap celda(MainGrid g, int i) {
		return (Bitmap) ((GridView) g.findViewById(R.id.gridViewAll)).getAdapter().getItem(i);
	}

	/** The photo's red, as its JPEG decodes it. */
	private static boolean rojo(Bitmap b) {
		// Samples the centre pixel and allows a margin, since the lossy JPEG leaves the red close
		// to but not exactly 255, 0, 0.
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(p) > 240 && Color.green(p) < 16 && Color.blue(p) < 16;
	}

	private static int celdas(MainGrid g) {
		return ((GridView) g.findViewById(R.id.gridViewAll)).getAdapter().getCount();
	}

	@Test
	public void todoMuestraUnaMiniaturaPorArchivoYAbreElVisor() throws Exception {
		tresArchivos();
		MainGrid g = rejilla(MainGrid.TIPO_VISTA_ALL);
		assertEquals("Todo", g.getSupportActionBar().getTitle());
		assertEquals(3, celdas(g));
		// Cell 0 is the photo in red, cell 1 the video's blue frame, and cell 2 the audio with a
		// bitmap 48 wide.
		assertTrue(rojo(celda(g, 0)));
		assertEquals(Color.BLUE, celda(g, 1).getPixel(0, 0));
		assertEquals(48, celda(g, 2).getWidth());

		GridView grid = (GridView) g.findViewById(R.id.gridViewAll);
		shadowOf(grid).performItemClick(1);
		Intent visor = siguiente(g, Image.class);
		// The paths follow TDatos order, and position is the index of the clicked cell.
		assertArrayEquals(new String[] { foto.getPath(), video.getPath(), audio.getPath() }, visor.getStringArrayExtra("path"));
		assertEquals(1, visor.getIntExtra("position", -1));
	}

	/**
	 * A photo with no Orientation tag and no media row, one whose file is gone, one turned 180
	 * degrees and a video with no frame: three cells, each opening its own file.
	 */
	@Test
	public void cadaCeldaTieneSuMiniaturaYAbreSuArchivo() throws Exception {
		// Orientation 0 writes no Orientation tag, and this photo gets no media row.
		File sinEtiqueta = foto("IMG_1.jpg", "2013:03:24 10:00:00", 0);
		// Never created, so only its TDatos row exists.
		File perdida = new File(DIR, "IMG_2.jpg");
		File girada = foto("IMG_3.jpg", "2013:03:24 10:00:00", 3);
		enGaleria(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, girada, "image/jpeg");
		File video = archivo(new File(DIR, "VID_1.mp4"), 0);
		for (File f : new File[] { sinEtiqueta, perdida, girada, video })
			dato(f, f == video ? "video" : "imagen", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		MainGrid g = rejilla(MainGrid.TIPO_VISTA_ALL);
		// Four rows but three cells, because the missing file is left out.
		assertEquals(3, celdas(g));
		assertTrue(rojo(celda(g, 0)));
		// Cell 1 is the photo turned 180 degrees, 64 wide, the photo's full width.
		assertEquals(64, celda(g, 1).getWidth());
		shadowOf((GridView) g.findViewById(R.id.gridViewAll)).performItemClick(2);
		// The missing file is left out of the paths too, so cell 2 opens the video, the third
		// path.
		assertArrayEquals(new String[] { sinEtiqueta.getPath(), girada.getPath(), video.getPath() },
				siguiente(g, Image.class).getStringArrayExtra("path"));
	}

	@Test
	public void alVolverDelVisorLasCeldasAbrenLosArchivosQueQuedan() throws Exception {
		tresArchivos();
		ActivityController<MainGrid> rejilla = Robolectric.buildActivity(MainGrid.class,
				new Intent(RuntimeEnvironment.getApplication(), MainGrid.class).putExtra("tipoVista", MainGrid.TIPO_VISTA_ALL)).setup();
		GridView grid = (GridView) rejilla.get().findViewById(R.id.gridViewAll);
		shadowOf(grid).performItemClick(0);
		// Pausing the grid stands for leaving it; the photo is deleted in the viewer before the
		// grid resumes.
		Image visor = sigue(rejilla.pause().get(), Image.class);
		menu(visor, R.id.delImg);
		pulsa(DialogInterface.BUTTON_POSITIVE);
		rejilla.resume();
		shadowOf(grid).performItemClick(0);
		// After resuming, cell 0 opens a list without the deleted photo, starting at the video.
		assertArrayEquals(new String[] { video.getPath(), audio.getPath() }, siguiente(rejilla.get(), Image.class).getStringArrayExtra("path"));
	}

	@Test
	public void imagenesYVideosMuestranSoloLosSuyos() throws Exception {
		tresArchivos();
		MainGrid imagenes = rejilla(MainGrid.TIPO_VISTA_IMAGENES);
		assertEquals(1, celdas(imagenes));
		assertTrue(rojo(celda(imagenes, 0)));
		MainGrid videos = rejilla(MainGrid.TIPO_VISTA_VIDEOS);
		assertEquals(1, celdas(videos));
		// The videos view shows only the video's blue frame.
		assertEquals(Color.BLUE, celda(videos, 0).getPixel(0, 0));
	}

	private static void buscaAnyo(MainGrid g, String anyo) {
		menu(g, R.id.busquedaYearMenu);
		((EditText) shadowOf(dialogo()).getView()).setText(anyo);
		pulsa(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void laBusquedaPorAnyoAbreLosArchivosDeEseAnyo() throws Exception {
		tresArchivos();
		MainGrid g = rejilla(MainGrid.TIPO_VISTA_ALL);
		buscaAnyo(g, "2013");
		Intent anyo = siguiente(g, MainGrid.class);
		// The new grid's title is "Año 2013", and its paths keep TDatos order: the photo, then the
		// audio.
		assertEquals("Año 2013", anyo.getStringExtra("nameDato"));
		assertArrayEquals(new String[] { foto.getPath(), audio.getPath() }, anyo.getStringArrayExtra("lDatos"));
		MainGrid resultado = abre(MainGrid.class, anyo);
		assertEquals(2, celdas(resultado));

		buscaAnyo(resultado, "2014");
		// Searching 2014 from the 2013 result gives nothing, since the 2014 video is not among
		// that grid's files.
		assertArrayEquals(new String[] {}, siguiente(resultado, MainGrid.class).getStringArrayExtra("lDatos"));
	}

	@Test
	public void laBusquedaPorAnyoPasaPorFotosSinFechaYPorUnAnyoVacio() throws Exception {
		// A null date writes no DateTime tag; the search for 2014 still finds the video and passes
		// over this photo.
		File foto = foto("IMG_1.jpg", null, 1);
		File video = archivo(new File(DIR, "VID_1.mp4"), new GregorianCalendar(2014, 3, 17).getTimeInMillis());
		fotograma(video.getPath());
		dato(foto, "imagen", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		dato(video, "video", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		MainGrid g = rejilla(MainGrid.TIPO_VISTA_ALL);
		buscaAnyo(g, "2014");
		assertArrayEquals(new String[] { video.getPath() }, siguiente(g, MainGrid.class).getStringArrayExtra("lDatos"));
		g = rejilla(MainGrid.TIPO_VISTA_ALL);
		// An empty year returns an empty list of paths.
		buscaAnyo(g, "");
		assertArrayEquals(new String[] {}, siguiente(g, MainGrid.class).getStringArrayExtra("lDatos"));
	}
}
