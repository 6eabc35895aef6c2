/*
 * Shows a dialog built from the dialog_vip layout, with a message text and one button whose label
 * and click callback the caller supplies.
 */
package com.zendarel.openmusic.vip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almevo.R;

public class VipDialog extends Dialog {
    private LayoutInflater mInflater;

    private TextView msg;
    private TextView okBtn;

    OnButtonClickListener mOkListener;

    public VipDialog(Context context) {
        super(context);
        init(context);
    }

    public VipDialog(Context context, int themResId) {
        super(context, themResId);
        init(context);
    }

    public VipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Every constructor calls this, so the message and button views exist before any setter runs.
     */
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.dialog_vip, null);
        msg = (TextView) root.findViewById(R.id.msg);
        okBtn = (TextView) root.findViewById(R.id.ok);
        setContentView(root);
    }

    public void setMessage(String str) {
        msg.setText(str);
    }

    /**
     * Replaces any earlier listener. Clicking does not dismiss the dialog, so the callback must do
     * that if needed; with a null listener a click does nothing.
     */
    public void setOkBtnListener(String text, OnButtonClickListener onOkListener) {
        mOkListener = onOkListener;
        okBtn.setText(text);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOkListener != null) {
                    mOkListener.OnClick(VipDialog.this);
                }
            }
        });
    }

    /**
     * Receives the dialog itself, letting the callback dismiss or cancel it.
     */
    public interface OnButtonClickListener {
        public void OnClick(DialogInterface dialog);
    }
}
