/*
 * Shows a three-page image walkthrough in a ViewPager with a step button and a close button. A
 * page-change listener rewires the step button. On the last page (index 2) it moves back one page
 * and reveals the close button; on page 0 it moves forward; on page 1 it hides the close button.
 * Closing ends the dialog with result 0 and records the tips as shown in UserConfig.
 */
package com.lorrito.lockpri3.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.utils.ExceptionCatchRun;
import com.lorrito.modaldialog.dialog.impl.PopupDialog;

public class CleanMasterTipsDialog extends PopupDialog {
    ViewPager viewPager;
    TextView caption;
    TextView descTextView;
    TextView nextStepView;
    TextView closeView;

    public CleanMasterTipsDialog(@NonNull Context context) {
        super(context, R.layout.dialog_show_cleanmaster_tips);
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        // Outside taps are turned off and the dialog is centred, both before the base class builds
        // its content.
        setCancelOnClickOutside(false);
        setGravity(Gravity.CENTER);
        super.onDialogCreate(dialog, savedInstanceState);

        viewPager = dialog.findViewById(R.id.viewPager);
        caption = dialog.findViewById(R.id.caption);
        descTextView = dialog.findViewById(R.id.descTextView);
        nextStepView = dialog.findViewById(R.id.nextStepView);
        closeView = dialog.findViewById(R.id.closeView);
        TypefaceHelper.typeface(caption);
        TypefaceHelper.typeface(descTextView);
        TypefaceHelper.typeface(nextStepView);
        TypefaceHelper.typeface(closeView);

        viewPager.setAdapter(new CleanMasterTipsViewPagerAdapter());
        // onPageSelected does not fire for the initial page. The click listener set below covers
        // page 0 until the user pages.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three images, so the step button now goes back. For
                // example, paging 0→1→2 shows the close button only on arrival at page 2.
                if (position == 2) {
                    nextStepView.setText("上一步");
                    closeView.setVisibility(View.VISIBLE);
                    nextStepView.setOnClickListener(v ->
                            ExceptionCatchRun.run(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1))
                    );
                } else {
                    // Page 0 restores the forward behaviour. Page 1 keeps whichever step listener
                    // was set last (forward when coming from page 0, back when coming from page 2)
                    // and hides the close button again.
                    if (position == 0) {
                        nextStepView.setText("下一步");
                        nextStepView.setOnClickListener(v ->
                                ExceptionCatchRun.run(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1))
                        );
                    } else {
                        closeView.setVisibility(View.GONE);
                    }
                }
            }
        });
        nextStepView.setOnClickListener(v -> ExceptionCatchRun.run(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1)));
        // The UserConfig flag is written only here, after endModal(0), so other ways of leaving
        // the dialog do not record it.
        closeView.setOnClickListener(v -> {
            endModal(0);
            UserConfig.setShownCleanMasterTips();
        });
    }

    /**
     * Pages are plain ImageViews created on demand from IMG_ARRAY. The page count equals the array
     * length of 3, which the listener's index checks rely on.
     */
    private class CleanMasterTipsViewPagerAdapter extends PagerAdapter {
        private final int[] IMG_ARRAY = new int[]{R.drawable.ic_show_cleanmaster_tips_1, R.drawable.ic_show_cleanmaster_tips_2, R.drawable.ic_show_cleanmaster_tips_3};

        @Override
        public int getCount() {
            return IMG_ARRAY.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // matches a view to its page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The key is the view added in instantiateItem, so removing it detaches that page;
                // any exception is printed and swallowed.
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(IMG_ARRAY[position]);
            container.addView(imageView);
            return imageView;
        }
    }

}
