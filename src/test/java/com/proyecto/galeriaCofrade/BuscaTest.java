/*
 * Tests the search screens. Busca turns a typed hermandad or titular into MainGrid's search intent
 * with the matching file paths, and its suggestions list each hermandad once, each followed by its
 * titulares. BuscaSave sends the chosen titular's day and id on to Comentario, and Dias passes a
 * day's hermandades to Hermandades. Each test checks the intent a screen starts rather than
 * running the screen it opens.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class BuscaTest extends Escena {

	private File foto, audio;

	/**
	 * One image and one audio file under El Amor on Domingo Ramos, with titular ids 31 and 32.
	 */
	private void dosArchivos() throws Exception {
		foto = foto("IMG_1.jpg", "2013:03:24 10:00:00", 1);
		audio = archivo(new File(DIR, "AUD_1.amr"), 0);
		dato(foto, "imagen", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		dato(audio, "audio", "Ntra. Señora del Socorro", 32, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
	}

	/** Types the text in the search box and presses the button; returns the next screen's intent. */
	private static Intent busca(android.app.Activity a, String texto) {
		((AutoCompleteTextView) a.findViewById(R.id.autocomplete_paso)).setText(texto);
		a.findViewById(R.id.botAutoComp).performClick();
		// Returns null when nothing was started, as after an empty search.
		return shadowOf(a).getNextStartedActivity();
	}

	private static ArrayList<String> sugerencias(android.app.Activity a) {
		ListAdapter l = ((AutoCompleteTextView) a.findViewById(R.id.autocomplete_paso)).getAdapter();
		ArrayList<String> s = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++)
			s.add((String) l.getItem(i));
		return s;
	}

	@Test
	public void buscarPorHermandadOTitularAbreSusArchivos() throws Exception {
		dosArchivos();
		// This third row points at a file that is never written, and the expected paths below
		// leave it out.
		dato(new File(DIR, "IMG_2.jpg"), "imagen", "Stmo. Cristo del Amor", 31, "Domingo Ramos", "El Amor", "Semana Santa", "", "");
		MainList inicio = abre(MainList.class);
		menu(inicio, R.id.busquedaMenu);
		Intent porHermandad = busca(sigue(inicio, Busca.class), "El Amor,Hdad.");
		assertEquals(MainGrid.TIPO_VISTA_BUSQUEDA, porHermandad.getIntExtra("tipoVista", -1));
		assertEquals("El Amor", porHermandad.getStringExtra("nameDato"));
		// Searching by hermandad gathers El Amor's files whatever their titular, in row order.
		assertArrayEquals(new String[] { foto.getPath(), audio.getPath() }, porHermandad.getStringArrayExtra("lDatos"));

		// A titular suggestion carries its hermandad in brackets and yields only that titular's
		// files.
		Intent porTitular = busca(abre(Busca.class), "Stmo. Cristo del Amor( El Amor)");
		assertArrayEquals(new String[] { foto.getPath() }, porTitular.getStringArrayExtra("lDatos"));

		// Empty text starts nothing and only shows the toast.
		busca(abre(Busca.class), "");
		assertEquals("Introduce algun texto", toast());
	}

	@Test
	public void lasSugerenciasDanCadaHermandadUnaVezYCadaTitularConSuHermandad() {
		ArrayList<String> busca = sugerencias(abre(Busca.class));
		// Each hermandad comes as "name,Hdad." and is followed by its titulares as "titular(
		// hermandad)".
		assertEquals(Arrays.asList("La Mision,Hdad.", "Santo Cristo de la Mision( La Mision)", "Pino Montano,Hdad.",
				"Ntro. Padre Jesus de Nazaret( Pino Montano)", "Maria Stma. del Amor( Pino Montano)"), busca.subList(0, 5));
		ArrayList<String> hermandades = new ArrayList<String>();
		for (String s : busca)
			if (s.endsWith(",Hdad."))
				hermandades.add(s);
		assertEquals(new HashSet<String>(hermandades).size(), hermandades.size());
		ArrayList<String> buscaSave = sugerencias(abre(BuscaSave.class));
		assertEquals("Santo Cristo de la Mision( La Mision)", buscaSave.get(0));
		// BuscaSave offers only the titulares: its list is Busca's list without the hermandad
		// entries, so it starts at the first titular.
		assertEquals(busca.size() - hermandades.size(), buscaSave.size());
	}

	@Test
	public void buscarElTitularAlGuardarLlevaSuDiaYSuId() {
		Uri captura = Uri.fromFile(new File(DIR, "IMG_1.jpg"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BuscaSave.class).putExtra("fileUri", captura).putExtra("tipoCaptura", 1);
		// The day and id 31 come from the seeded titular row; the file Uri passes through
		// unchanged.
		Intent comentario = busca(abre(BuscaSave.class, i), "Stmo. Cristo del Amor( El Amor)");
		assertEquals(Comentario.class.getName(), comentario.getComponent().getClassName());
		assertEquals("Stmo. Cristo del Amor", comentario.getStringExtra("nameTit"));
		assertEquals("El Amor", comentario.getStringExtra("hermandad"));
		assertEquals("Domingo Ramos", comentario.getStringExtra("diaSemana"));
		assertEquals(31, comentario.getIntExtra("idTitulares", 0));
		assertEquals(captura, comentario.getParcelableExtra("fileUri"));
		// A different titular brings its own day, here Lunes Santo.
		comentario = busca(abre(BuscaSave.class, i), "Ntro. Padre Jesus de las Penas( Las Penas)");
		assertEquals("Lunes Santo", comentario.getStringExtra("diaSemana"));

		busca(abre(BuscaSave.class, i), "");
		assertEquals("Introduce algun texto", toast());
	}

	@Test
	public void diasDaLasHermandadesDelDiaYLasAnecdotasSinDia() {
		Uri captura = Uri.fromFile(new File(DIR, "IMG_1.jpg"));
		Dias d = abre(Dias.class, new Intent(RuntimeEnvironment.getApplication(), Dias.class).putExtra("fileUri", captura).putExtra("tipoCaptura", 1));
		// Position 2 of the day list is Domingo Ramos, as the day passed on shows.
		shadowOf(d.getListView()).performItemClick(2);
		Intent hermandades = siguiente(d, Hermandades.class);
		// The day's hermandades come in this fixed order.
		assertEquals(Arrays.asList("Jesus Despojado", "La Paz", "La Cena", "La Hiniesta", "San Roque", "La Estrella",
				"La Amargura", "El Amor"), hermandades.getStringArrayListExtra("hermandades"));
		assertEquals("Domingo Ramos", hermandades.getStringExtra("diaSemana"));

		// The anecdote menu goes straight to Comentario with the Anecdotas tag and an empty day
		// and hermandad.
		menu(d, R.id.anecdotas);
		Intent anecdotas = siguiente(d, Comentario.class);
		assertEquals("Anecdotas", anecdotas.getStringExtra("etique"));
		assertEquals("", anecdotas.getStringExtra("diaSemana"));
		assertEquals("", anecdotas.getStringExtra("hermandad"));
		menu(d, R.id.busquedaSave);
		assertEquals(captura, siguiente(d, BuscaSave.class).getParcelableExtra("fileUri"));
	}
}
