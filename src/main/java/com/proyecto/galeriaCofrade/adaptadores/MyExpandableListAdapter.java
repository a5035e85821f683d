/*
 * Backs an expandable list with two parallel lists: group names, and at the same index the list of
 * child names under that group. Counts and lookups index straight into these lists, ids are plain
 * positions, and texto builds both kinds of row from the platform's one-line layouts.
 */
package com.proyecto.galeriaCofrade.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Groups are the hermandades and children their titulares; hijos.get(i) belongs to group i.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> grupos;
	private ArrayList<ArrayList<String>> hijos;
	private LayoutInflater infla;

	public MyExpandableListAdapter(Context context, ArrayList<String> grupos,
			ArrayList<ArrayList<String>> hijos) {
		this.grupos = grupos;
		this.hijos = hijos;
		infla = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return grupos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// hijos needs an entry for every group index; a group with no children needs an empty list
		// there, not a missing one.
		return hijos.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grupos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return hijos.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and shift whenever the lists change, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return texto(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return texto(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A view is inflated only when there is none to reuse. Both platform layouts carry
	 * android.R.id.text1, so one lookup fills group and child rows alike, and toString turns
	 * either kind of item into its text.
	 */
	private View texto(int layout, Object nombre, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = infla.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(nombre.toString());
		return convertView;
	}
}
