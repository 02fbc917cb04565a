package rateus.dialog;

import android.animation.FloatEvaluator;

class PulseEvaluator extends FloatEvaluator {
  final RateUsDialog owner;
  final float scale;

  PulseEvaluator(RateUsDialog owner, float scale) {
    this.owner = owner;
    this.scale = scale;
  }


  // triangular pulse: rises up to the middle of the animation and falls back to 1
  @Override
  public Float evaluate(float x, Number startX, Number endX) {
    // Start and end values are ignored. With scale 0.2, x 0.25 gives 1.1 and x 0.5 peaks at 1.2.
    float modPulse = 0.f;
    if (x > 1.0) {
      modPulse = 0.0f;
    } else if (x <= .5) {
      modPulse = x;
    } else {
      modPulse = 1.0f - x;
    }
    float y = modPulse * 2.f * scale + 1f;
    return y;
  }

}
