/*
 * Runs the signature screen, where the user either draws on a SignaturePad in black, blue or red,
 * or picks an image; the outcome is left in AppPreferences as the signature path. onCreate decodes
 * any bitmap at the stored path, binds the views, and shows that image in place of the pad when
 * decoding succeeds. Picking an image stores its path and opens SignCropActivity with request code
 * 1016, and that activity's return finishes this screen, passing on RESULT_OK. Instance state is
 * parked on a shared static holder rather than in the system's bundle, then handed back to
 * super.onCreate.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.picker.ImageResult;
import com.prilaria.pdf.scanner.office.lens.common.picker.ActivityResultParser;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.util.BitmapEncoder;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignPadActivity extends ProgressBaseActivity implements View.OnClickListener {
  /**
   * Reached through getInstance; onSaveInstanceState and onCreate both go through it, so its
   * pendingState carries state from one activity object to the next.
   */
  public static SignPadActivity instance;
  private SignaturePad signaturePad;
  private ImageView signatureImage;
  private TextView cancelButton;
  private TextView adoptButton;
  private TextView clearButton;
  private RelativeLayout blackColorOption;
  private RelativeLayout blueColorOption;
  private RelativeLayout redColorOption;
  private ImageView blackOutline;
  private ImageView blueOutline;
  private ImageView redOutline;
  private TextView pickButton;
  /**
   * Null while nothing is parked; mergeState fills it and takePendingState empties it.
   */
  private Bundle pendingState = null;
  private Bitmap bitmap;
  /**
   * True while a decoded bitmap fills signatureImage and the pad is hidden; adoptSignature and
   * clearSignature branch on it.
   */
  private boolean showingImage;

  public static final SignPadActivity getInstance() {
    if (instance == null) {
      instance = new SignPadActivity();
    }
    return instance;
  }

  /**
   * The first call keeps the given bundle itself. Later calls copy its entries in with putAll, so
   * a key saved twice keeps the newer value. Returns this for chaining.
   */
  public SignPadActivity mergeState(Bundle state) {
    if (pendingState == null) pendingState = state;
    else pendingState.putAll(state);
    return this;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ImageResult imageResult = ActivityResultParser.parseResult(requestCode,
            resultCode, data);

    if (imageResult != null) {
      String sourcePath = imageResult.getPath();

      // A pick with a null or empty path ends the screen as cancelled before anything is stored.
      if (sourcePath == null || sourcePath.isEmpty()) {
        setResult(RESULT_CANCELED);
        finish();
        return;
      }

      // Stored before startCrop, which puts no extras on its intent, so the path travels only
      // through preferences.
      AppPreferences.setSignaturePath(this, sourcePath);
      startCrop();
    }

    // A crop result finishes this screen too. RESULT_OK is forwarded; otherwise the result stays
    // as already set, which is RESULT_CANCELED by Android's default.
    if (requestCode == 1016) {
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
      }
      finish();
    }
  }

  void startCrop() {
    Intent intent = new Intent(this, SignCropActivity.class);
    // 1016 is the request code onActivityResult matches to finish this screen.
    startActivityForResult(intent, 1016);
  }

  @Override
  public void onClick(View v) {
    // Colour options map to 0 black, 1 blue and 2 red, the same numbering selectColorOption and
    // applyPenColor use. Adopt and pick run only through PermissionHelper.runWithPermissions.
    switch (v.getId()) {
      case R.id.tv_sign_cancel:
        cancelSignature();
        break;
      case R.id.tv_sign_adopt:
        PermissionHelper.runWithPermissions(this,
                this::adoptSignature, PermissionHelper.REQUIRED_PERMISSIONS);
        break;
      case R.id.tv_sign_clear:
        clearSignature();
        break;
      case R.id.rl_sign_color_black:
        selectColorOption(0);
        break;
      case R.id.rl_sign_color_blue:
        selectColorOption(1);
        break;
      case R.id.rl_sign_color_red:
        selectColorOption(2);
        break;
      case R.id.tv_sign_pick:
        PermissionHelper.runWithPermissions(this,
                () -> ActivityResultParser.pickImage(this),
                PermissionHelper.REQUIRED_PERMISSIONS);
        break;
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The parked bundle replaces savedInstanceState, which onSaveInstanceState leaves empty.
    // Taking it also clears the holder, so a bundle is restored once.
    super.onCreate(SignPadActivity.getInstance().takePendingState());

    setContentView(R.layout.activity_signature);
    // Order matters: the bitmap is loaded before restoreImageState reads it, and views are bound
    // before it shows the image and sets the pen colour.
    loadSourceImage();
    initViews();
    restoreImageState();
  }

  @Override
  public void onSaveInstanceState(Bundle out) {
    super.onSaveInstanceState(out);
    // The saved state is held by the shared instance and handed back in onCreate.
    SignPadActivity.getInstance().mergeState((Bundle) out.clone());
    out.clear();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A finished screen drops what it parked, so the next launch starts fresh.
    if (isFinishing()) SignPadActivity.getInstance().takePendingState();
  }

  void initViews() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    signaturePad = findViewById(R.id.sp_pad);
    signatureImage = findViewById(R.id.iv_signature);
    cancelButton = findViewById(R.id.tv_sign_cancel);
    adoptButton = findViewById(R.id.tv_sign_adopt);
    clearButton = findViewById(R.id.tv_sign_clear);
    blackColorOption = findViewById(R.id.rl_sign_color_black);
    blueColorOption = findViewById(R.id.rl_sign_color_blue);
    redColorOption = findViewById(R.id.rl_sign_color_red);
    blackOutline = findViewById(R.id.iv_sign_outline_black);
    blueOutline = findViewById(R.id.iv_sign_outline_blue);
    redOutline = findViewById(R.id.iv_sign_outline_red);
    pickButton = findViewById(R.id.tv_sign_pick);

    cancelButton.setOnClickListener(this);
    adoptButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    blackColorOption.setOnClickListener(this);
    blueColorOption.setOnClickListener(this);
    redColorOption.setOnClickListener(this);
    pickButton.setOnClickListener(this);
  }

  /**
   * decodeFile returns null when the file can't be decoded. Both that and a caught exception leave
   * bitmap null, which restoreImageState treats as draw mode.
   */
  void loadSourceImage() {
    String sourceImagePath = AppPreferences.getSignaturePath(this);
    try {
      bitmap = BitmapFactory.decodeFile(sourceImagePath);
    } catch (Exception e) {
      e.printStackTrace();
      bitmap = null;
    }
  }

  void restoreImageState() {
    // Starts in draw mode and switches to image mode only when a bitmap exists.
    showingImage = false;

    if (bitmap != null) {
      signatureImage.setImageBitmap(bitmap);
      signaturePad.setVisibility(View.GONE);
      showingImage = true;
    }

    // Black is always selected at start, so a recreated screen resets the pen colour as well.
    selectColorOption(0);
  }

  void adoptSignature() {
    // In image mode nothing is written, and the stored path stays as it was.
    if (!showingImage) {
      // An untouched pad stores an empty path. Otherwise the drawing is exported with a
      // transparent background and trimmed blank space (the true argument).
      if (signaturePad.getPoints().size() == 0) {
        AppPreferences.setSignaturePath(this, "");
      } else {
        Bitmap bitmap = signaturePad.getTransparentSignatureBitmap(true);
        // The encoded string goes under the same preference that otherwise holds a file path.
        AppPreferences.setSignaturePath(this, BitmapEncoder.encode(bitmap));
      }
    }
    setResult(RESULT_OK);
    finish();
  }

  void cancelSignature() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * An index outside 0 to 2 changes no outline, and applyPenColor then leaves the pen colour
   * unchanged.
   */
  void selectColorOption(int index) {
    switch (index) {
      case 0:
        blackOutline.setVisibility(View.VISIBLE);
        blueOutline.setVisibility(View.GONE);
        redOutline.setVisibility(View.GONE);
        break;
      case 1:
        blackOutline.setVisibility(View.GONE);
        blueOutline.setVisibility(View.VISIBLE);
        redOutline.setVisibility(View.GONE);
        break;
      case 2:
        blackOutline.setVisibility(View.GONE);
        blueOutline.setVisibility(View.GONE);
        redOutline.setVisibility(View.VISIBLE);
        break;
    }
    applyPenColor(index);
  }

  void applyPenColor(int colorId) {
    switch (colorId) {
      case 0:
        signaturePad.setPenColorRes(R.color.color_signature_black);
        break;
      case 1:
        signaturePad.setPenColorRes(R.color.color_signature_blue);
        break;
      case 2:
        signaturePad.setPenColorRes(R.color.color_signature_red);
        break;
    }
  }

  void clearSignature() {
    // In image mode clear drops the shown bitmap and brings back an empty pad without touching
    // preferences; a later adopt then writes over the stored path.
    if (showingImage) {
      signatureImage.setImageBitmap(null);
      bitmap = null;
      signaturePad.setVisibility(View.VISIBLE);
      showingImage = false;
    } else {
      signaturePad.clear();
    }
  }

  /**
   * Returns the parked bundle or null and empties the holder; null gives super.onCreate a fresh
   * start.
   */
  public Bundle takePendingState() {
    Bundle bundle = pendingState;
    pendingState = null;
    return bundle;
  }
}
