package com.proyecto.galeriaCofrade;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.adaptadores.MyExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Groups are the hermandades received in the intent, and children are their titulares read from
 * TTitulares. Choosing a child opens Comentario with the capture data.
 */
public class Hermandades extends SherlockExpandableListActivity{
	private SQLiteDatabase db;	
	private Cursor c;
	private ArrayList<String> listHerm;
	private ArrayList<ArrayList<String>> hijos;
	private Map<Integer, String> colecTit=new HashMap<Integer, String>();	
	private Map<Integer, String> hermTit=new HashMap<Integer, String>();//---@ del titular y su hermandad
	private ExpandableListAdapter mAdapter;	
	private AlbumDBHelper adb;
	private Uri fileUri;
	private int tipoCaptura;
	private String hermandad;
	private String diaSemana;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.mainexpandlist);	
		
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME 
			    | ActionBar.DISPLAY_SHOW_TITLE 
			    | ActionBar.DISPLAY_HOME_AS_UP);
	    ab.setTitle("Hermandades");
		
		//---recibimos info de intents---
		Bundle recibeHerm=getIntent().getExtras();
		if(recibeHerm!=null){
			fileUri=recibeHerm.getParcelable("fileUri");
			listHerm=recibeHerm.getStringArrayList("hermandades");
			tipoCaptura=recibeHerm.getInt("tipoCaptura");
			diaSemana=recibeHerm.getString("diaSemana");
		}
		// Must run before the adapter is built because it fills hijos.
		this.cargarDatos();
		if(mAdapter==null){
			mAdapter=new MyExpandableListAdapter(this,listHerm,hijos);
		}
		setListAdapter(mAdapter);
	}
	
	/*---funcion que saca info del recurso, capta el evento para otra activity---*/
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {		
		Context mContext=getApplicationContext();
		
		int idTit=obtenerIdTitular(groupPosition,childPosition); //obtiene el idTitular del titular seleccionado
		String titu=mAdapter.getChild(groupPosition, childPosition).toString();
		hermandad=mAdapter.getGroup(groupPosition).toString();
		Intent intentGuardar=new Intent(mContext,Comentario.class);
		intentGuardar.putExtra("idTitulares", idTit);					
		intentGuardar.putExtra("fileUri", fileUri);
		intentGuardar.putExtra("tipoCaptura", tipoCaptura);
		intentGuardar.putExtra("nameTit", titu);
		intentGuardar.putExtra("diaSemana", diaSemana);
		intentGuardar.putExtra("hermandad", hermandad);
		startActivity(intentGuardar);

		// Returning false leaves the click unconsumed.
		return false;
	}

	/*---carga dato lista hermandades y titulares para el adaptador---*/
	private void cargarDatos() {
		hijos=new ArrayList<ArrayList<String>>();
		colecTit=new HashMap<Integer, String>();
		adb=new AlbumDBHelper(this);
		db=adb.getReadableDatabase();
		// Without extras, listHerm is null and size() throws.
		String[] lstH=new String[listHerm.size()];

		for(int t=0;t<listHerm.size();t++){//---crea el array con la lista Herm
			lstH[t]=listHerm.get(t);			
		}
		for(int i=0;i<lstH.length;i++){//RECORRER lista padre
			String[] args = {lstH[i]};
			c=db.rawQuery("SELECT titular,idTitulares FROM TTitulares WHERE hermandad=?",args);
			// A child list is added for every group, even one with no rows, so hijos index i
			// always matches listHerm index i.
			hijos.add(new ArrayList<String>());//---inicia la lista de hijos de la hermandad---
			if(c.moveToFirst()){				
				do{														
					//---se almacena en una lista del padre el @ de su hijo
					colecTit.put(new Integer(c.getInt(1)),c.getString(0));
					hermTit.put(new Integer(c.getInt(1)),lstH[i]);
					hijos.get(i).add(c.getString(0));
				}while(c.moveToNext());				
			}		
			c.close();
		}
		db.close();
	}

	/*----Obtiene el idTitular del titular----*/
	private int obtenerIdTitular(int groupPosition,int childPosition) { 
		// The name match is case-insensitive and kept to the clicked group's hermandad, so a name
		// that other hermandades share gives this one's titular. Returns 0 when nothing matches.
		String tit=mAdapter.getChild(groupPosition, childPosition).toString();	//obtengo el titular seleccionado de lista de hermandades y titulares		
		int res=0;
		boolean enc=false;
		Iterator<Map.Entry<Integer, String>> it=colecTit.entrySet().iterator();
		while(it.hasNext() && !enc){
			Map.Entry<Integer, String> e=it.next();		
			if(e.getValue().equalsIgnoreCase(tit) && hermTit.get(e.getKey()).equals(mAdapter.getGroup(groupPosition))){
			 res=e.getKey();
			 enc=true;
			}
		}
						
		return res;		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_action_bar_herm, menu);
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
	      // Search passes the same file Uri and capture type on to BuscaSave.
	      case R.id.busquedaSave:
	    	Intent i=new Intent(this,BuscaSave.class);
	    	i.putExtra("fileUri", fileUri);
	    	i.putExtra("tipoCaptura", tipoCaptura);
	    	startActivity(i);
	    	break;
	    }
	    return true;
	 }
}
