/*
 * Builds the earnings screen from a toolbar with a back arrow and a ViewPager. ViewPagerAdapter
 * supplies the pages, and the TabLayout takes its tab labels from that same adapter.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.fragment.ByVideoFragment;
import com.jalralio.videoedit.fragment.DonationFragment;

/**
 * Earnings screen with two tabs, "By Videos" (ByVideoFragment) and "Donations" (DonationFragment).
 */
public class MyEarning extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    MyEarning.ViewPagerAdapter viewPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning);
        initView();
    }

    private void initView(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = findViewById(R.id.tablayout);
        // setupWithViewPager creates one tab per adapter page, labelled with the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Maps pager positions to fragments and titles. FragmentPagerAdapter keeps the fragments it
     * has created in the fragment manager, so getItem runs only for a page that has no fragment
     * yet.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Adding a tab means extending all three methods together.
            Fragment fragment = null;
            // Only positions 0 and 1 produce a fragment. getCount returning 2 keeps the pager from
            // asking for any other position.
            if (position == 0) {
                fragment = new ByVideoFragment();
            } else if (position == 1) {
                fragment = new DonationFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            // Must use the same position order as getItem, so that each tab label sits over its
            // own page.
            if (position == 0) {
                title = "By Videos";
            } else if (position == 1) {
                title = "Donations";
            }
            return title;
        }
    }
}
