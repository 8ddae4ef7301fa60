// Stand-in for androidx.fragment (not served here): hands on to the framework's fragment manager.
package androidx.fragment.app;

public class FragmentManager {
    private final android.app.FragmentManager mManager;

    public FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return mManager.executePendingTransactions();
    }

    public void popBackStack() {
        mManager.popBackStack();
    }
}
