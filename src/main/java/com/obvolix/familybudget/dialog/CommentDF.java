/*
 * Shows an alert dialog with one text field for a comment and returns the edited text to the
 * target fragment through onActivityResult. onCreateDialog takes the initial comment from saved
 * state, or else from the arguments, and puts it in the field. When Save is pressed, onClick reads
 * the field through getComment, which collapses whitespace, and delivers it under bundleComment.
 * Cancel only closes the dialog.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.R;

public class CommentDF extends DialogFragment
        implements DialogInterface.OnClickListener {
    public static final String TAG = "CommentDF";
    /**
     * One key serves both the result extra and the saved-state entry.
     */
    public static final String bundleComment = "CommentDF.comment";

    private String saveButtonText = "";
    private String cancelButtonText = "";
    private EditText etComment = null;
    private String comment = "";

    public CommentDF() {
    }

    public static CommentDF newInstance() {
        CommentDF cd = new CommentDF();
        Bundle bundle = new Bundle();
        cd.setArguments(bundle);
        return cd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Saved state comes first, and the current field value is the fallback. newInstance puts
        // in an empty bundle, so a fresh dialog starts with "".
        if (savedInstanceState != null) {
            comment = savedInstanceState.getString(bundleComment, comment);
        } else if (getArguments() != null) {
            comment = getArguments().getString(bundleComment, "");
        }

        saveButtonText = getResources().getString(R.string.Save);
        cancelButtonText = getResources().getString(R.string.Cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.titleCommentDF));
        builder.setPositiveButton(saveButtonText, this);
        builder.setNegativeButton(cancelButtonText, this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.comment_dialog, null);
        etComment = view.findViewById(R.id.Comment);
        etComment.setText(comment);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            // The target receives the whitespace-normalised text, not the raw field contents.
            String comment = getComment();
            Intent intent = new Intent();
            intent.putExtra(bundleComment, comment);
            // A target fragment must be set before the dialog is shown. The request code given
            // with it is handed back unchanged.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the comment field, which holds the value loaded in onCreateDialog.
        outState.putString(bundleComment, comment);
    }

    public String getComment() {
        String comment = etComment.getText().toString();
        if (comment.length() > 0) {
            // Collapse every run of whitespace into a single space
            String[] words = comment.split("[\\s]+");
            StringBuilder builder = new StringBuilder();
            // split drops trailing empty tokens but keeps a leading one, so "  a \n b  " gives
            // tokens "", "a" and "b" and is rebuilt as " a b", with one leading space kept and the
            // trailing space gone.
            for (int i = 0; i < words.length; i++) {
                builder.append(words[i]);
                if (i < words.length - 1)
                    builder.append(" ");
            }
            comment = builder.toString();
        }
        return comment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
