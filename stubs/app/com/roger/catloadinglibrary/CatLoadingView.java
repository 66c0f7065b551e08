/*
 * Stand-in for the loading-dialog library, which no registry here serves: a dialog fragment that
 * shows a plain spinning progress indicator until it is dismissed.
 */
package com.roger.catloadinglibrary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ProgressBar;

public class CatLoadingView extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        return dialog;
    }
}
