/*
 * Lists the week days stored in TDias and, when one is tapped, collects the brotherhoods that
 * TTitulares gives for that day and opens Hermandades with them. The capture's fileUri and
 * tipoCaptura arrive in the launching intent and are passed on unchanged to Hermandades,
 * Comentario or BuscaSave. DiasAdapter reads the dias array, so rellenaDias has to fill it before
 * setListAdapter attaches the adapter.
 */
package com.proyecto.galeriaCofrade;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import java.util.ArrayList;

public class Dias extends SherlockListActivity {

	
	private AlbumDBHelper adb;
	private String[] dias = null;
	private DiasAdapter myAdapter = null;	
	private Cursor her;
	private Uri fileUri;
	private int tipoCaptura;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		 ActionBar ab = getSupportActionBar(); 
		// Show the Up button in the action bar.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle("Dias");
		
		Bundle recibeNameDB = getIntent().getExtras();
		if(recibeNameDB != null){
			fileUri = recibeNameDB.getParcelable("fileUri");
			tipoCaptura = recibeNameDB.getInt("tipoCaptura");
			}
		// An empty TDias gives a zero-length array, so the list simply shows no rows.
		dias = rellenaDias();	
		if(myAdapter == null){
		myAdapter = new  DiasAdapter(this);
		}
		setListAdapter(myAdapter);
		
	}
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Context mContext2 = getApplicationContext();
		adb = new AlbumDBHelper(mContext2);
		SQLiteDatabase db = adb.getReadableDatabase();
		String []args = new String[] {dias[position]}; 
		her = db.rawQuery("SELECT hermandad FROM TTitulares WHERE diaSemana=?", args);
		ArrayList<String> hermandadesDia = new ArrayList<String>();
		 // Only neighbouring repeats are dropped, so the result depends on row order: rows A, A, B
		 // give [A, B], but A, B, A give [A, B, A]. With A, A, B, the first A is added, x=0
		 // compares A with A and skips it, x=1 compares A with B and adds B, and x=2 finds no next
		 // row.
		 if (her.moveToFirst()) {		
		     hermandadesDia.add(her.getString(0));
			 int x=0;
			 while(x < her.getCount()){
				 String act = her.getString(0);
				 if(her.moveToNext()){
					 String sig = her.getString(0);
					 if(!(act.equals(sig))){
						 hermandadesDia.add(sig);
					 }
				 }
				 x++;
			 }
		 }	
		 db.close();   
		 her.close();   
		Context mContext = getApplicationContext();
		Intent intentHermandades = new Intent(mContext, Hermandades.class);
		intentHermandades.putExtra("fileUri",fileUri);
		intentHermandades.putExtra("hermandades", hermandadesDia);
		intentHermandades.putExtra("tipoCaptura",tipoCaptura);
		intentHermandades.putExtra("diaSemana", dias[position]);
		startActivity(intentHermandades); 
	}

	private String[] rellenaDias() {

		adb = new AlbumDBHelper(this); 
		SQLiteDatabase db = adb.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT diaSemana FROM TDias", null);
		String[] datos = new String[c.getCount()];

		// The array is sized from getCount and filled in cursor order, so position i in the list
		// is row i of TDias.
		if (c.moveToFirst()) {
			int i = 0;
			do {
				datos[i] = c.getString(0);
				i++;
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return datos;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_action_bar_dias, menu);			
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
		
		case android.R.id.home:
			// Usamos FLAG_ACTIVITY_CLEAR_TOP para borrar todas las activitys que tenemos abiertas por encima de MainList
			Intent intent = new Intent(getApplicationContext(), MainList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
			
			break;
		
		// Anecdotes skip the day and brotherhood steps: Comentario gets empty strings for both and
		// the tag "Anecdotas". No idTitulares extra is sent, so Comentario's getInt reads 0 for
		// it.
		case R.id.anecdotas:
			Intent intentAnecdotas = new Intent(this, Comentario.class);
			intentAnecdotas.putExtra("fileUri",fileUri);
			intentAnecdotas.putExtra("tipoCaptura", tipoCaptura);
			intentAnecdotas.putExtra("nameTit","Anecdotas");
			intentAnecdotas.putExtra("diaSemana","");
			intentAnecdotas.putExtra("hermandad","");
			intentAnecdotas.putExtra("etique","Anecdotas" );

			startActivity(intentAnecdotas);
		    break;
		    
		case R.id.busquedaSave:
		     Intent i = new Intent(this, BuscaSave.class);
		     i.putExtra("fileUri", fileUri);
		     i.putExtra("tipoCaptura", tipoCaptura);
		     startActivity(i);
			 break;
		
				
		default:
			break;
		}
		
		// True is returned for every item, including ones no case handles.
		return true; 

	}
	/**
	 * getItem returns the position rather than the day text, so callers must index dias
	 * themselves.
	 */
	public class DiasAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater infla;

		public DiasAdapter(Context context) {			
			infla = (LayoutInflater.from(context)); 
		}

		@Override
		public int getCount() { 
			return dias.length;
		}  

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		} 

		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled row views are reused, and only their text is reset for the new position.
			if (convertView == null) {
				convertView = infla.inflate(R.layout.filadias, null); 
			} 

			TextView texto = (TextView) convertView.findViewById(R.id.textDias);
			texto.setText(dias[position]);
			return convertView;
		}
	} 	
}
