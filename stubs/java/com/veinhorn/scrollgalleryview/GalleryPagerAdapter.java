package com.veinhorn.scrollgalleryview;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in part of ScrollGalleryView (not served): the pager's adapter, one image page per item
 * of the list (which grows as items are added).
 */
public class GalleryPagerAdapter extends PagerAdapter {
    private final List<GalleryItem> items;

    /**
     * This stub ignores the fragment manager, zoom flag and both listeners, so pages are plain
     * ImageViews without zoom or tap handling, unlike ScrollGalleryView's fragment pages.
     */
    public GalleryPagerAdapter(FragmentManager fragmentManager, List<GalleryItem> items, boolean zoom,
            Object imageClickListener, Object imageLongClickListener) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        items.get(position).loader.load(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
