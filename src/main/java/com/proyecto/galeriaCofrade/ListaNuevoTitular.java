/*
 * Lists the rows of table TTitulares whose nuevoTit column equals "SI" and offers adding, editing
 * or deleting them. The "accion" extra picks the action bar title. Both onCreate and onResume run
 * the same query into list and set a NewTituAdapter over it. onResume follows onCreate, so the
 * query runs twice at start and again on each return, for example after EditarNuevosTitulares
 * finishes. The menu opens AddTitularDialog, whose change callback calls onResume to reload, or
 * passes list with EDIT or BORRAR to EditarNuevosTitulares.
 */
package com.proyecto.galeriaCofrade;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.adaptadores.NewTituAdapter;
import com.proyecto.galeriaCofrade.dialogos.AddTitularDialog;

import java.util.ArrayList;

public class ListaNuevoTitular extends SherlockListActivity {

	/**
	 * Action codes that are read from the incoming "accion" extra and sent back out in the edit
	 * and delete intents.
	 */
	private final int VER = 0, EDIT = 1, BORRAR = 2;

	private String titulo;
	private Cursor h;
	private AlbumDBHelper adb;
	/**
	 * Each entry is {hermandad, titular, diaSemana, idTitulares as text}. The list is rebuilt on
	 * every load and sent whole as the "list" extra.
	 */
	private ArrayList<String[]> list;
	private NewTituAdapter myAdapter = null;

	/**
	 * Stays 0 (VER) when the intent carries no extras, so the default title is "Nuevos Titulares".
	 */
	private int accion;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			accion = extras.getInt("accion");
		}

		// Any code other than the three leaves titulo null.
		switch (accion) {

		case VER:

			titulo = "Nuevos Titulares";
			break;

		case EDIT:

			titulo = "EDITAR";
			break;

		case BORRAR:

			titulo = "BORRAR";
			break;
		}
		
		// Posibilidad de utilizar el botón 'Up' para navegar hacia arriba en la jerarquía.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle(titulo);

		// Cargamos todos los nuevos titulares
		adb = new AlbumDBHelper(this);
		SQLiteDatabase db = adb.getWritableDatabase();

		// Binds "SI" to the ? placeholder so only rows flagged as new titulars are loaded.
		String[] args = { "SI" };

		list = new ArrayList<String[]>();

		h = db.rawQuery("SELECT hermandad,titular,diaSemana,idTitulares FROM "
				+ "TTitulares WHERE " + "nuevoTit=?", args);

		if (h.moveToFirst()) {

			do {

				// The id is read as an int and turned into a string so every row is an all-string
				// array.
				list.add(new String[] { h.getString(0), h.getString(1),
						h.getString(2), String.valueOf(h.getInt(3)) });

			} while (h.moveToNext());
		}

		// The rows have already been copied into list, so the database and cursor are not needed
		// after this.
		db.close();
		h.close();

		if (myAdapter == null) {

			myAdapter = new NewTituAdapter(this, list);
		}

		setListAdapter(myAdapter);
	}

	/**
	 * Rebuilds list and sets a fresh adapter so changes made by the dialog or by
	 * EditarNuevosTitulares show on return.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// Cargamos por defecto los nuevos titulares
		adb = new AlbumDBHelper(this);
		SQLiteDatabase db = adb.getWritableDatabase();

		String[] args = { "SI" };

		list = new ArrayList<String[]>();

		h = db.rawQuery("SELECT hermandad,titular,diaSemana,idTitulares FROM "
				+ "TTitulares WHERE " + "nuevoTit=?", args);

		if (h.moveToFirst()) {

			do {

				list.add(new String[] { h.getString(0), h.getString(1),
						h.getString(2), String.valueOf(h.getInt(3)) });

			} while (h.moveToNext());
		}

		db.close();
		h.close();

		// Reiniciamos la lista con nuevos datos
		myAdapter = new NewTituAdapter(this, list);

		setListAdapter(myAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater infla = getSupportMenuInflater();
		infla.inflate(R.menu.menu_action_bar_titulares, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		
		case android.R.id.home:
			
			Intent home = new Intent(getApplicationContext(), MainList.class);
			// CLEAR_TOP drops the activities above an existing MainList instead of stacking
			// another one on top.
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					      Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			break;

		case R.id.addTitu:

			AddTitularDialog nuevoTitular = new AddTitularDialog(this);
			// The dialog calls changeDatos after it changes data, and the list is reloaded by
			// calling onResume directly.
			nuevoTitular.setOnchangeDatos(new AddTitularDialog.OnChangeDatos() {

				@Override
				public void changeDatos() {

					ListaNuevoTitular.this.onResume();
				}
			});
			nuevoTitular.showMe();
			break;

		case R.id.editTitu:

			// list holds the rows from the last load; with none there is nothing to edit, so a
			// toast is shown instead.
			if (list.isEmpty()) {

				Toast.makeText(getBaseContext(),
						"No hay nuevos titulares para editar", Toast.LENGTH_LONG)
						.show();

			} else {
				
				Intent intentEdit = new Intent(getApplicationContext(),
						EditarNuevosTitulares.class);
				// The same action code tells EditarNuevosTitulares which mode to open in.
				intentEdit.putExtra("accion", EDIT);
				intentEdit.putExtra("list", list);
				startActivity(intentEdit);
			}
			break;

		case R.id.delTitu:

			if (list.isEmpty()) {

				Toast.makeText(getBaseContext(),
						"No hay nuevos titulares para eliminar", Toast.LENGTH_LONG)
						.show();
				

			} else {
				
				Intent intentDel = new Intent(getApplicationContext(),
						EditarNuevosTitulares.class);
				intentDel.putExtra("accion", BORRAR);
				intentDel.putExtra("list", list);
				startActivity(intentDel);
			}
			break;
		}

		return true;
	}

}
