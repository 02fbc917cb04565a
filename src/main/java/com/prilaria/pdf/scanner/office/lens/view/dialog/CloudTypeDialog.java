/*
 * Shows a title-less dialog for choosing a cloud target by code (0, 1 or 2) and reports the choice
 * to a listener. The constructor inflates the layout, binds the views through ButterKnife, then
 * marks the stored choice with its check image. A tap on a row goes through the debouncing
 * listener that the binding attached to that row. That listener calls onClick, which turns the row
 * id into a code, calls back and dismisses.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;

public class CloudTypeDialog extends Dialog {
    private final CloudTypeSelectedListener listener;
    ImageView ivChooseNone;
    ImageView ivChooseGoogleDrive;
    ImageView ivChooseTypeDropBox;

    public CloudTypeDialog(Context context, CloudTypeSelectedListener cloudTypeSelectedListener) {
        super(context);
        listener = cloudTypeSelectedListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dlg_cloud_type, null));
        ButterKnife.bind(this);
        // Must run after bind, because the check images are null until then. The dialog itself
        // does not store the new choice.
        showSelectedType(AppPreferences.getCloudType(context));
    }


    /**
     * A null listener only skips the callback; the dialog still closes.
     */
    private void notifyTypeSelected(int type) {
        if (listener != null) {
            listener.onTypeSelected(type);
        }
        dismiss();
    }

    /**
     * 显示当前的选择
     */
    private void showSelectedType(int type) {
        // Codes other than 0, 1 and 2 change nothing and leave the visibility the layout set.
        if (type == 0) {
            ivChooseNone.setVisibility(View.VISIBLE);
            ivChooseGoogleDrive.setVisibility(View.GONE);
            ivChooseTypeDropBox.setVisibility(View.GONE);
        } else if (type == 1) {
            ivChooseNone.setVisibility(View.GONE);
            ivChooseGoogleDrive.setVisibility(View.VISIBLE);
            ivChooseTypeDropBox.setVisibility(View.GONE);
        } else if (type == 2) {
            ivChooseNone.setVisibility(View.GONE);
            ivChooseGoogleDrive.setVisibility(View.GONE);
            ivChooseTypeDropBox.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_choose_none:
                notifyTypeSelected(0);
                break;
            case R.id.rl_choose_google_drive:
                notifyTypeSelected(1);
                break;
            case R.id.rl_choose_dropbox:
                notifyTypeSelected(2);
                break;
            default:
                break;
        }
    }

    /**
     * 单击完成之后的回调
     */
    public interface CloudTypeSelectedListener {
        /**
         * 0：无，1：Google Drive，2：Dropbox
         */
        void onTypeSelected(int type);
    }
}
