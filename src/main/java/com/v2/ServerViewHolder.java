/*
 * Per-row holder for a server list row's address and role text views, linked to its adapter.
 */
package com.v2;

import android.widget.TextView;

final class ServerViewHolder 
{
	final ServerAddressAdapter adapter;
	
	TextView address;
	TextView role;
	
	ServerViewHolder(ServerAddressAdapter owner)
	{
		adapter = owner;	
	}
}
