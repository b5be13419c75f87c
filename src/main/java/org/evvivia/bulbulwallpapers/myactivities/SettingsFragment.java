/*
 * Drives the settings screen: it shows the installed version name and stores the chosen download
 * size in the default SharedPreferences. It can also delete a "picasso-cache" folder under the app
 * cache directory, open an email chooser for feedback, and show a bundled privacy page in a
 * dialog. The view is inflated once and returned again on later onCreateView calls.
 */
package org.evvivia.bulbulwallpapers.myactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.WallpaperApplication;
import org.evvivia.bulbulwallpapers.myapputilities.AppUtils;

public class SettingsFragment extends Fragment {
    private SharedPreferences sharedPreferences;
    private View rootView = null;
    private RadioGroup downloadSizeRadioGroup;
    private LinearLayout feedBackLayout;
    private TextView clearCacheTextView, privacyTextView, versionNameTextView;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.qclrxpye_dpeetyrd, container, false);

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WallpaperApplication.getInstance());

            versionNameTextView = (TextView) rootView.findViewById(R.id.versionNameTextView);
            // This value is shown when the package lookup throws.
            String versionName="1.0";
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionNameTextView.setText(versionName);


            downloadSizeRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioDownloadSize);

            clearCacheTextView = (TextView) rootView.findViewById(R.id.clearCacheTextView);

            feedBackLayout = (LinearLayout) rootView.findViewById(R.id.feedbackLayout);

            privacyTextView = (TextView) rootView.findViewById(R.id.privacyTextView);

            // Order matters: checking a radio button fires the change listener if one is set, so
            // the saved choice is restored before setupListeners attaches it and is not written
            // back.
            initDownloadSizeChoice();
            setupListeners();
        }
        return rootView;
    }

    // download size: 0 = medium, 1 = large
    private void initDownloadSizeChoice() {
        if (!sharedPreferences.contains(AppConstants.downloadSizeKey)) {
            // set default download size
            sharedPreferences.edit().putInt(AppConstants.downloadSizeKey, AppConstants.downloadSize.MEDIUM).commit();
        }

        // A stored value that matches neither constant leaves the group with no button checked.
        int downloadSize = sharedPreferences.getInt(AppConstants.downloadSizeKey, AppConstants.downloadSize.MEDIUM);
        switch (downloadSize) {
            case AppConstants.downloadSize.MEDIUM:
                downloadSizeRadioGroup.check(R.id.radioMedium);
                break;
            case AppConstants.downloadSize.LARGE:
                downloadSizeRadioGroup.check(R.id.radioLarge);
                break;
            default:
                break;
        }
    }

    private void setupListeners() {
        downloadSizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onDownloadSizeChecked(group, checkedId);
            }
        });

        clearCacheTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });

        feedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicy();
            }
        });
    }

    public void clearCache() {
        // Only this one subfolder is removed. The toast appears only when the folder existed, so a
        // second tap shows nothing.
        File cacheDirectory = new File(WallpaperApplication.getInstance().getCacheDir(), "picasso-cache");
        if (cacheDirectory.exists() && cacheDirectory.isDirectory()) {
            AppUtils.deleteDirectoryTree(cacheDirectory);
            Toast.makeText(getActivity(), "Cache Deleted", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendFeedback() {
        // The subject is a fixed prefix followed by the app name string.
        String emailSubject = "FEED_BACK_" + getString(R.string.esp_laa_ylxp);

        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+ "feedback@app.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "please write your valuable feedback here!" +"\n" );
        startActivity(Intent.createChooser(emailIntent, "Send email via.."));
    }

    public void onDownloadSizeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioMedium) {
            // apply saves in the background; a checked id other than these two leaves the
            // preference unchanged.
            sharedPreferences.edit().putInt(AppConstants.downloadSizeKey, AppConstants.downloadSize.MEDIUM).apply();

        } else if (checkedId == R.id.radioLarge) {
            sharedPreferences.edit().putInt(AppConstants.downloadSizeKey, AppConstants.downloadSize.LARGE).apply();
        }
    }

    public void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.actglnj_azwtnj));

        WebView webView = new WebView(getActivity());
        // The android_res path loads privacy.html from the app's own raw resources into the
        // WebView shown as the dialog body.
        webView.loadUrl("file:///android_res/raw/privacy.html");

        builder.setView(webView);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
