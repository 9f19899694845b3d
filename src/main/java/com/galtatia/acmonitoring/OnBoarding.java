/*
 * Runs a four-page full-screen introduction built from a ViewPager fed by SliderAdapter, a row of
 * dot indicators that is rebuilt on every page change, and Skip, Next and Get Started buttons.
 * Skip and Get Started both open LoginActivity and finish this activity, so Back does not return
 * here. The page-change listener keeps currentPos in step with the pager. The Next button reads it
 * to advance one page, and the listener swaps which buttons are visible once the fourth page is
 * selected.
 */
package com.galtatia.acmonitoring;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class OnBoarding extends AppCompatActivity {

    //Variables
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private SliderAdapter sliderAdapter;
    private TextView[] dots;
    private Button letsGetStarted;
    private Button mNext;
    private Button mSkip;
    private Animation animation;
    /**
     * Index of the selected page, written only in onPageSelected; it starts at 0, matching the
     * pager's first page.
     */
    private int currentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar for the whole introduction.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_on_boarding);

        //Hooks
        viewPager = findViewById(R.id.slider);
        dotsLayout = findViewById(R.id.dots);
        mSkip = findViewById(R.id.skip_btn);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OnBoarding.this, LoginActivity.class));
                finish();
            }
        });
        letsGetStarted = findViewById(R.id.get_started_btn);
        letsGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OnBoarding.this, LoginActivity.class));
                finish();
            }
        });
        mNext = findViewById(R.id.next_btn);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the page after currentPos; on the last page ViewPager clamps the index,
                // so nothing changes.
                viewPager.setCurrentItem(currentPos+1);
            }
        });

        //Call adapter
        sliderAdapter = new SliderAdapter(this);
        viewPager.setAdapter(sliderAdapter);

        // The listener is attached afterwards and is not fired for the initial page, so the first
        // dot is highlighted here by hand.
        addDots(0);

        viewPager.addOnPageChangeListener(changeListener);
    }

    /**
     * Rebuilds all four dots and colours only the one at position with R.color.orange_201;
     * position must be 0 to 3 because it indexes the fresh array. For example, addDots(2) leaves
     * dots 0, 1 and 3 in the default text colour and colours the third.
     */
    private void addDots(int position){

        dots = new TextView[4];
        // Clearing the layout first keeps the row at four dots instead of appending four more on
        // every page change.
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++){

            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0){
            dots[position].setTextColor(getResources().getColor(R.color.orange_201));
        }
    }

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            addDots(position);
            currentPos = position;

            // Pages 0, 1 and 2 show Skip and Next and hide Get Started. Any other position, which
            // is the fourth page with four dots, hides both and brings Get Started in with the
            // bottom animation over 1500 ms.
            if(position == 0){
                letsGetStarted.setVisibility(View.INVISIBLE);
                mSkip.setVisibility(View.VISIBLE);
                mNext.setVisibility(View.VISIBLE);
            }else if(position == 1){
                letsGetStarted.setVisibility(View.INVISIBLE);
                mSkip.setVisibility(View.VISIBLE);
                mNext.setVisibility(View.VISIBLE);
            }else if(position == 2){
                letsGetStarted.setVisibility(View.INVISIBLE);
                mSkip.setVisibility(View.VISIBLE);
                mNext.setVisibility(View.VISIBLE);
            }else{
                animation = AnimationUtils.loadAnimation(OnBoarding.this, R.anim.bottom_anim);
                animation.setDuration(1500);
                letsGetStarted.setAnimation(animation);
                letsGetStarted.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not
                // shift.
                mSkip.setVisibility(View.INVISIBLE);
                mNext.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
