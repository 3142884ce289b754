package com.v2;

import android.widget.TextView;

final class ServerListViewHolder
{
  TextView addressView;
  TextView typeView;
  final ServerListAdapter adapter;

  private ServerListViewHolder(ServerListAdapter adapter)
  {
    this.adapter = adapter;
  }

  ServerListViewHolder(ServerListAdapter adapter, byte ignored)
  {
    this(adapter);
  }
}
