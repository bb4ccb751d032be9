package com.telneria.ristv.rpost;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telneria.ristv.R;

import java.util.ArrayList;

public class RpostMessageAdapter extends ArrayAdapter<RpostMessage> {
	
	private Context context;


	public RpostMessageAdapter(Context context, ArrayList<RpostMessage> rpostMessages) {
		// Resource id 0 is passed because getView inflates its own row layout instead of using
		// ArrayAdapter's default one.
		super(context, 0, rpostMessages);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		RpostMessage message = getItem(position);    
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
		   convertView = LayoutInflater.from(getContext()).inflate(R.layout.rpost_message_adapter, parent, false);
		}
		// Lookup view for data population
		TextView message_view = (TextView) convertView.findViewById(R.id.message);
		TextView date_view = (TextView) convertView.findViewById(R.id.messagedate);
		// Messages whose user is "fromout", in any case, are aligned to the end and use the vod
		// theme colour. All other messages are aligned to the start and use the blue theme colour.
		if (message.user.equalsIgnoreCase("fromout")){
			message_view.setGravity(Gravity.END);
			date_view.setGravity(Gravity.END);
			message_view.setTextColor(context.getResources().getColor(R.color.vodtheme));

		}else {
			message_view.setGravity(Gravity.START);
			date_view.setGravity(Gravity.START);
			message_view.setTextColor(context.getResources().getColor(R.color.bluetheme));
		}
		// Populate the data into the template view using the data object
		message_view.setText(message.getMessage());
		date_view.setText(message.getDate());
		// Return the completed view to render on screen
		return convertView;
	}

}
