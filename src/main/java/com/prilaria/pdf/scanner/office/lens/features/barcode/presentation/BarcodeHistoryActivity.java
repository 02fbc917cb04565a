/*
 * Shows the stored barcode results as a scrolling list and opens the detail screen for a tapped
 * entry. onCreate binds the views first, which fills historyList, and then calls loadHistory.
 * loadHistory gives the list an empty adapter and subscribes to the repository's results. The
 * subscription runs on an I/O thread and delivers results or errors on the main thread. The
 * subscription is kept in historyLoad so onDestroy can dispose it.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.QrResult;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BarcodeHistoryActivity extends ProgressBaseActivity implements QrHistoryAdapter.OnQrResultClickListener {
    private static final String TAG = BarcodeHistoryActivity.class.getSimpleName();
    /** The adapter to show barcode list elements. */
    private QrHistoryAdapter adapter;
    /** list of results */
    RecyclerView historyList;
    /** The result store to read data from. */
    private DocumentRepository resultStore;
    /** The running load, disposed with the screen. */
    private Disposable historyLoad;

    /**
     * Start this activity for result, bringing an existing instance to the front.
     */
    public static void start(@NonNull FragmentActivity activity) {
        Intent starter = new Intent(activity, BarcodeHistoryActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The caller gets the outcome through onActivityResult under request code 1025, so the
        // caller must check for that same number.
        activity.startActivityForResult(starter, 1025);
    }

    /**
     * Load history
     */
    private void loadHistory() {
        // The adapter starts with an empty list so the RecyclerView has an adapter before the
        // asynchronous load delivers anything.
        adapter = new QrHistoryAdapter(new ArrayList<>(), this);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(adapter);

        // Load on a background scheduler, deliver on the main thread
        historyLoad = resultStore.getQrResults()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        results -> showResults(results),
                        e -> showError(e)
                );
    }

    /**
     * The view binding names this method as the back button's click target.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_history);
        // Binding must come after setContentView, because it looks the views up in that layout,
        // and before loadHistory, which uses historyList.
        ButterKnife.bind(this);
        resultStore = DocumentRepository.getInstance();

        // Show history
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // historyLoad is always set, because onCreate runs loadHistory. Disposing it stops results
        // from reaching a destroyed screen's adapter.
        historyLoad.dispose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so returning from the detail
        // screen is tracked too.
        AnalyticsTracker.getInstance().trackBarcodeHistoryShown();
    }

    /**
     * Show all results.
     */
    private void showResults(@NonNull List<QrResult> results) {
        adapter.setResults(results);
    }

    /**
     * Show error
     */
    private void showError(@NonNull Throwable e) {
        // A failed load is only logged and reported, and the list keeps whatever it showed before.
        Timber.tag(TAG).e(e);
        Crashlytics.logException(e);
    }

    @Override
    public void onQrResultClicked(@NonNull QrResult result) {
        BarcodeResultActivity.start(this, result);
    }

}
