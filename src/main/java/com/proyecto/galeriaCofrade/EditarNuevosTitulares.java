/*
 * Edits or deletes titular rows chosen from a list passed in the Intent, in two modes: the
 * "accion" extra (1 edit, 2 delete) is read once in onCreate and again on each list click. Each
 * list entry is a String array; index 1 is the titular name shown in the delete prompt and index 3
 * is the idTitulares used as the delete key. Editing is handed to EditNewTitularDialog, whose
 * change callback closes this screen; deletion runs directly against TTitulares and also closes
 * it.
 */
package com.proyecto.galeriaCofrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.adaptadores.NewTituAdapter;
import com.proyecto.galeriaCofrade.dialogos.EditNewTitularDialog;

import java.util.ArrayList;

public class EditarNuevosTitulares extends SherlockListActivity{
	//---id de acciones---
	private final int EDIT=Menu.FIRST;
	private final int BORRAR=Menu.FIRST+1;
	private NewTituAdapter myAdapter=null;
	
	//---variables globales---
	private int accion;
	private String titulo;
	private AlbumDBHelper adb;
	private ArrayList<String[]> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		//---permite recibie otros datos de una activity Intent---
		Bundle tipoAccion=getIntent().getExtras();
		if (tipoAccion!=null) {//---recibe info
			accion=tipoAccion.getInt("accion");//editar o borrar
			// Unchecked cast: the extra must be an ArrayList of String arrays with at least four
			// entries each, since clicks read indices 0 to 3.
			list=(ArrayList<String[]>)tipoAccion.getSerializable("list");//lista a editar o borrar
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
	    
	    if(myAdapter==null){
			myAdapter = new NewTituAdapter(this,list);
		    
	    }
	    setListAdapter(myAdapter);
	    
	}
	
	@Override
	protected void onResume() {	    
	    super.onResume();
	    // Recreated from the Intent's list on every resume, so rows changed here vanish from view
	    // only once the caller supplies a new list.
	    myAdapter = new NewTituAdapter(this,list);  
	    setListAdapter(myAdapter); 	    
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, final int position, long id) {
		switch (accion) {
		case EDIT://1 Edita: abre el dialogo de edicion del titular
			// The dialog receives the entry's fields in the order 1, 0, 2, 3, not in index order.
			EditNewTitularDialog nuevoTitularEdit=new EditNewTitularDialog(EditarNuevosTitulares.this,list.get(position)[1],list.get(position)[0],list.get(position)[2],list.get(position)[3]);
			nuevoTitularEdit.setOnchangeDatosEdit(new EditNewTitularDialog.OnChangeDatosEdit() {
				
				@Override
				public void changeDatosEdit() {
					// Fires when the dialog reports a change; finishing returns to the caller.
					finish();
				}
			});
			nuevoTitularEdit.showMe();
			break;	
		//---Borra--
		case BORRAR://2 Borra: Abre un AlerDialog con una pregunta y lo borra
			AlertDialog.Builder delete = new AlertDialog.Builder(this);
			delete.setMessage("Borrará el titular "+list.get(position)[1]+" ¿Esta seguro? ");
			delete.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					adb = new AlbumDBHelper(getApplicationContext());
					SQLiteDatabase db = adb.getWritableDatabase();							
					String[] argtit={list.get(position)[3]};
					// Deletes by id, so other titulares with the same name are kept.
					db.execSQL("DELETE FROM TTitulares WHERE idTitulares=?",argtit);							
					db.close();					
					
					finish();
				}								
				
										
			});
			delete.setNegativeButton("Cancelar",new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int id)
			    {
			       dialog.cancel();
			       // Cancelling closes the screen too.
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
	/*-----funcion del boton anterior---*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      case android.R.id.home:
	    	Intent intent = new Intent(getApplicationContext(), MainList.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;	
	    }
	    // Every item is reported as handled; only Up acts.
	    return true;
	}
}
