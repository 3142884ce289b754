/*
 * Feeds a spinner with server entries, each a map holding "ipaddress" and "server_name" as
 * ServerListTask builds them. Rows are inflated once and reused through a ServerListViewHolder
 * stored as the view's tag, so getView only has to rebind the text.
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

final class ServerListAdapter extends BaseAdapter
{
  private List items;
  private LayoutInflater inflater;
  final ConferenceList conferenceList;

  public ServerListAdapter(ConferenceList conferenceList, Context context, List list)
  {
    super();
    this.conferenceList = conferenceList;
    this.inflater = LayoutInflater.from(context);
    // The list reference is stored, not copied, so later changes to it show up on the next
    // getView.
    this.items = list;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final long getItemId(int position)
  {
    // Ids are simply positions, so they do not stay stable when the list changes.
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ServerListViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.spinner_item, null);
      holder = new ServerListViewHolder(this);
      holder.addressView = ((TextView)convertView.findViewById(R.id.server_address));
      // The address view is hidden, so only the server name is visible even though both texts are
      // set.
      holder.addressView.setVisibility(View.GONE);
      holder.typeView = ((TextView)convertView.findViewById(R.id.master_slave));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ServerListViewHolder)convertView.getTag();
    }

    Map m = (Map)this.items.get(position);
    String ipAddress = (String)m.get("ipaddress");
    String type = (String)m.get("server_name");

    holder.addressView.setText(ipAddress);
    holder.addressView.setTextColor(Color.rgb(0, 0, 0));
    holder.typeView.setText(type);
    holder.typeView.setTextColor(Color.rgb(0, 0, 0));

    return convertView;
  }
}
