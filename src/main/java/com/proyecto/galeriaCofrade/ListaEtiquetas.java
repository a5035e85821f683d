/*
 * Lists the user-defined tags, which are the TEtiquetas rows whose sistema is "NO". The action bar
 * title comes from the "accion" extra. onResume reloads the list and replaces the adapter, so the
 * list is rebuilt after creation, after returning from EditarEtiquetas, and when the add-tag
 * dialog calls back. The edit and delete menu items open EditarEtiquetas with the last loaded
 * array and the matching action code.
 */
package com.proyecto.galeriaCofrade;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.dialogos.AddEtiqueta;

public class ListaEtiquetas extends SherlockListActivity{
	/**
	 * Action codes. They choose this screen's title and are passed on to EditarEtiquetas. A
	 * missing extra leaves accion at 0, which is VER.
	 */
	private final int VER = 0;
	private final int EDIT = 1;
	private final int BORRAR = 2;
	private int accion; 
	private ListaEtiquetaAdapter myAdapter = null;
	private String[] lista = null;
	private AlbumDBHelper adb;
	private Cursor cursor;
	private String titulo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		Bundle tipoAccion = getIntent().getExtras();
        if(tipoAccion!=null){
        	accion = tipoAccion.getInt("accion");
        }
        
        switch(accion){
	        case VER:
	        	titulo = "Etiquetas";
	        	break;
	        case EDIT:
	        	titulo = "EDITAR";
	        	break;
	        case BORRAR:
	        	titulo = "BORRAR";
	        	break;
        }  
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle(titulo);
		
		adb = new AlbumDBHelper(this);
		SQLiteDatabase db = adb.getWritableDatabase();
		String arg[] = {"NO"};
		cursor=db.rawQuery("SELECT etiqueta FROM TEtiquetas WHERE sistema=?", arg);
		// The array is sized from the row count and filled in cursor order.
		lista = new String[cursor.getCount()];
		if(cursor.moveToFirst()){
			int i = 0;
			do{
				lista[i] = cursor.getString(0);				
				i++;
			}while(cursor.moveToNext());
		}
		db.close();
		cursor.close();
		// onResume always follows onCreate and replaces this adapter with one built from a fresh
		// query.
		if (myAdapter == null)
			myAdapter = new ListaEtiquetaAdapter(this,lista);
		
		setListAdapter(myAdapter);
		
	}
	
	protected void onResume(){
		super.onResume();
		// Repeats the onCreate query so that changes made elsewhere show up whenever the screen
		// comes back.
		adb = new AlbumDBHelper(this);
		SQLiteDatabase db = adb.getWritableDatabase();
		String arg[] = {"NO"};
		cursor=db.rawQuery("SELECT etiqueta FROM TEtiquetas WHERE sistema=?", arg);
		lista = new String[cursor.getCount()];
		if(cursor.moveToFirst() ){
			int i = 0;
			do{
				lista[i] = cursor.getString(0);				
				i++;
			}while(cursor.moveToNext());
		}
		db.close();
		cursor.close();
			
			myAdapter = new ListaEtiquetaAdapter(this,lista);
			
			setListAdapter(myAdapter);
				
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_action_bar_etiqueta, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent(getApplicationContext(), MainList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			break;
			case R.id.addTag:
				final AddEtiqueta nuevaEtiqueta = new AddEtiqueta(this);
				nuevaEtiqueta.setOnchangeTags(new AddEtiqueta.OnChangeTags() {
								
					@Override
					public void changeTags() {
						// Calls onResume directly to re-query and rebuild the list after a tag is
						// added.
						onResume();
					}
				});
				nuevaEtiqueta.showMe();
				break;
			case R.id.editTag:
				// The check uses the array from the most recent load.
				if(lista.length==0){
					Toast.makeText(getBaseContext(), "No hay etiquetas para editar", Toast.LENGTH_LONG).show();
				}else{
					Intent intentEdit = new Intent(getApplicationContext(), EditarEtiquetas.class);
					intentEdit.putExtra("accion", EDIT);
					// The whole tag array is handed to the editing screen along with the action
					// code.
					intentEdit.putExtra("lista", lista);
					startActivity(intentEdit);
				}
				break;
			case R.id.delTag:
				if(lista.length==0){
					Toast.makeText(getBaseContext(), "No hay etiquetas para borrar", Toast.LENGTH_LONG).show();
				}else{
					Intent intentDel = new Intent(getApplicationContext(), EditarEtiquetas.class);
					intentDel.putExtra("accion", BORRAR);
					intentDel.putExtra("lista", lista);
					startActivity(intentDel);
				}
				break;
			}
			return true;
	}
	
	public class ListaEtiquetaAdapter extends BaseAdapter{
		private String[] lista;
		private LayoutInflater infla;
		Context context;
		/**
		 * This constructor sets only the inflater and leaves lista null.
		 */
		public ListaEtiquetaAdapter(Context context) {
			infla = LayoutInflater.from(context);
		}
		
		public ListaEtiquetaAdapter(Context context, String[] list) {
			// The stored reference is the caller's array itself, so later changes to that array
			// show in the list.
			lista = new String[list.length]; 
			lista = list;
			infla =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return lista.length;
		}
			
		@Override
		public Object getItem(int position) {
			// Returns the position, not the tag text.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = infla.inflate(R.layout.filadias, null);	
			}
				
			TextView texto = (TextView)convertView.findViewById(R.id.textDias);
			texto.setText(lista[position]);
			
			return convertView;
		}
	}
}
