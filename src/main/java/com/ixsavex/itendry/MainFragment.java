/*
 * Runs the download screen: it shows the title, version and date from an AppStats presenter,
 * offers buttons that ask it to download the APK or the database, and has a button for the
 * changelog dialog. onCreateView binds the views, creates the presenter, loads Appli data, fills
 * the labels and then checks storage permissions. The button listeners are installed only when
 * read and write storage are both granted at that moment, or later by requestStoragePermission
 * when write is granted. onComplete, the UpdateDownloader.OnUpdateListener callback, re-reads the
 * presenter into the labels. updateInfo and setupListeners need onCreateView to have set the
 * presenter and views first.
 */
package com.ixsavex.itendry;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.download.AppStats;
import app.download.UpdateDownloader;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainFragment extends Fragment implements UpdateDownloader.OnUpdateListener {

    private TextView titleText;
    private TextView versionText;
    private TextView dateText;
    private View bddButton;
    private View apkButton;
    private View changelogButton;
    /**
     * Created in onCreateView with this fragment as its listener; every method that uses it must
     * run after that.
     */
    private AppStats presenter;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Met à jour les infos de l'appli avec les dernières info
     */
    public void updateInfo() {
        // refresh runs before the getters so the labels show the newest values.
        presenter.refresh();
        // Informations de l'appli
        titleText.setText(presenter.getTitle());
        versionText.setText(presenter.getVersion());
        dateText.setText(presenter.getDate());
    }

    /**
     * Définis les actions des boutons
     */
    public void setupListeners() {
        // init runs each time the listeners are installed, which can happen from onCreateView and
        // again from requestStoragePermission.
        presenter.init();
        apkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both download buttons call the same method, each with its own key string.
                presenter.download("APKN");
            }
        });
        bddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.download("BDD");
            }
        });
        changelogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangelog();
            }
        });
    }

    public void showChangelog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

        // The parent is null because the dialog supplies the container through setView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_changelog, null);
        TextView textChangelog = (TextView) dialogView.findViewById(R.id.textChangelog);
        textChangelog.setText(Appli.getInstance(getContext()).getChangelog());

        builder.setTitle("Journal des modifications");
        builder.setView(dialogView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Demande les droits d'accès au stockage
     */
    public void requestStoragePermission() {
        // While write storage is missing, this only sends the request with code 3 and installs no
        // listeners; otherwise it installs them at once.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        } else {
            setupListeners();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onComplete() {
        updateInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Définis la vue de ce fragment comme étant le layout de 'Télécharger'
        View view = inflater.inflate(R.layout.fragment_telecharger, container, false);

        // Stock les views du layout
        titleText = (TextView) view.findViewById(R.id.title);
        versionText = (TextView) view.findViewById(R.id.version);
        dateText = (TextView) view.findViewById(R.id.date);
        bddButton = view.findViewById(R.id.bddButton);
        apkButton = view.findViewById(R.id.apkButton);
        changelogButton = view.findViewById(R.id.changelogButton);

        presenter = new AppStats(this);
        // Any exception from loading Appli data is swallowed, so the labels still show whatever
        // the presenter returns.
        try {
            Appli.getInstance(getContext()).load();
        } catch (Exception ignored) {}

        // Mettre à jour les informations de l'interface
        updateInfo();

        // Demande les droits d'accès au stockage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Read storage is requested with code 2 when missing. The request is asynchronous, so
            // the check below still sees the state from before the user answers.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
        }
        // Both permissions must already be granted. If either is missing, the buttons do nothing
        // until requestStoragePermission runs with write granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setupListeners();
        }

        // Renvoie la vue du fragment
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
