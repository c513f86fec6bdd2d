package ru.tt.taxionline.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;

public class AboutAppDialogFragment extends DialogFragment {
    
    public static AboutAppDialogFragment newInstance() {
        return new AboutAppDialogFragment();
    }       
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity context = getActivity();

        StringBuilder sb = new StringBuilder();
        // The version string resource is used as a format pattern, and the version name is
        // substituted into it.
        sb.append(String.format(context.getString(R.string.about_info_ver), 
                Environment.getVersionName()));
        // Uses the platform line separator, so each of the five parts sits on its own line.
        sb.append(System.getProperty("line.separator"));
        sb.append(context.getString(R.string.about_info_site));
        sb.append(System.getProperty("line.separator"));
        sb.append(context.getString(R.string.about_info_blog));
        sb.append(System.getProperty("line.separator"));
        sb.append(context.getString(R.string.about_info_license));
        sb.append(System.getProperty("line.separator"));
        sb.append(context.getString(R.string.about_info_copyrights));
        SpannableString spannableMessage = new SpannableString(sb);
        // Linkify only adds URL spans to the text. Taps on them do nothing until the TextView gets
        // a movement method, which makeDialogLinksClickable sets.
        Linkify.addLinks(spannableMessage, Linkify.WEB_URLS);
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setPositiveButton(android.R.string.ok, null)            
            .setIcon(R.drawable.logo_about)
            .setTitle(R.string.taximeter)            
            .setMessage(spannableMessage)
            .create();
        return dialog;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        makeDialogLinksClickable();
    }
    
    private void makeDialogLinksClickable() {
        Dialog dialog = getDialog();
        // getDialog() can be null, for example when the fragment is not shown as a dialog, and
        // then nothing is changed.
        if (dialog != null) {
            ((TextView)dialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());
        }            
    }    
        
}
