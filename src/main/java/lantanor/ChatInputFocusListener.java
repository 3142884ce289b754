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
        // Focus replaces that hint with "Input..."; losing focus keeps the mode's hint, so a
        // private chat still shows whom it goes to.
        if (focus) {
            this.activity.editRelative.setBackgroundResource(R.color.darkOrange);
            this.activity.chatInput.setHint("Input...");
            return;
        }
        this.activity.editRelative.setBackgroundResource(R.drawable.enter_confid);
    }
}
