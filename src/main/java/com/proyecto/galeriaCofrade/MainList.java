/*
 * Builds the start list from the album database. For the chosen view it reads each distinct day,
 * hermandad or tag, gathers the TDatos files carrying it, and shows one row with image, video and
 * audio counts; the audio view instead lists every audio file. onCreate fixes the view, while
 * onResume and the list menu items rebuild the rows through cargaLista into the shared lista,
 * which onListItemClick indexes by position. A click opens AudioPlayer for an audio row, or
 * MainGrid in search mode with the row's file paths.
 */
package com.proyecto.galeriaCofrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.adaptadores.IconicAdapter;
import com.proyecto.galeriaCofrade.util.Info;

import java.io.File;
import java.util.ArrayList;

/**
 * Start screen: lists the days, hermandades or tags with the counts of their files, or the audio
 * files. The view comes in "tipoVista", else from the saved start view, else days.
 */
public class MainList extends SherlockListActivity {

	private int tipoVista;
	private ArrayList<Info> lista;
	private AlbumDBHelper adb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		SharedPreferences sharedVista = getSharedPreferences(MainGrid.SHPREF, Context.MODE_PRIVATE);
		// The intent extra wins over the saved start view, which in turn falls back to days; any
		// value matching no case also ends in the days branch of cargaLista.
		tipoVista = getIntent().getIntExtra("tipoVista", sharedVista.getInt("tipoVista", MainGrid.TIPO_VISTA_DIA));
	}

	/**
	 * The rows are read again on every resume, so files saved meanwhile show in the counts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cargaLista();
	}

	private void cargaLista() {
		// lista is replaced rather than added to, because onListItemClick reads it by the
		// adapter's positions.
		lista = new ArrayList<Info>();
		adb = new AlbumDBHelper(this);
		SQLiteDatabase db = adb.getReadableDatabase();
		switch (tipoVista) {
		case MainGrid.TIPO_VISTA_HERM:
			getSupportActionBar().setTitle("Hermandades");
			cargaFilas(db, "SELECT hermandad FROM TTitulares", "hermandad");
			break;
		case MainGrid.TIPO_VISTA_TAG:
			getSupportActionBar().setTitle("Etiquetas");
			cargaFilas(db, "SELECT etiqueta FROM TEtiquetas", "etiqueta");
			break;
		case MainGrid.TIPO_VISTA_AUDIO:
			getSupportActionBar().setTitle("Audio");
			// Each audio row keeps the full path for AudioPlayer and shows only the file name; its
			// counts stay 0, so all three count boxes are hidden.
			Cursor c = db.rawQuery("SELECT dato FROM TDatos WHERE tipo=?", new String[] { "audio" });
			while (c.moveToNext()) {
				lista.add(new Info(new File(c.getString(0)).getName(), 0, 0, 0, c.getString(0)));
			}
			c.close();
			break;
		default:
			getSupportActionBar().setTitle("Dias");
			cargaFilas(db, "SELECT diaSemana FROM TDias", "diaSemana");
			break;
		}
		// The rows hold only strings, counts and decoded bitmaps, so the database can be closed
		// before the adapter is built.
		db.close();

		// A count box shows only for a positive count: a day with 2 images and no videos shows the
		// image box and hides the video and audio boxes.
		int[] visImg = new int[lista.size()], visVid = new int[lista.size()], visAud = new int[lista.size()];
		for (int i = 0; i < lista.size(); i++) {
			visImg[i] = lista.get(i).getNumImg() > 0 ? View.VISIBLE : View.GONE;
			visVid[i] = lista.get(i).getNumVid() > 0 ? View.VISIBLE : View.GONE;
			visAud[i] = lista.get(i).getNumAud() > 0 ? View.VISIBLE : View.GONE;
		}
		setListAdapter(new IconicAdapter(this, lista, visImg, visVid, visAud));
	}

	/**
	 * One row per distinct value of the query, in table order, with the TDatos files whose
	 * column holds that value: their counts, their paths and the first image, decoded small.
	 */
	private void cargaFilas(SQLiteDatabase db, String consulta, String columna) {
		ArrayList<String> valores = new ArrayList<String>();
		// The contains check drops repeats in linear time, so a hermandad listed once per titular
		// gives one row, at its first position.
		Cursor c = db.rawQuery(consulta, null);
		while (c.moveToNext()) {
			if (!valores.contains(c.getString(0)))
				valores.add(c.getString(0));
		}
		c.close();
		for (String valor : valores) {
			Info info = new Info(valor, 0, 0, 0, "");
			// columna is joined into the SQL text while valor is bound as an argument, so columna
			// must be one of the fixed column names that cargaLista passes.
			Cursor d = db.rawQuery("SELECT dato,tipo FROM TDatos WHERE " + columna + "=?", new String[] { valor });
			while (d.moveToNext()) {
				// Every file of any type joins the row's list, which a click later sends to
				// MainGrid as lDatos.
				info.setListObj(d.getString(0));
				if (d.getString(1).equals("imagen")) {
					// Only the first image sets the row's path and thumbnail. inSampleSize 8
					// decodes one pixel in eight along each side, so a 3264x2448 photo becomes
					// 408x306.
					if (info.getNumImg() == 0) {
						info.setPath(d.getString(0));
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 8;
						info.setBitmap(BitmapFactory.decodeFile(d.getString(0), options));
					}
					info.setNumImg(info.getNumImg() + 1);
				} else if (d.getString(1).equals("video")) {
					info.setNumVid(info.getNumVid() + 1);
				} else if (d.getString(1).equals("audio")) {
					info.setNumAud(info.getNumAud() + 1);
				}
			}
			d.close();
			lista.add(info);
		}
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Info info = lista.get(position);
		if (tipoVista == MainGrid.TIPO_VISTA_AUDIO) {
			Intent intAudio = new Intent(getApplicationContext(), AudioPlayer.class);
			intAudio.putExtra("audioFile", info.getPath());
			intAudio.putExtra("nameAud", info.getDato());
			startActivity(intAudio);
		} else {
			Intent intGrid = new Intent(getApplicationContext(), MainGrid.class);
			// The grid opens in search mode on exactly this row's paths, with the row's label
			// under nameDato.
			intGrid.putExtra("lDatos", info.getListObj().toArray(new String[0]));
			intGrid.putExtra("tipoVista", MainGrid.TIPO_VISTA_BUSQUEDA);
			intGrid.putExtra("nameDato", info.getDato());
			startActivity(intGrid);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_action_bar_mainlist, menu);
		return true;
	}

	/**
	 * The list views reload this screen; Todo, Imagenes and Videos open MainGrid on top.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.diasMenu:
			tipoVista = MainGrid.TIPO_VISTA_DIA;
			cargaLista();
			break;
		case R.id.hermandadesMenu:
			tipoVista = MainGrid.TIPO_VISTA_HERM;
			cargaLista();
			break;
		case R.id.etiquetasMenu:
			tipoVista = MainGrid.TIPO_VISTA_TAG;
			cargaLista();
			break;
		case R.id.audioMenu:
			tipoVista = MainGrid.TIPO_VISTA_AUDIO;
			cargaLista();
			break;
		case R.id.TodoMenu:
			abreGrid(MainGrid.TIPO_VISTA_ALL);
			break;
		case R.id.ImagenMenu:
			abreGrid(MainGrid.TIPO_VISTA_IMAGENES);
			break;
		case R.id.VideosMenu:
			abreGrid(MainGrid.TIPO_VISTA_VIDEOS);
			break;
		case R.id.busquedaMenu:
			startActivity(new Intent(this, Busca.class));
			break;
		}
		// Every item, including one matching no case, is reported as handled.
		return true;
	}

	private void abreGrid(int vista) {
		Intent intGrid = new Intent(getApplicationContext(), MainGrid.class);
		intGrid.putExtra("tipoVista", vista);
		startActivity(intGrid);
	}
}
