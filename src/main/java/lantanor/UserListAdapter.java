/*
 * Binds the conference user list to rows, where each item is a Map of string fields read in
 * getView. Child views are cached in a UserListViewHolder kept as the row's tag, so recycled rows
 * skip the lookups. setUsers swaps the backing list and notifies the list to redraw. Each bind
 * sets the color bar, name style, background, whiteboard role icon, device icon and voice icon
 * from the map, using the app's remote video MMID list and the last nickname.
 */
package lantanor;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v2.R;

import java.util.List;
import java.util.Map;

import calreno.V2Application;

final class UserListAdapter extends BaseAdapter {
	final ConfRoomActivity activity;
	private LayoutInflater inflater;
	private List users;

	public UserListAdapter(ConfRoomActivity context, List pUsers) {
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.users = pUsers;
	}

	public final void setUsers(List pUsers) {
		this.users = pUsers;
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.users.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertview, ViewGroup parent) {
		UserListViewHolder holder;
		// A null convertview means there is no row to recycle, so one is inflated and its views
		// are looked up once; otherwise the holder saved in the tag is reused.
		if (convertview == null) {
			convertview = this.inflater.inflate(R.layout.meeting_userlist_item,
					null);

			holder = new UserListViewHolder(this);

			holder.colorBar = ((RelativeLayout) convertview
					.findViewById(R.id.lineLayout_user_color));

			holder.flagView = convertview.findViewById(R.id.user_flag);

			holder.nameText = ((TextView) convertview
					.findViewById(R.id.userlist_username));

			holder.wbCtrlIcon = ((ImageView) convertview
					.findViewById(R.id.userlist_wbctrl));

			holder.videoCapIcon = ((ImageView) convertview
					.findViewById(R.id.userlist_videocap));

			holder.voiceIcon = ((ImageView) convertview
					.findViewById(R.id.userlist_voice));

			convertview.setTag(holder);
		} else {
			holder = (UserListViewHolder) convertview.getTag();
		}

		Map user = (Map) this.users.get(position);
		String isdevice = (String) user.get("isdevice");

		String color = (String) user.get("color");

		// Device rows and rows without a color hide the bar, and
		// Color.parseColor throws on a malformed color string.
		if ((isdevice != null) && (isdevice.equals("1"))) {
			holder.colorBar.setVisibility(View.INVISIBLE);
		}
		else if (color == null) {
			holder.colorBar.setVisibility(View.INVISIBLE);
		} else {
			holder.colorBar.setVisibility(View.VISIBLE);

			holder.flagView.setBackgroundColor(Color.parseColor(color));
		}

		holder.nameText.setText((String) user.get("name"));
		// The activity's rowUserName is overwritten with the current row's name on every bind.
		activity.rowUserName=((String) user.get("name"));
		holder.nameText.setText(activity.rowUserName);
		// Chairman rows are yellow and bold; they keep whatever text size the recycled row last
		// had, since only the other branch sets a size.
		if ("true".equals(user.get("chairman"))) {
			holder.nameText.setTextColor(this.activity.getResources().getColor(
					R.color.yellow));
	        holder.nameText.getPaint().setFakeBoldText(true);
		} else {
			holder.nameText.setTextColor(this.activity.getResources().getColor(
					R.color.white));
			// The angle brackets are stripped only from rowUserName for the nickname comparison,
			// and the text already shown keeps them; for example "<Ann>" becomes "Ann" through
			// substring(1, 4).
			if (activity.rowUserName.startsWith("<")) {
				activity.rowUserName=(activity.rowUserName
						.substring(1, activity.rowUserName.length() - 1));
			}
	        String myname=V2Application.mLastNickname;
	        // The row matching V2Application.mLastNickname is bold at size 18, and every other
	        // non-chairman row is size 15 and not bold, so recycled rows are reset either way.
	        if(activity.rowUserName.equals(myname))
	        {
	        	holder.nameText.getPaint().setFakeBoldText(true);
	        	holder.nameText.setTextSize(18);
	        }
		 else {
			 holder.nameText.setTextSize(15);
		        holder.nameText.getPaint().setFakeBoldText(false);
	        }
		}

		String mmid = (String) user.get("deviceid");

		List remoteVideoMmids = this.activity.app.GetRemoteVideoMMIDList();

		// A row whose deviceid is in the app's remote video MMID list gets the opened-video
		// background; 0 clears the background on all other rows, which matters for recycled rows.
		if ((mmid != null) && (remoteVideoMmids.contains(mmid))) {
			convertview.setBackgroundResource(R.color.user_item_opened_video_bg);
		} else {
			convertview.setBackgroundResource(0);
		}

		// Whiteboard role: controller and operator get their icons, and any other value or a
		// missing key clears the icon.
		if (user.get("wbctrltype") != null) {
			if(user.get("wbctrltype").equals("controller"))
			{
				holder.wbCtrlIcon.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.user_item_controller));
			}
			else if(user.get("wbctrltype").equals("operator"))
			{
				holder.wbCtrlIcon.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.user_item_operator));
			}
			else
			{
				holder.wbCtrlIcon.setImageDrawable(null);
			}
		}
		else
		{
			holder.wbCtrlIcon.setImageDrawable(null);
		}

		// No deviceid gives a disabled camera icon. With one, a mobi usertype shows the phone
		// icon; otherwise devicestyle picks the icon, audiovideo and onlyvideo share one image,
		// and an unlisted style leaves the recycled icon as it was.
		if (mmid == null) {
			holder.videoCapIcon.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.user_item_camera_disabled));
		} else {
			String usertype = (String) user.get("usertype");

			if ((usertype != null) && (usertype.equals("mobi"))) {
				holder.videoCapIcon.setImageDrawable(this.activity
						.getResources().getDrawable(R.drawable.user_item_phone));
			} else {
				String devicestyle = (String) user.get("devicestyle");
				if(devicestyle.equals(""))
				{
					holder.videoCapIcon.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.user_item_camera_usable));
				}
				else if(devicestyle.equals("audiovideo"))
				{
					holder.videoCapIcon.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.user_item_audiovideo));
				}
				else if(devicestyle.equals("onlyvideo"))
				{
					holder.videoCapIcon.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.user_item_audiovideo));
				}
				else if(devicestyle.equals("onlyaudio"))
				{
					holder.videoCapIcon.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.user_item_onlyaudio));
				}
				else if(devicestyle.equals("master_video"))
				{
					holder.videoCapIcon.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.user_item_h323));
				}
			}
		}

		// The voice icon appears whenever the voice key is present, whatever its value.
		if (user.get("voice") == null) {
			holder.voiceIcon.setImageDrawable(null);
		} else {
			holder.voiceIcon.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.user_item_voice));
		}

		return convertview;
	}
}
