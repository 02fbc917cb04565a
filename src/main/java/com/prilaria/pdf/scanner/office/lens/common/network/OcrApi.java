/*
 * Builds the Retrofit client for the OCR server lazily and caches it. getService rebuilds the
 * client whenever the stored server address has changed since the last build, so a new setting
 * takes effect on the next call. Service describes the single multipart POST to "recognize", and
 * Gson turns its JSON answer into a CloudResult.
 */
package com.prilaria.pdf.scanner.office.lens.common.network;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.CloudResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The OCR server's client. The server's address is the setting AppPreferences.getOcrServerUrl. */
public class OcrApi {

    private static Service service;
    private static String serviceUrl;

    /**
     * Synchronized so that two threads cannot build two clients at once.
     */
    public static synchronized Service getService() {
        String url = AppPreferences.getOcrServerUrl(ScanApplication.getInstance());
        // Compares with the URL the cached client was built for. Retrofit's baseUrl needs a
        // trailing "/" and throws IllegalArgumentException without one.
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
            serviceUrl = url;
        }
        return service;
    }

    public interface Service {
        /** Recognizes the text of the image in lang (a Tesseract code); a null part is not sent. */
        @Multipart
        @POST("recognize")
        Call<CloudResult> recognize(@Part MultipartBody.Part file,
                                    @Part("version") RequestBody version,
                                    @Part("type") RequestBody type,
                                    @Part("hOcr") RequestBody hOcr,
                                    @Part("cleanAlgo") RequestBody cleanAlgo,
                                    @Part("lang") RequestBody lang);
    }
}
