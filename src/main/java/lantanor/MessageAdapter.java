/*
 * Supplies chat rows to a list from a list of ServerConfig messages. Each message's isFromMe value
 * picks the view type and with it a right- or left-side layout, so a recycled row is only reused
 * for a row on the same side. A MessageViewHolder stored as the view tag saves repeated lookups,
 * and the chat type picks the text color.
 */
package lantanor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v2.R;
import com.v2.webservice.ServerConfig;

import java.util.List;

public final class MessageAdapter extends BaseAdapter {
	
	Context context;
	
	int selfViewType = 0;
	
	int otherViewType = 1;
	
	/**
	 * The list is held by reference, so the caller's changes appear after notifyDataSetChanged.
	 * Every element must be a ServerConfig, or the casts fail.
	 */
	private List messages;
	
	private LayoutInflater inflater;

	public MessageAdapter(Context context, List list) {
		this.messages = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public final int getCount() {
		return messages.size();
	}


	@Override
	public final Object getItem(int position) {
		return messages.get(position);
	}


	@Override
	public final long getItemId(int position) {
		// The position is used as the id, so ids shift when messages are inserted or removed.
		return position;
	}
	
	/**
	 * The view type comes from isFromMe(): true gives selfViewType (0) and false gives
	 * otherViewType (1). Both values must stay below getViewTypeCount().
	 */
	@Override
	public final int getItemViewType (int position) {
	    ServerConfig msg = (ServerConfig) messages.get(position);
	 
	    boolean isMsgFromMe = msg.isFromMe();
	 
	    return isMsgFromMe ? selfViewType : otherViewType;
	}
	
	@Override
	public final int getViewTypeCount () {
		// This must equal the number of distinct values that getItemViewType returns.
		return 2;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ServerConfig msg = (ServerConfig) messages.get(position);
		boolean isSelf = msg.isFromMe();
		
		String userName = msg.getTitle();

		MessageViewHolder holder;

		// The list only passes back a recycled view of the same view type, so the tag's holder
		// always belongs to the matching layout.
		if (convertView == null) {
			
			if(isSelf){
				convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}else {
				convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}
			
			holder = new MessageViewHolder();
			
			holder.nameView = ((TextView)convertView.findViewById(R.id.tv_from_who));
			holder.timeView = ((TextView)convertView.findViewById(R.id.tv_sendtime));
			holder.contentView = ((TextView)convertView.findViewById(R.id.tv_chatcontent));
				
			holder.isSelf = isSelf;
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();//使用缓存避免重新渲染
		}

		// Text is bound again on every call, for new and recycled rows alike.
		holder.timeView.setText(msg.getTime());
		holder.nameView.setText(userName);
		holder.contentView.setText(msg.getContent());

		// "groupchat" in any letter case gives black text. Any other chat type, including null,
		// gives blue text.
		if("groupchat".equalsIgnoreCase(msg.getChatType())){
			holder.timeView.setTextColor(context.getResources().getColor(R.color.black));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			holder.timeView.setTextColor(context.getResources().getColor(R.color.blue));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
			holder.contentView.setTextColor(context.getResources().getColor(R.color.blue));
		}

		return convertView;
	}
}
