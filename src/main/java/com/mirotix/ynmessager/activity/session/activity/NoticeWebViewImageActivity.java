/*
 * Shows a swipeable set of images whose URLs arrive as one comma-separated intent extra, and opens
 * at the page for the current image's URL. Each page is a WebviewImageDetailFragment built for one
 * URL, and tapping any page finishes the activity. The activity and its adapter share one URL list
 * by reference.
 */
package com.mirotix.ynmessager.activity.session.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ortiz.touch.HackyViewPager;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.session.activity.fragment.WebviewImageDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeWebViewImageActivity extends BaseActivity {

  /**
   * Handed to the adapter by reference through setData and emptied in onDestroy.
   */
  private ArrayList<String> packetIdList = new ArrayList<>();
  private  ViewerAdapter mViewerAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notice_web_view_image);
    String paths = getIntent().getStringExtra("imageUrls");

    String img = getIntent().getStringExtra("curImageUrl");
    // For example, "a.jpg,b.jpg,c.jpg" gives three entries; String.split drops trailing empty
    // strings, so a final comma adds no empty page.
    packetIdList.addAll(Arrays.asList(paths.split(",")));
    // indexOf gives the first matching entry, so "b.jpg" in the example gives 1, and a URL not in
    // the list gives -1.
    int defPosition = packetIdList.indexOf(img);

    HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.imageViewer_pager_viewer);
    // The limit equals the page count, so every page stays created once the pager has built it.
    viewPager.setOffscreenPageLimit(packetIdList.size());
    mViewerAdapter = new ViewerAdapter(getSupportFragmentManager());
    mViewerAdapter.setData(packetIdList);
    viewPager.setAdapter(mViewerAdapter);
    viewPager.setCurrentItem(defPosition);
  }

  public class ViewerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set in setPrimaryItem to the fragment of the page now shown.
     */
    WebviewImageDetailFragment currentFragment;

    List<String> packetList;

    int pos;
    FragmentManager tManager;

    ViewerAdapter(FragmentManager fm) {
      super(fm);
      tManager = fm;
    }

    void setData(List<String> pack) {
      packetList = pack;
    }

    @Override
    public int getCount() {
      // Before setData the list is null, and the pager sees zero pages.
      return packetList == null ? 0 : packetList.size();
    }

    @Override
    public Fragment getItem(int position) {
      WebviewImageDetailFragment fragment = WebviewImageDetailFragment.newInstance(packetList.get(position));
      // Tapping the image closes the viewer
      fragment.setClick((pos, hasFile, view) -> {
            finish();
      });
      return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      currentFragment = (WebviewImageDetailFragment) object;
      pos = position;
      super.setPrimaryItem(container, position, object);
    }

    public int getPos() {
      return pos;
    }

    private WebviewImageDetailFragment getCurrentFragment() {
      return currentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping existing
      // fragments.
      return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object obj = super.instantiateItem(container, position);
      return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the page's fragment in a separate transaction that is committed right away, before
      // the base class handles the page.
      FragmentTransaction trans = tManager.beginTransaction();
      trans.remove((Fragment)object);
      trans.commit();
      super.destroyItem(container, position, object);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The adapter holds this same list, so clearing it here also empties the adapter's data.
    if ( packetIdList != null && packetIdList.size() > 0 ) {
      packetIdList.clear();
    }
  }
}
