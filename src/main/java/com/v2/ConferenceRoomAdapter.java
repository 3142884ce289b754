/*
 * Feeds the conference list view from a list of maps, one per conference, keyed by field names
 * such as "topic" and "confid". getView recycles row views through a ConferenceRoomViewHolder kept
 * as the view's tag, then fills in the text and sets each status icon from the row's values. The
 * registered-user icon also depends on the list screen's registerState, so the same data can draw
 * differently before and after login.
 */
package com.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

final class ConferenceRoomAdapter extends BaseAdapter {
	final ConferenceList conferenceList;
	private List items;
	private LayoutInflater inflater;

	public ConferenceRoomAdapter(ConferenceList conferenceList, Context context,
			List list) {
		this.conferenceList = conferenceList;
		inflater = LayoutInflater.from(context);
		items = list;
	}

	/**
	 * Replaces the backing list with the one given and tells the list view to redraw.
	 */
	public final void setItems(List list) {
		items = list;
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The id is the position, so it changes whenever items shift.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		ConferenceRoomViewHolder viewHolder;

		// A null view means there is no row to reuse: the layout is inflated and its child views
		// are looked up once, then cached in the tag for later reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.rooms, null);
			viewHolder = new ConferenceRoomViewHolder(this);
			viewHolder.topicView = (TextView) view
					.findViewById(R.id.room_topic);
			viewHolder.confIdView = (TextView) view
					.findViewById(R.id.room_confid);
			viewHolder.registeredUserIcon = (ImageView) view
					.findViewById(R.id.registered_user);
			viewHolder.lockIcon = (ImageView) view
					.findViewById(R.id.lock_meeting);
			viewHolder.driftUserIcon = (ImageView) view
					.findViewById(R.id.drift_user);
			viewHolder.encryptIcon = (ImageView) view
					.findViewById(R.id.encrypt_meenting);
			viewHolder.monitorIcon = (ImageView) view
					.findViewById(R.id.monitor_user);
			viewHolder.numNowView = (TextView) view
					.findViewById(R.id.num_now);
			viewHolder.numAllView = (TextView) view
					.findViewById(R.id.num_all);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ConferenceRoomViewHolder) view.getTag();
		}

		Map params = (Map) items.get(i);
		String topic = (String) params.get("topic");
		String confId = (String) params.get("confid");
		String confType = (String) params.get("confType");
		String confPwd = (String) params.get("confpwd");
		String encrypt = (String) params.get("encrypt");
		String monitor = (String) params.get("confmonitor");
		String allowVisitor = (String) params.get("allowvistor");
		String flashUse = (String) params.get("flashuse");
		String curClient = (String) params.get("curclient");
		String attendNum = (String) params.get("attendnum");

		viewHolder.topicView.setText(topic);
		viewHolder.confIdView.setText(confId);
		// Each icon is set to VISIBLE or GONE in every branch, because a reused row still shows
		// the icons of the conference it last drew.
		if (conferenceList.registerState.equals("unRegister")) {
			if (confType.startsWith("i")) {
				viewHolder.registeredUserIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.registeredUserIcon.setVisibility(View.GONE);
			}
		} else {
			viewHolder.registeredUserIcon.setVisibility(View.GONE);
		}
		// A null or empty "confpwd" means no lock icon.
		if (confPwd != null && !"".equals(confPwd)) {
			viewHolder.lockIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lockIcon.setVisibility(View.GONE);
		}
		if ("1".equals(encrypt)) {
			viewHolder.encryptIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.encryptIcon.setVisibility(View.GONE);
		}

		if ("1".equals(monitor)) {
			viewHolder.monitorIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.monitorIcon.setVisibility(View.GONE);
		}

		// If either flag equals "1", the drift-user icon shows; any other value, including null,
		// hides it.
		if ("1".equals(allowVisitor) || "1".equals(flashUse)) {
			viewHolder.driftUserIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.driftUserIcon.setVisibility(View.GONE);
		}

		viewHolder.numNowView.setText(curClient);
		viewHolder.numAllView.setText(attendNum);
		return view;
	}
}
