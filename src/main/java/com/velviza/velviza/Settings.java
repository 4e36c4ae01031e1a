/*
 * Shows the settings page inside the home activity. It fills in the app's version name, a fixed
 * explanation, and a sentence whose middle part opens the web site in a browser, and it sets the
 * host's action bar title. Tapping the license row adds a license dialog fragment unless one with
 * that tag is already present. The options menu inflates the shared activities menu but hides all
 * four of its actions.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Settings extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.settings, container, false);
    final TextView settingsTopText = (TextView) view.findViewById(R.id.settings_text);
    final TextView settingsBottomText = (TextView) view.findViewById(R.id.settings_text1);
    final TextView appVersionText = (TextView) view.findViewById(R.id.tv_app_version);
    final LinearLayout llOpenSourceLicense = (LinearLayout) view.findViewById(R.id.ll_open_source_license);

    // The version name comes from the package manager for this app's own package. If that lookup
    // fails, the version text keeps whatever the layout gives it.
    try {
      Context context = getActivity();
      PackageManager manager = context.getPackageManager();
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      String appVersion = info.versionName;
      appVersionText.setText(appVersion);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      Log.d("Settings", "NameNotFoundException" + e.getMessage());
    }
    settingsTopText.setText("There are many different settings you can change to customize the mobile app, but you'll need to adjust these settings from the web version.");
    // The cast requires this fragment to be hosted by VelvizaHomePage, and any other host throws
    // ClassCastException here.
    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
    velvizaHomePage.updateActionBarDetails("Invoices App Settings", null);
    AppAnalyticsUtil.setAnalytics("Invoices App Apps: Settings");

    //For creating the clickable link in mobile screen.
    SpannableStringBuilder sb = new SpannableStringBuilder();
    // The span offsets below depend on these pieces. The first piece is 34 characters, so the
    // 11-character link text appended next fills indices 34 up to, but not including, 45. Changing
    // any piece means recomputing both offsets.
    sb.append("Please use our web application at ");
    sb.append("velviza.com");
    sb.append(" to modify the default behavior of this app.");
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.velviza.com"));
        startActivity(browserIntent);
      }
    };
    // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either end. The
    // colour span covers the same range so the link looks clickable.
    sb.setSpan(clickableSpan, 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(new ForegroundColorSpan(Color.BLUE), 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    settingsBottomText.setText(sb);
    // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
    settingsBottomText.setMovementMethod(LinkMovementMethod.getInstance());
    llOpenSourceLicense.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LicenseDailog licenseDailog = new LicenseDailog();
        switchPopUpFragment(licenseDailog, "licenseDailog");
      }
    });
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needed so the fragment takes part in the options menu and onCreateOptionsMenu is called.
    setHasOptionsMenu(true);
  }
  private void switchPopUpFragment(Fragment fragment, String tag) {
    // Looking up the tag first stops repeated taps from stacking a second dialog. add without a
    // container id adds the fragment with no parent view.
    Fragment lastFragment = getFragmentManager()
            .findFragmentByTag(tag);
    if (lastFragment == null) {
      FragmentTransaction ft = getFragmentManager()
              .beginTransaction();
      ft.add(fragment, tag);
      ft.commit();
    }
  }
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.activities_menu, menu);
    MenuItem searchActionItem = menu.findItem(R.id.action_search);
    MenuItem createActionItem = menu.findItem(R.id.action_create);
    MenuItem filterActionItem = menu.findItem(R.id.action_filter);
    MenuItem advancedSearchActionItem = menu.findItem(R.id.action_advanced_search);
    // All four shared menu actions are hidden, so this page shows none of them.
    filterActionItem.setVisible(false);
    advancedSearchActionItem.setVisible(false);
    createActionItem.setVisible(false);
    searchActionItem.setVisible(false);
  }
}
