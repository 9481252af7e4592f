// Stand-in for android.support.v13.app.FragmentPagerAdapter (support-v13), which is not served
// here. Only the members this app calls exist.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Pager adapter that supplies one framework Fragment per page.
 */
public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);
}
