/*
 * Handles the outcome of a Retrofit call returning a CloudResult and routes it to OcrManager. A
 * successful response whose first result has non-empty text is saved against the document; an
 * unsuccessful status, empty text or a transport failure each goes to reportFailure with a
 * Throwable describing the cause. The context, document and OcrManager.Callback are captured at
 * construction and passed through unchanged.
 */
package com.prilaria.pdf.scanner.office.lens.ocrengine;

import android.content.Context;
import android.support.annotation.NonNull;

import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.CloudResult;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrResult;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each completed call ends in exactly one of saveText or reportFailure.
 */
final class UploadCallback implements Callback<CloudResult> {
    final Context context;
    final Document document;
    final OcrManager.Callback callback;

    UploadCallback(Context context, Document document, OcrManager.Callback callback) {
        this.context = context;
        this.document = document;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull retrofit2.Call<CloudResult> call, @NonNull Response<CloudResult> response) {
        // isSuccessful is true only for 2xx status codes; any other status goes to the else branch
        // below.
        if (response.isSuccessful()) {
            timber.log.Timber.tag(OcrManager.TAG).i("onResponse %s", response.toString());
            // Stays null when hasResults is false and is still passed to isEmptyText.
            OcrResult data = null;
            if (OcrManager.hasResults(response)) {
                data = OcrManager.firstResult(response);
            }

            if (!OcrManager.isEmptyText(data)) {
                OcrManager.saveText(context, data, document, callback);
            } else {
                OcrManager.reportFailure(new Throwable("text is empty"), callback);
            }
        } else {
            // The raw response's toString carries the status code and URL, giving the failure
            // message some detail.
            OcrManager.reportFailure(new Throwable(response.raw().toString()), callback);
        }
    }

    @Override
    public void onFailure(retrofit2.Call<CloudResult> call, Throwable t) {
        // Retrofit calls onFailure when no usable response exists, such as a network error or an
        // exception while processing the response.
        timber.log.Timber.tag(OcrManager.TAG).e("Failed %s", t);
        OcrManager.reportFailure(t, callback);
    }
}
