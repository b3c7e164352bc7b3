/*
 * Shows an alert that names the folder the house ads are read from, built as basePath followed by
 * folder. Only the OK button writes anything: it sets PreferenceStore.PROMPT_SHOWN_KEY plus the
 * store's keySuffix to true. Dismissing the dialog any other way leaves the flag unset.
 */
package com.zenmevo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appbazaar.kijinis.R;
import com.base.common.PreferenceStore;

/**
 * Tells once where the house ads come from; OK stores that the prompt was accepted.
 */
public final class AdPermissionPrompt {

    public void show(final Activity activity, String basePath, String folder) {
        new AlertDialog.Builder(activity, R.style.AppCompact_Dialog_Alert)
                .setTitle("House ads")
                .setMessage("The app shows ads for other apps, read from " + basePath + folder + ".")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore prefs = PreferenceStore.getInstance(activity);
                        // commit() writes synchronously, so a start right after the tap already
                        // sees the flag, as theFolderPromptShowsAtEachStartUntilAccepted relies
                        // on.
                        prefs.preferences.edit().putBoolean(PreferenceStore.PROMPT_SHOWN_KEY + prefs.keySuffix, true).commit();
                    }
                }).show();
    }
}
