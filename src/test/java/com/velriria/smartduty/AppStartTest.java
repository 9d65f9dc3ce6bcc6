/*
 * Checks under Robolectric that the app starts as installed. The application object is
 * MyTinkerApplication with BaseApplication.application set, and the launcher intent resolves to
 * LoginActivity. That screen shows the mobile and code fields and a visible login button.
 */
package com.velriria.smartduty;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.velriria.smartduty.activity.LoginActivity;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.base.MyTinkerApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {
    @Test
    public void applicationStartsAndLauncherShowsLoginForm() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyTinkerApplication);
        assertNotNull(BaseApplication.application);

        // Finds the launcher entry as a home screen would, by ACTION_MAIN plus CATEGORY_LAUNCHER,
        // limited to this package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        // The base class helper runs the activity through setup and waits for its requests to
        // settle before the views are checked.
        LoginActivity activity = start(LoginActivity.class);
        assertNotNull(activity.findViewById(R.id.login_mobile));
        assertNotNull(activity.findViewById(R.id.login_code));
        assertTrue(activity.findViewById(R.id.login_button).isShown());
    }
}
