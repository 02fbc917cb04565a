/*
 * Edits one page image by layering movable marks over it and flattening them into a new image on
 * Done. onCreate reads the page from the intent and shows its image. The buttons, the picker and
 * pad results, and the text and drawing dialogs all end in addMark, which adds an ImageView to
 * imageContainer and to marks and selects it. onTouch carries selected, action, lastX/lastY, moved
 * and wasSelected from the down event of a gesture through its moves to its up. savePage maps each
 * mark from view pixels to page pixels, writes a new file and stores the page, along with its
 * document when it is the first page found under that document.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.picker.ActivityResultParser;
import com.prilaria.pdf.scanner.office.lens.common.picker.ImageResult;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.EditAction;
import com.prilaria.pdf.scanner.office.lens.model.enums.ExportQuality;
import com.prilaria.pdf.scanner.office.lens.model.enums.InkColor;
import com.prilaria.pdf.scanner.office.lens.model.enums.MarkType;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;
import com.prilaria.pdf.scanner.office.lens.view.dialog.SignTextDialog;
import com.prilaria.pdf.scanner.office.lens.view.dialog.SignatureDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import butterknife.ButterKnife;
import timber.log.Timber;

/**
 * Signing a page (the extra "document"): marks are placed on the page image, at the centre of the
 * page area: the stored signature, a freestyle drawing, a text, today's date, radio and checkbox
 * marks, a picked image. A touch selects the mark under it; dragging moves it, dragging its
 * bottom-right corner resizes it and its top-right corner turns it; a tap on a selected checkbox
 * turns its check into a cross and back. Done draws the marks into the page image, saves it as
 * the page's new image file and stores the page, answering RESULT_OK with it ("document"); Back
 * changes nothing.
 */
public class SignEditActivity extends ProgressBaseActivity {

    /**
     * Lets onActivityResult recognise the signature pad's answer; a result that
     * ActivityResultParser turns into an ImageResult is treated as a picked image first.
     */
    static final int REQUEST_SIGNATURE = 1015;

    ConstraintLayout imageContainer;
    ImageView image;
    ConstraintLayout bottomBar;
    LinearLayout optionBar;
    /**
     * Width in view pixels given to a placed signature, freestyle drawing or picked image; the
     * height follows the bitmap's aspect.
     */
    int initSizeSign;
    /**
     * Side of the radio and checkbox bitmaps, and also their placed width.
     */
    int initMaxMark;
    /**
     * How close, in view pixels, a touch must come to the selected mark's bottom-right or
     * top-right corner to resize or turn it instead of moving it.
     */
    int RESIZE_INTERVAL;
    float INIT_TEXT_SIZE;
    /**
     * Used twice: a new mark must sit at least this far from every other mark's centre, and a
     * resize step is skipped when the finger is nearer than this to the centre.
     */
    int MIN_DIFF_CENTERS;
    /**
     * Added to both x and y of a new mark's centre for each crowding step, so crowded marks move
     * diagonally down and right.
     */
    int SHIFT_CENTER;
    /**
     * Handed to SyncingDocumentRepository when savePage stores the changes.
     */
    SyncRequester syncRequester;

    /**
     * The page from the intent; savePage replaces its path and thumb and returns it.
     */
    Document page;
    /**
     * Decoded once; savePage draws on a mutable copy, so this bitmap stays as decoded.
     */
    private Bitmap pageImage;
    /** The placed marks, bottom to top; each is an ImageView over the page, its MarkType as its tag. */
    final List<ImageView> marks = new ArrayList<>();
    /**
     * Null when nothing is selected; only select() changes it, which keeps the highlight and the
     * remove button in step.
     */
    ImageView selected;
    private View selectCancel;
    /**
     * Chosen on ACTION_DOWN, followed by each ACTION_MOVE, and reset to NONE on ACTION_UP.
     */
    private EditAction action = EditAction.NONE;
    private float lastX, lastY;
    /**
     * moved records whether any move changed the position since the touch went down; wasSelected
     * records whether the touched mark was already selected before it.
     */
    private boolean moved, wasSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_edit);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        page = (Document) getIntent().getSerializableExtra("document");
        // pagePath prefers path over imgPath.
        pageImage = decode(pagePath());
        image.setImageBitmap(pageImage);
        selectCancel = findViewById(R.id.rl_select_cancel);
        optionBar.setVisibility(View.GONE);
        // Must come after selectCancel is looked up, because select sets its visibility; this
        // starts with nothing selected and the remove button hidden.
        select(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageResult picked = ActivityResultParser.parseResult(requestCode, resultCode, data);
        // A picked image wins. Otherwise only an OK from the signature pad reads the signature
        // path stored once the pad has closed. Cancelled results and unreadable files place
        // nothing.
        Bitmap mark = picked != null ? decode(picked.getPath())
                : requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK ? decode(AppPreferences.getSignaturePath(this))
                : null;
        if (mark != null) {
            addMark(mark, initSizeSign, null);
        }
    }

    boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Corner distances are taken in the mark's turned frame: (1,1) is its bottom-right
                // and (1,-1) its top-right, since y grows downward.
                double toResize = selected == null ? Double.MAX_VALUE : distance(selected, x, y, 1, 1);
                double toRotate = selected == null ? Double.MAX_VALUE : distance(selected, x, y, 1, -1);
                if (Math.min(toResize, toRotate) <= RESIZE_INTERVAL) {
                    // When both corners are within reach, the nearer wins and a tie resizes; with
                    // RESIZE_INTERVAL 40, toResize 30 and toRotate 90 choose RESIZE.
                    action = toResize <= toRotate ? EditAction.RESIZE : EditAction.ROTATE;
                } else {
                    ImageView hit = null;
                    // Each mark is tested in its own turned frame, so a rotated mark is hit by its
                    // real outline. Because marks runs bottom to top, the last hit is the topmost
                    // mark where marks overlap.
                    for (ImageView mark : marks) {
                        float[] local = toMark(mark, x, y);
                        if (Math.abs(local[0]) <= width(mark) / 2f && Math.abs(local[1]) <= height(mark) / 2f) {
                            hit = mark;
                        }
                    }
                    // True only when the touched mark was already selected, so a first tap on a
                    // checkbox just selects it.
                    wasSelected = hit != null && hit == selected;
                    select(hit);
                    // A touch on empty space clears the selection, and the rest of the gesture
                    // does nothing.
                    action = hit == null ? EditAction.NONE : EditAction.MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Updated even when no action runs; the first move compares against the touch-down
                // point, because lastX/lastY are set at the end of every event.
                moved |= x != lastX || y != lastY;
                if (action == EditAction.NONE) {
                    break;
                }
                // Read before this step changes anything; a resize keeps this centre fixed and a
                // turn pivots on it.
                float centerX = centerX(selected);
                float centerY = centerY(selected);
                if (action == EditAction.MOVE) {
                    selected.setX(selected.getX() + x - lastX);
                    selected.setY(selected.getY() + y - lastY);
                } else if (action == EditAction.RESIZE) {
                    // The corner follows the finger; the centre stays.
                    double from = Math.hypot(lastX - centerX, lastY - centerY);
                    // Both sides scale by the ratio of the finger's distances from the centre, so
                    // the aspect holds: from 100 to 120 makes 200×80 into 240×96.
                    double to = Math.hypot(x - centerX, y - centerY);
                    // Steps with the finger too near the centre are skipped, so a tiny distance
                    // cannot blow the ratio up or shrink the mark to almost nothing.
                    if (from >= MIN_DIFF_CENTERS && to >= MIN_DIFF_CENTERS) {
                        ViewGroup.LayoutParams params = selected.getLayoutParams();
                        params.width = Math.max(1, (int) Math.round(params.width * to / from));
                        params.height = Math.max(1, (int) Math.round(params.height * to / from));
                        selected.setLayoutParams(params);
                        // A layout size change keeps the top-left corner, so the mark is put back
                        // around the old centre.
                        selected.setX(centerX - params.width / 2f);
                        selected.setY(centerY - params.height / 2f);
                    }
                } else if (action == EditAction.ROTATE) {
                    // Adds the change in the finger's angle around the centre; moving from right
                    // of the centre to straight below it turns the mark 90° clockwise, since y
                    // grows downward.
                    selected.setRotation(selected.getRotation() + (float) Math.toDegrees(
                            Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX)));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap toggles only when it lands on the body of an already selected mark, does
                // not move, and the mark is a checkbox. Signatures, text and images carry a null
                // tag, and radio marks are left as they are.
                if (action == EditAction.MOVE && !moved && wasSelected && selected.getTag() != null
                        && selected.getTag() != MarkType.RADIO) {
                    // Any tag other than CHECK, so CROSS here, becomes CHECK; the new tag keeps
                    // the next tap alternating.
                    MarkType type = selected.getTag() == MarkType.CHECK ? MarkType.CROSS : MarkType.CHECK;
                    selected.setImageBitmap(drawMark(type));
                    selected.setTag(type);
                }
                // Moves that come without a new down then change nothing.
                action = EditAction.NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The page and its files stay as they were.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_done:
                savePage();
                break;
            case R.id.btn_signature:
                // The pad shows the stored signature (if any) to be used, replaced or cleared.
                startActivityForResult(new Intent(this, SignPadActivity.class), REQUEST_SIGNATURE);
                break;
            case R.id.btn_date:
                // Today's date in the device's short date format, in black ink.
                addText(DateFormat.getDateFormat(this).format(new Date()), InkColor.BLACK);
                break;
            case R.id.btn_text:
                // The dialog hands the text and its ink colour straight to addText.
                new SignTextDialog(this, getLayoutInflater().inflate(R.layout.dlg_sign_text, null), this::addText).show();
                break;
            case R.id.btn_freestyle:
                new SignatureDialog(this, getLayoutInflater().inflate(R.layout.dlg_signature, null),
                        drawing -> {
                            // An empty pad gives no drawing: nothing is placed.
                            if (drawing != null) {
                                addMark(drawing, initSizeSign, null);
                            }
                        }).show();
                break;
            case R.id.btn_checkbox:
                // The bar stays open until its own cancel, so several radio or checkbox marks can
                // be added in a row.
                optionBar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_image:
                // The picked image comes back through onActivityResult.
                PermissionHelper.runWithPermissions(this, () -> ActivityResultParser.pickImage(this),
                        PermissionHelper.REQUIRED_PERMISSIONS);
                break;
            case R.id.rl_select_cancel:
                // The remove button is visible only while a mark is selected, because select()
                // toggles it.
                imageContainer.removeView(selected);
                marks.remove(selected);
                select(null);
                break;
            case R.id.rl_option_radio:
                // The tag marks it for drawMark and for the tap toggle in onTouch.
                addMark(drawMark(MarkType.RADIO), initMaxMark, MarkType.RADIO);
                break;
            case R.id.rl_option_checkbox:
                addMark(drawMark(MarkType.CHECK), initMaxMark, MarkType.CHECK);
                break;
            case R.id.rl_option_cancel:
                optionBar.setVisibility(View.GONE);
                break;
        }
    }

    /** The text as a mark, in its ink colour at the initial font size; an empty text adds none. */
    void addText(String text, InkColor color) {
        // Text made only of spaces also adds none.
        if (text.trim().isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(INIT_TEXT_SIZE);
        // Any colour other than BLUE or RED, null included, draws in black.
        paint.setColor(ContextCompat.getColor(this, color == InkColor.BLUE ? R.color.color_signature_blue
                : color == InkColor.RED ? R.color.color_signature_red : R.color.color_signature_black));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The bitmap is as wide as the text and as tall as ascent to descent. Ascent is negative,
        // so the baseline at -ascent puts the top at 0: ascent -30 and descent 8 give height 38
        // and baseline 30.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        // Placed at its own width, so the text shows unscaled at INIT_TEXT_SIZE.
        addMark(bitmap, bitmap.getWidth(), null);
    }

    /**
     * Places the bitmap, width wide, at the centre of the page area, moved on by SHIFT_CENTER while
     * another mark's centre lies within MIN_DIFF_CENTERS of it, and selects it.
     */
    void addMark(Bitmap bitmap, int width, MarkType type) {
        ImageView mark = new ImageView(this);
        mark.setImageBitmap(bitmap);
        mark.setScaleType(ImageView.ScaleType.FIT_XY);
        mark.setTag(type);
        // Integer arithmetic, kept at least 1: a 600×200 bitmap placed 300 wide is 100 high.
        int height = Math.max(1, width * bitmap.getHeight() / bitmap.getWidth());
        float centerX = imageContainer.getWidth() / 2f;
        float centerY = imageContainer.getHeight() / 2f;
        // Setting i to -1 restarts the scan after every shift, so the final centre is clear of
        // every mark. With MIN_DIFF_CENTERS 20 and SHIFT_CENTER 30, marks centred at c and at c+30
        // on both axes put the new one at c+60.
        for (int i = 0; i < marks.size(); i++) {
            if (Math.hypot(centerX(marks.get(i)) - centerX, centerY(marks.get(i)) - centerY) < MIN_DIFF_CENTERS) {
                centerX += SHIFT_CENTER;
                centerY += SHIFT_CENTER;
                i = -1;
            }
        }
        // The layout params hold the mark's size; width() and height() read it back from them
        // throughout.
        imageContainer.addView(mark, new ConstraintLayout.LayoutParams(width, height));
        mark.setX(centerX - width / 2f);
        mark.setY(centerY - height / 2f);
        marks.add(mark);
        select(mark);
    }

    /** A radio button (ring and dot), a checked box or a crossed box, initMaxMark square. */
    Bitmap drawMark(MarkType type) {
        // Every size scales with the side: at 60 the stroke is 6 and the box runs from 6 to 54.
        float size = initMaxMark;
        Bitmap bitmap = Bitmap.createBitmap(initMaxMark, initMaxMark, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(this, R.color.color_signature_black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 10);
        if (type == MarkType.RADIO) {
            // A radius of 0.45 plus half the 0.1 stroke puts the ring's outer edge at exactly half
            // the side, inside the bitmap.
            canvas.drawCircle(size / 2, size / 2, size * 0.45f, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(size / 2, size / 2, size / 4, paint);
            return bitmap;
        }
        canvas.drawRect(size / 10, size / 10, size * 0.9f, size * 0.9f, paint);
        Path path = new Path();
        if (type == MarkType.CHECK) {
            path.moveTo(size * 0.25f, size * 0.5f);
            path.lineTo(size * 0.45f, size * 0.7f);
            path.lineTo(size * 0.75f, size * 0.3f);
        } else {
            path.moveTo(size * 0.3f, size * 0.3f);
            path.lineTo(size * 0.7f, size * 0.7f);
            path.moveTo(size * 0.7f, size * 0.3f);
            path.lineTo(size * 0.3f, size * 0.7f);
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * The old highlight is cleared first, and passing null leaves nothing selected.
     */
    void select(ImageView mark) {
        if (selected != null) {
            selected.setBackground(null);
        }
        selected = mark;
        if (mark != null) {
            mark.setBackgroundResource(R.drawable.bg_sign_selected);
        }
        selectCancel.setVisibility(mark == null ? View.GONE : View.VISIBLE);
    }

    /** Draws the marks into the page image, writes it as the page's new image file and stores the page. */
    void savePage() {
        // The copy must be mutable for the Canvas, and it leaves pageImage untouched.
        Bitmap signed = pageImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(signed);
        // The image view shows the page fitted and centred: page pixels from view pixels.
        float scale = Math.min((float) image.getWidth() / signed.getWidth(), (float) image.getHeight() / signed.getHeight());
        canvas.scale(1 / scale, 1 / scale);
        // In that example the canvas scales by 2 after shifting by the image's position plus the
        // 150 margin, so a mark at the page's top edge in the view lands on page row 0.
        canvas.translate(-image.getX() - (image.getWidth() - signed.getWidth() * scale) / 2,
                -image.getY() - (image.getHeight() - signed.getHeight() * scale) / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (ImageView mark : marks) {
            canvas.save();
            // Each mark turns about its own centre, as its view rotation does; save and restore
            // stop the turns from adding up.
            canvas.rotate(mark.getRotation(), centerX(mark), centerY(mark));
            // The bitmap is stretched to the mark's layout size, as FIT_XY shows it. Every mark
            // got its image through setImageBitmap, so the drawable is a BitmapDrawable.
            canvas.drawBitmap(((BitmapDrawable) mark.getDrawable()).getBitmap(), null,
                    new RectF(mark.getX(), mark.getY(), mark.getX() + width(mark), mark.getY() + height(mark)), paint);
            canvas.restore();
        }
        // A new file, so that the cloud sync sees the page as replaced and uploads it again.
        String path = new File(FileUtils.getCacheDir(), "page_" + UUID.randomUUID() + (pagePath().endsWith(".png") ? ".png" : ".jpg")).getPath();
        // On a write failure a toast shows and nothing is stored or returned; the activity stays
        // open with its marks.
        try (OutputStream out = new FileOutputStream(path)) {
            signed.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    ExportQuality.DEFAULT_FOR_USER.getQuality(), out);
        } catch (IOException e) {
            Timber.e(e);
            Toast.makeText(this, R.string.alert_sorry, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after the file has been written in full.
        page.path = path;
        page.thumb = FileUtils.saveThumbnail(BitmapUtils.createThumbnail(signed));
        List<Document> changed = new ArrayList<>();
        changed.add(page);
        DocumentRepository store = DocumentRepository.getInstance();
        // Only the page with sortID 1 whose parent document is found also updates that document.
        Document document = page.sortID == 1 ? store.getDocument(page.parent) : null;
        if (document != null) {
            // The document shows its first page.
            document.path = page.path;
            document.thumb = page.thumb;
            changed.add(document);
        }
        // The page and, if changed, its document are stored in one call.
        new SyncingDocumentRepository(store, syncRequester).updateDocuments(changed);
        setResult(RESULT_OK, new Intent().putExtra("document", page));
        finish();
    }

    private String pagePath() {
        // path when it is non-empty, otherwise imgPath.
        return TextUtils.isEmpty(page.path) ? page.imgPath : page.path;
    }

    private static Bitmap decode(String path) {
        // A null or empty path gives null without touching the file system; an unreadable file
        // gives null from decodeFile.
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    private static int width(View mark) {
        // The size set by addMark and by resizing, unaffected by rotation.
        return mark.getLayoutParams().width;
    }

    private static int height(View mark) {
        return mark.getLayoutParams().height;
    }

    private static float centerX(View mark) {
        return mark.getX() + width(mark) / 2f;
    }

    private static float centerY(View mark) {
        return mark.getY() + height(mark) / 2f;
    }

    /** A point of the page area in the mark's own frame: from its centre, its turn undone. */
    private static float[] toMark(View mark, float x, float y) {
        // Undoes the mark's turn. For a mark turned 90° clockwise, a point 10 pixels right of its
        // centre maps to (0, -10), above the centre in the mark's own frame.
        double angle = Math.toRadians(-mark.getRotation());
        float dx = x - centerX(mark);
        float dy = y - centerY(mark);
        return new float[]{(float) (dx * Math.cos(angle) - dy * Math.sin(angle)),
                (float) (dx * Math.sin(angle) + dy * Math.cos(angle))};
    }

    /** How far the point lies from a corner of the mark (signX, signY: which one). */
    private static double distance(View mark, float x, float y, int signX, int signY) {
        float[] local = toMark(mark, x, y);
        // For an unturned 100×40 mark centred at (200,100), a touch at (248,118) is local (48,18);
        // against the bottom-right corner (50,20) that gives hypot(-2,-2) ≈ 2.8.
        return Math.hypot(local[0] - signX * width(mark) / 2f, local[1] - signY * height(mark) / 2f);
    }
}
