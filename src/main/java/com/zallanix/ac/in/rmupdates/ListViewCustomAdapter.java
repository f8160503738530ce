package com.zallanix.ac.in.rmupdates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Rows of the updates list: each shows an update's title and time.
public class ListViewCustomAdapter extends BaseAdapter {

	Context context;
	ArrayList<FetchData> listdata;

	public ListViewCustomAdapter(Context context, ArrayList<FetchData> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	public void updateResults(ArrayList<FetchData> results) {
		listdata = results;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		FetchData item = listdata.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.time);
		return convertView;
	}
}
