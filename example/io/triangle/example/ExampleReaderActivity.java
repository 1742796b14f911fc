/*
 * Shows on screen what the reader base class reports for each tap. It sets the credentials when
 * created, shows a waiting text when a read begins and, when the read ends, shows the error
 * message, a no-card notice or the card's fields one per line. shown() exposes that text so a test
 * can read it.
 */
package io.triangle.example;

import android.os.Bundle;
import android.widget.TextView;

import io.triangle.Session;
import io.triangle.reader.PaymentCard;
import io.triangle.reader.ReaderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An app's card reading screen: it shows the details of each card tapped while it is in front.
 */
public class ExampleReaderActivity extends ReaderActivity {

    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The credentials that the app was given; card numbers are encrypted with them.
        Session.getInstance().setCredentials("example-app", "example-access-key", "example-secret-key");
        // The NFC callbacks below write to this view, so it must exist before any read reports
        // back.
        text = new TextView(this);
        setContentView(text);
    }

    @Override
    protected void onPreNFCExecute() {
        text.setText("Reading card");
    }

    @Override
    protected void onPostNFCExecute(PaymentCard card, Exception error) {
        // An error takes precedence over the card. A null card with no error is what a card
        // without a payment directory gives.
        if (error != null) {
            text.setText("error: " + error.getMessage());
        } else if (card == null) {
            text.setText("no card");
        } else {
            text.setText("brand: " + card.getCardBrand()
                    + "\npreferred name: " + card.getCardPreferredName()
                    + "\ncardholder: " + card.getCardholderName()
                    + "\nlast four: " + card.getLastFourDigits()
                    + "\nexpiry: " + day(card.getExpiryDate())
                    + "\nactivation: " + day(card.getActivationDate())
                    + "\nencrypted account number: " + card.getEncryptedAccountNumber());
        }
    }

    /** What the screen shows */
    public String shown() {
        return text.getText().toString();
    }

    private static String day(Date date) {
        // A missing date gives null, which the concatenation above prints as the word null. A date
        // of 31 December 2027 prints as 2027-12-31.
        return date != null ? new SimpleDateFormat("yyyy-MM-dd").format(date) : null;
    }
}
