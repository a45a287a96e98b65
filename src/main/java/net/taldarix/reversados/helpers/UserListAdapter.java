/*
 * Supplies username suggestions, whose contents UserListFilter replaces on its worker thread. A
 * one-permit semaphore guards each read and swap, so getCount and getItem never see a
 * half-replaced list. Count and items come from this class's own list, not from ArrayAdapter's
 * storage, and each getFilter call makes a new filter.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.exponentgames.reversados.R;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import net.taldarix.connectivity.api.GameClient;

public final class UserListAdapter extends ArrayAdapter implements Filterable {
  
	// Empty until the first filtering, which asks the server at three typed letters.
	ArrayList items = new ArrayList();
	/**
	 * The last server result; constraint lengths that are not a multiple of three are filtered
	 * locally from it.
	 */
	ArrayList filteredItems = new ArrayList();
	Semaphore lock;
	GameClient connection;
	
	public UserListAdapter(Context ctx, GameClient connection) {
		super(ctx, R.layout.list_item);
		
		// One permit makes it a mutex; each read releases it in finally, even when get throws for
		// an out-of-range position.
		lock = new Semaphore(1);
		this.connection = connection;
	}

	private String itemAt(int pos) {
		try {
			lock.acquireUninterruptibly();
			return (String)items.get(pos);
		} finally {
			lock.release();
		}
	}

	@Override
	public final int getCount() {
		try {
			lock.acquireUninterruptibly();
			return items.size();
		} finally {
			lock.release();
		}
	}

	@Override
	public final Filter getFilter() {
		return new UserListFilter(this);

	}

	@Override
	public final Object getItem(int pos) {
			
		return itemAt(pos);
	}

}
