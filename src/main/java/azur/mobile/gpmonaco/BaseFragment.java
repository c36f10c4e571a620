/*
 * Base fragment that adds custom enter animations and renders the view on a hardware layer while
 * an animation runs. onCreateAnimator picks the animator and registers the fragment as its
 * listener, and onAnimationEnd takes the layer off again.
 */
package azur.mobile.gpmonaco;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements Animator.AnimatorListener {


    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animation = super.onCreateAnimator(transit, enter, nextAnim);

        // Only the fragment_enter resource is loaded here. Any other nextAnim keeps whatever the
        // superclass returned, which may be null.
        if (nextAnim == R.animator.fragment_enter) {
            animation = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        }

        // A hardware layer is set only when there is an animation, because onAnimationEnd is the
        // only place that removes it. getView() must already exist when this is called.
        if (animation != null) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animation.addListener(this);
        }

        return animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Returns the view to normal rendering once the animation is over, unless the view was
        // destroyed while it ran.
        if (getView() != null) getView().setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
