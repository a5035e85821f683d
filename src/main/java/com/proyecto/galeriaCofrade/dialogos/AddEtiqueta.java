/*
 * Shows a one-field dialog that adds a tag row to TEtiquetas, stored with sistema "NO". The
 * trimmed text is inserted only when no existing tag matches it exactly and it is not empty;
 * otherwise a toast explains why nothing was saved. The OnChangeTags listener, if set, is called
 * after every Guardar press, whether or not a row was inserted.
 */
package com.proyecto.galeriaCofrade.dialogos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;

public class AddEtiqueta {

    private Context context;
    /**
     * Optional; stays null until setOnchangeTags is called, in which case the save handler skips
     * the notification.
     */
    private OnChangeTags OnChangeTags;
    private AlbumDBHelper adb;

    public AddEtiqueta(Context context) {
        this.context = context;
    }

    public void setOnchangeTags(OnChangeTags cc) {
        OnChangeTags = cc;
    }

    public void showMe() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        alert.setView(input);
        alert.setTitle("Introduce nueva etiqueta");
        alert.setPositiveButton("Guardar",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        boolean enc = false;
                        // Trimmed before comparing and storing, so " Palio " and "Palio" count as
                        // the same tag.
                        String value = input.getText().toString().trim();
                        adb = new AlbumDBHelper(context);
                        SQLiteDatabase db = adb.getWritableDatabase();
                        // Reads every tag and compares in Java with exact, case-sensitive equals,
                        // so "palio" does not match an existing "Palio".
                        Cursor h = db.rawQuery("SELECT etiqueta FROM TEtiquetas", null);
                        if (h.moveToFirst()) {
                            do {
                                if (value.equals(h.getString(0)))
                                    enc = true;
                            } while (h.moveToNext() && enc == false);
                        }
                        if (enc == true) {
                            Toast.makeText(context, "La etiqueta ya existe",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The empty check only runs when no duplicate was found, so a
                            // duplicate always gets the "already exists" message first.
                            if (value.length() == 0) {
                                Toast.makeText(context, "El campo etiqueta esta vacio",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ContentValues nuevaFila = new ContentValues();
                                nuevaFila.put("etiqueta", value);
                                nuevaFila.put("sistema", "NO");
                                db.insert("TEtiquetas", null, nuevaFila);
                            }
                        }
                        // The database is closed on every path, after either the insert or a
                        // toast.
                        db.close();
                        h.close();
                        if (OnChangeTags != null) {
                            OnChangeTags.changeTags();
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

        alert.show();
    }

    /**
     * Single callback fired at the end of the Guardar handler, once the database work is done.
     */
    public interface OnChangeTags {
        public void changeTags();
    }
}
