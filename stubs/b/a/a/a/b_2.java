// Stand-in for the runtime-permission helper's request (obfuscated names kept): the answer comes to the host's onRequestPermissionsResult.
package b.a.a.a;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class b_2 {

    public static void a(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void a(Fragment fragment, int requestCode, String[] permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
