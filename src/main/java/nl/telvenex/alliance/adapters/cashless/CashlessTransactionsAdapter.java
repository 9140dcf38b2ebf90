/*
 * Lists cashless transactions and filters them by text. The adapter always shows
 * transactionsListProvided. On the first filter pass it copies that list into mOriginalValues, and
 * every later pass matches against that copy, so both narrowing and widening a query work.
 * publishResults swaps the matches into the shown list and notifies the list view. Rows are reused
 * through a holder kept in the view tag.
 */
package nl.telvenex.alliance.adapters.cashless;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.cashless.CashlessTransaction;

public class CashlessTransactionsAdapter extends BaseAdapter implements Filterable{
	private List<CashlessTransaction> transactionsListProvided = new ArrayList<CashlessTransaction>();
	private Context context;
	/**
	 * This stays null until the first filter pass. After that it holds the full list that every
	 * query is matched against.
	 */
	private List<CashlessTransaction> mOriginalValues;
	
	public CashlessTransactionsAdapter(List<CashlessTransaction> transactionsList, Activity context) {
		super();
		this.transactionsListProvided.clear();
		this.transactionsListProvided.addAll(transactionsList);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return transactionsListProvided.size();
	}

	@Override
	public Object getItem(int position) {
		return transactionsListProvided.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashlessTransaction transactionItem = transactionsListProvided.get(position);
		
		// A new row and holder are built only when no recycled view is passed. A recycled view
		// already has its holder in the tag.
		if(convertView==null) {
			convertView = View.inflate(context, R.layout.cashless_transactions_item, null);
			
			TransactionItemHolder transactionHolder = new TransactionItemHolder();
			
			transactionHolder.externalParty = (TextView) convertView.findViewById(R.id.party_name);
			transactionHolder.amount = (TextView) convertView.findViewById(R.id.amount);
			transactionHolder.date = (TextView) convertView.findViewById(R.id.date);
			transactionHolder.description = (TextView) convertView.findViewById(R.id.description);
			
			convertView.setTag(transactionHolder);
		} 
		
		TransactionItemHolder transactionHolder = (TransactionItemHolder) convertView.getTag();
		
		// All four texts are set on every call, because a recycled row still shows the previous
		// transaction.
		transactionHolder.externalParty.setText(transactionItem.getExternalPartyName());
		transactionHolder.amount.setText(transactionItem.getAmount());
		transactionHolder.description.setText(transactionItem.getDescription());
		transactionHolder.date.setText(transactionItem.getDate());
		
		return convertView;
	}
	
	/**
	 * Fires both notifications, the same pair that publishResults sends after filtering.
	 */
	public void dataSetChanged() {
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	@Override
	public Filter getFilter() {
		
		// A new Filter is made on each call, but all of them share mOriginalValues. A query
		// therefore always runs against the same snapshot, whichever Filter instance runs it.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				 
				// Clearing and refilling the same list object means getCount and getView see the
				// results directly.
				transactionsListProvided.clear();
				transactionsListProvided.addAll((List<CashlessTransaction>) results.values);
				notifyDataSetChanged();
				notifyDataSetInvalidated();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				
				List<CashlessTransaction> filteredTransactionList = new ArrayList<CashlessTransaction>();
 
				// The snapshot is taken once, from whatever is shown at the first filter pass.
				// Later changes to the shown list are not added to it.
				if (mOriginalValues == null)
					mOriginalValues = new ArrayList<CashlessTransaction>(transactionsListProvided); // saves the original data in mOriginalValues
				
				/********
				 * 
				 * If constraint(CharSequence that is received) is null or empty
				 * returns the mOriginalValues(Original) values else does the
				 * Filtering and returns filteredTransactionList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {
					// set the Original result to return  
					results.count = mOriginalValues.size();
					// The snapshot itself is returned. publishResults copies its entries into the
					// shown list, so the two lists remain separate objects.
					results.values = mOriginalValues;
					
				} else {
					// Matching ignores case. The query "Bar" becomes "bar" and matches a party
					// named "Snack Bar" or a description "Barbecue lunch".
					String s = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						CashlessTransaction data = mOriginalValues.get(i);
						String partyName = data.getExternalPartyName().toLowerCase();
						String description = data.getDescription().toLowerCase();
						// A transaction is kept when either field contains the query, and it is
						// added once even if both fields match.
						if(partyName.contains(s) || description.contains(s)){							
							filteredTransactionList.add(data);
						}
					}
					// set the Filtered result to return
					results.count = filteredTransactionList.size();
					results.values = filteredTransactionList;
				}
				return results;
			}
		};
		return filter;
	}
	
	
	static class TransactionItemHolder {
		TextView externalParty;
		TextView amount;
		TextView date;
		TextView description;
	}

}
