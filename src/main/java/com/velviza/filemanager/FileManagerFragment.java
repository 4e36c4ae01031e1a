/*
 * Lists one folder's visible entries inside FileManager and handles taps on them. onViewCreated
 * reads the path and caller values from the arguments set by FileManager.switchView. It builds a
 * FileItems array with each entry's name, icon and, for files, a readable size, then hands it to
 * FileListAdapter or shows the no-files text. onItemClick looks up the tapped entry in that array
 * by position. A folder is pushed onto the activity's folderNames and opened with switchView. A
 * file with an extension and under 2 MB ends the activity with RESULT_OK and its path.
 */
package com.velviza.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.apputil.AlertDialogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.Locale;

public class FileManagerFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Defaults to the external storage root; replaced only when the path argument is non-empty.
     */
    private File path = new File(Environment.getExternalStorageDirectory() + "");

    /**
     * Built in onViewCreated with one entry per listed name, in the order path.list returned them;
     * onItemClick indexes it by list position.
     */
    FileItems[] fileList = null;
    FileItems fileItem = null;
    String rowId;
    String uploadTagName;
    String isFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_manager_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lvFileManager = (ListView) view.findViewById(R.id.file_manager);
        TextView tvNoFileFound = (TextView) view.findViewById(R.id.no_files_found);
        String fileManagerPath = getArguments().getString("path");
        rowId = getArguments().getString("rowId");
        uploadTagName = getArguments().getString("tagName");
        isFrom = getArguments().getString("isFrom");
        if (!"".equals(fileManagerPath)) {
            path = new File(fileManagerPath);
        }
        // Creates the folder and any missing parents if absent; the listing runs only if the
        // folder then exists, and the views are left untouched otherwise.
        path.mkdirs();
        if (path.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Keeps regular files and folders that are not hidden.
                    return (sel.isFile() || sel.isDirectory())
                            && !sel.isHidden();
                }
            };

            String[] fList = path.list(filter);
            // File.list returns null when the folder cannot be read; treating that as empty shows
            // the no-files text.
            if (fList == null) {
                fList = new String[0];
            }
            fileList = new FileItems[fList.length];
            String fileExtention = "";
            for (int i = 0; i < fList.length; i++) {
                fileItem = new FileItems();
                fileItem.setFileName(fList[i]);
                File filePath = new File(path, fList[i]);
                if (filePath.isDirectory()) {
                    fileItem.setIcon(R.drawable.folder);
                } else {
                    fileItem.setSize(convertFileSize(filePath.length()));
                    fileExtention = "";
                    // The extension is what follows the last dot, e.g. "Report.Final.PDF" gives
                    // "PDF", lowercased below to "pdf".
                    if (filePath.getName().lastIndexOf(".") != -1) {
                        fileExtention = filePath.getName().substring(
                                filePath.getName().lastIndexOf(".") + 1);
                    }
                    if (!"".equals(fileExtention)) {
                        fileExtention = fileExtention.toLowerCase(Locale.getDefault());
                    }
                    // Icon drawables are named after the file extension
                    int fileImage = getResources().getIdentifier(
                            fileExtention, "drawable",
                            getActivity().getPackageName());
                    // getIdentifier returns 0 when no drawable has that name, so the generic icon
                    // is used.
                    if (fileImage != 0) {
                        fileItem.setIcon(fileImage);
                    } else {
                        fileItem.setIcon(R.drawable.unknown);
                    }
                }
                fileList[i] = fileItem;
            }
            lvFileManager.setOnItemClickListener(this);
            if (fileList.length != 0) {
                lvFileManager.setVisibility(View.VISIBLE);
                tvNoFileFound.setVisibility(View.GONE);
                FileListAdapter fileAdapter = new FileListAdapter(
                        getActivity(), R.layout.fileitems_row, fileList);
                lvFileManager.setAdapter(fileAdapter);
            } else {
                lvFileManager.setVisibility(View.GONE);
                tvNoFileFound.setVisibility(View.VISIBLE);
            }
        }
    }

    private String convertFileSize(long size) {
        String sizeText;
        // Zero and negative sizes show as "0 B", which also keeps log10 away from non-positive
        // input.
        if (size <= 0)
            sizeText = "0 B";
        else {
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // digitGroups is the whole part of log base 1024 and picks the unit. Example: 1536
            // bytes gives about 1.06, so group 1, 1536 / 1024 = 1.5, shown as "1.5 KB"; 2097152
            // gives group 2 and "2 MB".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            sizeText = new DecimalFormat("#,##0.#").format(
                    size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return sizeText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String chosenFile = fileList[position].getFileName();
        // Built from the folder this fragment lists, so the path matches the tapped entry.
        File sel = new File(path + "/" + chosenFile);
        // The host must be FileManager, since its folderNames, switchView and result are used
        // directly.
        FileManager fileManager = (FileManager) getActivity();
        if (sel.isDirectory()) {
            // Recording the name before opening keeps one entry per level, so the activity's back
            // action can tell when it reaches the root.
            fileManager.folderNames.add(chosenFile);
            fileManager.switchView(path + "/" + chosenFile);
        } else {
            File file = new File(path + "/" + chosenFile);
            // A name with no dot is rejected before the size is checked.
            if (file.getName().lastIndexOf(".") == -1) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(getActivity(), "Info", "Please upload valid file format.", 1, null, null, 0, null);
            } else if (file.length() < 2097152L) {
                Intent resultIntent = new Intent();
                // The caller's rowId, tagName and isFrom come back unchanged beside the chosen
                // path.
                resultIntent.putExtra("filePath", path + "/" + chosenFile);
                resultIntent.putExtra("rowId", rowId);
                resultIntent.putExtra("tagName", uploadTagName);
                resultIntent.putExtra("isFrom",isFrom);
                fileManager.setResult(Activity.RESULT_OK, resultIntent);
                fileManager.finish();
            } else {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(getActivity(), "Info", "You can only upload files that are less than 2 MB. This file is " + convertFileSize(file.length()) + ".", 1, null, null, 0, null);
            }
        }
    }
}
