package com.v2;

import android.widget.TextView;

/**
 * Caches a server row's two text views in the row's tag.
 */
final class ServerViewHolder 
{
	final ServerListAdapter2 adapter;
	
	TextView address;
	TextView role;
	
	private ServerViewHolder(ServerListAdapter2 owner)
	{
		adapter = owner;	
	}
	
	/**
	 * The byte argument is ignored and only reaches the private constructor.
	 */
	ServerViewHolder(ServerListAdapter2 owner, byte unused)
	{
		this(owner);
	}
}
