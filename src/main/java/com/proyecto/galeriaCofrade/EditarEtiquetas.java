/*
 * Lets the user rename or delete rows of the TEtiquetas table, picking from a list of tag strings
 * passed in the launching Intent. The "accion" extra picks the mode once in onCreate (1 edit, 2
 * delete), and the same field later decides what a list click does. Each click opens a dialog
 * whose confirm handler opens its own database helper, writes the change, closes the database and
 * finishes the activity, so the list on screen is not refreshed in place. The inner adapter only
 * renders the received array.
 */
package com.proyecto.galeriaCofrade;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

public class EditarEtiquetas extends SherlockListActivity{

	//---id de acciones---
	private final int EDIT=Menu.FIRST;
	private final int BORRAR=Menu.FIRST+1;
	//---variables globales---
	private int accion;
	private String titulo;
	private AlbumDBHelper adb;
	private String[] lista;
	private ListaEtiquetaAdapter myAdapter=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		//---permite recibie otros datos de una activity Intent---
		Bundle tipoAccion=getIntent().getExtras();
		// Without extras accion stays 0, which matches neither mode: the title is left unset and
		// list clicks do nothing.
		if (tipoAccion!=null) {//---recibe info
			accion=tipoAccion.getInt("accion");//editar o borrar
			// The array is kept as given; both dialogs address rows by the text at the clicked
			// index, so it must hold the exact stored tag values.
			lista=tipoAccion.getStringArray("lista");//lista a editar o borrar
		}
		switch (accion) {
		case EDIT:
			titulo="EDITAR";
			break;
		case BORRAR:
			titulo="BORRAR";
			break;
		default:
			break;
		}
		//---personalizamos el action bar y le ponemos el menu--
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME 
			    | ActionBar.DISPLAY_SHOW_TITLE 
			    | ActionBar.DISPLAY_HOME_AS_UP);
	    ab.setTitle(titulo);
	    
	    // onResume runs right after onCreate and replaces this adapter anyway.
	    if(myAdapter==null){
			myAdapter = new ListaEtiquetaAdapter(this,lista);
	    }
	    setListAdapter(myAdapter);
	    
	}    
	
	/*-----funcion del boton anterior---*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Returns true for every item, so any selection counts as handled; only Up (home) acts,
	    // going back to MainList with CLEAR_TOP so the activities above it are removed from the
	    // stack.
	    switch (item.getItemId()) {
	      case android.R.id.home:
	        Intent intent = new Intent(this, MainList.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
	    }
	    return true;
	  }
	
	@Override
	protected void onResume() {	    
	    super.onResume();
	    // Rebuilds the adapter from the same array received in the Intent, not from the database,
	    // so changes show only once the caller passes a new list.
	    myAdapter = new ListaEtiquetaAdapter(this,lista);  
	    setListAdapter(myAdapter); 	    
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, final int position, long id) {
		switch (accion) {
		case EDIT://1 Edita: abre una ventana con un editText y lo guarda, lo actualiza
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			final EditText input = new EditText(this);
			alert.setView(input);
			alert.setTitle("Introduce nueva etiqueta");
			input.setText(lista[position]);
			alert.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
					// Trimmed, so "  Paso  " is compared and saved as "Paso".
					String value=  input.getText().toString().trim();
					boolean enc=false;
					adb=new AlbumDBHelper(getApplicationContext());
					SQLiteDatabase db=adb.getWritableDatabase();
					// Linear scan over every stored tag; the loop stops at the first exact,
					// case-sensitive match. Saving a tag unchanged also matches its own row and is
					// reported as already existing.
					Cursor h=db.rawQuery("SELECT etiqueta FROM TEtiquetas",null);
					if(h.moveToFirst()){
						do{
							if(value.equals(h.getString(0))){//si encuentra
								enc=true;
							}
						} while(h.moveToNext()&& !enc);						
					}
					if(enc){
						Toast.makeText(getApplicationContext(), "La etiqueta ya existe", Toast.LENGTH_SHORT).show();
					}else{
						// Blank input, including input of only spaces since it was trimmed, is
						// refused here.
						if(value.length()==0){
							Toast.makeText(getApplicationContext(), "El campo etiqueta esta vacio", Toast.LENGTH_SHORT).show();
						}else{
							ContentValues nuevaFila=new ContentValues();
							nuevaFila.put("etiqueta", value);
							// Rows are matched by the old text rather than by an id, so every row
							// holding that exact tag is renamed.
							String[] arg={lista[position]};
							db.update("TEtiquetas", nuevaFila, "etiqueta=?",arg);
						}
					}
					db.close();
					h.close();
					// Runs after every outcome, including both refusal toasts, so the user returns
					// to the caller either way.
					finish();//siempre sale
				}
			});
			
			alert.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			   }
			});
			alert.create();
			alert.show();
			
			break;	
		//---Borra--
		case BORRAR://2 Borra: Abre un AlerDialog con una pregunta y lo borra
			AlertDialog.Builder delete = new AlertDialog.Builder(this);
			delete.setMessage("Borrará la etiqueta "+lista[position]+" ¿Esta seguro? ");
			delete.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					adb = new AlbumDBHelper(getApplicationContext());
					SQLiteDatabase db = adb.getWritableDatabase();
					String[] argtit={lista[position]};
					// Deletes every row whose tag equals the clicked text.
					db.execSQL("DELETE FROM TEtiquetas WHERE etiqueta=?",argtit);						
					db.close();
					
					finish();
				}								
				
										
			});
			delete.setNegativeButton("Cancelar",new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int id)
			    {
			       dialog.cancel();
			       // Cancelling also closes the screen, unlike the edit dialog's cancel, which
			       // keeps it open.
			       finish();
			    }
			});
			delete.create();
			delete.show();
			break;
		default:
			break;
		}
	}
	//---clase adaptador para inflar el layout con los valores---
	public class ListaEtiquetaAdapter extends BaseAdapter{
				
		Context context;    
	    private LayoutInflater infla;
	    private String[] lista;
	    
	    //---asociar layout al adaptador
	    public ListaEtiquetaAdapter(Context context){
	        this.infla=LayoutInflater.from(context);
	    }
	    //constructor para inflar un layout
	    public ListaEtiquetaAdapter(Context context, String[] list){
	    	// The adapter ends up holding the caller's array itself, since the next assignment
	    	// replaces the new one; a null list throws here on list.length.
	    	lista=new String[list.length];
	        this.lista = list;	        
	        infla=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        
	    }
				
		//---obtiene la vista para visualizar la fila---
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row view when the list supplies one and inflates filadias only
			// when it is null.
			if(v==null){
				v=infla.inflate(R.layout.filadias, null);
			}
			TextView texto=(TextView) v.findViewById(R.id.textDias);
			texto.setText(lista[position]);
			return v;
		}
		
		//---tiene el tamaño de la tabla---
		@Override
		public int getCount() { //se pide el tamaño del array	
			return lista.length;
		}		
		//---obtiene el @ del item---
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the tag; this class reads lista[position] directly
			// instead.
			return position;
		}
		//---obtiene el id del item---
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
}
