/*
 * Turns each VodLocaleDataModel into a vodlocale_row_item row that shows getName and getType, and
 * reuses recycled rows rather than inflating new ones.
 */
package com.telneria.ristv.vodlocale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telneria.ristv.R;

import java.util.ArrayList;

/**
 * Rows of the local VOD list: the video name and its size.
 */
public class VodLocaleCustomAdapter extends ArrayAdapter<VodLocaleDataModel> {

	public VodLocaleCustomAdapter(ArrayList<VodLocaleDataModel> data, Context context) {
		// This layout id must match the one inflated in getView.
		super(context, R.layout.vodlocale_row_item, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VodLocaleDataModel dataModel = getItem(position);
		if (convertView == null) {
			// Inflating with attachToRoot false lets the ListView attach the row itself while the
			// parent's layout params still apply.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.vodlocale_row_item, parent, false);
		}
		// Both texts are set on every call, recycled rows included, so a reused row never keeps
		// the previous item's values.
		TextView txtName = (TextView) convertView.findViewById(R.id.name);
		TextView txtType = (TextView) convertView.findViewById(R.id.type);
		txtName.setText(dataModel.getName());
		txtType.setText(dataModel.getType());
		return convertView;
	}
}
