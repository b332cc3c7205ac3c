/*
 * Builds an update prompt from its argument Bundle: the message comes from the update info, the
 * positive button opens the download URL with an ACTION_VIEW intent, and a dismiss-only negative
 * button is added unless the force flag is true.
 */
package com.dorrato.communitymanager.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.R;

/**
 * 更新提示框：显示更新内容，"立即更新"把下载地址交给系统打开；强制更新时没有"以后再说"
 */
public class UpdateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown, because without them b is null.
        Bundle b = getArguments();
        final String url = b.getString(Constants.APK_DOWNLOAD_URL);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_title)
                .setMessage(b.getString(Constants.APK_UPDATE_INFO))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        // getBoolean returns false when the key is absent, so a missing flag still shows the later
        // button.
        if (!b.getBoolean(Constants.APK_FORCE_UPDATE)) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        return builder.create();
    }
}
