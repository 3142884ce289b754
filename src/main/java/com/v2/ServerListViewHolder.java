/*
 * Caches the two text views of one server spinner row for reuse.
 */
package com.v2;

import android.widget.TextView;

final class ServerListViewHolder
{
  TextView addressView;
  TextView typeView;
  final ServerListAdapter adapter;

  ServerListViewHolder(ServerListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
