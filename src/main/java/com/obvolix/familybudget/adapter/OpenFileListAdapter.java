package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.familybudget.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists folders by name. The list object is the caller's, which clears and refills it.
 */
public class OpenFileListAdapter extends BaseAdapter {
    private ArrayList<File> fileList;
    private Context context;

    public OpenFileListAdapter(Context context, ArrayList<File> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_path_folder, parent, false);
        }

        TextView name = (TextView) v.findViewById(R.id.name);
        name.setText(fileList.get(position).getName());

        return v;
    }
}
