/*
 * Hosts a two-tab sharing screen: a toolbar with an up arrow sits above a ViewPager whose adapter
 * holds a SharedByMeFragment at index 0 and a ShareHistoryListFragment at index 1, with tab titles
 * taken from string resources. The fragments call back into this activity through the two listener
 * interfaces. When online, an item click opens ShareListActivity with the share id and a flag
 * naming the source tab; when offline it shows a no-internet toast instead. deleteListItem,
 * unShareListItem and reShareListItem look up the fragment on the current page through the
 * adapter's position map and pass the action on to it, so they depend on that page already being
 * instantiated.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.sharelist.ShareHistoryListFragment;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.sharelist.SharedByMeFragment;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharedWithMeTabNew extends IDriveActivity implements ShareHistoryListFragment.OnShareItemSelectedListener, SharedByMeFragment.onSharedByMeItemClickListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shared_with_me_tab_new);

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar below returns the action bar backed by this toolbar, so
        // setSupportActionBar must run first.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.manage_sharing);
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before the TabLayout is bound so that setupWithViewPager can
        // create one tab per adapter page, titled by getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // The toolbar's up arrow does not use the back stack: it starts the dashboard explicitly
        // and finishes this screen, while the system back key goes through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButton();
            }
        });
    }

    private void handleBackButton(){
        Intent dashboardIntent = new Intent(SharedWithMeTabNew.this, DashboardActivityNew.class);
        startActivity(dashboardIntent);
        this.finish();
    }

    @Override
    public void onBackPressed() {

        // isBackPressed is an inherited flag; it is set before super.onBackPressed so it already
        // holds true while the activity finishes.
        isBackPressed = true;
        super.onBackPressed();

    }

    /**
     * Masks screenLayout down to its size bits and compares them; the size constants rise with
     * screen size, so LARGE and XLARGE give true, while NORMAL (2 against LARGE's 3) gives false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void setupViewPager(ViewPager viewPager) {

        // The order of the addFragment calls fixes the page indices that the casts in
        // deleteListItem, unShareListItem and reShareListItem depend on: 0 is shared-by-me and 1
        // is shared-with-me.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SharedByMeFragment(), getApplicationContext().getResources().getString(R.string.shared_by_me));
        adapter.addFragment(new ShareHistoryListFragment(), getApplicationContext().getResources().getString(R.string.shared_with_me));
        viewPager.setAdapter(adapter);


    }

    /**
     * Keeps the fragments and their titles in two parallel lists that addFragment fills in step,
     * so index n of each belongs to page n.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * FragmentPagerAdapter can hand back a fragment that the FragmentManager restored instead
         * of the one from getItem, so this map records the instance actually attached at each
         * position.
         */
        HashMap<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            mPageReferenceMap.put(Integer.valueOf(position), fragment);
            return fragment;
        }

        /**
         * Remove the saved reference from our Map on the Fragment destroy
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(Integer.valueOf(position));
        }

        /**
         * Get the Fragment by position
         *
         * @param position tab position of the fragment
         */
        public Fragment getFragment(int position) {
            // Returns null for a position that is not currently instantiated.
            return mPageReferenceMap.get(Integer.valueOf(position));
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
    /**
     * Callback from the shared-by-me list; besides the share id, the extras carry the file date,
     * the shared resources and the sync flag for ShareListActivity.
     */
    @Override
    public void onItemClicked(int position, String shareid, String filedate, String shared_resources, boolean syncacc) {

        if(Utility.isOnline(getApplicationContext())){
            Intent intent = new Intent(getApplicationContext(), ShareListActivity.class);
            intent.putExtra("shareid", shareid);
            intent.putExtra("fromSharedByMe", true);
            intent.putExtra("filedate", filedate);
            intent.putExtra("shared_resources", shared_resources);
            intent.putExtra("syncAcc", syncacc);
            startActivity(intent);
        }else{
            Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();

        }


        }


    @Override
    public void onItemSelected(int position, String selectedShareFrom, String shareid) {

        // The sharer's name is written synchronously with commit before the connectivity check, so
        // it is saved even when the toast path is taken.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("shareusername", selectedShareFrom);
        editor.commit();

        if(Utility.isOnline(getApplicationContext())){
            Intent intent = new Intent(this, ShareListActivity.class);
            intent.putExtra("shareid", shareid);
            intent.putExtra("fromSharedWithMe", true);
            startActivity(intent);
        }else{
            Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();
        }



    }

    public void deleteListItem(String shareId, int position) {

        // The cast requires the visible page to be the shared-with-me tab (index 1), and that page
        // must have been instantiated so getFragment does not return null.
        int i = viewPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
        ShareHistoryListFragment fragment =  (ShareHistoryListFragment)adapter.getFragment(i);

        fragment.cancelSharedDetails(shareId, position);

        }

        /**
         * Like reShareListItem, this casts the current page to SharedByMeFragment, so it must be
         * called while tab 0 is showing.
         */
        public void unShareListItem(String[] sharedDetails) {
            int i = viewPager.getCurrentItem();
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            SharedByMeFragment fragment = (SharedByMeFragment) adapter.getFragment(i);
            fragment.unShareSharedDetails(sharedDetails);

        }

        public void reShareListItem(String[] sharedDetails) {
            int i = viewPager.getCurrentItem();
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            SharedByMeFragment fragment = (SharedByMeFragment) adapter.getFragment(i);
            fragment.ReshareDetails(sharedDetails);

        }




        @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    @Override
    protected void onDestroy() {
        // Any exception from super.onDestroy is caught and printed instead of being propagated.
        try {
            super.onDestroy();
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
