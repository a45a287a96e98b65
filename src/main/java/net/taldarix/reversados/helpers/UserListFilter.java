/*
 * Refreshes the adapter's suggestions as the user types. When the typed length is a multiple of
 * three, the server is asked with the whole text; at other lengths the last server result is
 * narrowed locally. Runs on Filter's worker thread, hence the adapter lock; publishResults then
 * tells the adapter whether anything matched.
 */
package net.taldarix.reversados.helpers;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

final class UserListFilter extends Filter {

	final UserListAdapter adapter;

	UserListFilter(UserListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(
			CharSequence constraint) {

		FilterResults result = new FilterResults();

		if (constraint != null) {

			// Typing "abcd": at "abc" the server is asked, at "abcd" that result is filtered
			// locally, and at six letters the server is asked again; an empty constraint (length
			// 0) also asks the server.
			if (constraint.length() % 3 != 0) {
				try {
					adapter.lock.acquireUninterruptibly();
					adapter.items = new ArrayList<String>(adapter.filteredItems);
					final Iterator it = adapter.items.iterator();
					while (it.hasNext()) {
						
						// The text is quoted so regex characters match literally; with find this
						// is a case-insensitive substring match anywhere in the name.
						Pattern defaultPattern = Pattern.compile(
								Pattern.quote(constraint.toString()),
								Pattern.CASE_INSENSITIVE
										| Pattern.UNICODE_CASE);
						Matcher matcher = defaultPattern.matcher((CharSequence) it
								.next());

						// Check if pattern matches
						if (!matcher.find())
							it.remove();
					} // while

				} finally {
					adapter.lock.release();
				}
			} // if % 3

			else {

				// Contact server only each 3 key strokes
				boolean exception_thrown = false;
				try {
					// The network call runs outside the lock, so UI reads are not blocked while it
					// waits; either exception leaves an empty list.
					adapter.filteredItems = adapter.connection.getUserList(constraint.toString());
				} catch (ConnectionException e) {
					exception_thrown = true;
				} catch (ServerException e) {
					exception_thrown = true;
				}
				
				try {
					adapter.lock.acquireUninterruptibly();
					if (!exception_thrown) {
						
						// No error, check if there are matching entries
						adapter.items = new ArrayList<String>(adapter.filteredItems);
					} else {
						
						// Error, create empty list
						adapter.items = new ArrayList<String>();
					}
				} finally {
					adapter.lock.release();
				}
			}

			// The results point at the adapter's current list itself; a null constraint leaves the
			// count at 0.
			result.values = adapter.items;
			result.count = adapter.items.size();

		} // if constraint != null

		return result;
	}

	@Override
	protected final void publishResults(CharSequence constraint,
			FilterResults results) {

		// Null or empty results invalidate the adapter; otherwise its views are refreshed with the
		// new items.
		if ((results == null) || (results.count <= 0))
			adapter.notifyDataSetInvalidated();
		else
			adapter.notifyDataSetChanged();
	}

	
}
