/*
 * Collects a line of text and an ink color for a signature, then hands both to a listener when
 * done is tapped. The caller supplies the content view. The constructor binds the view through
 * ButterKnife, starts with black ink and sizes the view to half the screen height. It also ignores
 * outside touches and asks the window for a visible soft keyboard. A color tap updates
 * selectedColor, the text color and the swatch backgrounds together. Done reports the text and
 * color; cancel only closes.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.KeyboardUtils;
import com.prilaria.pdf.scanner.office.lens.model.enums.InkColor;

public class SignTextDialog extends Dialog implements View.OnClickListener {
  private SignTextDoneListener listener;
  private Activity activity;
  /**
   * The current ink. Only selectColor changes it, so it stays in step with the highlight and the
   * text color.
   */
  private InkColor selectedColor;

  EditText editText;
  RelativeLayout btnBlue;
  RelativeLayout btnRed;
  RelativeLayout btnBlack;

  public SignTextDialog(@NonNull Activity activity, View v, SignTextDoneListener listener) {
    super(activity);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.activity = activity;
    this.listener = listener;
    this.setContentView(v);
    ButterKnife.bind(this);
    // Must follow bind, because selectColor touches the swatches and the edit text, which are null
    // before it.
    this.selectColor(InkColor.BLACK);

    ViewGroup.LayoutParams lp = v.getLayoutParams();
    // Half the display height in pixels; for example, 1920 / 2 = 960.
    lp.height = activity.getResources().getDisplayMetrics().heightPixels / 2;
    v.setLayoutParams(lp);
    this.setCanceledOnTouchOutside(false);

    if (this.getWindow() != null) {
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
  }

  void selectColor(InkColor color) {
    this.selectedColor = color;
    switch (color) {
      case BLUE:
        highlightColor(this.btnBlue, R.color.color_signature_blue, this.btnRed, this.btnBlack);
        break;
      case BLACK:
        highlightColor(this.btnBlack, R.color.color_signature_black, this.btnBlue, this.btnRed);
        break;
      case RED:
        highlightColor(this.btnRed, R.color.color_signature_red, this.btnBlue, this.btnBlack);
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_text_done:
        if (this.listener != null) {
          // Sends the text as typed, even when it is empty, with the current color before the
          // dialog closes.
          this.listener.onTextSubmitted(this.editText.getText().toString(), this.selectedColor);
        }
        this.dismiss();
        break;
      case R.id.iv_text_cancel:
        this.dismiss();
        break;
      case R.id.rl_text_color_blue:
        this.selectColor(InkColor.BLUE);
        break;
      case R.id.rl_text_color_red:
        this.selectColor(InkColor.RED);
        break;
      case R.id.rl_text_color_black:
        this.selectColor(InkColor.BLACK);
        break;
      default:
        break;
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
    KeyboardUtils.showKeyboard(activity, editText);
  }

  /**
   * A gray background marks the picked swatch, the others turn transparent, and the edit text
   * takes the ink color as a preview.
   */
  private void highlightColor(View colorPick, int colorRes, View... codeToBeErased) {
    colorPick.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorBGGray));
    this.editText.setTextColor(ContextCompat.getColor(activity, colorRes));
    for (View view : codeToBeErased) {
      view.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorTransparent));
    }
  }

  public interface SignTextDoneListener {

    void onTextSubmitted(String text, InkColor color);

  }
}
