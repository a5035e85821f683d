/*
 * Feeds a GridView with one image cell per bitmap of the given list. The list is kept by
 * reference, so its order is the grid's order, and an item's id is its position.
 */
package com.proyecto.galeriaCofrade.adaptadores;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image cell per bitmap, in list order.
 */
public class GridImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Bitmap> lista;

	public GridImageAdapter(Context context, ArrayList<Bitmap> lista) {
		this.context = context;
		this.lista = lista;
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
		ImageView imagen = (ImageView) convertView;
		if (imagen == null) {
			imagen = new ImageView(context);
			// Only a newly built view gets the 96x96 cell size and the crop; a recycled one keeps
			// both, and every view gets the bitmap at its position.
			imagen.setLayoutParams(new GridView.LayoutParams(96, 96));
			imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imagen.setImageBitmap(lista.get(position));
		return imagen;
	}
}
