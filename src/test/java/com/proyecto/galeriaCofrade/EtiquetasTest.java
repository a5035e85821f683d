/*
 * Tests for the tag screens: ListaEtiquetas lists the tags and adds new ones through a menu
 * dialog, and EditarEtiquetas, opened from its edit or delete menu item, renames or deletes the
 * tag whose row is clicked. Without seeding, the list shows three tags. Tests seed TDatos rows
 * with dato and read them back with datos, where field 6 is the tag.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class EtiquetasTest extends Escena {

	private static String fila(ListView l, int i) {
		// Builds a row view with no view to recycle and reads its textDias text.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.textDias)).getText().toString();
	}

	private static void anade(ListaEtiquetas a, String etiqueta) {
		// Opens the add dialog, types the tag into its EditText and confirms it.
		menu(a, R.id.addTag);
		((EditText) shadowOf(dialogo()).getView()).setText(etiqueta);
		pulsa(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void seListanYSeAnadenLasEtiquetasDelUsuario() {
		ListaEtiquetas a = abre(ListaEtiquetas.class);
		assertEquals(3, a.getListView().getAdapter().getCount());
		anade(a, "Viacrucis");
		assertEquals("La etiqueta ya existe", toast());
		// A single space is refused with the same toast as an empty field.
		anade(a, " ");
		assertEquals("El campo etiqueta esta vacio", toast());
		anade(a, "Traslado");
		assertEquals(4, a.getListView().getAdapter().getCount());
		// The new tag is appended at index 3, after the three tags shown at the start.
		assertEquals("Traslado", fila(a.getListView(), 3));
	}

	/** Two files, one under Viacrucis, and the tag at row 0 (Viacrucis) opened in EditarEtiquetas. */
	private void abreEnElEditor(int accion) throws Exception {
		dato(archivo(new File(DIR, "AUD_1.amr"), 0), "audio", "", 0, "", "", "Viacrucis", "", "");
		// A second file under another tag, so the tests can check that only the chosen tag's rows
		// change.
		dato(archivo(new File(DIR, "AUD_2.amr"), 0), "audio", "", 0, "", "", "Quinario", "", "");
		ListaEtiquetas a = abre(ListaEtiquetas.class);
		menu(a, accion);
		EditarEtiquetas e = sigue(a, EditarEtiquetas.class);
		assertEquals("Viacrucis", fila(e.getListView(), 0));
		// Clicking row 0 opens the rename or delete dialog, depending on the menu item given in
		// accion.
		shadowOf(e.getListView()).performItemClick(0);
	}

	@Test
	public void renombrarUnaEtiquetaLaCambiaEnSusArchivos() throws Exception {
		abreEnElEditor(R.id.editTag);
		((EditText) shadowOf(dialogo()).getView()).setText("Via Crucis");
		pulsa(DialogInterface.BUTTON_POSITIVE);
		// Row 0 is AUD_1.amr, the first row inserted; only its tag changes, while AUD_2.amr keeps
		// Quinario.
		assertEquals("Via Crucis", datos().get(0).split("\\|")[6]);
		assertEquals("Quinario", datos().get(1).split("\\|")[6]);
		assertEquals("Via Crucis", fila(abre(ListaEtiquetas.class).getListView(), 0));
	}

	@Test
	public void borrarUnaEtiquetaDejaSusArchivosEnSemanaSanta() throws Exception {
		abreEnElEditor(R.id.delTag);
		pulsa(DialogInterface.BUTTON_POSITIVE);
		// Deleting a tag moves its files to "Semana Santa" rather than leaving them without a tag.
		assertEquals("Semana Santa", datos().get(0).split("\\|")[6]);
		assertEquals("Quinario", datos().get(1).split("\\|")[6]);
		// Three tags before, two after the delete.
		assertEquals(2, abre(ListaEtiquetas.class).getListView().getAdapter().getCount());
	}

	@Test
	public void sinEtiquetasDelUsuarioNoSeEditaNiSeBorra() {
		SQLiteDatabase db = new AlbumDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Removes the user tags (sistema "NO") and keeps the rest, so both menu items find nothing
		// to edit and show a toast.
		db.execSQL("DELETE FROM TEtiquetas WHERE sistema=?", new String[] { "NO" });
		db.close();
		ListaEtiquetas a = abre(ListaEtiquetas.class);
		menu(a, R.id.editTag);
		assertEquals("No hay etiquetas para editar", toast());
		menu(a, R.id.delTag);
		assertEquals("No hay etiquetas para borrar", toast());
	}
}
