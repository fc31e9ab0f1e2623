// Stand-in for the com.github.commons library, which is not served: opens the system installer
// for a downloaded APK.
package com.github.commons.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkInstallHelper {
    private final Activity activity;
    private kotlin.jvm.functions.Function0<File> apk;

    public ApkInstallHelper(Activity activity) {
        this.activity = activity;
    }

    public void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** The installer is opened directly, with no permission screen to come back from. */
    public void onActivityResult(int requestCode) {
    }

    /** apk: the file to install, asked for when install() runs (null: nothing to install). */
    public ApkInstallHelper(Activity activity, kotlin.jvm.functions.Function0<File> apk) {
        this(activity);
        this.apk = apk;
    }

    public ApkInstallHelper(Activity activity, File apk) {
        this(activity, () -> apk);
    }

    public void install() {
        File file = apk == null ? null : apk.invoke();
        if (file != null) install(file);
    }
}
