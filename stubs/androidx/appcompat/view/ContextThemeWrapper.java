// Stand-in for androidx.appcompat (not served here), as Glide calls it: the framework's theme wrapper.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context context, Resources.Theme theme) {
        super(context, theme);
    }
}
