/*
 * launch() reads the activity class from the package's launch intent and builds it. It then
 * answers the dialogs in the order they appear: first the agreement, then the permission
 * explanation, then the runtime request, which it grants. After draining the main looper, it
 * prints the visible texts in tree order through dump and renders the decor view through
 * TestSupport.drawn.
 */
package com.ralravel.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app as a user opens it: the stand-in server on this machine, the launcher activity
 * under Robolectric, 同意 on the first start's agreement, 下一步 and "allow" when location is
 * asked for; then prints the texts on screen and writes target/app-screen.png.
 * Run: mvn -q test -Dtest=LaunchApp [-Dcalendar.location=省,市,区,街道] (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // StandInServer is started before the activity is built, so it is already running when the
        // activity's start-up work begins.
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so the run follows whichever
        // activity is declared there.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() carries the activity through create, start and resume and makes it visible, so
        // the decor view has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The latest dialog is null when none was shown, and it may already be dismissed, so both
        // checks are needed.
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tv_agree).performClick();
            // Idling lets the click's follow-up run, so a dialog it opens becomes the latest one
            // read next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog permission = ShadowDialog.getLatestDialog();
        // Requiring tv_next skips a latest dialog that is still the agreement or some other
        // dialog.
        if (permission != null && permission.isShowing() && permission.findViewById(R.id.tv_next) != null) {
            permission.findViewById(R.id.tv_next).performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Granting in the shadow application makes permission checks pass. The result callback
            // is then called by hand with a fresh int array, which is all 0, the value of
            // PackageManager.PERMISSION_GRANTED.
            shadowOf((Application) context).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Each pass runs what has been posted, then sleeps so that background threads can post
        // more. The 100 passes wait at least 3 s.
        for (int i = 0; i < 100; i++) { // let the network and pictures land on the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Launched " + cls.getName());
        dump(root);
        Bitmap bitmap = TestSupport.drawn(root);
        // The qualifiers give a 360 by 640 dp screen at hdpi (1.5), which is 540 by 960 px.
        File out = new File("target/app-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }

    private static void dump(View view) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree, and empty
        // texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
