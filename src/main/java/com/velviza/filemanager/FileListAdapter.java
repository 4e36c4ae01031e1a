package com.velviza.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.velviza.R;

/**
 * Shows one row per FileItems entry of a folder listing: the entry's icon, its name and, for
 * files, its size. Rows are inflated from the layout resource given to the constructor, which
 * must hold iv_file_icon, tv_file_name and tv_file_size.
 */
public class FileListAdapter extends ArrayAdapter<FileItems> {

    private final int resourceId;

    public FileListAdapter(Context context, int resource, FileItems[] objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Recycled rows keep their looked-up views in the tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_file_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_file_name);
            holder.size = (TextView) view.findViewById(R.id.tv_file_size);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FileItems item = getItem(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getFileName());
        // Folders carry no size, so their size text is hidden.
        if (item.getSize() != null) {
            holder.size.setText(item.getSize());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setText("");
            holder.size.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
    }
}
