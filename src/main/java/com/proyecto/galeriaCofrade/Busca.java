package com.proyecto.galeriaCofrade;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Busca extends Activity{
	private String datoFinal;
	private Cursor cursor;
	private AlbumDBHelper adb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.busca);

	    adb = new AlbumDBHelper(this);       
        final SQLiteDatabase db = adb.getWritableDatabase();
		ArrayList<String> aDatos = rellenaTabla(db);
	    String[] datos = new String[aDatos.size()];
	    for (int i = 0; i < aDatos.size(); i++) {
	    	datos[i] = aDatos.get(i);
		}
	    	    
	    //Obtenemos la referencia a los componentes graficos de la actividad
	    final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autocomplete_paso);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item,datos);
	    textView.setAdapter(adapter);
		    
		final Button btBuscar = (Button) findViewById(R.id.botAutoComp);
	    
		btBuscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String dato = textView.getText().toString();
				datoFinal = obtieneDato(dato);
				if(datoFinal == ""){
					Toast.makeText(getBaseContext(),	"Introduce algun texto", Toast.LENGTH_LONG).show();
				}
				else{
					String[] SelectionArgs = {datoFinal, datoFinal};
					
					// The same value is matched against both hermandad and titular, so either kind
					// of suggestion finds its rows.
					cursor = db.rawQuery("SELECT dato FROM TDatos WHERE hermandad=? OR titular =?", SelectionArgs);
					String[] lDatos = new String[cursor.getCount()];
					int i = 0;
					if (cursor.moveToFirst()) {
						do{
							// Only rows whose path names an existing file are copied into lDatos,
							// packed from index 0, and lDatos is then cut to those i paths.
							File f = new File(cursor.getString(0));
							if (f.exists()) {
								lDatos[i] = cursor.getString(0);
								i++;
							}
						}while(cursor.moveToNext());		
					}	
					lDatos = Arrays.copyOf(lDatos, i);
					db.close();
					cursor.close();
					
					Intent intGrid = new Intent(getApplicationContext(), MainGrid.class); 
					intGrid.putExtra("lDatos", lDatos);
					intGrid.putExtra("tipoVista", MainGrid.TIPO_VISTA_BUSQUEDA);
					intGrid.putExtra("nameDato", datoFinal);
				
					startActivity(intGrid);
					// finish() takes this search screen off the back stack, so returning from the
					// grid skips it.
					finish();
				}					
			}
	    });
	}
	/**
	 * Devuelve las sugerencias: cada hermandad una vez y cada titular con su hermandad.
	 */
	private ArrayList<String> rellenaTabla(SQLiteDatabase db){
		ArrayList<String> al = new ArrayList<String>();
		
		Cursor c = db.rawQuery("SELECT hermandad,titular FROM TTitulares", null);
	
		if (c.moveToFirst()) {
			String herm ="";
			//Recorremos el cursor que contiene la consulta a la tabla y obtenemos los registros de uno en uno
			do {
				// Only consecutive rows of one hermandad share a single ",Hdad." entry, since only
				// the previous value is remembered.
				if (herm.equals(c.getString(0))) { // no es la primera vez con esa hermandad
					al.add(c.getString(1)+"( "+herm+")");
				}
				else{ // primera vez  con esa hermandad
					herm = c.getString(0);
					// A hermandad "X" with titular "Y" yields "X,Hdad." and "Y( X)"; obtieneDato
					// later cuts these to "X" and "Y".
					al.add(herm+",Hdad.");
					al.add(c.getString(1)+"( "+herm+")");
				}
			} while(c.moveToNext());		
		}
		c.close();
		return al;
	}
	/**
	 * Devuelve el texto hasta la primera ',' o '('.
	 */
	private String obtieneDato(String s){
		String dato ="";

		// The text is cut at the first ',' or '(', so "Y( X)" gives "Y" and "X,Hdad." gives "X"; a
		// name that itself contains ',' or '(' is cut there too.
		for (int i = 0; i < s.length() && s.charAt(i) != ',' && s.charAt(i) != '(' 
				; i++) {
			dato += s.charAt(i);
		}
		
		return dato;
	}
}
