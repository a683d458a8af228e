/*
 * Sectioned adapter that groups the raw items by a key from the subclass and flattens the groups
 * into one list of header and item wrappers for the section library. Groups keep the order in
 * which their keys first appear. getDataRealPosition maps an adapter position back to an index
 * among the plain items. Example: items x, y, z with keys A, B, A become [header A, x, z, header
 * B, y].
 */
package com.lorrito.lockpri3.adapters.base.impls;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonBaseAdapter;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonBaseSectionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonBaseSectionAdapter<T> extends BaseSectionQuickAdapter<ICommonBaseSectionAdapter.SectionWrapper<T>, BaseViewHolder> implements ICommonBaseAdapter, ICommonBaseSectionAdapter<T> {
    protected Context context;

    public CommonBaseSectionAdapter(Context context, int sectionHeadResId, @Nullable List<T> data) {
        // Item layout 0 routes item views to onCreateCustomItemView, and the data is set only
        // after grouping, because the base class needs wrappers rather than raw items.
        super(0, sectionHeadResId, null);
        this.context = context;

        setNewData(createSectionList(data));
    }

    // Without a layout resource the item view is built by the subclass
    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return layoutResId > 0 ? super.getItemView(layoutResId, parent) : onCreateCustomItemView();
    }

    @Override
    public Map<Object, List<SectionWrapper<T>>> createSectionMap(List<T> originalDatas) {
        // LinkedHashMap keeps groups in the order their keys first appear, which sets the order of
        // the sections on screen.
        Map<Object, List<SectionWrapper<T>>> wrappersMap = new LinkedHashMap<>();
        if (originalDatas != null) {
            for (T data : originalDatas) {
                Object key = getKeyObjByData(data);
                if (key == null) {
                    // A null key would merge unrelated items into one group, so it fails fast with
                    // an exception.
                    throw new RuntimeException("Unique key should not be null!");
                }

                List<SectionWrapper<T>> group = wrappersMap.get(key);
                if (group == null) {
                    group = new ArrayList<>();

                    // The header wraps no data, uses the key's string form as its title, and
                    // points headerObj at its own group list.
                    SectionWrapper<T> header = new SectionWrapper<>(null);
                    header.header = String.valueOf(key);
                    header.isHeader = true;
                    header.headerObj = group;
                    group.add(header);
                    wrappersMap.put(key, group);
                }
                SectionWrapper<T> dataWrapper = new SectionWrapper<>(data);
                dataWrapper.isHeader = false;
                // Each item wrapper points headerObj at its group's header, which is always at
                // index 0.
                dataWrapper.headerObj = group.get(0);
                group.add(dataWrapper);
            }
        }
        return wrappersMap;
    }

    public List<SectionWrapper<T>> createSectionList(List<T> originalDatas) {
        List<SectionWrapper<T>> result = new ArrayList<>();
        Map<Object, List<SectionWrapper<T>>> map = createSectionMap(originalDatas);
        for (List<SectionWrapper<T>> list : map.values()) {
            result.addAll(list);
        }
        return result;
    }

    // Number of non-header items before the given adapter position
    @Override
    public int getDataRealPosition(int pos) {
        // Counts the non-headers in positions 0 to pos-1, clamped to the list size. With [header
        // A, x, z, header B, y], pos 4 gives 2.
        int count = getData().size();
        int real = 0;
        for (int i = 0; i < count && i < pos; ++i) {
            SectionWrapper<T> t = getData().get(i);
            if (!t.isHeader) {
                ++real;
            }
        }
        return real;
    }
}
