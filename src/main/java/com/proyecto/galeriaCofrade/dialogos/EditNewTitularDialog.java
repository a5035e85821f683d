/*
 * Shows a dialog that edits one row of TTitulares, picked by idTit and pre-filled with the
 * titular, hermandad and day given to the constructor. showMe builds the form in code and fills
 * the day Spinner from the TDias table. The Spinner's listener tracks the chosen day in
 * newDiaSemana. On Guardar the input is checked against the database, and then either only the day
 * or all three columns are written. After a write, the listener set through setOnchangeDatosEdit,
 * if there is one, is told. Each helper opens and closes its own database connection.
 */
package com.proyecto.galeriaCofrade.dialogos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

public class EditNewTitularDialog {

	/**
	 * Replaced by a new helper on every query or update rather than reused.
	 */
	private AlbumDBHelper adb;
	private Context context;
	/**
	 * newDiaSemana holds the day currently chosen in the Spinner; the other four are the row's
	 * starting values and are never changed after construction.
	 */
	private String newDiaSemana,titular,hermandad,diaSemana,idTit;
	private String[] dias;
	private OnChangeDatosEdit OnChangeDatosEdit;

	public EditNewTitularDialog(Context context,String titular, String hermandad,String diaSemana,String idTit) {
		this.context=context;
		this.titular=titular;
		this.hermandad=hermandad;
		this.diaSemana=diaSemana;
		this.idTit=idTit;
	}

	public void setOnchangeDatosEdit(OnChangeDatosEdit cc) {
		OnChangeDatosEdit = cc;
	}

	public void showMe() {
		LinearLayout mainView = new LinearLayout(context);
		mainView.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		mainView.setOrientation(LinearLayout.VERTICAL);

		TextView nombre = new TextView(context);
		nombre.setText("Nombre del nuevo Titular");
		nombre.setPadding(4, 4, 4, 4);
		mainView.addView(nombre);

		final EditText nomTit = new EditText(context);
		nomTit.setText(titular);
		nomTit.setPadding(4, 4, 4, 4);
		mainView.addView(nomTit);
		
		TextView herm = new TextView(context);
		herm.setText("Hermandad a la que pertenece");
		herm.setPadding(4, 4, 4, 4);
		mainView.addView(herm);
		
		final EditText nomHerm = new EditText(context);
		nomHerm.setText(hermandad);
		nomHerm.setPadding(4, 4, 4, 4);
		mainView.addView(nomHerm);
		
		TextView dia = new TextView(context);
		dia.setText("Dia de la semana que procesiona");
		dia.setPadding(4, 4, 4, 4);
		mainView.addView(dia);

		// dias backs the Spinner, and the listener maps positions back to day strings through it.
		dias = rellenaDias();
		final Spinner diasSem = new Spinner(context);
		// The initial selection is the stored day's index in dias, or 0 when that day is not
		// listed.
		final int pos=obtienePosicionSpinner(diaSemana,dias);
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, dias);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		diasSem.setAdapter(adaptador);
		diasSem.setSelection(pos);
		diasSem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				newDiaSemana=dias[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the day shown at opening.
				newDiaSemana=dias[pos];
			}
		});
		mainView.addView(diasSem);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Editar Nuevo Titular");
		alert.setPositiveButton("Guardar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String newtitular = nomTit.getText().toString().trim();
						String newhermandad = nomHerm.getText().toString().trim();

						// The hermandad check runs before the empty check. A name matching any
						// non-new titular's hermandad is refused, even when it is this row's
						// unchanged value.
						boolean repetido=comparaHermandad(newhermandad);
						if(repetido)
							Toast.makeText(context, "La hermandad ya existe, y no se puede modificar", Toast.LENGTH_SHORT).show();
						else if (newtitular.length()==0||newhermandad.length()==0)
							Toast.makeText(context, "Falta titular o hermandad", Toast.LENGTH_SHORT).show();
						else {
							// An unchanged name is not looked up, so this titular's own row does not
							// count as a repeat; a name that another titular holds still does.
							boolean repe=!newtitular.equals(titular)&&comparaTitular(newtitular);
							// Only the day changed: update just that column
							if(newtitular.equals(titular)&&newhermandad.equals(hermandad)&&!newDiaSemana.equals(diaSemana)) {
								adb = new AlbumDBHelper(context);
								SQLiteDatabase db = adb.getWritableDatabase();
								ContentValues actualiza = new ContentValues();
								actualiza.put("diaSemana", newDiaSemana);
								String[] arg = new String[] { idTit };
								db.update("TTitulares", actualiza, "idTitulares=?", arg);
								db.close();
								if (OnChangeDatosEdit != null)
									OnChangeDatosEdit.changeDatosEdit();
							}else
								if(repe)
									Toast.makeText(context,"El titular ya existe",Toast.LENGTH_SHORT).show();
								else {
									adb = new AlbumDBHelper(context);
									SQLiteDatabase db = adb.getWritableDatabase();
									ContentValues actualiza = new ContentValues();
									actualiza.put("diaSemana", newDiaSemana);
									actualiza.put("hermandad", newhermandad);
									actualiza.put("titular", newtitular);
									String[] arg = new String[] { idTit };
									db.update("TTitulares", actualiza, "idTitulares=?", arg);
									db.close();
									if (OnChangeDatosEdit != null)
										OnChangeDatosEdit.changeDatosEdit();
								}
						}
					}
				});
		alert.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		alert.setView(mainView);
		alert.create();
		alert.show();
	}
	
	/**
	 * Callback fired after either update succeeds; nothing is fired on a refused save or on
	 * Cancelar.
	 */
	public interface OnChangeDatosEdit {
		public void changeDatosEdit();
	}
	
	/**
	 * Keeps the last matching index and returns 0 when nothing matches. For example, tags
	 * {"Lunes","Martes"} with "Martes" gives 1, and "Domingo" or null gives 0.
	 */
	public int obtienePosicionSpinner(String etiquet, String[] tags) {
		int position = 0;
		for (int j = 0; j < tags.length; j++)
			if (tags[j].equals(etiquet))
				position = j;
		return position;
	}
	
	// Checks the name against the hermandades of the non-new titulares
	private boolean comparaHermandad(String hermandad){
		boolean iguales=false;
		adb = new AlbumDBHelper(context);
		SQLiteDatabase db = adb.getReadableDatabase();
		String[] arg=new String[] { "NO" };
		Cursor h = db.rawQuery("SELECT hermandad FROM TTitulares WHERE nuevoTit=?",arg);
		if (h.moveToFirst()) {
			do {
				if(hermandad.equals(h.getString(0)))
				iguales=true;
			} while (h.moveToNext()&&!iguales);
		}
		db.close();
		h.close();
		return iguales;
	}
	
	/**
	 * Reads every row, including the one being edited. This is why the caller only asks when the
	 * name has changed.
	 */
	private boolean comparaTitular(String titu){
		boolean iguales=false;
		adb = new AlbumDBHelper(context);
		SQLiteDatabase db = adb.getReadableDatabase();
		Cursor h = db.rawQuery("SELECT titular FROM TTitulares",null);
		if (h.moveToFirst()) {
			do {
				if(titu.equals(h.getString(0)))
				iguales=true;
			} while (h.moveToNext()&&!iguales);
		}
		db.close();
		h.close();
		return iguales;
	}
	
	/**
	 * The array is sized from the row count and filled in query order. An empty TDias gives an
	 * empty array and so an empty Spinner.
	 */
	private String[] rellenaDias() {
		String[] datos;
		adb = new AlbumDBHelper(context);
		SQLiteDatabase bd = adb.getReadableDatabase();
		Cursor c = bd.rawQuery("SELECT diaSemana FROM TDias", null);
		datos = new String[c.getCount()];
		
		if (c.moveToFirst()) {
			int i = 0;
			do {
				datos[i] = c.getString(0);
				i++;
			} while (c.moveToNext());
		}
		c.close();
		bd.close();
		return datos;
	}
}
