/*
 * Builds a scrollable editor for one stored media item, covering file name, place, comment, tag,
 * hermandad and titular, with the choices read from TEtiquetas and TTitulares. Picking a hermandad
 * reloads the titular spinner with that hermandad's titulares. The spinner listeners and
 * rellenaTitulares store the chosen values in the new* fields, and the Guardar handler reads them
 * from there. On save, the file on disk is renamed when its name changed and no TDatos row already
 * has the target path. The TDatos row is then updated, found by its old path. The values written
 * are passed to OnChangeDatos.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Esta clase devuelve el cuadro de dialogo de editar el archivo.
 */
public class EditDialog {

    private Context context;
    private AlbumDBHelper adb;
    private OnChangeDatos OnChangeDatos;
    private String name = "";
    private String dir = "";
    private String com = "";
    private String path = "";
    private String newPath = "";
    private String etiqueta = "";
    private String titular = "";
    private String hermandad = "";
    /**
     * Reset to the stored path on each save; nuevoFichero replaces it only when the rename
     * succeeds, and the saved path is read from it afterwards.
     */
    private File fichero;
    /**
     * Cursor used only inside nuevoFichero, which opens and closes it.
     */
    private Cursor h;
    /**
     * Set by the hermandad spinners' listeners; stays null until a selection is reported, unless
     * the Anecdotas tag overrides it on save.
     */
    private String newTitu;
    private String newHerm;
    /**
     * Set as a side effect of rellenaTitulares and read when saving.
     */
    private String newDiaSemana;
    /**
     * Kept as a field so the hermandad listener can swap in a new adapter for the titular spinner.
     */
    private Spinner titu;
    private String newEtiqueta;

    /**
     * name is expected to end in a four-character extension such as ".jpg", because quitaExtension
     * drops its last four characters and nuevoFichero picks the extension from its last character;
     * path is the TDatos key that the save updates.
     */
    public EditDialog(Context context, String name, String dir, String comentario,
                      String path, String etiqueta, String titular, String hermandad) {
        this.context = context;
        this.name = name;
        this.dir = dir;
        this.com = comentario;
        this.path = path;
        this.etiqueta = etiqueta;
        this.titular = titular;
        this.hermandad = hermandad;
    }

    public void setOnchangeDatos(OnChangeDatos cc) {
        OnChangeDatos = cc;
    }

    public void showMe() {
        LinearLayout mmView = new LinearLayout(context);
        mmView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mmView.setOrientation(LinearLayout.VERTICAL);

        // The ScrollView takes the single mainView child, added once all fields are built, so a
        // tall form can scroll inside the dialog.
        ScrollView scroll = new ScrollView(context);
        mmView.addView(scroll);

        LinearLayout mainView = new LinearLayout(context);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainView.setOrientation(LinearLayout.VERTICAL);

        // Campo para el nombre del archivo
        TextView nombre = new TextView(context);
        nombre.setText("Nombre archivo:");
        nombre.setPadding(4, 4, 4, 4);
        mainView.addView(nombre);
        final EditText nomFile = new EditText(context);
        // Shows the name without its extension; nuevoFichero adds the extension back on save.
        nomFile.setText(quitaExtension(name));
        nomFile.setPadding(4, 4, 4, 4);
        mainView.addView(nomFile);

        // Campo para el lugar
        TextView lugar = new TextView(context);
        lugar.setText("Lugar:");
        lugar.setPadding(4, 4, 4, 4);
        mainView.addView(lugar);
        final EditText lugFile = new EditText(context);
        lugFile.setText(dir);
        lugFile.setPadding(4, 4, 4, 4);
        mainView.addView(lugFile);

        // Campo para el comentario
        TextView comentario = new TextView(context);
        comentario.setText("Comentario:");
        comentario.setPadding(4, 4, 4, 4);
        mainView.addView(comentario);
        final EditText comFile = new EditText(context);
        comFile.setText(com);
        comFile.setPadding(4, 4, 4, 4);
        mainView.addView(comFile);

        // Selector para las etiquetas
        TextView nomTag = new TextView(context);
        nomTag.setText("Etiqueta:");
        nomTag.setPadding(4, 4, 4, 4);
        mainView.addView(nomTag);
        final String[] tags = rellenaEtiquetas();
        // Index of the stored tag in the list, or 0 when it is not there.
        int pos = obtienePosicionSpinner(etiqueta, tags);
        Spinner etq = new Spinner(context);
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, tags);
        adaptador
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etq.setAdapter(adaptador);
        // Preselects the stored tag so saving without touching the spinner keeps it.
        etq.setSelection(pos);
        etq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                newEtiqueta = tags[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the stored tag's position.
                newEtiqueta = tags[pos];
            }
        });
        mainView.addView(etq);

        // Selector para la hermandad
        TextView nomHerm = new TextView(context);
        nomHerm.setText("Hermandad:");
        nomHerm.setPadding(4, 4, 4, 4);
        mainView.addView(nomHerm);
        ArrayList<String> lHerm = rellenaHermandades();
        // Copied into a final array so the adapter and the listener index the same values by
        // position.
        final String[] tablaHerm = new String[lHerm.size()];
        for (int i = 0; i < lHerm.size(); i++) {
            tablaHerm[i] = lHerm.get(i);
        }
        // Preselects the stored hermandad, or the leading blank entry when it is not listed.
        int posHerm = obtienePosicionSpinner(hermandad, tablaHerm);
        Spinner herm = new Spinner(context);
        ArrayAdapter<String> adaptadorHerm = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, tablaHerm);
        adaptadorHerm
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        herm.setAdapter(adaptadorHerm);
        herm.setSelection(posHerm);
        // This listener reads the titu field, which is only assigned further down, so it relies on
        // selection callbacks arriving after both spinners have been built.
        herm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                newHerm = tablaHerm[position];
                // Reloading the titulares also resets newDiaSemana to the first row's day for this
                // hermandad, or to "" when it has none.
                ArrayList<String> lTitu = rellenaTitulares(newHerm);
                final String[] tablaTitu = new String[lTitu.size()];
                for (int i = 0; i < lTitu.size(); i++) {
                    tablaTitu[i] = lTitu.get(i);
                }
                // Keeps the original titular selected if the new hermandad still lists it,
                // otherwise the first entry.
                int posTitu = obtienePosicionSpinner(titular, tablaTitu);
                ArrayAdapter<String> adaptadorTitu = new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_item, tablaTitu);
                adaptadorTitu
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                titu.setAdapter(adaptadorTitu);
                titu.setSelection(posTitu);
                titu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        newTitu = tablaTitu[position];
                    }

                    // Left empty, so newTitu keeps its last value.
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                newHerm = tablaHerm[posHerm];
            }
        });
        mainView.addView(herm);

        // Selector para el titular
        TextView nomTit = new TextView(context);
        nomTit.setText("Titular:");
        nomTit.setPadding(4, 4, 4, 4);
        mainView.addView(nomTit);
        // Initial list for the stored hermandad; this call also sets newDiaSemana before any
        // selection happens.
        ArrayList<String> lTitu = rellenaTitulares(hermandad);
        final String[] tablaTitu = new String[lTitu.size()];
        for (int i = 0; i < lTitu.size(); i++) {
            tablaTitu[i] = lTitu.get(i);
        }
        int posTitu = obtienePosicionSpinner(titular, tablaTitu);
        titu = new Spinner(context);
        ArrayAdapter<String> adaptadorTitu = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, tablaTitu);
        adaptadorTitu
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titu.setAdapter(adaptadorTitu);
        titu.setSelection(posTitu);
        titu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                newTitu = tablaTitu[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the stored titular's position.
                newTitu = tablaTitu[posTitu];
            }
        });
        mainView.addView(titu);
        scroll.addView(mainView);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Editar");

        alert.setPositiveButton("Guardar",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Rebuilt from the original path each time, so an earlier rename in this
                        // dialog does not carry over.
                        fichero = new File(path);
                        String newName = nomFile.getText().toString().trim();
                        String newDir = lugFile.getText().toString().trim();
                        String newCom = comFile.getText().toString().trim();
                        // Null if the tag spinner has not reported a selection yet.
                        String newTag = newEtiqueta;
                        // The Anecdotas tag overrides the spinners: day and hermandad are saved as
                        // "" and the titular as "Anecdotas".
                        if ("Anecdotas".equals(newTag)) {
                            newDiaSemana = "";
                            newTitu = "Anecdotas";
                            newHerm = "";
                        }
                        // An empty name skips both the rename and the database update.
                        if (newName.length() == 0) {
                            Toast.makeText(
                                    context,
                                    "Error.El campo nombre esta vacio",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            nuevoFichero(fichero, newName);
                            // If the name did not change, or the target was taken, or the rename
                            // failed, fichero still holds the old file, so the row keeps its
                            // original path.
                            newPath = fichero.getPath();
                            adb = new AlbumDBHelper(context);
                            SQLiteDatabase db;
                            db = adb.getWritableDatabase();
                            ContentValues actualiza = new ContentValues();
                            actualiza.put("dato", newPath);
                            actualiza.put("lugar", newDir);
                            actualiza.put("comentario", newCom);
                            actualiza.put("etiqueta", newTag);
                            actualiza.put("titular", newTitu);
                            actualiza.put("diaSemana", newDiaSemana);
                            actualiza.put("hermandad", newHerm);
                            // The row follows its new titular's id too, which del_titular and the
                            // up_titular triggers match on; with no such titular, as for
                            // Anecdotas, it is 0.
                            Cursor t = db.rawQuery("SELECT idTitulares FROM TTitulares WHERE hermandad=? AND titular=?",
                                    new String[] {newHerm, newTitu});
                            // Takes the first match's id.
                            actualiza.put("idTitulares", t.moveToFirst() ? t.getInt(0) : 0);
                            t.close();
                            // The row is found by its old path, so the update applies whether or
                            // not the file was renamed.
                            String[] arg = {path};
                            db.update("TDatos", actualiza,
                                    "dato=?", arg);
                            db.close();
                            // Receives the values just written, including the path actually in use
                            // after the rename attempt.
                            if (OnChangeDatos != null) {
                                OnChangeDatos.changeDatos(newPath, newDir, newCom, newTitu, newHerm);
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
        alert.setView(mmView);
        alert.create();
        alert.show();
    }

    /**
     * Este método devuelve la posición de la etiqueta, titular o hermandad dentro del spinner.
     *
     * @return int La posición del spinner
     */
    public int obtienePosicionSpinner(String etiqueta, String[] tags) {
        // No break, so the last match wins; with {"", "A", "B"}, "B" gives 2, and a value not in
        // the list gives 0.
        int position = 0;
        for (int j = 0; j < tags.length; j++) {
            if (tags[j].equals(etiqueta)) {
                position = j;
            }
        }
        return position;
    }

    /**
     * Este método rellena la lista de hermandades con los datos de la base de datos.
     *
     * @return ArrayList<String> la lista de hermandades
     */
    public ArrayList<String> rellenaHermandades() {
        // Starts with a blank entry so "no hermandad" can be chosen; rellenaTitulares offers
        // Anecdotas for it when no row has a blank hermandad.
        ArrayList<String> listHerm = new ArrayList<String>();
        adb = new AlbumDBHelper(context);
        SQLiteDatabase db = adb.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT hermandad FROM TTitulares", null);
        listHerm.add("");
        if (c.moveToFirst()) {
            // The first row is added without comparing it to the existing entries.
            listHerm.add(c.getString(0));
        }
        // The first row is in already, and with no rows there is nothing more to read.
        while (c.moveToNext()) {
            String actual = c.getString(0);
            boolean enc = false;
            for (int i = 0; i < listHerm.size(); i++) {
                // Case-insensitive, so rows "Macarena", "macarena" and "Triana" give "",
                // "Macarena", "Triana"; the first spelling read is kept.
                if (actual.equalsIgnoreCase(listHerm.get(i))) {
                    enc = true;
                }
            }
            if (enc == false) {
                listHerm.add(actual);
            }
        }
        db.close();
        c.close();
        return listHerm;
    }

    /**
     * Este método rellena la lista de titulares con los datos de la base de datos.
     *
     * @return ArrayList<String> la lista de titulares
     */
    public ArrayList<String> rellenaTitulares(String herm) {
        ArrayList<String> lisTitu = new ArrayList<String>();
        adb = new AlbumDBHelper(context);
        SQLiteDatabase db = adb.getWritableDatabase();
        String[] args = {herm};
        Cursor c = db.rawQuery("SELECT titular,diaSemana FROM TTitulares WHERE hermandad=?", args);
        // Only a hermandad with no titulares gets "" and "Anecdotas", and the day is then cleared.
        if (c.getCount() == 0) {
            lisTitu.add("");
            lisTitu.add("Anecdotas");
            newDiaSemana = "";
        }
        if (c.moveToFirst()) {
            // The day comes from the first row only, on the assumption that all titulares of one
            // hermandad share it.
            newDiaSemana = c.getString(1);
            do {
                lisTitu.add(c.getString(0));
            } while (c.moveToNext());
        }
        db.close();
        c.close();
        return lisTitu;
    }

    /**
     * Este método le quita la extensión a un archivo.
     *
     * @return String La cadena sin extensión
     */
    public String quitaExtension(String name) {
        // Drops the last four characters: "foto.jpg" (8 chars) loops over i from 0 to 3 and
        // returns "foto"; a name of four characters or fewer returns "".
        String nameSin = "";
        for (int i = 0; i < name.length() - 4; i++) {
            nameSin += name.charAt(i);
        }
        return nameSin;
    }

    /**
     * Este método renombra el archivo en el dispositivo si el nuevo nombre no existe ya
     * en la base de datos.
     */
    public void nuevoFichero(File f, String t) {
        File newFile = null;
        int tam = name.length();
        // The extension comes from the original name's last character: 'r' gives ".amr", 'g' gives
        // ".jpg" and '4' gives ".mp4", so "video.mp4" becomes t + ".mp4".
        switch (name.charAt(tam - 1)) {
            case 'r':
                newFile = new File("/mnt/sdcard/GaleriaCofrade/" + t + ".amr");
                break;
            case 'g':
                newFile = new File("/mnt/sdcard/GaleriaCofrade/" + t + ".jpg");
                break;
            case '4':
                newFile = new File("/mnt/sdcard/GaleriaCofrade/" + t + ".mp4");
        }

        // Si el nombre ha cambiado
        if (!(f.getName().equals(newFile.getName()))) {
            // Abrimos una conexion con el helper para trabajar con la base de
            // datos
            adb = new AlbumDBHelper(context);
            SQLiteDatabase db = adb.getWritableDatabase();
            // Comprobamos si ya existe un archivo con ese nombre
            String[] args = {newFile.getPath()};
            // TDatos stores the full path in dato, so the duplicate check uses the full target
            // path.
            h = db.rawQuery("SELECT dato FROM TDatos WHERE dato=?",
                    args);
            // The file is renamed only when no row already uses the target path; if renameTo
            // returns false, fichero keeps the old file.
            if (h.getCount() == 0) {
                if (f.renameTo(newFile)) {
                    fichero = newFile;
                }
            } else {
                // Dialogo para el mensaje
                AlertDialog.Builder nameDup = new AlertDialog.Builder(context);
                nameDup.setMessage("El nombre del archivo " + newFile.getName()
                        + " ya existe");

                nameDup.setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                nameDup.create();
                nameDup.show();
            }
            h.close();
            db.close();
        }
    }

    /**
     * Este método rellena la lista de etiquetas con los datos de la base de datos.
     *
     * @return String[] Devuelve un array con las etiquetas
     */
    private String[] rellenaEtiquetas() {
        adb = new AlbumDBHelper(context);
        SQLiteDatabase db = adb.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT etiqueta FROM TEtiquetas", null);
        // Sized from the row count, so each tag fills one slot in query order.
        String[] datos = new String[c.getCount()];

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

    /**
     * The listener gets the path, place, comment, titular and hermandad after they have been
     * written to TDatos.
     */
    public interface OnChangeDatos {
        void changeDatos(String path, String dir, String comentario, String titular, String hermandad);
    }
}
