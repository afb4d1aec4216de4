package com.velratra.newcbeditor.activities;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.velratra.newcbeditor.common.GlobalData;

/**
 * Base of the screens that show a progress dialog while they work.
 */
public class BaseActivity extends AppCompatActivity {

    private Dialog progressDialog;

    /**
     * Shows GlobalData's progress dialog with the message and keeps it for hideProgressDialog.
     */
    public void ShowProgressDialog(Context context, String message) {
        progressDialog = GlobalData.showProgress(context, message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
