// Stand-in for the support library's Custom Tabs: the link opens with a plain VIEW intent.
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomTabsIntent {

    public void launchUrl(Context context, Uri url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    public static class Builder {

        public CustomTabsIntent build() {
            return new CustomTabsIntent();
        }
    }
}
