package nl.telvenex.alliance.util.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import nl.telvenex.alliance.util.ToRefreshListView;

/**
 * A pull-to-refresh ListView for layouts. Its refresh row is the list's first header, so item
 * clicks give adapter row n as position n + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the element's list attributes (divider, cache colour ...); the id,
		// padding and visibility stay with this layout.
		ToRefreshListView list = new ToRefreshListView(context, attrs);
		list.setId(android.R.id.list);
		list.setPadding(0, 0, 0, 0);
		list.setVisibility(VISIBLE);
		list.setOnRefreshListener(new ToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				callRefreshListener();
			}
		});
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	public void onRefreshComplete() {
		((ToRefreshListView) getRefreshableView()).onRefreshComplete();
	}

	@Override
	public ILoadingLayout getLoadingLayoutProxy() {
		return ((ToRefreshListView) getRefreshableView()).getLoadingLayout();
	}
}
