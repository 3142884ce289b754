package lantanor;

import android.view.View;
import android.widget.EditText;

import com.v2.R;

final class ChatInputFocusListener implements View.OnFocusChangeListener {
    final ConfRoomActivity activity;

    ChatInputFocusListener(ConfRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean focus) {
        EditText chatInput = (EditText) v;
        if (this.activity.chatMode == 0) {
            chatInput.setHint(R.string.chat_input_text);
        } else {
            chatInput.setHint(this.activity.privateHint);
        }
        // Both branches then set the hint on activity.chatInput. When v is that field, the
        // mode-based hint above is always replaced.
        if (focus) {
            this.activity.editRelative.setBackgroundResource(R.color.darkOrange);
            this.activity.chatInput.setHint("Input...");
            return;
        }
        this.activity.editRelative.setBackgroundResource(R.drawable.enter_confid);
        this.activity.chatInput.setHint(R.string.chat_input_text);
    }
}
