/*
 * Lets the user draw a signature on a SignaturePad in black, blue or red and returns it as a
 * bitmap through a callback. The constructor looks up each control in the caller's view and routes
 * all six clicks to this dialog's onClick. It then sizes the view to half the screen height and
 * starts with black. Color codes 0, 1 and 2 (black, blue, red) drive both the visible outline and
 * the pen color. Done saves and then dismisses, clear wipes the pad, and cancel closes without a
 * callback.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureDialog extends Dialog implements View.OnClickListener {

  private SignatureSavedCallback listener;

  private ImageView ivFreeCancel, ivFreeDone, ivOutlineBlue, ivOutlineRed, ivOutlineBlack;
  private SignaturePad signaturePad;
  private TextView tvClear;
  private RelativeLayout btnBlack, btnBlue, btnRed;

  public SignatureDialog(@NonNull Context context, View v, SignatureSavedCallback listener) {
    super(context);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.listener = listener;
    // If an id is absent from v, its field stays null and the setOnClickListener calls below
    // throw.
    ivFreeCancel = v.findViewById(R.id.iv_free_cancel);
    ivFreeDone = v.findViewById(R.id.iv_free_done);
    signaturePad = v.findViewById(R.id.sp_pad);
    tvClear = v.findViewById(R.id.tv_sign_clear);
    btnBlack = v.findViewById(R.id.rl_sign_color_black);
    btnBlue = v.findViewById(R.id.rl_sign_color_blue);
    btnRed = v.findViewById(R.id.rl_sign_color_red);
    ivOutlineBlack = v.findViewById(R.id.iv_sign_outline_black);
    ivOutlineBlue = v.findViewById(R.id.iv_sign_outline_blue);
    ivOutlineRed = v.findViewById(R.id.iv_sign_outline_red);
    btnBlack.setOnClickListener(this);
    btnBlue.setOnClickListener(this);
    btnRed.setOnClickListener(this);
    ivFreeCancel.setOnClickListener(this);
    ivFreeDone.setOnClickListener(this);
    tvClear.setOnClickListener(this);

    this.setContentView(v);
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    // Half the display height in pixels; for example, 2400 / 2 = 1200.
    lp.height = context.getResources().getDisplayMetrics().heightPixels / 2;
    v.setLayoutParams(lp);
    this.setCanceledOnTouchOutside(false);

    // Black by default. This call also sets the pen color, so it must come after signaturePad is
    // found.
    this.selectColor(0);
  }

  /**
   * Unknown codes leave the outlines as they are, and applyPenColor ignores them too.
   */
  void selectColor(int whichColor) {
    switch (whichColor) {
      case 0:
        this.ivOutlineBlack.setVisibility(View.VISIBLE);
        this.ivOutlineBlue.setVisibility(View.GONE);
        this.ivOutlineRed.setVisibility(View.GONE);
        break;
      case 1:
        this.ivOutlineBlack.setVisibility(View.GONE);
        this.ivOutlineBlue.setVisibility(View.VISIBLE);
        this.ivOutlineRed.setVisibility(View.GONE);
        break;
      case 2:
        this.ivOutlineBlack.setVisibility(View.GONE);
        this.ivOutlineBlue.setVisibility(View.GONE);
        this.ivOutlineRed.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
    this.applyPenColor(whichColor);
  }

  void saveSignature() {
    // The true argument trims blank space around the strokes, and the background stays
    // transparent.
    Bitmap b = this.signaturePad.getTransparentSignatureBitmap(true);
    // With a null listener, done still closes the dialog and the bitmap is dropped.
    if (this.listener != null) {
      this.listener.onSignatureSaved(b);
    }
  }

  public interface SignatureSavedCallback {
    void onSignatureSaved(Bitmap signature);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_free_cancel:
        this.dismiss();
        break;
      case R.id.iv_free_done:
        // Saving first lets the callback receive the bitmap while the dialog is still showing.
        this.saveSignature();
        this.dismiss();
        break;
      case R.id.tv_sign_clear:
        this.clearPad();
        break;
      case R.id.rl_sign_color_black:
        this.selectColor(0);
        break;
      case R.id.rl_sign_color_blue:
        this.selectColor(1);
        break;
      case R.id.rl_sign_color_red:
        this.selectColor(2);
        break;
      default:
        break;
    }
  }

  void applyPenColor(int whichColor) {
    switch (whichColor) {
      case 0:
        this.signaturePad.setPenColorRes(R.color.color_signature_black);
        break;
      case 1:
        this.signaturePad.setPenColorRes(R.color.color_signature_blue);
        break;
      case 2:
        this.signaturePad.setPenColorRes(R.color.color_signature_red);
        break;
      default:
        break;
    }
  }

  void clearPad() {
    this.signaturePad.clear();
  }
}
