/*
 * Tests for the Grabadora recorder, opened from MainGrid's sound menu. The file path comes from
 * Grabadora's static mFileName and the recorder from the mRecorder field inside its contG field,
 * both read by reflection. The shadow recorder writes no sound, so each test creates the file
 * itself with archivo before it records, plays, saves or cancels. A save passes the file to Dias,
 * and cancel deletes it after confirmation.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class GrabadoraTest extends Escena {

	private Grabadora grabadora;
	private File audio;

	private void abreLaGrabadora() {
		MainGrid g = abre(MainGrid.class);
		menu(g, R.id.sonidoMenu);
		grabadora = sigue(g, Grabadora.class);
		// Read after the screen opens; the file must lie directly in DIR.
		audio = new File((String) ReflectionHelpers.getStaticField(Grabadora.class, "mFileName"));
		assertEquals(DIR, audio.getParentFile());
	}

	private MediaRecorder grabador() {
		// Null once a recording has been stopped, as the recording test checks.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(grabadora, "contG"), "mRecorder");
	}

	@Test
	public void grabaEnElArchivoYLoGuardaEnDias() throws Exception {
		abreLaGrabadora();
		grabadora.findViewById(R.id.btGguardar).performClick();
		// Saving before anything was recorded only shows a toast and opens nothing.
		assertEquals("No se ha grabado ningun sonido", toast());

		grabadora.findViewById(R.id.tBGrab).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(grabador()).getState());
		assertEquals(audio.getPath(), shadowOf(grabador()).getOutputPath());
		// The shadow recorder writes nothing, so the test writes the file that the save must pass
		// on.
		archivo(audio, System.currentTimeMillis());
		grabadora.findViewById(R.id.tBGrab).performClick();
		// The second toggle stops the recorder and clears the field.
		assertNull(grabador());

		grabadora.findViewById(R.id.btGguardar).performClick();
		Intent dias = siguiente(grabadora, Dias.class);
		assertEquals(Uri.fromFile(audio), dias.getParcelableExtra("fileUri"));
		// Audio is passed as tipoCaptura 3, while ComentarioTest opens photos with 1.
		assertEquals(3, dias.getIntExtra("tipoCaptura", 0));
	}

	@Test
	public void reproduceLoGrabadoConSuProgreso() throws Exception {
		abreLaGrabadora();
		archivo(audio, System.currentTimeMillis());
		// The decoder now reports 3000 ms for this file, which becomes the progress bar's maximum.
		sonido(audio);
		grabadora.findViewById(R.id.tBRepr).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, reproductor.getState());
		assertEquals(DataSource.toDataSource(audio.getPath()), reproductor.getDataSource());
		assertEquals(3000, ((ProgressBar) grabadora.findViewById(R.id.progreso)).getMax());
		grabadora.findViewById(R.id.tBRepr).performClick();
		// The second toggle stops and releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, reproductor.getState());
	}

	@Test
	public void cancelarBorraLaGrabacion() throws Exception {
		abreLaGrabadora();
		archivo(audio, System.currentTimeMillis());
		grabadora.findViewById(R.id.btGcancelar).performClick();
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertFalse(audio.exists());
	}
}
