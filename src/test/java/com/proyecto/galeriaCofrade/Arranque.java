/*
 * Runs MainList under Robolectric with a fixed external storage root and the media provider
 * registered under "media", then prints its title and each row's label followed by whichever
 * counts are visible.
 */
package com.proyecto.galeriaCofrade;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import media.MediaProvider;

/**
 * Starts the app: the launcher activity MainList under Robolectric, with the media provider of
 * stubs/, and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arranca() {
		// The storage root and the provider are set up before the activity is built, since
		// building it already runs onCreate and onResume.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainList a = Robolectric.buildActivity(MainList.class).setup().get();
		System.out.println("== " + a.getSupportActionBar().getTitle() + " ==");
		ListView l = a.getListView();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View fila = l.getAdapter().getView(i, null, l);
			System.out.println(texto(fila, R.id.textoRow) + cuenta(fila, R.id.img, R.id.numImg, "imagenes")
					+ cuenta(fila, R.id.vid, R.id.numVid, "videos") + cuenta(fila, R.id.aud, R.id.numAud, "audios"));
		}
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private static String cuenta(View fila, int caja, int numero, String nombre) {
		// A hidden count box adds nothing; a visible one adds its number and noun, such as "  3
		// imagenes".
		return fila.findViewById(caja).getVisibility() == View.VISIBLE ? "  " + texto(fila, numero) + " " + nombre : "";
	}
}
