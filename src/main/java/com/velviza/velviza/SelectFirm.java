/*
 * Lets a user whose email belongs to several businesses pick one before signing in. The launching
 * intent supplies a JSON array of firms, an access token, and the user name and password. The
 * array is parsed into a name-to-id map plus an ordered name list that backs the list adapter.
 * Tapping a row looks up that name's id and passes it, with the credentials and token, to
 * SignIn.login. The toolbar's up button acts like back.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFirm extends AppCompatActivity {

  private String accessToken = null;
  private Context context;
  AppCommonUtil commonUtil = null;
  DefaultConstants defaultConstants;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //Locking the screen orientation.
    setRequestedOrientation(getResources().getInteger(R.integer.orientation));
    setContentView(R.layout.select_firm);
    initPage();
  }

  /**
   * Initial Loading of default values
   */
  private void initPage() {
    final TextView multiFirmText = (TextView) findViewById(R.id.multifirm_text);
    final AbsListView selectFirmListView = (AbsListView) findViewById(R.id.select_firm_listview);

    // Keyed by firm name, so two firms with the same name keep only the last id here. firmIds
    // keeps each row's own id in firmNames order, and a tap uses that.
    final Map<String, String> firmList = new HashMap<String, String>();
    final List<String> firmIds = new ArrayList<String>();
    multiFirmText.setText("You have multiple business associated with this Email-Id. Please choose a business to proceed.");
    context = this;
    defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    final List<String> firmNames = new ArrayList<String>();
    Intent intent = getIntent();
    // Expected to be a JSON array of objects with firmName and firmId. When it is absent, no
    // adapter is set and the list stays empty.
    String firmListArray = intent.getStringExtra("FirmList");
    accessToken = intent.getStringExtra("accessToken");
    commonUtil = new AppCommonUtil(context);
    multiFirmText.setTypeface(null, Typeface.BOLD);
    final Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    if (firmListArray != null) {
      try {
        // A malformed entry throws before the adapter is set, so after a parse failure the list
        // shows nothing and only a log entry remains.
        JSONArray firmData = new JSONArray(firmListArray);
        for (int firmIndex = 0; firmIndex < firmData.length(); firmIndex++) {
          JSONObject firm = firmData.getJSONObject(firmIndex);
          firmList.put(firm.getString("firmName"), firm.getString("firmId"));
          firmIds.add(firm.getString("firmId"));
          firmNames.add(
              firm.has("firmName") ? firm.getString("firmName") : "");
        }
        FirmListAdapter firmAdapter =
            new FirmListAdapter(context, R.layout.firm_select_row, firmNames);
        selectFirmListView.setAdapter(firmAdapter);
      } catch (JSONException e) {
        MessageLogger logger = MessageLogger.getLoggerInstance();
        logger.log("SelectFirm", "onCreateView", e.getMessage());
      }
    }

    selectFirmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the tapped row's position, which indexes firmNames in the same order the adapter
        // shows them.
        String firmId = firmIds.get(arg2);
        SignIn sigin = new SignIn();
        // User name and password are read from the launching intent at tap time, not stored in
        // fields.
        sigin.login(context, getIntent().getStringExtra("UserName"),
            getIntent().getStringExtra("Password"), accessToken, firmId);
      }
    });
  }

  /**
   * connects the custom select firm list with the actual list
   */
  public class FirmListAdapter extends ArrayAdapter<String> {

    /**
     * Layout inflated for each new row, passed in from initPage.
     */
    int resourceId;
    /**
     * Same list instance as firmNames in initPage, so row positions line up with the click
     * handler's lookups.
     */
    List<String> data;
    Context context;
    ImageLoader imageLoader;

    public FirmListAdapter(Context context, int resourceId, List<String> data) {
      super(context, resourceId, data);
      this.context = context;
      this.resourceId = resourceId;
      this.data = data;
      imageLoader = new ImageLoader(context);

    }

    /**
     * The row count comes straight from the name list, one row per parsed firm.
     */
    @Override public int getCount() {
      return data.size();
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated only when no recycled view is offered. Otherwise the holder saved in
      // the view's tag is reused and the one created here is discarded.
      ViewHolder holder = new ViewHolder();
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
        holder.tvFirmName = (TextView) convertView.findViewById(R.id.tv_firmname);
        holder.ivFirmICon = (ImageView) convertView.findViewById(R.id.iv_firm_icon);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.tvFirmName.setText(data.get(position));
      // No image address is passed, so every row shows the default business logo drawable.
      imageLoader.displayImage(null, holder.ivFirmICon, R.drawable.business_logo);
      return convertView;
    }

    private class ViewHolder {
      public TextView tvFirmName;
      public ImageView ivFirmICon;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up behaves like the system back key. The item is still passed to the superclass, whose
        // result is returned.
        onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
