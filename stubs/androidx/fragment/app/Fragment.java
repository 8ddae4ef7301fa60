// Stand-in for androidx.fragment (not served here): the framework's fragment under the androidx name.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
