package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.cashless.CashlessTransactionsAdapter;
import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.beens.cashless.CashlessTransaction;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * This class display list of Transactions.
 */
public class CashlessTransactionsActivity extends CustomActivity {

    /** cashless transaction list adapter */
    private CashlessTransactionsAdapter adapter;
    /** The search edit text. */
    private EditText searchEditText;
    /** The current activity. */
    private Activity currentActivity;
    /** progress dialog. */
    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadNewView(R.layout.cashless_transactions);
        uploadCutomHeader(R.layout.topbar_btnz_n_text);
        // set on tab selected
        setTabSelection(4);
        currentActivity = this;

        initTopBar();
        init();
        initCancelBtn();
    }

    private void initTopBar() {
        ((TextView)findViewById(R.id.title_text)).setText(R.string.transactions_overview);
        
        Button refreshBtn = (Button) findViewById(R.id.right_Btn);
        refreshBtn.setBackgroundResource(R.drawable.refresh);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                init();
            }
        });
    }

    /**
     * init method.
     */
    private void init() {

        searchEditText = (EditText) findViewById(R.id.search_field);

        // check internet connectivity
        if (StaticInfo.isInternetOn(currentActivity)) {
            // get sessionid and mobile number from data source
            Cashless cashless = DataStore.getDataSource().cashless;
            // request to server
            new GetTransactionsListTask().execute(cashless.getMobileNumber(), cashless.getSessionId());
        } else {
            // Internet fail dialog
            Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Init the cancel button event.
     */
    private void initCancelBtn() {
        // get cancel button,
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        // initialize the cancel button with on click listener
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clear edit text
                searchEditText.setText("");
            }
        });
    }

    /**
     * Initializes the transactions list and its item click listener.
     * 
     * @param transactionsList
     *            the transactions list
     */
    private void initTransactionsList(final List<CashlessTransaction> transactionsList) {
        // define adapter
        adapter = new CashlessTransactionsAdapter(transactionsList, currentActivity);
        // set adapter and on click listener
        ListView listView = (ListView) findViewById(R.id.white_bg_listview);
        listView.setAdapter(adapter);
        // set on click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTransactionDetail((CashlessTransaction) adapter.getItem(position));
            }
        });
        // init search
        initSearch();
    }

    /**
     * Inits the search.
     */
    private void initSearch() {
        // search text view
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
                adapter.dataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Show the transaction detail.
     * 
     * @param item
     *            the selected item
     */
    private void showTransactionDetail(CashlessTransaction item) {

        Intent intent = new Intent(currentActivity, CashlessTransactionDetailActivity.class);
        // send parameters separately
        intent.putExtra("date", item.getDate());
        intent.putExtra("amnt", item.getAmount());
        intent.putExtra("name", item.getExternalPartyName());
        intent.putExtra("desc", item.getDescription());
        startActivityForResult(intent, 0);
    }

    /**
     * Transaction names.
     * 
     * @param transactionsList
     *            the transactions list
     * @return the string[]
     */
    public String[] transactionsTitles(List<CashlessTransaction> transactionsList) {
        // get count
        int size = transactionsList.size();
        // define array
        String[] titles = new String[size];
        // fill array with titles
        for (int i = 0; i < size; i++) {
            CashlessTransaction transaction = transactionsList.get(i);
            titles[i] = transaction.getExternalPartyName();
        }
        return titles;
    }

    /**
     * Inner class for getting the transaction history
     */
    private class GetTransactionsListTask extends AsyncTask<String, Void, List<CashlessTransaction>> {

        private String message;

        @Override
        protected void onPreExecute() {
            progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
            super.onPreExecute();
        }

        @Override
        protected List<CashlessTransaction> doInBackground(String... params) {
            List<CashlessTransaction> transactionsHistory = null;
            try {
                // call cashless service
                transactionsHistory = CashlessService.getTransactionsHistory(params[0], params[1]);
            } catch (Exception e) {
                Log.w("CashlessTransactionsActivity", e);
                message = e.getMessage();
            }
            return transactionsHistory;
        }

        @Override
        protected void onPostExecute(List<CashlessTransaction> result) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // check for the error or no error
            if (result != null) {
                // initiate the transactions list
                initTransactionsList(result);
            } else {
                // display the toast
                Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }// end inner class

}
