/*
 * Runs cloud text recognition on a scanned document page and sends the user either to the
 * recognition screen or to the stored result. openOcr picks the screen by whether the document
 * already has a text file on disk. runOcr loads and prepares the page bitmap, writes it to a file
 * and uploads it with form fields through OcrApi, then hands the asynchronous reply to
 * UploadCallback. The package-level helpers check a reply for results, take the first one, decide
 * whether its text is blank, and either save the text or report the failure. A successful save
 * records the text file path on the document, so a later openOcr call goes straight to the result
 * screen.
 */
package com.prilaria.pdf.scanner.office.lens.ocrengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.common.network.OcrApi;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.util.BitmapEncoder;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.util.TextFileUtils;
import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.CloudResult;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrLanguage;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrResult;
import com.prilaria.pdf.scanner.office.lens.features.ocr.presentation.OCRActivity;
import com.prilaria.pdf.scanner.office.lens.features.ocr.presentation.OCRResultActivity;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OcrManager {

    static final String TAG = "OcrManager";

    /** Shows the stored OCR text if it exists, otherwise starts recognition. */
    public static void openOcr(Activity activity, Document document) {
        // The stored text counts only if the path is non-empty and the file still exists. A path
        // left on the document after its file was deleted falls through to a fresh recognition
        // run.
        if (!TextUtils.isEmpty(document.textPath) && new File(document.textPath).exists()) {
            OCRResultActivity.start(activity, document);
        } else {
            OCRActivity.start(activity, document);
        }
    }

    public static List<OcrLanguage> getSupportedLanguages() {
        // A new list is built on every call, so a caller may sort or filter it without affecting
        // other callers. Each entry pairs a display name with a short language code.
        List<OcrLanguage> languages = new ArrayList<>();
        languages.add(new OcrLanguage("Afrikkans", "afr"));
        languages.add(new OcrLanguage("Albanian", "sqi"));
        languages.add(new OcrLanguage("Amharic", "amh"));
        languages.add(new OcrLanguage("Arabic", "ara"));
        languages.add(new OcrLanguage("Armenian", "hye"));
        languages.add(new OcrLanguage("Assamese", "asm"));
        languages.add(new OcrLanguage("Azerbaijani", "aze"));
        languages.add(new OcrLanguage("Basque", "eus"));
        languages.add(new OcrLanguage("Belarusian", "bel"));
        languages.add(new OcrLanguage("Bengali", "ben"));
        languages.add(new OcrLanguage("Bosnian", "bos"));
        languages.add(new OcrLanguage("Breton", "bre"));
        languages.add(new OcrLanguage("Bulgarian", "bul"));
        languages.add(new OcrLanguage("Burmese", "mya"));
        languages.add(new OcrLanguage("Catalan", "cat"));
        languages.add(new OcrLanguage("Cebuano", "ceb"));
        languages.add(new OcrLanguage("Cherokee", "chr"));
        languages.add(new OcrLanguage("Chinese Simplified", "chi_sim"));
        languages.add(new OcrLanguage("Chinese Traditional ", "chi_tra"));
        languages.add(new OcrLanguage("Corsican", "cos"));
        languages.add(new OcrLanguage("Croatian", "hrv"));
        languages.add(new OcrLanguage("Czech", "ces"));
        languages.add(new OcrLanguage("Danish", "dan"));
        languages.add(new OcrLanguage("Dutch", "nld"));
        languages.add(new OcrLanguage("Dzongkha", "dzo"));
        languages.add(new OcrLanguage("English", "eng"));
        languages.add(new OcrLanguage("English, Middle", "enm"));
        languages.add(new OcrLanguage("Esperanto", "epo"));
        languages.add(new OcrLanguage("Estonian", "est"));
        languages.add(new OcrLanguage("Faroese", "fao"));
        languages.add(new OcrLanguage("Filipino", "fil"));
        languages.add(new OcrLanguage("Finnish", "fin"));
        languages.add(new OcrLanguage("French", "fra"));
        languages.add(new OcrLanguage("Frankish", "frk"));
        languages.add(new OcrLanguage("French, Middle", "frm"));
        languages.add(new OcrLanguage("Frisian, Western", "fry"));
        languages.add(new OcrLanguage("Gaelic", "gla"));
        languages.add(new OcrLanguage("Galician", "glg"));
        languages.add(new OcrLanguage("Georgian", "kat"));
        languages.add(new OcrLanguage("Greek, Ancient", "grc"));
        languages.add(new OcrLanguage("German", "deu"));
        languages.add(new OcrLanguage("Greek, Modern", "ell"));
        languages.add(new OcrLanguage("Gujarati", "guj"));
        languages.add(new OcrLanguage("Haitian", "hat"));
        languages.add(new OcrLanguage("Hebrew", "heb"));
        languages.add(new OcrLanguage("Hindi", "hin"));
        languages.add(new OcrLanguage("Hungarian", "hun"));
        languages.add(new OcrLanguage("Icelandic", "isl"));
        languages.add(new OcrLanguage("Inuktitut", "iku"));
        languages.add(new OcrLanguage("Indonesian", "ind"));
        languages.add(new OcrLanguage("Irish", "gle"));
        languages.add(new OcrLanguage("Italian", "ita"));
        languages.add(new OcrLanguage("Japanese", "jpn"));
        languages.add(new OcrLanguage("Javanese", "jav"));
        languages.add(new OcrLanguage("Kannada", "kan"));
        languages.add(new OcrLanguage("Kazakh", "kaz"));
        languages.add(new OcrLanguage("Khmer, Central", "khm"));
        languages.add(new OcrLanguage("Kirghiz", "kir"));
        languages.add(new OcrLanguage("Korean", "kor"));
        languages.add(new OcrLanguage("Kurdish", "kur"));
        languages.add(new OcrLanguage("Kurdish, Northern", "kmr"));
        languages.add(new OcrLanguage("Lao", "lao"));
        languages.add(new OcrLanguage("Latin", "lat"));
        languages.add(new OcrLanguage("Latvian", "lav"));
        languages.add(new OcrLanguage("Lithuanian", "lit"));
        languages.add(new OcrLanguage("Luxembourgish", "ltz"));
        languages.add(new OcrLanguage("Malayalam", "mal"));
        languages.add(new OcrLanguage("Maldivian", "div"));
        languages.add(new OcrLanguage("Marathi", "mar"));
        languages.add(new OcrLanguage("Maori", "mri"));
        languages.add(new OcrLanguage("Macedonian", "mkd"));
        languages.add(new OcrLanguage("Maltese", "mlt"));
        languages.add(new OcrLanguage("Malay", "msa"));
        languages.add(new OcrLanguage("Mongolian", "mon"));
        languages.add(new OcrLanguage("Nepali", "nep"));
        languages.add(new OcrLanguage("Norwegian", "nor"));
        languages.add(new OcrLanguage("Occitan", "oci"));
        languages.add(new OcrLanguage("Oriya", "ori"));
        languages.add(new OcrLanguage("Panjabi", "pan"));
        languages.add(new OcrLanguage("Persian", "fas"));
        languages.add(new OcrLanguage("Polish", "pol"));
        languages.add(new OcrLanguage("Portuguese", "por"));
        languages.add(new OcrLanguage("Pushto", "pus"));
        languages.add(new OcrLanguage("Quechua", "que"));
        languages.add(new OcrLanguage("Romanian", "ron"));
        languages.add(new OcrLanguage("Russian", "rus"));
        languages.add(new OcrLanguage("Sanskrit", "san"));
        languages.add(new OcrLanguage("Serbian", "srp"));
        languages.add(new OcrLanguage("Sinhala", "sin"));
        languages.add(new OcrLanguage("Slovak", "slk"));
        languages.add(new OcrLanguage("Slovenian", "slv"));
        languages.add(new OcrLanguage("Sindhi", "snd"));
        languages.add(new OcrLanguage("Spanish", "spa"));
        languages.add(new OcrLanguage("Sundanese", "sun"));
        languages.add(new OcrLanguage("Swahili", "swa"));
        languages.add(new OcrLanguage("Swedish", "swe"));
        languages.add(new OcrLanguage("Syriac", "syr"));
        languages.add(new OcrLanguage("Tagalog", "tgl"));
        languages.add(new OcrLanguage("Tajik", "tgk"));
        languages.add(new OcrLanguage("Tamil", "tam"));
        languages.add(new OcrLanguage("Tatar", "tat"));
        languages.add(new OcrLanguage("Telugu", "tel"));
        languages.add(new OcrLanguage("Thai", "tha"));
        languages.add(new OcrLanguage("Tigrinya", "tir"));
        languages.add(new OcrLanguage("Tibetan", "bod"));
        languages.add(new OcrLanguage("Tonga", "ton"));
        languages.add(new OcrLanguage("Turkish", "tur"));
        languages.add(new OcrLanguage("Uighur", "uig"));
        languages.add(new OcrLanguage("Ukrainian", "ukr"));
        languages.add(new OcrLanguage("Urdu", "urd"));
        languages.add(new OcrLanguage("Uzbek", "uzb"));
        languages.add(new OcrLanguage("Vietnamese", "vie"));
        languages.add(new OcrLanguage("Welsh", "cym"));
        languages.add(new OcrLanguage("Yiddish", "yid"));
        languages.add(new OcrLanguage("Yoruba", "yor"));
        return languages;
    }

    /** Uploads the document's page image for text recognition; results arrive via the callback. */
    public static void runOcr(final Context context, final Document document, boolean manyColumns, final Callback onCallback) {
        // Analytics logging and onStart run on the caller's thread before any image work, so a
        // caller's progress state begins before the slow part. Decoding, preparing and writing the
        // bitmap below also run on this thread; only the network call is asynchronous.
        AnalyticsTracker.getInstance().logOcrStart();

        onCallback.onStart();

        Bitmap bitmap = BitmapUtils.loadBitmap(context, document.path);
        Bitmap adaptive = BitmapUtils.prepareForOcr(bitmap);
        // prepareForOcr may return the same Bitmap instance it was given. Recycling the source
        // only when it is a different object keeps the image that is about to be saved usable. The
        // null check covers a page that failed to load.
        if (bitmap != null && !bitmap.equals(adaptive)) {
            bitmap.recycle();
        }
        // The prepared image is written to its own file, and that file, not document.path, is what
        // gets uploaded.
        String adaptivePath = BitmapEncoder.saveToFile(adaptive);
        File fileToUpload = new File(adaptivePath);

        // The image goes in the form part named "file" with no media type and keeps the saved
        // file's name.
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", fileToUpload.getName(), RequestBody.create(null, fileToUpload));
        // These fixed text fields are sent unchanged with every request.
        RequestBody versionName = RequestBody.create(MediaType.parse("text/plain"), "1.3");
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "android");
        RequestBody hOcr = RequestBody.create(MediaType.parse("text/plain"), "1");
        // The cleanup field is sent only for pages of many columns and is passed as null
        // otherwise.
        RequestBody cleanAlgo = manyColumns ? RequestBody.create(MediaType.parse("text/plain"), "6") : null;
        // The language code is read from the saved preference at the moment of the call, not from
        // the document. Changing the preference therefore affects only later runs, not one already
        // in flight.
        RequestBody lang = RequestBody.create(MediaType.parse("text/plain"), AppPreferences.getOcrLanguage(context));
        // enqueue returns at once. The reply, whether a response or a network failure, goes to
        // UploadCallback, which is built with the same context, document and callback that this
        // call received.
        OcrApi.getService().recognize(fileBody, versionName, type, hOcr, cleanAlgo, lang)
                .enqueue(new UploadCallback(context, document, onCallback));
    }

    /** Text consisting only of spaces, line breaks and form feeds counts as empty. */
    static boolean isEmptyText(OcrResult result) {
        // Only "\n", "\f" and plain spaces are stripped before the check. For example, "\n \f"
        // counts as empty, while a string holding only a tab or "\r" does not. A null result or
        // null text is also treated as empty.
        return result == null || result.getText() == null || result.getText().replace("\n", "").replace("\f", "").replace(" ", "").isEmpty();
    }

    static void reportFailure(Throwable t, Callback onCallback) {
        // The failure is logged before the callback runs, so it is recorded even if onError
        // throws.
        AnalyticsTracker.getInstance().logOcrFailure();
        onCallback.onError(t);
    }

    static boolean hasResults(@NonNull Response<CloudResult> response) {
        // A null body, a null result list and an empty list each give false. Call this before
        // firstResult, which assumes a non-empty list.
        return response.body() != null && response.body().getResults() != null && !response.body().getResults().isEmpty();
    }
    static OcrResult firstResult(@NonNull Response<CloudResult> response) {
        // Valid only after hasResults returned true for the same response; otherwise the body or
        // list access throws. Only the first result is used, and any further entries are ignored.
        return response.body().getResults().get(0);
    }

    static void saveText(Context context, OcrResult result, Document doc, Callback onCallback) {
        AnalyticsTracker.getInstance().logOcrSuccess();

        // The stored OCR counter is read and written back one higher, so each call to saveText
        // adds exactly one. For example, a stored 4 becomes 5.
        int ocrDone = AppPreferences.getOcrCount(context);
        AppPreferences.setOcrCount(context, ocrDone + 1);

        // The path returned by writeToFile is set on the document before update runs, so the
        // persisted record points to the new text file, which is the path openOcr checks.
        // onSuccess comes last, after the document has been stored.
        doc.textPath = TextFileUtils.writeToFile(result.getText());
        DocumentRepository.getInstance().update(doc);
        onCallback.onSuccess(result);
    }

    /**
     * Implemented by whoever calls runOcr. runOcr invokes onStart synchronously before the upload.
     * saveText ends by invoking onSuccess with the saved result, and reportFailure ends by
     * invoking onError with the throwable it was given.
     */
    public interface Callback {
        void onStart();

        void onSuccess(OcrResult result);

        void onError(Throwable t);
    }
}
