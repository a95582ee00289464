// Stand-in for the Android support library's v4 ActivityCompat (not served by any registry here): the two
// runtime-permission helpers this app calls, over the platform calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    protected ActivityCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, there is no path below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
