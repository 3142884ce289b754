/*
 * Expandable list adapter over the activity's shared documents. It reads two parallel lists owned
 * by ConfRoomActivity: sharedDocGroups holds one map per document, and sharedDocPages holds, at
 * the same index, a list of page maps. The page currently shown, identified by currentDocJid and
 * currentDocPage, is highlighted. Both lists are read on every call and never copied, so they must
 * stay index-aligned whenever the list redraws.
 */
package lantanor;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v2.R;

import java.util.List;
import java.util.Map;

final class SharedDocTreeAdapter extends BaseExpandableListAdapter {
	final ConfRoomActivity activity;
	SharedDocTreeAdapter(ConfRoomActivity act) {
		super();
		activity = act;
	}

	/*
	 * getChild, getGroup, 都是根据参数代表的位置，取得对应位置显示的数据对象
	 */
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// The cast assumes each entry of sharedDocPages is itself a List of that group's pages.
		return ((List)activity.sharedDocPages.get(groupPosition)).get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		SharedDocChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.meeting_sharedoc_list_item, null);
			holder = new SharedDocChildHolder(this);
			holder.titleView = (TextView)convertView.findViewById(R.id.sharedoc_list_page);
			convertView.setTag(holder);
		} else {
			holder = (SharedDocChildHolder)convertView.getTag();
		}
		// Each page map must hold its label under "TITLE" as a CharSequence.
		holder.titleView.setText((CharSequence)(((Map)((List)activity.sharedDocPages.get(groupPosition)).get(childPosition)).get("TITLE")));
		
		// currentDocPage is 1-based while childPosition is 0-based. When page 3 of the document
		// whose "fileJid" equals currentDocJid is shown, child index 2 of that group gets the
		// translucent gray background, and every other row is cleared to transparent.
		if (activity.currentDocJid != null && activity.currentDocJid.equals(((Map)activity.sharedDocGroups.get(groupPosition)).get("fileJid")) && activity.currentDocPage == childPosition + 1) {
			holder.titleView.setBackgroundColor(Color.argb(85, 85, 85, 85));
		} else {
			holder.titleView.setBackgroundColor(0);
		}
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List)activity.sharedDocPages.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return activity.sharedDocGroups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return activity.sharedDocGroups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		SharedDocGroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.meeting_sharedoc_list_group, null);
			holder = new SharedDocGroupHolder(this);
			holder.indicatorView = (ImageView)convertView.findViewById(R.id.indicator);
			holder.titleView = (TextView)convertView.findViewById(R.id.sharedoc_list_page);
			convertView.setTag(holder);
		} else {
			holder = (SharedDocGroupHolder)convertView.getTag();
		}
		// A group whose title equals the app_note string has no pages to expand, so its indicator
		// is hidden. INVISIBLE still reserves the indicator's space, which keeps the titles
		// aligned.
		if ((((Map)activity.sharedDocGroups.get(groupPosition)).get("TITLE")).toString().equals(activity.getString(R.string.app_note))) {
			holder.indicatorView.setVisibility(View.INVISIBLE);
		} else {
			holder.indicatorView.setVisibility(View.VISIBLE);
			if (isExpanded) holder.indicatorView.setImageResource(R.drawable.doc_open);
			else holder.indicatorView.setImageResource(R.drawable.doc_close);
		}
		holder.titleView.setText((CharSequence)(((Map)activity.sharedDocGroups.get(groupPosition)).get("TITLE")));
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are plain positions and shift whenever the lists change, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Page rows are not selectable.
		return false;
	}

}
