/*
 * Reads a payment card in the background from one NFC IsoDep connection, then passes the card and
 * any error together to a subclass callback; the error is kept in a field between the two steps.
 */
package io.triangle.reader;

import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.util.Pair;

import io.triangle.Session;

public abstract class ScanAsyncTask extends AsyncTask<IsoDep, Void, PaymentCard> {
    private Exception exception;

    public ScanAsyncTask() {
        super();
        // Construction fails at once without a white label license, so no task can run.
        if (!Session.getInstance().hasWhitelabelLicense()) {
            throw new IllegalStateException("ScanAsyncTask can only be used from applications with a white label license. Please contact http://vendor.example to upgrade your license.");
        }
        this.exception = null;
    }

    @Override
    protected final PaymentCard doInBackground(IsoDep... isoDeps) {
        // Only the first IsoDep is used; an empty call throws here.
        final IsoDep isoDep       = isoDeps[0];
        // The pair's first element is cast to the card and its second to the error.
        final Pair   result       = d.a(new io.triangle.b.b.b(isoDep));
        this.exception = (Exception) result.second;
        return (PaymentCard) result.first;
    }

    @Override
    protected final void onPostExecute(PaymentCard paymentCard) {
        super.onPostExecute(paymentCard);
        // Hands on the error stored by doInBackground.
        onPostExecute(paymentCard, exception);
    }

    protected abstract void onPostExecute(PaymentCard result, Exception error);
}
