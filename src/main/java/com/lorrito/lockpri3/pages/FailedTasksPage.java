/*
 * Lists failed tasks in a vertical RecyclerView with dividers, under a toolbar titled from a
 * string resource. The adapter starts with an empty list and loads its own rows through refresh.
 */
package com.lorrito.lockpri3.pages;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.adapters.FailedTaskAdapter;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FailedTasksPage extends ToolbarPage {

    @ViewById
    RecyclerView recylerView;
    FailedTaskAdapter failedTaskAdapter;

    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.failed_task_page_title;
        return inflater.inflate(R.layout.fragment_failed_tasks, null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Setup runs only on the first resume, so later resumes neither add a second divider
        // decoration nor replace the adapter. As a result, the list is not reloaded when the page
        // comes back.
        if (firstVisibility) {
            recylerView.setLayoutManager(new LinearLayoutManager(getSafeActivity()));
            recylerView.addItemDecoration(new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.VERTICAL));
            failedTaskAdapter = new FailedTaskAdapter(getSafeActivity(), new ArrayList<>());
            // The adapter is bound before the empty-view layout is set and refresh is called, and
            // that order is kept here.
            failedTaskAdapter.bindToRecyclerView(recylerView);
            failedTaskAdapter.setEmptyView(R.layout.layout_failed_tasks_item_empty);
            failedTaskAdapter.refresh();
        }
    }
}
