/*
 * Swaps the fragment shown in the R.id.mainView container of whichever activity Controller last
 * recorded as resumed. The three-argument form leaves execution to the fragment manager's own
 * schedule.
 */
package net.caldetra.mea.controll;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.caldetra.mea.R;

/**
 * Shows screens in the mainView container of the current activity.
 */
public class ViewController {
    private static final ViewController INSTANCE = new ViewController();

    public static ViewController getInstance() {
        return INSTANCE;
    }

    /**
     * @param addToBackStack Back returns to the screen shown before.
     * @param allowStateLoss the change is committed even after the activity saved its state.
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        changeFragment(fragment, addToBackStack, allowStateLoss, false);
    }

    /**
     * @param executeNow the change is done before this returns instead of on the next main loop.
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss, boolean executeNow) {
        // Needs Controller.currentActivity to be set, and that activity's layout must contain
        // R.id.mainView.
        FragmentManager manager = Controller.getInstance().getCurrentActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.mainView, fragment);
        if (addToBackStack) {
            // A null name puts the entry on the back stack without a name that could be popped to.
            transaction.addToBackStack(null);
        }
        if (allowStateLoss) {
            // Avoids the exception that commit throws after onSaveInstanceState, at the cost of
            // losing the change if the activity is then recreated.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        if (executeNow) {
            // Runs this transaction and any others already queued before returning.
            manager.executePendingTransactions();
        }
    }
}
