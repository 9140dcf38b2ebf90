/*
 * Binds NewsItem objects to news_item rows with a rounded thumbnail, a header, a short text, a
 * reformatted date and a comment count label. The constructor copies the given items into the
 * adapter's own list, and dataSetChanged later refills that list from DataStore's newsList and
 * tells the view to redraw. When isNavigatable is false, each row hides its arrow and is marked
 * non-clickable.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.news.NewsItem;
import nl.telvenex.alliance.util.DataStore;

public class NewsListAdapter extends BaseAdapter{
	private List<NewsItem> newsItemList = new ArrayList<NewsItem>();
	/**
	 * sdf1 parses the incoming yyyy-MM-dd text and sdf writes it back out as day, short month name
	 * and year in the device's default locale.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;
	private boolean isNavigatable;
	private AQuery aq;
	static class NewsItemHolder {
		ImageView imgIcon;
		ImageView navArrow;
		TextView header;
		TextView detail;
		TextView date;
		TextView count;
	}
	public NewsListAdapter(List<NewsItem> list, Activity activity, boolean isNavigatable) {
		// The items are copied into the adapter's own list, so later changes to the caller's list
		// do not show until dataSetChanged refills it.
		newsItemList.clear();
		newsItemList.addAll(list);
		context = activity;
		aq = new AQuery(context);
		this.isNavigatable = isNavigatable;
	}
	@Override
	public int getCount() {
		return newsItemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return newsItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NewsItem newsItem = newsItemList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.news_item, null);
			NewsItemHolder holder = new NewsItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.news_item_image);
			holder.header = (TextView) row.findViewById(R.id.news_item_title);
			holder.detail = (TextView) row.findViewById(R.id.news_item_detail);
			holder.date = (TextView) row.findViewById(R.id.news_item_date);
			holder.count = (TextView) row.findViewById(R.id.news_item_count);
			holder.navArrow = (ImageView) row.findViewById(R.id.news_item_arrow);
			row.setTag(holder);
		}
		NewsItemHolder holder = (NewsItemHolder) row.getTag();
		ImageOptions opetion = new ImageOptions();
		opetion.round = 5;
		opetion.targetWidth = 70;
		aq.id(holder.imgIcon).image(newsItem.getThumbImage(), opetion);
		holder.header.setText(newsItem.getHeader());
		holder.detail.setText(newsItem.getNshort());
		try {
			// An unparsable date is logged and the date view is cleared.
			holder.date.setText(sdf.format(sdf1.parse(newsItem.getDate())));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.date.setText("");
		}
		// Count label: "1" gives the singular "reactie"; "0" with comments not allowed hides the
		// label; every other case, including "0" with comments allowed, shows the plural, such as
		// "(0 reacties)" or "(5 reacties)".
		if(newsItem.getComments().equals("1")){
			holder.count.setText("("+newsItem.getComments() + " reactie)");
			holder.count.setVisibility(View.VISIBLE);
		}
		else if(newsItem.getComments().equals("0") && newsItem.getAllowComments().equals("0")){
			holder.count.setVisibility(View.GONE);
		}
		else {
			holder.count.setText("("+newsItem.getComments() + " reacties)");
			holder.count.setVisibility(View.VISIBLE);
		}
		
		// Only the non-navigable case changes the arrow and clickability, and nothing here sets
		// them back; isNavigatable is fixed for the adapter's lifetime, so every row is treated
		// the same way.
		if(!isNavigatable){
			holder.navArrow.setVisibility(View.GONE);
			row.setClickable(false);
		}
				
		return row;
	}
	
	/**
	 * Replaces the whole list with DataStore's current newsList and then notifies observers.
	 * notifyDataSetInvalidated follows notifyDataSetChanged, so listeners are also told that the
	 * old data is no longer valid.
	 */
	public void dataSetChanged() {
		newsItemList.clear();
		newsItemList.addAll(DataStore.getDataSource().newsList);
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	
}
