/*
 * Renders agenda detail entries where each item is either an HTML block in a WebView or a two-text
 * row laid out like the shift list. An item with a non-null activityTitle takes the web layout and
 * loads its urlText as HTML. Every other item uses the text layout, with a holder in the tag and a
 * background chosen by position. The web branch inflates a new view on every call and sets no
 * background.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.agenda.AgendaDetailWebItem;
import nl.telvenex.alliance.util.Utils;

public class AgendaWebListAdapter extends BaseAdapter {
	private List<AgendaDetailWebItem> listItems = new ArrayList<AgendaDetailWebItem>();
	private Activity context;

	public AgendaWebListAdapter(List<AgendaDetailWebItem> listItems, Activity context) {
		super();
		this.listItems.clear();
		this.listItems.addAll(listItems);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AgendaDetailWebItem agenda_detail = listItems.get(position);

		View view = convertView;
		
		// activityTitle only selects the branch and is not shown here; the page content comes from
		// urlText.
		if(agenda_detail.activityTitle!=null){
			view = View.inflate(context, R.layout.agenda_detail_webview_item, null);
			WebView web = (WebView) view.findViewById(R.id.agenda_detail_webView);
			ProgressBar progress = (ProgressBar)  view.findViewById(R.id.webView_progress);
			// The client is built with this row's progress bar and is set before the load starts,
			// so it is in place for that load.
			web.setWebViewClient(Utils.getLoadingWebViewClient(context, progress));
			// With a null base URL, urlText is loaded as HTML text with UTF-8 encoding.
			web.loadDataWithBaseURL(null, agenda_detail.urlText, "text/html","utf-8", null);
			
		}else{
			// A convertView is reused only when it passes this check. Otherwise a new text row is
			// inflated and gets a new holder, so the tag lookup below always finds an ItemHolder.
			if (view == null || view.getId() != R.layout.agenda_detail_shift_item) {
				view = View.inflate(context, R.layout.agenda_detail_shift_item, null);
				ItemHolder holder = new ItemHolder();
				holder.header = (TextView) view.findViewById(R.id.TeamRightItem);
				holder.detail = (TextView) view.findViewById(R.id.TeamLeftItem);
				holder.imgIcon = (ImageView) view.findViewById(R.id.news_item_arrow);
				view.setTag(holder);
			}
			/** Set the background */
			if (position == 0 && listItems.size() == 1) {
				view.setBackgroundResource(R.drawable.list_rounded_row);
			} else if (position == 0) {
				view.setBackgroundResource(R.drawable.list_top_row);
			} else if (position == listItems.size() - 1) {
				view.setBackgroundResource(R.drawable.list_bottom_row);
			} else {
				view.setBackgroundResource(R.drawable.list_center_row);
			}
	
			/** Set the data in each row... **/
			ItemHolder holder = (ItemHolder) view.getTag();
			
			// The arrow is shown only for a non-empty member id. INVISIBLE keeps its space, so the
			// row layout does not shift.
			if(agenda_detail.memberid!=null && !agenda_detail.memberid.equalsIgnoreCase("")){
				holder.imgIcon.setVisibility(View.VISIBLE);
			}else{
				holder.imgIcon.setVisibility(View.INVISIBLE);
			}
	
			// A null value leaves the header text as it is rather than clearing it.
			if (agenda_detail.value != null) {
				holder.header.setText(agenda_detail.value);
			}
			// A blank name hides the detail field entirely. A non-blank name is shown in bold.
			if (agenda_detail.name != null && !agenda_detail.name.trim().equals("")) {
				holder.detail.setText(agenda_detail.name);
				holder.detail.setTypeface(null, Typeface.BOLD);
				holder.detail.setVisibility(View.VISIBLE);
			} else {
				holder.detail.setVisibility(View.GONE);
			}
		}
		return view;
	}

	static class ItemHolder {
		TextView header;
		TextView detail;
		ImageView imgIcon;
	}

	
}
