/*
 * Shows the dialog_login layout as a dialog in the customDialog style, and asks for the soft
 * keyboard to stay hidden when the dialog's window first appears.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.v2.R;

/**
 * 扩展Dialog，主要用来显示登录对话框
 *
 */
public final class LoginDialog extends Dialog {
    
    Context context;
    
    public LoginDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.dialog_login);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
