/*
 * Shows one record page in the pager. It reads the record JSON and lookup keys from its arguments,
 * derives the record's id and display name, and writes them back into the same argument bundle. It
 * then starts LoadIndexObject on the thread pool with the list and progress bar. viewObject comes
 * through initViewFragment rather than the arguments, so it must be set before onViewCreated runs.
 */
package com.velviza.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.velviza.AppFragment;
import com.velviza.velviza.R;
import com.velviza.apputil.AppConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFragment extends Fragment {

    private ViewObject viewObject;
    private Bundle bundle;

    public void initViewFragment(ViewObject viewObject) {
        this.viewObject = viewObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle field is only set when arguments exist; otherwise it stays null and is passed
        // on as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.bundle = bundle;
        }

        return inflater.inflate(R.layout.appfragment_view_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        long objectRefId = 0;
        String objectRefName = null;
        List<String> objectRefNameKeys = null;
        String objectRefIdKey = null;
        long objectId = 0;
        String indexData = null;

        ListView listContainer = (ListView) getView().findViewById(R.id.viewpage_data);
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);


        if (bundle != null) {
            indexData = bundle.containsKey("indexData") ? bundle.getString("indexData") : null;
            objectRefIdKey = bundle.containsKey("objectRefIdKey") ? bundle.getString("objectRefIdKey") : null;
            objectRefNameKeys = bundle.containsKey("objectRefNameKey") ? bundle.getStringArrayList("objectRefNameKey") : null;
            objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;

            /*
            Start - View page scroll task list
             */
            if (AppConstants.OBJECT_INVOICE == objectId || AppConstants.OBJECT_ESTIMATES == objectId
                    || objectId == AppConstants.OBJECT_WORKODERS) {
                listContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (AppFragment.revealViewLayout != null) {
                            AppFragment.revealViewLayout.setVisibility(View.INVISIBLE);
                            AppFragment.isHidden = true;
                        }
                        return false;
                    }
                });
            }
            /*End - View page scroll task list*/
        }

        if (indexData != null) {
            try {
                JSONObject indexObject = new JSONObject(indexData);
                // A record with a non-empty expenseReportNumber takes its id from "id", overriding
                // the key given in the arguments.
                if (!"".equals(indexObject.optString("expenseReportNumber"))){
                    objectRefIdKey = "id";
                }
                if (objectRefIdKey != null && !"".equals(objectRefIdKey)) {
                    // optLong gives 0 when the key is missing, the same value used when no id key
                    // is given.
                    objectRefId = indexObject.optLong(objectRefIdKey);
                }

                // Joins each key's value with spaces and trims the result. For example, keys
                // [firstName, lastName] with only firstName "Ana" present give "Ana".
                if (objectRefNameKeys != null) {
                    int objectRefNameLength = objectRefNameKeys.size();
                    StringBuilder objectRefNameBuilder = new StringBuilder();
                    for (int objectRefNameIndex = 0; objectRefNameIndex < objectRefNameLength; objectRefNameIndex++) {
                        objectRefNameBuilder.append(indexObject.optString(objectRefNameKeys.get(objectRefNameIndex)));
                        objectRefNameBuilder.append(" ");
                    }
                    objectRefName = objectRefNameBuilder.toString().trim();
                }
            } catch (JSONException exp) {
                // Only malformed indexData reaches here. The id and name keep their defaults, 0
                // and null, and are still written below.
                Log.d("ViewFragment", exp.getMessage());
            }
            // bundle is non-null here because indexData can only come from it. Writing into the
            // argument bundle lets LoadIndexObject read the derived id and name.
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
        }

        LoadIndexObject loadIndexObject = new LoadIndexObject(getActivity(), bundle, progressBar, listContainer, viewObject);
        loadIndexObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
