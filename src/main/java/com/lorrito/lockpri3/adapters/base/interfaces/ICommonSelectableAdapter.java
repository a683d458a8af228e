/*
 * Contract for a selection mode over a list adapter: entering and leaving it, querying the
 * selected items, and changing them, with an optional callback run after each change is applied.
 */
package com.lorrito.lockpri3.adapters.base.interfaces;

import java.util.List;

public interface ICommonSelectableAdapter<T> {
    void setupDataList(List<T> dataList);

    void enterSelectMode(boolean anim);

    void exitSelectMode();

    boolean isInSelectMode();

    boolean isSelected(T data);

    boolean isAllSelected(List<T> datas);

    void addSelected(T data, int position, Runnable updateAfterTask);

    void addBatchSelected(List<T> datas, Runnable updateAfterTask);

    void removeSelected(T data, int position, Runnable updateAfterTask);

    void removeBatchSelected(List<T> datas, Runnable updateAfterTask);

    List<T> getSelectedDataList();

}
