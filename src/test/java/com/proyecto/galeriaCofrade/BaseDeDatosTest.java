/*
 * Checks the album database through Escena's helpers. Opening MainList first must create the four
 * T tables, eight triggers and the seed days, tags and titulares. Updating one titular row must
 * rewrite only the TDatos rows that carry its id.
 */
package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BaseDeDatosTest extends Escena {

	/**
	 * Collects the first column of every row as strings, in cursor order.
	 */
	private static ArrayList<String> lista(SQLiteDatabase db, String consulta) {
		ArrayList<String> l = new ArrayList<String>();
		Cursor c = db.rawQuery(consulta, null);
		while (c.moveToNext())
			l.add(c.getString(0));
		c.close();
		return l;
	}

	@Test
	public void laPrimeraAperturaCreaTablasDisparadoresYDatos() {
		// Opening MainList builds an AlbumDBHelper and opens the database, which creates and seeds
		// it on first use.
		MainList a = abre(MainList.class);
		SQLiteDatabase db = new AlbumDBHelper(a).getReadableDatabase();
		assertEquals(Arrays.asList("TDatos", "TDias", "TEtiquetas", "TTitulares"),
				lista(db, "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'T%' ORDER BY name"));
		assertEquals(Arrays.asList("del_dias", "del_tag", "del_titular", "up_dias", "up_tag", "up_titular_dia",
				"up_titular_hermandad", "up_titular_titular"),
				lista(db, "SELECT name FROM sqlite_master WHERE type='trigger' ORDER BY name"));
		assertEquals(11, lista(db, "SELECT diaSemana FROM TDias").size());
		assertEquals("Madrugada", lista(db, "SELECT diaSemana FROM TDias WHERE idDia=8").get(0));
		assertEquals(Arrays.asList("Semana Santa", "Anecdotas"), lista(db, "SELECT etiqueta FROM TEtiquetas WHERE sistema='SI'"));
		assertEquals(5, lista(db, "SELECT etiqueta FROM TEtiquetas").size());
		// The counts match only if every seeded titular carries nuevoTit 'NO'.
		assertEquals(lista(db, "SELECT idTitulares FROM TTitulares").size(),
				lista(db, "SELECT idTitulares FROM TTitulares WHERE nuevoTit='NO'").size());
		assertEquals("Santo Cristo de la Mision", lista(db, "SELECT titular FROM TTitulares WHERE idTitulares=1").get(0));
		assertEquals("Ntra.Sra.de la Aurora", lista(db, "SELECT titular FROM TTitulares ORDER BY idTitulares DESC").get(0));
		db.close();
	}

	/**
	 * Ntro. Padre Jesus de las Penas of San Roque changes name, day and hermandad: the datos of La
	 * Estrella's titular of that name and of San Roque's other titular, on the same day, stay.
	 */
	@Test
	public void cambiarUnTitularSoloCambiaSusArchivos() throws Exception {
		SQLiteDatabase db = new AlbumDBHelper(abre(MainList.class)).getWritableDatabase();
		String[][] titulares = { { "Ntro. Padre Jesus de las Penas", "San Roque" }, { "Ntro. Padre Jesus de las Penas", "La Estrella" },
				{ "Ntra.Sra.de Gracia y Esperanza", "San Roque" } };
		String id = null;
		// Each of the three titulares gets one image row with its own id, in 0.jpg to 2.jpg; only
		// the first id is kept for the update.
		for (int i = 0; i < 3; i++) {
			Cursor c = db.rawQuery("SELECT idTitulares FROM TTitulares WHERE titular=? AND hermandad=?", titulares[i]);
			c.moveToFirst();
			if (i == 0)
				id = c.getString(0);
			dato(new File(DIR, i + ".jpg"), "imagen", titulares[i][0], c.getInt(0), "Domingo Ramos", titulares[i][1], "Semana Santa", "", "");
			c.close();
		}
		// filas is the table before the change, so the expected table differs from it only in row
		// 0.
		ArrayList<String> filas = datos();
		ContentValues v = new ContentValues();
		v.put("titular", "Jesus de las Penas");
		v.put("diaSemana", "Lunes Santo");
		v.put("hermandad", "San Roque Nueva");
		db.update("TTitulares", v, "idTitulares=?", new String[] { id });
		db.close();
		// Row 0 takes the new titular, day and hermandad under the same id; the La Estrella row of
		// the same titular name and San Roque's other titular keep theirs.
		filas.set(0, new File(DIR, "0.jpg").getPath() + "|imagen|Jesus de las Penas|" + id + "|Lunes Santo|San Roque Nueva|Semana Santa||");
		assertEquals(filas, datos());
	}
}
