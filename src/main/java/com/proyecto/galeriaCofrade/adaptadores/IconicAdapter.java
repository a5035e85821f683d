/*
 * Feeds a ListView with one row per Info entry, showing a thumbnail, a title, and counts of
 * images, videos and audios. Each row inflates R.layout.row once and keeps its child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the findViewById lookups. Three int
 * arrays give the visibility of the image, video and audio indicators and are indexed by the same
 * position as lista. getItem and getItemId both return the position itself.
 */
package com.proyecto.galeriaCofrade.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.proyecto.galeriaCofrade.R;
import com.proyecto.galeriaCofrade.util.Info;

import java.util.ArrayList;

public class IconicAdapter extends BaseAdapter {

	private ArrayList<Info> lista;
	private LayoutInflater infla;
	private int[] visImg, visVid, visAud;
	Context context;
	
	/**
	 * Sets up only the inflater; lista and the three visibility arrays stay null.
	 */
	public IconicAdapter(Context context) {
		
		infla = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public IconicAdapter(Context context, ArrayList<Info> list,
			int[] visImg, int[] visVid, int[] visAud) {

		lista = new ArrayList<Info>();
		// Keeps the caller's list itself, not a copy.
		lista = list;
		// Each array holds View visibility values passed straight to setVisibility, one per
		// position in lista.
		this.visImg = visImg;
		this.visVid = visVid;
		this.visAud = visAud;

		infla = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Elementos que tendrá cada ListView
	static class ViewHolder {

		TextView texto;
		LinearLayout img;
		LinearLayout vid;
		LinearLayout aud;
		TextView nImg;
		TextView nVid;
		TextView nAud;
		ImageView icono;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no recycled row exists, so one is inflated and its views are
		// looked up.
		if (convertView == null) {

			// inflamos la vista a partir del XML row
			convertView = infla.inflate(R.layout.row, null);

			// cargamos los elementos que va a tener
			holder = new ViewHolder();
			holder.icono = (ImageView) convertView.findViewById(R.id.thumb);
			holder.texto = (TextView) convertView.findViewById(R.id.textoRow);
			holder.img = (LinearLayout) convertView.findViewById(R.id.img);
			holder.vid = (LinearLayout) convertView.findViewById(R.id.vid);
			holder.aud = (LinearLayout) convertView.findViewById(R.id.aud);
			holder.nImg = (TextView) convertView.findViewById(R.id.numImg);
			holder.nVid = (TextView) convertView.findViewById(R.id.numVid);
			holder.nAud = (TextView) convertView.findViewById(R.id.numAud);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// personalizamos los elementos:
		
		// Icon de imagen
		holder.img.setVisibility(visImg[position]);

		// Icon de video
		holder.vid.setVisibility(visVid[position]);

		// Icon de audio
		holder.aud.setVisibility(visAud[position]);

		// Every field is set again on each call because a recycled row still shows the previous
		// position's values.
		int i = lista.get(position).getNumImg();
		int v = lista.get(position).getNumVid();
		int a = lista.get(position).getNumAud();

		// num de imágenes asociadas
		holder.nImg.setText(String.valueOf(i));

		// num de vídeos asociados
		holder.nVid.setText(String.valueOf(v));

		// num de audios asociados
		holder.nAud.setText(String.valueOf(a));

		// Título de la pasión
		holder.texto.setText(lista.get(position).getDato());

		// Imagen de la pasión
		holder.icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The Info's bitmap is center-cropped to fill the thumbnail view.
		holder.icono.setImageBitmap(lista.get(position).getBitmap());

		return (convertView);
	}

	@Override
	public int getCount() {

		return lista.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the boxed position rather than the Info entry.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
}
