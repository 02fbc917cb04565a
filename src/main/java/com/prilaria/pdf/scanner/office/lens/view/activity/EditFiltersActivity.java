/*
 * onCreate takes the cropped bitmap from the image storage, and setPage derives a preview of at
 * most 1200 px and strip thumbnails of 160 px from it. render applies the chosen filter first and
 * then each ImageAdjuster to the pixel array. The seek bars change the adjusters through Tuner,
 * and a filter pick changes filter; both redraw the preview. Done and OCR run savePage, which
 * renders the full-size page, writes it to a file, stores it through a SyncingDocumentRepository,
 * sets the result and finishes. itemSpacing is static so the decoration and
 * EditFiltersScrollListener can read the gap.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ortiz.touchview.TouchImageView;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.util.BitmapEncoder;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.views.verticalseekbar.VerticalSeekBar;
import com.prilaria.pdf.scanner.office.lens.core.util.ImageAdjuster;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.feature.filter.FilterAdapter;
import com.prilaria.pdf.scanner.office.lens.feature.filter.PageFilters;
import com.prilaria.pdf.scanner.office.lens.feature.filter.listener.FilterSeekBarListener;
import com.prilaria.pdf.scanner.office.lens.feature.filter.model.FilteredBitmap;
import com.prilaria.pdf.scanner.office.lens.feature.filter.model.TuneData;
import com.prilaria.pdf.scanner.office.lens.feature.filter.model.Tuner;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.AdjustmentType;
import com.prilaria.pdf.scanner.office.lens.model.enums.FilterType;
import com.prilaria.pdf.scanner.office.lens.ocrengine.OcrManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The filter editor: the cropped page (from the image storage), a strip of filters, contrast and
 * brightness bars behind Settings, and a left turn. Done stores the page (a new document, or with
 * the extras "document" and "sortid" that page of the document) and returns "mParent" (the
 * document's uid) and "mName"; Back stores nothing.
 */
public class EditFiltersActivity extends ProgressBaseActivity implements FilterSeekBarListener.TuneListener {

    /** The gap between the strip's filters (marginFilters), for its scroll listener. */
    static int itemSpacing;

    ViewGroup filtersView;
    TouchImageView imagePreview;
    RecyclerView rcFilters;
    VerticalSeekBar sbContrast;
    VerticalSeekBar sbBrightness;
    ImageView m_ivMenuLeft;
    ImageView m_ivMenuRight;
    ViewGroup tuneAlert;
    TextView tuneValue;
    TextView tuneType;
    /**
     * Copied into the static itemSpacing in onCreate.
     */
    int marginFilters;
    String contrastInfo;
    String brightnessInfo;
    String loading;
    /**
     * Passed to the SyncingDocumentRepository that savePage builds.
     */
    SyncRequester syncRequester;
    /**
     * Replaced by setPage after every turn.
     */
    FilterAdapter filterAdapter;

    /** The page as turned, full size; the preview works on a smaller copy. */
    private Bitmap page;
    /**
     * Rebuilt from page by setPage; only this copy is rendered for display.
     */
    private Bitmap preview;
    /**
     * Survives turns, since setPage hands the current filter to the new adapter.
     */
    private FilterType filter = FilterType.Original;
    /** Contrast first, brightness second, as Tuner applies them. */
    private final List<ImageAdjuster> adjusters = Arrays.asList(
            new ImageAdjuster(AdjustmentType.CONTRAST), new ImageAdjuster(AdjustmentType.BRIGHTNESS));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_filters);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        Bitmap cropped = ScanApplication.getImageStorage().getBitmap();
        // Without a bitmap there is nothing to edit, so the screen closes with a toast.
        if (cropped == null) {
            Toast.makeText(this, R.string.alert_fail_read_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Must be set before the decoration and scroll listener first read it.
        itemSpacing = marginFilters;
        sbContrast.setOnSeekBarChangeListener(new FilterSeekBarListener(AdjustmentType.CONTRAST, this));
        sbBrightness.setOnSeekBarChangeListener(new FilterSeekBarListener(AdjustmentType.BRIGHTNESS, this));
        rcFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcFilters.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets the gap on its right, the last one included.
                outRect.right = itemSpacing;
            }
        });
        rcFilters.addOnScrollListener(new EditFiltersScrollListener(this));
        setPage(cropped);
    }

    /** Shows the page, with the strip's thumbnails made from it. */
    private void setPage(Bitmap bitmap) {
        page = bitmap;
        // Bounded so re-rendering on every bar move stays on a small image rather than the full
        // page.
        preview = scaled(bitmap, 1200);
        Bitmap thumbnail = scaled(bitmap, 160);
        List<FilteredBitmap> items = new ArrayList<>();
        for (FilterType type : FilterType.values()) {
            // Each filter is applied once to the small thumbnail, in the order FilterType.values
            // gives.
            items.add(new FilteredBitmap(PageFilters.apply(thumbnail, type), type));
        }
        // The adapter opens with the current filter marked; picking one stores it and redraws the
        // preview.
        filterAdapter = new FilterAdapter(items, getResources().getStringArray(R.array.filter_names), filter, chosen -> {
            filter = chosen;
            showPreview();
        });
        rcFilters.setAdapter(filterAdapter);
        showPreview();
    }

    private static Bitmap scaled(Bitmap bitmap, int size) {
        // The longest side is brought down to size: 4000×3000 with size 1200 gives scale 0.3 and
        // 1200×900, while smaller images keep scale 1 and are never enlarged.
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is held at least 1 px: 5000×2 scaled to 160 gives a height of 0.064, which
        // rounds to 0 and becomes 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The image with the chosen filter, contrast and brightness. */
    private Bitmap render(Bitmap source) {
        Bitmap result = PageFilters.apply(source, filter);
        // One int per pixel: a 1200×900 preview needs 1,080,000 entries.
        int[] pixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        // The adjusters run in list order, contrast before brightness, over the whole array.
        for (ImageAdjuster adjuster : adjusters) {
            adjuster.apply(pixels);
        }
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }

    private void showPreview() {
        imagePreview.setImageBitmap(render(preview));
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu_left:
                // Scrolls by one item plus its gap, a step of one filter per tap.
                rcFilters.smoothScrollBy(-(filterAdapter.getItemWidth() + itemSpacing), 0);
                break;
            case R.id.iv_menu_right:
                rcFilters.smoothScrollBy(filterAdapter.getItemWidth() + itemSpacing, 0);
                break;
            case R.id.btn_rotate_left:
                // The full page is turned and setPage rebuilds the preview, thumbnails and adapter
                // from it; the filter and adjusters stay as they were.
                setPage(BitmapUtils.rotate(page, -90));
                break;
            case R.id.btn_settings:
                // Both bars share one toggle keyed on the contrast bar, so they are always shown
                // or hidden together.
                int shown = sbContrast.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                sbContrast.setVisibility(shown);
                sbBrightness.setVisibility(shown);
                break;
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_done:
                savePage();
                break;
            case R.id.btn_ocr:
                // savePage has already called finish; the OCR screen is started from this
                // finishing activity with the stored row.
                OcrManager.openOcr(this, savePage());
                break;
        }
    }

    /** Stores the page as Done does and returns its stored row. */
    private Document savePage() {
        // The full-size page is rendered, not the preview, so the file keeps the page's
        // resolution.
        String path = BitmapEncoder.saveToFile(render(page), this);
        ScanApplication app = ScanApplication.getInstance();
        SyncingDocumentRepository store = new SyncingDocumentRepository(DocumentRepository.getInstance(), syncRequester);
        // With no "document" extra and sortid -1 this stores a new document; otherwise it writes
        // that page of the given document.
        Document document = store.savePage(
                (Document) getIntent().getSerializableExtra("document"), getIntent().getIntExtra("sortid", -1),
                path, app.capturedPath, app.cropPoints);
        // The result is set before finish so the caller receives the stored document's uid and
        // name.
        setResult(RESULT_OK, new Intent().putExtra("mParent", document.uid).putExtra("mName", document.name));
        finish();
        // Searches the rows for the document's uid for the one whose path is the file just
        // written; when none matches, the document row itself is returned.
        for (Document stored : store.getDocuments(document.uid)) {
            if (path.equals(stored.path)) {
                return stored;
            }
        }
        return document;
    }

    @Override
    public void onStartTracking(AdjustmentType type, int progress) {
        tuneType.setText(type == AdjustmentType.CONTRAST ? contrastInfo : brightnessInfo);
        // The bar's middle is neutral: progress 50 reads 0, 80 reads +30 and 20 reads -30.
        tuneValue.setText(String.valueOf(progress - 50));
        tuneAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(AdjustmentType type, int progress) {
        // Tuner updates the matching adjuster for this bar, and the preview is rendered again on
        // every move.
        new Tuner(new TuneData(type, progress)).apply(adjusters);
        tuneValue.setText(String.valueOf(progress - 50));
        showPreview();
    }

    @Override
    public void onStopTracking(AdjustmentType type, int progress) {
        // The value overlay shows only while a bar is being dragged.
        tuneAlert.setVisibility(View.GONE);
    }
}
