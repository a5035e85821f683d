/*
 * Robolectric tests for the Comentario screen, which gets a new photo through intent extras and
 * lets the user rename it, look up its address, save it or cancel it. Each test builds the screen
 * through pantalla, which writes a fresh JPEG into DIR and keeps it in foto. The test then clicks
 * views by id and checks the files in DIR, the TDatos rows returned by datos(), toasts and
 * broadcast intents. Escena's @Before empties DIR before every test, so each test starts from the
 * single file that pantalla writes.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ComentarioTest extends Escena {

	/**
	 * Holds the file of the last screen built; each call to pantalla overwrites it with a new
	 * IMG_1.jpg, so the orientation test's loop reuses one name.
	 */
	private File foto;

	/** Comentario as Hermandades opens it for a photo filed under Stmo. Cristo del Amor. */
	private ActivityController<Comentario> pantalla(int orientacion) throws Exception {
		// The orientation given here sets the EXIF tag whose turn the preview and the zoom screen
		// must apply.
		foto = foto("IMG_1.jpg", "2013:03:24 10:00:00", orientacion);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Comentario.class);
		i.putExtra("fileUri", Uri.fromFile(foto));
		// The later unArchivoYaGuardadoNoSeGuardaDosVeces test opens a second Comentario with only
		// fileUri and tipoCaptura, so these other extras are not needed to reach the save check.
		i.putExtra("tipoCaptura", 1);
		i.putExtra("nameTit", "Stmo. Cristo del Amor");
		i.putExtra("diaSemana", "Domingo Ramos");
		i.putExtra("hermandad", "El Amor");
		i.putExtra("idTitulares", 31);
		// setup() drives the activity through create, start and resume, so its views exist and can
		// be clicked at once.
		return Robolectric.buildActivity(Comentario.class, i).setup();
	}

	private Comentario comentario(int orientacion) throws Exception {
		return pantalla(orientacion).get();
	}

	/** The media scanner is asked to look at this file, as any app may ask it. */
	private static void escanea(File f) {
		List<Intent> avisos = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so earlier broadcasts from the same test do not
		// matter, but the scan request must be the most recent one.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, avisos.get(avisos.size() - 1).getAction());
		assertEquals(Uri.fromFile(f), avisos.get(avisos.size() - 1).getData());
	}

	@Test
	public void renombrarCambiaElArchivoYElNombreMostrado() throws Exception {
		// Otra.jpg already exists as a 4-byte file, so the first rename targets a taken name; the
		// dialog still offering "IMG_1" on the second round shows that rename left the photo as it
		// was.
		Comentario c = comentario(1);
		File otra = archivo(new File(DIR, "Otra.jpg"), 0);
		for (String nuevo : new String[] { "Otra", "Salida" }) {
			c.findViewById(R.id.renombrar).performClick();
			EditText nombre = (EditText) shadowOf(dialogo()).getView();
			assertEquals("IMG_1", nombre.getText().toString());
			nombre.setText(nuevo);
			pulsa(DialogInterface.BUTTON_POSITIVE);
		}
		// Still 4 bytes, so the clash with an existing name did not overwrite the other file.
		assertEquals(4, otra.length());
		assertTrue(new File(DIR, "Salida.jpg").exists());
		assertFalse(foto.exists());
		assertEquals("Salida.jpg", ((TextView) c.findViewById(R.id.textName)).getText().toString());
		// Saving writes the TDatos row with the renamed path and the type "imagen", then asks for
		// a media scan of that path.
		c.findViewById(R.id.btGuardar).performClick();
		assertTrue(datos().get(0).startsWith(new File(DIR, "Salida.jpg").getPath() + "|imagen|"));
		escanea(new File(DIR, "Salida.jpg"));
	}

	/** The geocoding service: the addresses that the test gives it. */
	@Implements(Geocoder.class)
	public static class Geocodificador {
		/**
		 * Static, so the value the test sets is seen by the shadow on every Geocoder call; it is
		 * returned whatever the coordinates and the max count are.
		 */
		static List<Address> direcciones;

		@Implementation
		protected List<Address> getFromLocation(double latitud, double longitud, int max) {
			return direcciones;
		}
	}

	@Test
	@Config(shadows = Geocodificador.class)
	public void laDireccionVieneDelGpsYElGeocodificador() throws Exception {
		ActivityController<Comentario> pantalla = pantalla(1);
		Comentario c = pantalla.get();
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off the click only shows a toast and the screen does not wait for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		c.findViewById(R.id.localizar).performClick();
		assertEquals("Necesitas activar el GPS", toast());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Address direccion = new Address(Locale.getDefault());
		direccion.setAddressLine(0, "Calle Sierpes 1, Sevilla");
		Geocodificador.direcciones = Arrays.asList(direccion);
		// The second click, with GPS on, waits for an update; simulateLocation then hands it one
		// fix at 37.39, -5.99, and idling the looper runs the work that fix causes.
		c.findViewById(R.id.localizar).performClick();
		Location sitio = new Location(LocationManager.GPS_PROVIDER);
		sitio.setLatitude(37.39);
		sitio.setLongitude(-5.99);
		shadowOf(lm).simulateLocation(sitio);
		ShadowLooper.idleMainLooper();
		assertEquals("Espere...Buscando ubicación", toast());
		assertEquals("Calle Sierpes 1, Sevilla", ((EditText) c.findViewById(R.id.direccion)).getText().toString());

		// An empty result leaves the address field as it was after the first lookup, as the next
		// assertion shows.
		Geocodificador.direcciones = new ArrayList<Address>();
		shadowOf(lm).simulateLocation(sitio);
		ShadowLooper.idleMainLooper();
		assertEquals("Calle Sierpes 1, Sevilla", ((EditText) c.findViewById(R.id.direccion)).getText().toString());
		pantalla.pause().stop().destroy();
		// No listener is left after destroy, so the screen stops its location updates during its
		// own teardown.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void unArchivoYaGuardadoNoSeGuardaDosVeces() throws Exception {
		// The first screen saves the row; the second screen, opened for the same file, must refuse
		// with a toast and leave exactly one row.
		comentario(1).findViewById(R.id.btGuardar).performClick();
		Comentario otra = abre(Comentario.class, new Intent(RuntimeEnvironment.getApplication(), Comentario.class)
				.putExtra("fileUri", Uri.fromFile(foto)).putExtra("tipoCaptura", 1));
		otra.findViewById(R.id.btGuardar).performClick();
		assertEquals("Este archivo ya existe", toast());
		assertEquals(1, datos().size());
	}

	@Test
	public void cancelarBorraLaCapturaSinGuardarla() throws Exception {
		Comentario c = comentario(1);
		c.findViewById(R.id.btCancelar).performClick();
		// Confirming the dialog deletes the file, writes no row and still asks for a scan of the
		// deleted path, then opens MainList.
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertFalse(foto.exists());
		assertEquals(0, datos().size());
		escanea(foto);
		siguiente(c, MainList.class);
	}

	/** Turned by 90 degrees for Orientation 6, by 180 for 3, not at all with no tag. */
	@Test
	public void laVistaPreviaYLaPantallaCompletaSiguenLaOrientacion() throws Exception {
		// The photo from Escena.foto is 64x48 and arrives a quarter of that on each side, 16x12;
		// orientation 6 turns it 90 degrees to 12x16, while 3 (180 degrees) and 0 (no tag) keep
		// 16x12.
		int[] orientaciones = { 6, 3, 0 };
		int[] anchos = { 12, 16, 16 };
		int[] altos = { 16, 12, 12 };
		for (int i = 0; i < 3; i++) {
			Comentario c = comentario(orientaciones[i]);
			ImageView vistaPrevia = (ImageView) c.findViewById(R.id.preView);
			assertEquals(anchos[i], ((BitmapDrawable) vistaPrevia.getDrawable()).getBitmap().getWidth());
			vistaPrevia.performClick();
			// Clicking the preview opens Imgzoom, whose content view must hold a bitmap of the
			// same turned size shown with FIT_CENTER.
			Imgzoom zoom = sigue(c, Imgzoom.class);
			ViewGroup contenido = (ViewGroup) zoom.findViewById(android.R.id.content);
			ScaleImageView vista = (ScaleImageView) contenido.getChildAt(0);
			Bitmap b = ((BitmapDrawable) vista.getDrawable()).getBitmap();
			assertEquals(anchos[i], b.getWidth());
			assertEquals(altos[i], b.getHeight());
			assertEquals(ImageView.ScaleType.FIT_CENTER, vista.getScaleType());
		}
	}
}
