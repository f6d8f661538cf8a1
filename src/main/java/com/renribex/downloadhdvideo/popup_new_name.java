/*
 * Rename dialog for a file whose full path arrives in the "filepath" argument. It splits the last
 * path segment into a name and an extension and lets the user edit only the name. On success it
 * renames the file on disk, removes the old entry from the media store and scans the new file,
 * then notifies the host activity through OnCompleteListener.
 */
package com.renribex.downloadhdvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renribex.downloadhdvideo.Wast_MVMate.FileUtils;

import java.io.File;

public class popup_new_name extends DialogFragment
{
    /**
     * An extension of "emptyorerror" marks a segment that could not be split, which blocks
     * renaming.
     */
    String filepath="",split="",name="",extension="";
    public OnCompleteListener mListener;

    // use this static function to create an instance of alert dialog
    public static popup_new_name newInstance(final String title)
    {
        // The single parameter is stored as the file path, not as a title.
        final popup_new_name frag = new popup_new_name();
        final Bundle args = new Bundle();
        args.putString("filepath", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach( Context fragmentActivity )
    {
        super.onAttach( fragmentActivity );
        // The host activity must implement OnCompleteListener, because the Change button calls it.
        // Any other host fails here with ClassCastException.
        if ( fragmentActivity instanceof Activity )
        {
            Activity activity = (Activity) fragmentActivity;
            try
            {
                mListener = ( OnCompleteListener ) activity;
            }
            catch ( ClassCastException e )
            {
                //The hosting activity didn't implement our interface
                throw new ClassCastException( activity.toString() + " must implement OnCompleteListener" );
            }catch(final Exception ll){}
        }

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
         final LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final EditText editText= new EditText(getActivity());
        editText.setTextColor(Color.BLACK);
        editText.setLayoutParams(lp);
        filepath = getArguments().getString("filepath");
        // Takes the text after the last slash, e.g. "/a/b/clip.mp4" gives "clip.mp4".
        split=FileUtils.firstMatch(filepath,"([^/]+$)");
        try {
            // For "clip.mp4" this gives extension "mp4" and name "clip". For "clip" there is no
            // dot, so the index is -1 and the name substring throws, which leaves name "" and
            // extension "emptyorerror".
            extension=split.substring(split.lastIndexOf(".")+1);
            name=split.substring(0,split.lastIndexOf("."));
        }catch (final Exception hh){ name="";extension="emptyorerror";
        }
                editText.setText(name);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle( Html.fromHtml( "<font color='#000000'>Change Name :</font>" ) );
        builder.setView(editText);


        builder.setPositiveButton( "Change", new DialogInterface.OnClickListener()
        {

            public void onClick(final DialogInterface dialog, final int whichButton)
            {
                // Refuses when the split failed or the name was left unchanged.
                if(!extension.equals("emptyorerror")&&!name.equals(editText.getText().toString())) {
                    try {
                    final File from = new File(filepath);
                    // The directory prefix is the path minus the last segment, so renaming
                    // "/a/b/clip.mp4" to "movie" targets "/a/b/movie.mp4".
                    final File to = new File(filepath.substring(0, filepath.length() - split.length()) + editText.getText().toString() + "." + extension);
                    // The media store and the listener are updated only when renameTo reports
                    // success.
                    if (from.renameTo(to)) {
                        FileUtils.removeFromMediaStore(from, getActivity());
                        FileUtils.scanFile(to, getActivity());
                        mListener.renameFromDialog();
                        Toast.makeText(getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "There is Wast_MVMate problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                    }
                }catch(final Exception g) {
                        Toast.makeText(getActivity(), "There is Wast_MVMate problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                }
                }else Toast.makeText(getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();
            }
        });

        builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();    }
        });
        return builder.create();
    }


    /**
     * The host activity must provide both methods. onCreateOptionsMenu has Activity's own
     * signature, so any Activity already satisfies it.
     */
    interface OnCompleteListener
    {
        public void renameFromDialog();


        boolean onCreateOptionsMenu(Menu menu);

    }

}
