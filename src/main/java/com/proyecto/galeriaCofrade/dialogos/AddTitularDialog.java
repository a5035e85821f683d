/*
 * Builds a form for a new titular with a name, its hermandad and a procession day taken from
 * TDias, then inserts it into TTitulares with nuevoTit "SI". The checks run in a fixed order.
 * First, the hermandad must not equal any TTitulares row whose nuevoTit is "NO". Next, both text
 * fields must be non-empty, and last the titular must not equal any existing titular. Each helper
 * opens its own AlbumDBHelper connection and closes it before returning. OnChangeDatos is notified
 * only after a successful insert.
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

/**
 * Esta clase representa al dialogo de añadir titular.
 */
public class AddTitularDialog {

    private Context context;
    private AlbumDBHelper adb;
    private OnChangeDatos OnChangeDatos;
    /**
     * Written only by the spinner listener and read when saving; it stays null until the spinner
     * reports a selection.
     */
    private String diaSemana;
    /**
     * Both start empty and are overwritten from the text fields on each Guardar press.
     */
    private String titular;
    private String hermandad;
    /**
     * Filled by rellenaDias before the adapter is built, and shared by the adapter and the
     * listener, so a spinner position indexes the same day in both.
     */
    private String[] dias;

    public AddTitularDialog(Context context) {
        this.context = context;
        titular = "";
        hermandad = "";
    }

    public void setOnchangeDatos(OnChangeDatos cc) {
        OnChangeDatos = cc;
    }

    public void showMe() {
        // Creamos el layout para el dialogo
        LinearLayout mainView = new LinearLayout(context);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainView.setOrientation(LinearLayout.VERTICAL);

        // Campo para añadir el nombre del titular
        TextView nombre = new TextView(context);
        nombre.setText("Nombre del nuevo Titular");
        nombre.setPadding(4, 4, 4, 4);
        mainView.addView(nombre);
        final EditText nomTit = new EditText(context);
        nomTit.setPadding(4, 4, 4, 4);
        mainView.addView(nomTit);

        // Campo para la hermandad a la que pertenece
        TextView herm = new TextView(context);
        herm.setText("Hermandad a la que pertenece");
        herm.setPadding(4, 4, 4, 4);
        mainView.addView(herm);
        final EditText nomHerm = new EditText(context);
        nomHerm.setPadding(4, 4, 4, 4);
        mainView.addView(nomHerm);

        // Selector para el dia de la semana que procesiona
        TextView dia = new TextView(context);
        dia.setText("Dia de la semana que procesiona");
        dia.setPadding(4, 4, 4, 4);
        mainView.addView(dia);
        // Must run before the adapter below is created, since the adapter and listener both use
        // this array.
        dias = rellenaDias();
        Spinner diasSem = new Spinner(context);
        // The spinner shows the days in the order the TDias query returns them.
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, dias);
        adaptador
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diasSem.setAdapter(adaptador);
        diasSem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The position is the same as the index in dias because the adapter was built from
                // that array.
                diaSemana = dias[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first day in TDias.
                diaSemana = dias[0];
            }
        });
        mainView.addView(diasSem);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Añadir Nuevo Titular");

        alert.setPositiveButton("Guardar",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        titular = nomTit.getText().toString().trim();
                        hermandad = nomHerm.getText().toString().trim();
                        // Every titular added here is stored with "SI", and comparaHermandad only
                        // looks at "NO" rows, so a hermandad entered through this dialog can be
                        // reused for later titulares.
                        String nuevoTit = "SI";
                        // Both values are trimmed first, so surrounding spaces never make an entry
                        // look new.
                        boolean repetido = comparaHermandad(hermandad);

                        if (repetido == true) {
                            Toast.makeText(context,
                                    "La hermandad ya existe, y no se puede modificar",
                                    Toast.LENGTH_SHORT).show();
                        } else if (titular.length() == 0
                                || hermandad.length() == 0) {
                            Toast.makeText(context, "Falta titular o hermandad",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Checked against every row whatever its hermandad, so a titular name
                            // already used under another hermandad is also rejected.
                            boolean repe = comparaTitular(titular);
                            if (repe == true) {
                                Toast.makeText(context, "El titular ya existe",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // A fresh connection is opened for the insert and closed straight
                                // after it.
                                adb = new AlbumDBHelper(context);
                                SQLiteDatabase db = adb.getWritableDatabase();
                                ContentValues add = new ContentValues();
                                // diaSemana is whatever the spinner last reported.
                                add.put("diaSemana", diaSemana);
                                add.put("hermandad", hermandad);
                                add.put("titular", titular);
                                add.put("nuevoTit", nuevoTit);
                                db.insert("TTitulares", null, add);
                                db.close();
                                // Inside the success branch only, so failed validations do not
                                // notify the listener.
                                if (OnChangeDatos != null) {
                                    OnChangeDatos.changeDatos();
                                }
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

        // The form is attached after the buttons; the builder applies it when the dialog is shown.
        alert.setView(mainView);
        alert.create();
        alert.show();
    }

    /**
     * Este método comprueba que la hermandad que se ha introducido no está repetida en
     * la base de datos.
     *
     * @return boolean True si está repetida
     */
    private boolean comparaHermandad(String hermandad) {
        boolean iguales = false;
        adb = new AlbumDBHelper(context);
        SQLiteDatabase db = adb.getReadableDatabase();
        String[] arg = {"NO"};
        // Parameterised query restricted to rows with nuevoTit "NO"; the comparison itself is
        // exact and case-sensitive.
        Cursor h = db.rawQuery("SELECT hermandad FROM TTitulares WHERE nuevoTit=?", arg);
        if (h.moveToFirst()) {
            do {
                if (hermandad.equals(h.getString(0))) {
                    iguales = true;
                }
            } while (h.moveToNext() && iguales == false);
        }
        db.close();
        h.close();
        return iguales;
    }

    /**
     * Este método comprueba que el titular que se ha introducido no está repetido en
     * la base de datos.
     *
     * @return boolean True si está repetido
     */
    private boolean comparaTitular(String titu) {
        boolean iguales = false;
        adb = new AlbumDBHelper(context);
        SQLiteDatabase db = adb.getReadableDatabase();
        // No filter: every titular in the table is compared.
        Cursor h = db.rawQuery("SELECT titular FROM TTitulares", null);
        if (h.moveToFirst()) {
            do {
                if (titu.equals(h.getString(0))) {
                    iguales = true;
                }
            } while (h.moveToNext() && iguales == false);
        }
        db.close();
        h.close();
        return iguales;
    }

    /**
     * Este método rellana la lista de días de la semana con los datos de la base de datos.
     *
     * @return String[] Devuelve un array con los datos de los días
     */
    private String[] rellenaDias() {
        adb = new AlbumDBHelper(context);
        SQLiteDatabase db = adb.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT diaSemana FROM TDias", null);
        // Sized from the row count, so each row fills exactly one slot in query order; an empty
        // TDias gives a zero-length array.
        String[] datos = new String[c.getCount()];

        if (c.moveToFirst()) {
            int i = 0;
            do {
                datos[i] = c.getString(0);
                i++;
            } while (c.moveToNext());
        }

        db.close();
        c.close();

        return datos;
    }

    /**
     * Callback with no arguments; the listener is expected to read the new data itself.
     */
    public interface OnChangeDatos {
        void changeDatos();
    }

}
