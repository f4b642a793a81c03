/*
 * Declares two no-argument callbacks, endOfList and hasMore, for paging listeners.
 */
package ca.welnotra.widget;

public interface InfiniteScrollListPageListener {
		public void endOfList();
		public void hasMore();
}
