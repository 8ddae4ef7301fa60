// Stand-in for androidx.vectordrawable (not served here): the type Glide's GifDrawable implements.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Lacks AndroidX's registerAnimationCallback, unregisterAnimationCallback and
 * clearAnimationCallbacks.
 */
public interface Animatable2Compat extends Animatable {

    abstract class AnimationCallback {
        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
