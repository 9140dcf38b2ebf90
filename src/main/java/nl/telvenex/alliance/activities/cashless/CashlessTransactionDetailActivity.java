/*
 * Shows one cashless transaction: date, description, amount and other party's name. They are read
 * as strings from the launching intent's extras and put into four labels under a fixed title.
 */
package nl.telvenex.alliance.activities.cashless;

import android.os.Bundle;
import android.widget.TextView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;

/**
 * Details information about Transactions
 */
public class CashlessTransactionDetailActivity extends CustomActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadNewView(R.layout.cashless_transactions_detail);
        uploadCutomHeader(R.layout.topbar_one_textview);
        // set on tab selected
        setTabSelection(4);
        
        initTopBar();

        // getExtras returns null when the intent carries no extras, so the getString calls would
        // then throw. The keys must match those the transactions list writes: "date", "desc",
        // "amnt" and "name".
        Bundle mBundle = getIntent().getExtras();
        String dateValue = mBundle.getString("date");
        String descValue = mBundle.getString("desc");
        String amntValue = mBundle.getString("amnt");
        String nameValue = mBundle.getString("name");

        initDetail(dateValue, descValue, amntValue, nameValue);
    }
    
    private void initTopBar() {
        ((TextView)findViewById(R.id.title_text)).setText(R.string.my_order);
    }

    /**
     * Initialize the detail in components
     * 
     * @param dateV
     *            the date value
     * @param descV
     *            the description value
     * @param amntV
     *            the amount value
     * @param nameV
     *            the name value
     */
    private void initDetail(String dateV, String descV, String amntV, String nameV) {
        
        TextView date = (TextView) findViewById(R.id.booking_date_value);
        TextView description = (TextView) findViewById(R.id.definition_value);
        TextView amount = (TextView) findViewById(R.id.amount_value);
        TextView partyName = (TextView) findViewById(R.id.to_account_value);

        // Values are shown exactly as received, with no formatting, so the amount appears in
        // whatever string form the sender supplied.
        date.setText(dateV);
        description.setText(descV);
        amount.setText(amntV);
        partyName.setText(nameV);
    }

}
