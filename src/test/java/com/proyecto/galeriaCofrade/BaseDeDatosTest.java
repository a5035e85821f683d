package com.proyecto.galeriaCofrade;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseDeDatosTest extends Escena {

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
		assertEquals(lista(db, "SELECT idTitulares FROM TTitulares").size(),
				lista(db, "SELECT idTitulares FROM TTitulares WHERE nuevoTit='NO'").size());
		assertEquals("Santo Cristo de la Mision", lista(db, "SELECT titular FROM TTitulares WHERE idTitulares=1").get(0));
		assertEquals("Ntra.Sra.de la Aurora", lista(db, "SELECT titular FROM TTitulares ORDER BY idTitulares DESC").get(0));
		db.close();
	}
}
