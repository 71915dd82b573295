/*
 * Builds its layout once in the constructor and keeps the image and message views. The setters can
 * therefore be called at any time after construction, before or after the dialog is shown.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small dialog telling whether a save worked: a success or failure mark over a message.
 */
public class CommonSaveDialog extends BaseDialog {

    private ImageView mStatusImage;
    private TextView mMessage;

    public CommonSaveDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        View root = View.inflate(context, R.layout.common_save_dialog, null);
        mStatusImage = (ImageView) root.findViewById(R.id.common_save_status);
        mMessage = (TextView) root.findViewById(R.id.common_save_message);
        setContentView(root);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setDialogStatus(DialogStatus status) {
        // Any status other than Success, null included, shows the failure mark.
        mStatusImage.setImageResource(status == DialogStatus.Success ? R.drawable.common_save_success : R.drawable.common_save_failure);
    }

    public enum DialogStatus {
        Success, Failure
    }
}
