/*
 * Builds an about screen: it fills text views with looked-up strings and with counts from an
 * AppStats loaded for this fragment, and wires clicks to dialogs and outside apps. The star opens
 * a rating dialog and the notice text opens a notice dialog. The rating dialog's positive button
 * and the website row launch an intent built from a looked-up action and URI, and show a long
 * toast if the launch throws. The email row opens a chooser. Before the total count is shown,
 * onCreateView also asks the PageDatabase singleton to prepare its database.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.strings.StringTable;
import app.download.AppStats;

import java.io.IOException;

public class AboutFragment extends Fragment {
    static {
        StringTable.lookupString(-8395568299597654098L);
        StringTable.lookupString(-8395568329662425170L);
    }

    /**
     * Builds a fresh dialog on each call, styled with AlertDialogCustom and using the inflated
     * notice layout as its body. Its one button only dismisses it.
     */
    public void showNoticeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setTitle(StringTable.lookupString(-8395568080554322002L));
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.notice, null));

        builder.setPositiveButton(StringTable.lookupString(-8395568119209027666L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Uses a different style from the notice dialog and a star icon. Being cancelable, it can also
     * be closed without pressing either button.
     */
    public void showRateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom1);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_star);
        builder.setTitle(StringTable.lookupString(-8395568132093929554L));
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.rate, null));

        builder.setPositiveButton(StringTable.lookupString(-8395568183633537106L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, so it is gone whether or not the launch below
                // succeeds.
                dialog.dismiss();
                final Intent intent = new Intent(StringTable.lookupString(-8395566998222563410L));
                intent.setData(Uri.parse(StringTable.lookupString(-8395567114186680402L)));
                // startActivity throws when no app can handle the intent. Catching Exception turns
                // that, or any other failure, into a toast instead of ending the app.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), StringTable.lookupString(-8395567277395437650L), Toast.LENGTH_LONG).show();
                }

            }
        });

        // The negative choice does nothing beyond closing the dialog.
        builder.setNegativeButton(StringTable.lookupString(-8395568265237915730L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without arguments, so it is
        // checked before reading.
        if (getArguments() != null) {
            getArguments().getString(StringTable.lookupString(-8395567616697854034L));
            getArguments().getString(StringTable.lookupString(-8395567646762625106L));
        }
    }

    /**
     * Inflates with attachToRoot false because the fragment framework adds the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.about, container, false);
        TextView appName = (TextView) view.findViewById(R.id.app_name);
        TextView downloadsToday = (TextView) view.findViewById(R.id.downloads_today);
        TextView downloadsWeek = (TextView) view.findViewById(R.id.downloads_week);
        TextView showNotice = (TextView) view.findViewById(R.id.show_notice);

        appName.setText(StringTable.lookupString(-8395567676827396178L));

        LinearLayout contactWebsite = (LinearLayout) view.findViewById(R.id.contact_website);
        LinearLayout contactEmail = (LinearLayout) view.findViewById(R.id.contact_email);

        View ratestar = (View) view.findViewById(R.id.rate_star);

        TextView downloadsTotal = (TextView) view.findViewById(R.id.downloads_total);

        // load() runs before any count getter is read at the three setText calls below.
        AppStats appStats = new AppStats(this);
        appStats.load();


        // Each tap builds and shows a new dialog through showRateDialog. showNoticeDialog, below,
        // works the same way.
        ratestar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });

        showNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeDialog();
            }
        });

        // Each count is appended to a looked-up prefix by string concatenation, so a count of 3
        // shows as that prefix followed by "3".
        downloadsToday.setText(StringTable.lookupString(-8395567822856284242L) + appStats.getTodayCount());
        downloadsWeek.setText(StringTable.lookupString(-8395567865805957202L) + appStats.getWeekCount());

        // Uses the same pattern as the rating button: a looked-up action with a looked-up URI as
        // data, and a toast if startActivity throws.
        contactWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(StringTable.lookupString(-8395565898710935634L));
                intent.setData(Uri.parse(StringTable.lookupString(-8395566014675052626L)));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), StringTable.lookupString(-8395566169293875282L), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Uri.fromParts joins a scheme and a scheme-specific part with no fragment. createChooser
        // makes the system ask which app to use, and one extra is added to the intent before that.
        contactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StringTable.lookupString(-8395566448466749522L),
                        Uri.fromParts(StringTable.lookupString(-8395566573020801106L), StringTable.lookupString(-8395566603085572178L), null));
                intent.putExtra(StringTable.lookupString(-8395566714754721874L), StringTable.lookupString(-8395566839308773458L));
                startActivity(Intent.createChooser(intent, StringTable.lookupString(-8395566925208119378L)));
            }
        });

        // An IOException from prepareDatabase is caught here, so the view below is still filled
        // and returned.
        PageDatabase db = PageDatabase.getInstance(getContext());
        try {
            db.prepareDatabase();
        } catch (IOException e) {
        }

        downloadsTotal.setText(StringTable.lookupString(-8395567990360008786L) + appStats.getTotalCount());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
