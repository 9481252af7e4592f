// Stand-in for the HListView library (it.sephiroth.android.library.widget), which is not served
// here. Only the members this app calls exist.
package it.sephiroth.android.library.widget;

/**
 * Holder for the item click callback that HListView reports to.
 */
public final class AdapterView {
    private AdapterView() {
    }

    /**
     * Called with the position of the tapped item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
