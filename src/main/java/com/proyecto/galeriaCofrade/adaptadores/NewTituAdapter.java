/*
 * Lists the user's titulares, one text row each, from arrays ordered hermandad, titular, day, id;
 * the id at index 3 is carried along but never shown.
 */
package com.proyecto.galeriaCofrade.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.proyecto.galeriaCofrade.R;

import java.util.ArrayList;

/**
 * Rows of the user's titulares, each {hermandad, titular, diaSemana, idTitulares}, shown as
 * "titular (hermandad, diaSemana)".
 */
public class NewTituAdapter extends BaseAdapter {

	private ArrayList<String[]> lista;
	private LayoutInflater infla;

	public NewTituAdapter(Context context, ArrayList<String[]> lista) {
		this.lista = lista;
		infla = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the row's root layout parameters from the XML are
			// not applied.
			convertView = infla.inflate(R.layout.filadias, null);
		}
		String[] titular = lista.get(position);
		TextView texto = (TextView) convertView.findViewById(R.id.textDias);
		// For {"La Paz", "Stmo. Cristo", "Domingo Ramos", "12"} the row reads "Stmo. Cristo (La
		// Paz, Domingo Ramos)".
		texto.setText(titular[1] + " (" + titular[0] + ", " + titular[2] + ")");
		return convertView;
	}
}
