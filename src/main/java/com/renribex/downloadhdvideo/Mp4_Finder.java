/*
 * Dialog that takes a page URL, downloads the page and lists the .mp4 links found in it. A search
 * from the keyboard action or the search button turns the text into a URL, shows a progress dialog
 * and runs the async task. That task fetches the page on a background thread and posts the body to
 * mHandler as message 0. The handler extracts mp4 links and retries once with a desktop user agent
 * when the first, mobile fetch finds none. It then either shows the results or reports failure.
 * Results that arrive while the dialog is stopped wait on the static resultsPending flag until
 * onResume. A "try" string list passed as an argument is shown at once.
 */
package com.renribex.downloadhdvideo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renribex.downloadhdvideo.Wast_MVMate.FileNames;
import com.renribex.downloadhdvideo.Wast_MVMate.FileUtils;
import com.renribex.downloadhdvideo.Wast_MVMate.WebPages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Mp4_Finder extends DialogFragment {

    /**
     * These flags are static, so they are shared by every instance. active is true between onStart
     * and onStop. resultsPending marks results that arrived while the dialog was stopped.
     */
    static boolean resultsPending,active=false;
    Button past, cancel, search;
    LinearLayout grouprecycler, groupurltarget;
    TextView header;
    RecyclerView recycler_Searcher;
    ArrayList<String> VIDEO = new ArrayList<>();
    EditText editurltagret;
    String HTML, website, URL_TARGET;

    ProgressDialog prgDialog;
    /**
     * Created with the fragment on the main thread, so the list, the dialog and the toast can be
     * updated from results posted by the background task.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    HTML = (String) msg.obj;

                    VIDEO.clear();
                    VIDEO = FileUtils.allMatches(WebPages.linkSearchText(HTML), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");

                    // Nothing found with the mobile user agent: retry once as desktop
                    if (nextTry == 0 && VIDEO.size() == 0) {
                        nextTry = 1;

                        // website still holds the URL given to the first try, so a Vimeo address
                        // is rewritten to its player URL again.
                        runAsync(website, "get", WebPages.userAgent("Desktop"));
                    } else if (VIDEO.size() > 0) {
                        nextTry = 0;
                        if (prgDialog != null) {
                            if (prgDialog.isShowing()) {
                                prgDialog.dismiss();
                            }
                        }
                        // While the dialog is stopped its views are left alone, and onResume shows
                        // the list later.
                        if (active) {
                           updateUI();
                            }

                        else {
                            resultsPending = true;
                        }

                    } else {
                        // Both tries failed; the next search starts with the mobile agent again.
                        nextTry = 0;
                        if (prgDialog != null) {
                            if (prgDialog.isShowing()) {
                                prgDialog.dismiss();
                            }
                        }
                        Toast.makeText(getActivity(),"Sorry to tell you that we are not able to find your Video. but you can try other URL. ",Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    };

    /**
     * 0 while the mobile fetch is the current try, 1 once the desktop retry has started.
     */
    int nextTry = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
//hide the title...
        try {
            // The title feature has to be requested before content is added, which is why it is
            // done here.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        // Outside taps don't close the dialog; the cancel button or the back key does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mp4searcher, container, false);


        editurltagret = view.findViewById(R.id.editurltagret);
        past = view.findViewById(R.id.btnpast);
        cancel = view.findViewById(R.id.btncancel);
        search = view.findViewById(R.id.btnsearch);
        groupurltarget = view.findViewById(R.id.groupurltarget);
        grouprecycler = view.findViewById(R.id.grouprecyler);

        prgDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays until the handler dismisses it after a result or the final
        // failure.
        prgDialog.setCancelable(false);
        header = view.findViewById(R.id.header);
        recycler_Searcher = view.findViewById(R.id.my_recycler_Searcher);
        editurltagret.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
                // Runs on every editor action, not only the search key. Returning false lets the
                // default action go ahead as well.
                URL_TARGET = FileNames.extractUrl(editText.getText().toString());
                // The search only starts when FileNames.extractUrl returns a non-empty string.
                if (URL_TARGET.isEmpty() == false) {
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();

                        runAsync(URL_TARGET, "get", WebPages.userAgent("mobile"));
                    } catch (Exception e) {
                    }
                } else if (URL_TARGET.isEmpty()) {
                    Toast.makeText(getActivity(),
                            "Your URL is invalid. please try to put correct URL to begin Search.",Toast.LENGTH_LONG).show();

                }
                return false;
            }
        });

        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only fills the field; the user still has to start the search.
                editurltagret.setText(FileUtils.readClipboard(getActivity()));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL_TARGET = FileNames.extractUrl(editurltagret.getText().toString());
                if (URL_TARGET.isEmpty() == false) {
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        runAsync(URL_TARGET, "get", WebPages.userAgent("mobile"));
                    } catch (Exception e) {
                    }
                } else if (URL_TARGET.isEmpty()) {
                    Toast.makeText(getActivity(),
                            "Your URL is invalid. please try to put correct URL to begin Search.",Toast.LENGTH_LONG).show();
                }
            }
        });
        Bundle arguments = this.getArguments();
        if (arguments!=null) {
            // A list passed under "try" skips the search and shows those links right away.
            if (arguments.containsKey("try")) {
                VIDEO = arguments.getStringArrayList("try");
                updateUI();
            }
        }
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        if (active)
        {
            // Clears the flag before showing, so the results are shown once even though every
            // instance shares the flag.
            if (resultsPending)
            {
                resultsPending = false;
                updateUI();

            }
        }



    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            try {
                // Widens the dialog to the full screen width; the window exists only once the
                // dialog has started.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
            }
        }
        // Pairs with onStop; the handler and onResume check this flag before calling updateUI.
        active=true;
    }


    public void runAsync(String webSite, String method, String userAgent) {
        // The URL is stored before any rewrite, so the desktop retry can start over from it.
        website = webSite;

        // Vimeo pages are fetched through the player URL of the video id
        if (webSite.contains("vimeo.com")) {
            String getVimeoID = FileUtils.firstMatch(webSite, "(((?!/).)+)$");
            if (getVimeoID.contains("?")) {
                getVimeoID = getVimeoID.split("\\?")[0];
            }
            webSite = "https://player.vimeo.com/video/" + getVimeoID + "?title=0&byline=0&portrait=0";
        }


        // The params go in the order URL, method, user agent, which is how doInBackground reads
        // them.
        new async().execute(new String[]{webSite, method, userAgent});


    }


    class async extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... params) {


            // Lifts the StrictMode limits on this thread while it does network work.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url;
            HttpURLConnection connection = null;
            StringBuilder response = new StringBuilder("");

            try {
                url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // The method is passed in lowercase ("get") and is uppercased here to the form
                // HttpURLConnection accepts.
                connection.setRequestMethod(params[1].toUpperCase());
                // 15000 ms, so reading and connecting each give up after 15 seconds.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestProperty("User-Agent", params[2]);
                connection.setUseCaches(false);

                try {

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader((connection.getInputStream())));

                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        // Line breaks are put back, so the page text keeps its lines for the link
                        // search.
                        response.append(inputLine + "\n");
                    }
                    reader.close();

                } catch (Exception e) {
                    // The one result of this try is an empty page.
                    mHandler.obtainMessage(0, "").sendToTarget();
                    return "";
                } finally {
                    // Also runs after the early return, so the connection is closed on both paths.
                    connection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Sends what=0 once. The body is empty when the connection could not be opened.
            mHandler.obtainMessage(0, response.toString()).sendToTarget();
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Needs the views bound in onCreateView. It swaps the input controls for the result list,
     * using an Adp_Finder adapter over VIDEO.
     */
    public void updateUI() {
        header.setText("GOOD NEWS !");
        past.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        groupurltarget.setVisibility(View.GONE);
        grouprecycler.setVisibility(View.VISIBLE);

        recycler_Searcher.setHasFixedSize(true);
        recycler_Searcher.setLayoutManager(new LinearLayoutManager(getActivity()));

        recycler_Searcher.setAdapter(new Adp_Finder(getActivity(), VIDEO));


        new Adp_Finder(getActivity(), VIDEO).notifyDataSetChanged();
    }



    @Override
    public void onStop() {
        super.onStop();
        // From now on, results set resultsPending instead of touching the views of the stopped
        // dialog.
        active=false;
    }
}
