package com.proyecto.galeriaCofrade;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import java.util.ArrayList;

public class BuscaSave extends Activity{
	private Cursor cursor;
	private Uri fileUri;
	private int tipoCaptura;
	private AlbumDBHelper adb;
	private String nameTit, diaSemana, hermandad;
	private int idTitulares;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.busca);
	    
	    Bundle recibeDato = getIntent().getExtras();
	      
	    // Without extras, fileUri stays null and tipoCaptura stays 0, and both are passed on to
	    // Comentario as they are.
	    if(recibeDato!=null) {
	    	fileUri = recibeDato.getParcelable("fileUri");
	    	tipoCaptura = recibeDato.getInt("tipoCaptura");	
	    }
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
				if(dato.length() == 0){
					Toast.makeText(getBaseContext(),	"Introduce algun texto", Toast.LENGTH_LONG).show();
				}
				else{
					// The input is read as "titular( hermandad)"; for example "Cristo( Amor)"
					// gives nameTit "Cristo" and hermandad "Amor".
					nameTit = obtieneTitular(dato);
					hermandad = obtieneHermandad(dato);
					String[] SelectionArgs = {nameTit, hermandad};
					
					cursor = db.rawQuery("SELECT diaSemana,idTitulares FROM TTitulares WHERE titular =? AND hermandad =?", SelectionArgs);
					// The titular is looked up within its hermandad, as several hermandades share
					// some names; when none match, diaSemana and idTitulares keep their previous
					// values (null and 0 at first).
					if (cursor.moveToFirst()) {
						diaSemana = cursor.getString(0);
						idTitulares = cursor.getInt(1);
					}
					db.close();
					cursor.close();
					
					Intent intentGuardar = new Intent(getApplicationContext(), Comentario.class); 
			    	intentGuardar.putExtra("fileUri", fileUri);
			    	intentGuardar.putExtra("tipoCaptura", tipoCaptura);
			    	intentGuardar.putExtra("nameTit", nameTit);
			    	intentGuardar.putExtra("diaSemana", diaSemana);
			    	intentGuardar.putExtra("hermandad", hermandad);
			    	intentGuardar.putExtra("idTitulares", idTitulares );
		    						
					startActivity(intentGuardar);
					finish();
				}					
			}
	    });
	}
	/**
	 * Devuelve las sugerencias con el formato "titular( hermandad)".
	 */
	private ArrayList<String> rellenaTabla(SQLiteDatabase db){
		ArrayList<String> al = new ArrayList<String>();
		
		Cursor c = db.rawQuery("SELECT hermandad,titular FROM TTitulares", null);
	
		if (c.moveToFirst()) {
			//Recorremos el cursor que contiene la consulta a la tabla y obtenemos los registros de uno en uno
			do {	
				// This format must stay in step with obtieneTitular and obtieneHermandad, which
				// split on '(' and expect one space after it.
				al.add(c.getString(1)+"( "+c.getString(0)+")");
			} while(c.moveToNext());		
		}
		c.close();
		return al;
	}
	/**
	 * Devuelve el texto hasta el primer '('.
	 */
	private String obtieneTitular(String s){
		String dato ="";

		for (int i = 0; i < s.length()  && s.charAt(i) != '(' ; i++) {
			dato += s.charAt(i);
		}
		return dato;
	}
	/**
	 * Devuelve el texto entre "( " y el ultimo caracter.
	 */
	private String obtieneHermandad(String s){
		String dato ="";
		int i = 0;
		// If there is no '(', i ends at s.length(), and after the jump of 2 the loop below adds
		// nothing, so the result is empty.
		while (i < s.length()  && s.charAt(i) != '('){
			i++;
		}
		i += 2 ; // me salto "( "
		// Stopping one short of the end drops the closing ')'.
		while(i < s.length()-1){
			dato += s.charAt(i);
			i++;
		}	
		return dato;
	}
}
