/*
 * Supplies two pages, posted videos and drafts, each given a Bundle carrying the channel id passed
 * to the constructor.
 */
package com.jalralio.videoedit.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalralio.videoedit.fragment.MyDrafts;
import com.jalralio.videoedit.fragment.MyPostedVideos;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private String channel_id;
    private Bundle args;

    public ViewPagerAdapter(FragmentManager fragmentManager, String channelId )
    {
        super(fragmentManager);

        this.channel_id = channelId;

        // Built once and passed to every fragment getItem creates, so both pages read the same
        // channel_id.
        this.args = new Bundle();
        this.args.putString("channel_id", channelId);




    }
    /**
     * Titles follow the same position order as getItem; positions other than 0 and 1 get no title.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return "My Posted videos";
        }else if (position == 1) {
            return "My Drafts";
        } else {
            return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (position == 0) {
            fragment = new MyPostedVideos();
        } else
        if (position == 1) {
            fragment = new MyDrafts();

        }
        fragment.setArguments(this.args);
        return fragment;


    }

    @Override
    public int getCount() {
        // Fixed at two, so the pager only asks for positions 0 and 1.
        return 2;
    }
}
