/*
 * Groups MediaInfo items by their getName() value and shows each group as one list row: a
 * ViewSystemGalleryListViewItem that gets the whole group. The LinkedHashMap keeps groups in the
 * order their first item appears, so row positions follow the input order.
 */
package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.views.ViewSystemGalleryListViewItem;
import com.lorrito.lockpri3.views.ViewSystemGalleryListViewItem_;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DateTimeGroupedMediaAdapter extends BaseAdapter {

    final Map<String,List<MediaInfo>> data = new LinkedHashMap<>();
    final Context context;

    public DateTimeGroupedMediaAdapter(Context context, List<MediaInfo> mediaInfos) {
        this.context = context;
        updateDataSets(mediaInfos);
    }

    /**
     * Rebuilds every group from scratch; null input leaves zero rows. For example, items named A,
     * B, A give two rows: [A1, A2] and then [B1].
     */
    public void updateDataSets(List<MediaInfo> mediaInfos){
        data.clear();
        if(mediaInfos != null){
            for(MediaInfo mediaInfo : mediaInfos){
                getOrCreateListByName(mediaInfo.getName()).add(mediaInfo);
            }
        }
        notifyDataSetChanged();
    }

    List<MediaInfo> getOrCreateListByName(String name){
        List<MediaInfo> mediaInfos = data.get(name);
        if(mediaInfos == null){
            mediaInfos = new ArrayList<>();
            data.put(name, mediaInfos);
        }
        return mediaInfos;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Each call copies the map values into a new list to reach the group at position, so the
        // returned Object is the List<MediaInfo> that getView casts it to.
        return new ArrayList<>(data.values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewSystemGalleryListViewItem viewItem;
        // convertView is reused only when it is already this row type; anything else gets a
        // freshly built row.
        if(convertView != null && convertView instanceof ViewSystemGalleryListViewItem){
             viewItem = (ViewSystemGalleryListViewItem)convertView;
        }else{
             viewItem = ViewSystemGalleryListViewItem_.build(context);
        }
        viewItem.setMediaInfo((List<MediaInfo>)getItem(position));
        return viewItem;
    }
}
