/*
 * Contract for grouping items into keyed sections, flattening them into header and item wrappers,
 * and mapping positions back to item indices.
 */
package com.lorrito.lockpri3.adapters.base.interfaces;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;
import java.util.Map;

public interface ICommonBaseSectionAdapter<T> {
    Object getKeyObjByData(T data);

    Map<Object, List<SectionWrapper<T>>> createSectionMap(List<T> originalDatas);

    List<SectionWrapper<T>> createSectionList(List<T> originalDatas);

    int getDataRealPosition(int pos);

    class SectionWrapper<T> extends SectionEntity<T> {
        /**
         * On header wrappers this is the group list; on item wrappers it is the group's header
         * wrapper.
         */
        public Object headerObj;

        public SectionWrapper(T t) {
            super(t);
        }
    }
}
