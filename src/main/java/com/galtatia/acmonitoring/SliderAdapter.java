/*
 * Pages through parallel resource arrays, inflating one slide view per position and adding it to
 * the pager's container. Position n takes the n-th image, title and description, and destroyItem
 * removes the page's own view again.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The four slides of OnBoarding: a picture, a title and a description each.
 */
public class SliderAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * All three arrays are indexed by page position and must stay the same length and order.
     */
    private final int[] mImages = {R.drawable.slide_monitor, R.drawable.slide_remote, R.drawable.slide_service,
            R.drawable.slide_bill};
    private final int[] mTitles = {R.string.slide_monitor_title, R.string.slide_remote_title,
            R.string.slide_service_title, R.string.slide_bill_title};
    private final int[] mDescriptions = {R.string.slide_monitor_desc, R.string.slide_remote_desc,
            R.string.slide_service_desc, R.string.slide_bill_desc};

    public SliderAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes from the titles; a shorter image or description array would throw on the
        // last page.
        return mTitles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached and added by hand, because the pager expects instantiateItem to add
        // the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.slides_layout, container, false);
        ((ImageView) view.findViewById(R.id.slider_image)).setImageResource(mImages[position]);
        ((TextView) view.findViewById(R.id.slider_heading)).setText(mTitles[position]);
        ((TextView) view.findViewById(R.id.slider_desc)).setText(mDescriptions[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
