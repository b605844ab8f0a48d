/*
 * Lists log files by name, one ChoiceListItemView for each entry of the files array. getItem and
 * getItemId carry no data, so rows are addressed by position only.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drateren.mtrader.customwidget.ChoiceListItemView;

import java.io.File;

/**
 * 日志文件上传界面的适配器
 */
public class TraderLogUploadAdapter extends BaseAdapter {

    private Context c;
    private File[] files;

    public TraderLogUploadAdapter(Context c,
                                  File[] files) {
        this.c = c;
        this.files = files;
    }

    @Override
    public int getCount() {
        // A null array and an empty array both give zero rows.
        return (files == null || files.length == 0) ? 0 : files.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceListItemView choiceListItemView = null;
        // A new view is built on each call and convertView is ignored. The null return happens
        // only when files is null or empty, which getCount reports as zero rows.
        if (files != null && files.length != 0) {
            choiceListItemView = new ChoiceListItemView(c, null);
            choiceListItemView.setName(files[position].getName());
        }
        return choiceListItemView;
    }
}
