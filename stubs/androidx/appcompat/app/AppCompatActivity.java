// Stand-in for androidx.appcompat (not served here): a plain fragment activity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
