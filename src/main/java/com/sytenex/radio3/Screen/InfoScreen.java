/*
 * Shows an about screen with a title, a version label and actions that compose a support email or
 * open the privacy and cookie pages in a browser. afterViews must run after the view fields are
 * bound, because every method here uses them without null checks. onResume reports a screen view
 * each time the screen comes to the front.
 */
package com.sytenex.radio3.Screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.StatsManagerUtils;

public class InfoScreen extends MediaScreen {
  private final String ADDRESS_MAIL = "app-support@broadcaster.example";

  public View mToolbarLogo;
  public TextView mToolbarTitle;
  public View mToggleButton;
  public View mSearchButton;
  public TextView mInfoVersion;

  public void afterViews() {
    initToolbar();
    setupCasty();
    int versionCode = 76;
    String version = String.valueOf(versionCode);
    // The label joins the localized version prefix, a fixed version name and the numeric code in
    // parentheses, for example prefix + " 4.1.5 (76)".
    mInfoVersion.setText(getString(R.string.version) + " 4.1.5 (" + version + ")");
  }

  private void initToolbar() {
    mToolbarLogo.setVisibility(View.GONE);
    // INVISIBLE keeps the toggle's space in the layout, while GONE on the logo and search button
    // removes theirs.
    mToggleButton.setVisibility(View.INVISIBLE);
    mSearchButton.setVisibility(View.GONE);
    mToolbarTitle.setVisibility(View.VISIBLE);
    mToolbarTitle.setText(R.string.info);
  }

  public void onButtonClick() {
    // The message body holds the app name, the app version and the Android release, one per line.
    String logs = getString(R.string.app_name) + ": " + getString(R.string.app_name_info)
        + "\n" + getString(R.string.version_app) + ": 4.1.5"
        + "\n" + getString(R.string.so_version) + ": " + Build.VERSION.RELEASE;

    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.setType("text/plain");
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ADDRESS_MAIL});
    emailIntent.putExtra(Intent.EXTRA_TEXT, logs);
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_info));

    // The intent starts only when some installed activity resolves it, so the click does nothing
    // rather than throwing ActivityNotFoundException when no mail app is present.
    if (emailIntent.resolveActivity(getPackageManager()) != null) {
      startActivity(emailIntent);
    }
  }

  public void onPrivacyClick() {
    openInBrowser("http://www.broadcaster.example/comunes/politica_privacidad.html");
  }

  public void onCookiesClick() {
    openInBrowser("http://www.broadcaster.example/comunes/politica_cookies.html");
  }

  private void openInBrowser(String url) {
    // Any failure to start the view intent, such as no browser being installed, is caught and only
    // printed, so these clicks never crash the screen.
    try {
      Uri webAddress = Uri.parse(url);
      startActivity(new Intent(Intent.ACTION_VIEW, webAddress));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onResume() {
    super.onResume();
    StatsManagerUtils.sendScreenView(this, "Acerca de", null);
  }
}
