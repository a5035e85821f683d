/*
 * Adds, edits and deletes titulares through ListaNuevoTitular and EditarNuevosTitulares, filling
 * the dialog's fields by child position and pressing its positive button. dosTitulares gives each
 * test two titulares under the hermandad Parroquia, on the days at spinner positions 3 and 0.
 * Later steps check them through the row text "titular (hermandad, day)".
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class TitularesTest extends Escena {

	private static String fila(ListView l, int i) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.textDias)).getText().toString();
	}

	/** The titular dialogs' fields: name, hermandad and the day spinner. */
	private static ViewGroup formulario() {
		return (ViewGroup) shadowOf(dialogo()).getView();
	}

	private static void anade(ListaNuevoTitular a, String titular, String hermandad, int dia) {
		menu(a, R.id.addTitu);
		// The looper is idled so the dialog is up before formulario reads it, and again below so
		// pending work has run before the positive button is pressed.
		ShadowLooper.idleMainLooper();
		((EditText) formulario().getChildAt(1)).setText(titular);
		((EditText) formulario().getChildAt(3)).setText(hermandad);
		((Spinner) formulario().getChildAt(5)).setSelection(dia);
		ShadowLooper.idleMainLooper();
		pulsa(DialogInterface.BUTTON_POSITIVE);
	}

	private ListaNuevoTitular dosTitulares() {
		ListaNuevoTitular a = abre(ListaNuevoTitular.class);
		assertEquals("Nuevos Titulares", a.getSupportActionBar().getTitle());
		// Spinner position 3 is Lunes Santo and position 0 is Viernes de Dolores, as the row text
		// asserted below shows.
		anade(a, "Cristo de la Paz", "Parroquia", 3);
		anade(a, "Virgen del Mar", "Parroquia", 0);
		return a;
	}

	@Test
	public void seAnadenLosTitularesQuePasanLasComprobaciones() {
		ListaNuevoTitular a = dosTitulares();
		// Parroquia was accepted twice, yet El Amor, a hermandad the app already has, is refused;
		// each refused entry leaves the count at 2.
		anade(a, "Otro", "El Amor", 0);
		assertEquals("La hermandad ya existe, y no se puede modificar", toast());
		anade(a, "", "Otra", 0);
		assertEquals("Falta titular o hermandad", toast());
		anade(a, "Stmo. Cristo del Amor", "Otra", 0);
		assertEquals("El titular ya existe", toast());
		assertEquals(2, a.getListView().getAdapter().getCount());
		assertEquals("Cristo de la Paz (Parroquia, Lunes Santo)", fila(a.getListView(), 0));
		assertEquals("Virgen del Mar (Parroquia, Viernes de Dolores)", fila(a.getListView(), 1));
	}

	/**
	 * accion picks the screen's use: R.id.editTitu opens the edit dialog for the clicked row, and
	 * R.id.delTitu a dialog whose positive button deletes it.
	 */
	private EditarNuevosTitulares editor(ListaNuevoTitular a, int accion, int fila) {
		menu(a, accion);
		EditarNuevosTitulares e = sigue(a, EditarNuevosTitulares.class);
		shadowOf(e.getListView()).performItemClick(fila);
		ShadowLooper.idleMainLooper();
		return e;
	}

	@Test
	public void seEditaLaHermandadDeUnTitularSinCambiarSuNombre() {
		ListaNuevoTitular a = dosTitulares();
		EditarNuevosTitulares e = editor(a, R.id.editTitu, 0);
		assertEquals("EDITAR", e.getSupportActionBar().getTitle());
		((EditText) formulario().getChildAt(3)).setText("Capilla");
		pulsa(DialogInterface.BUTTON_POSITIVE);
		// Saving ends the editor, and the reopened list shows the new hermandad.
		assertTrue(e.isFinishing());
		a = abre(ListaNuevoTitular.class);
		assertEquals("Cristo de la Paz (Capilla, Lunes Santo)", fila(a.getListView(), 0));

		editor(a, R.id.editTitu, 0);
		((EditText) formulario().getChildAt(1)).setText("Virgen del Mar");
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertEquals("El titular ya existe", toast());
	}

	@Test
	public void borrarUnTitularBorraSusArchivos() throws Exception {
		ListaNuevoTitular a = dosTitulares();
		File f = archivo(new File(DIR, "AUD_1.amr"), 0);
		// Item 3 of a row's String[] is the titular's id; the audio file is recorded under that id
		// so that deleting the titular reaches it.
		int id = Integer.parseInt(((String[]) a.getListView().getAdapter().getItem(0))[3]);
		dato(f, "audio", "Cristo de la Paz", id, "Lunes Santo", "Parroquia", "Semana Santa", "", "");
		editor(a, R.id.delTitu, 0);
		pulsa(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, datos().size());
		a = abre(ListaNuevoTitular.class);
		assertEquals(1, a.getListView().getAdapter().getCount());
		assertEquals("Virgen del Mar (Parroquia, Viernes de Dolores)", fila(a.getListView(), 0));
	}
}
