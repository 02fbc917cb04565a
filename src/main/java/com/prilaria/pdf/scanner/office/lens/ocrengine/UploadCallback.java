package com.prilaria.pdf.scanner.office.lens.ocrengine;

import android.content.Context;
import android.support.annotation.NonNull;

import com.prilaria.pdf.scanner.office.lens.feature.ocrengine.model.OcrResponse;
import com.prilaria.pdf.scanner.office.lens.feature.ocrengine.model.OcrResult;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import g.d_2;
import g.u;

/**
 * Each completed call ends in exactly one of handleResult or handleError.
 */
final class UploadCallback implements d_2<OcrResponse> {
    final Context context;
    final Document document;
    final OcrManager.Callback callback;

    UploadCallback(Context context, Document document, OcrManager.Callback callback) {
        this.context = context;
        this.document = document;
        this.callback = callback;
    }

    @Override
    public void a(@NonNull g.b_2<OcrResponse> call, @NonNull u<OcrResponse> response) {
        if (response.c()) {
            j.a.b_2.a(OcrManager.TAG).c("onResponse %s", response.toString());
            // Stays null when hasResult is false and is still passed to isEmpty.
            OcrResult data = null;
            if (OcrManager.hasResult(response)) {
                data = OcrManager.getResult(response);
            }

            if (!OcrManager.isEmpty(data)) {
                OcrManager.handleResult(context, data, document, callback);
            } else {
                OcrManager.handleError(new Throwable("text is empty"), callback);
            }
        } else {
            OcrManager.handleError(new Throwable(response.b().toString()), callback);
        }
    }

    @Override
    public void a(g.b_2<OcrResponse> call, Throwable t) {
        j.a.b_2.a(OcrManager.TAG).d("Failed %s", t);
        OcrManager.handleError(t, callback);
    }
}
