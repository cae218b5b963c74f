package k.j.a;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in part of ScrollGalleryView (not served), under its obfuscated name: the pager's
 * adapter, one image page per item of the list (which grows as items are added).
 */
public class d extends PagerAdapter {
    private final List<c> items;

    public d(FragmentManager fragmentManager, List<c> items, boolean zoom, Object t, Object u) {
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
        items.get(position).a.load(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
