/*
 * Adapts a list of server maps for a spinner, showing each entry's address and name in one row
 * layout. getView binds the row of the closed spinner and getDropDownView binds the rows of the
 * open list. Both inflate R.layout.spinner_item only when no recycled view is given, keep the two
 * TextViews in a ServerViewHolder stored as the view's tag, then read the two keys from the map at
 * the position. The list is held by reference, not copied, so later changes to it are read on the
 * next bind.
 */
package com.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Spinner adapter over server entries, each a map with "ipaddress" and "server_name".
 */
final class ServerAddressAdapter extends BaseAdapter 
{	
	final MeetingInfo meetingInfo;

	private LayoutInflater 			inflater;
	/**
	 * Raw list. Every element must be a Map of strings, or the casts in getView fail.
	 */
	private List serverList;

	public ServerAddressAdapter(MeetingInfo owner, Context context, List list)
	{
		meetingInfo = owner;	
		inflater = LayoutInflater.from(context);
		serverList = list;
	}

	/**
	 * Follows the held list, so it counts entries added to that list after construction.
	 */
	public int getCount()
	{
		return serverList.size();
	}

	public Object getItem(int position) 
	{
		return serverList.get(position);
	}

	public long getItemId(int position) 
	{
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ServerViewHolder holder = null;
		
		// Recycled rows keep their holder in the tag, which avoids inflating and looking up views
		// again.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new ServerViewHolder(this);
			holder.address = (TextView) convertView.findViewById(R.id.server_address);
			holder.role = (TextView) convertView.findViewById(R.id.master_slave);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ServerViewHolder) convertView.getTag();
		}
		
		@SuppressWarnings("unchecked")
		Map<String, String> server = (Map<String, String>) serverList.get(position);
		// A key missing from the map yields null here, which the TextView shows as empty text.
		String serverAddress = server.get("ipaddress");
		String serverRole = server.get("server_name");

		holder.address.setText(serverAddress);
		holder.role.setText(serverRole);
		
		return convertView;
	}

	/**
	 * Same row binding as getView, but drop-down rows force black text.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled view must come from this adapter's own inflation, since its tag is cast to
		// ServerViewHolder.
		ServerViewHolder holder = null;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new ServerViewHolder(this);
			holder.address = (TextView) convertView.findViewById(R.id.server_address);
			holder.role = (TextView) convertView.findViewById(R.id.master_slave);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ServerViewHolder) convertView.getTag();
		}
		
		@SuppressWarnings("unchecked")
		Map<String, String> server = (Map<String, String>) serverList.get(position);
		String serverAddress = server.get("ipaddress");
		String serverRole = server.get("server_name");

		holder.address.setText(serverAddress);
		// Set on every bind, so recycled drop-down rows always end up black.
		holder.address.setTextColor(Color.rgb(0, 0, 0));
		holder.role.setText(serverRole);
		holder.role.setTextColor(Color.rgb(0, 0, 0));
		
		return convertView;
	}
}
