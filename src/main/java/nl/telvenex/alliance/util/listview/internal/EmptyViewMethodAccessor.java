/*
 * Declares two setters, one of them internal, for the empty view.
 */
package nl.telvenex.alliance.util.listview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
