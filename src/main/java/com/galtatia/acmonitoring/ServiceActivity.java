/*
 * Hosts a two-page tabbed screen. A ViewPager2 fed by the inner TabAdapter shows the service list
 * at page 0 and the saved list at page 1, and the tab labels come from string resources. onCreate
 * must fill titlesTab before the adapter is set, because both the page count and the tab labels
 * read that array. Swiping is turned off, so pages change only through the tabs. A touch outside a
 * focused AutoCompleteTextView drops its focus and hides the keyboard, and the event is then
 * dispatched as usual.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class ServiceActivity extends AppCompatActivity {
    private static final String TAG = "ServiceActivity";
    private TabAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;

    private String[] titlesTab;

    public static Intent newIntent(Context context) {
        return new Intent(context, ServiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // The order of these two strings fixes the page order: index 0 labels the service list and
        // index 1 the saved list, matching createFragment.
        titlesTab = new String[]{getResources().getString(R.string.service_list), getResources().getString(R.string.saved_list)};
        mAdapter = new TabAdapter(this);
        mTabLayout = findViewById(R.id.serviceTab);
        mViewPager = findViewById(R.id.serviceViewPager);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each time the saved-list page becomes selected, the adapter is told that item 1
                // changed, so that page is rebound; selecting page 0 does nothing extra.
                if (position == 1) {
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        // With swiping off, the TabLayoutMediator's tab clicks are the only way to move between
        // pages.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(mAdapter);
        // attach must come after setAdapter, because the mediator builds one tab per adapter page;
        // position indexes titlesTab, which holds only while getItemCount returns that array's
        // length.
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> tab.setText(titlesTab[position]))
                .attach();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof AutoCompleteTextView) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                // getGlobalVisibleRect and getRawX/getRawY both use screen coordinates, so this
                // tells whether the press landed outside the field's visible area.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    Log.i(TAG, "touchevent");
                    view.clearFocus();
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so after focus is cleared the tap still reaches the view
        // that was pressed.
        return super.dispatchTouchEvent(ev);
    }

    private class TabAdapter extends FragmentStateAdapter {
        public TabAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                // Any position other than 1, including 0, falls through to the service list page.
                default:
                    fragment = new ServiceListFragment();
                    break;
                case 1:
                    fragment = new SavedServiceFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Tied to the title array so that pages and tabs always agree; with two titles, only
            // positions 0 and 1 are ever requested.
            return titlesTab.length;
        }
    }
}
