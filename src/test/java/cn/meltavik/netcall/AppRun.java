package cn.meltavik.netcall;

import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * The README's start command (not part of the test run): Robolectric as the host and no more.
 * Launches the manifest's launcher activity, lets the app run, then prints the visible view tree
 * and writes a screenshot PNG (target/screen.png, or -Drun.png=...).
 * -Dnetcall.server=URL: the server to talk to (default: a server replacement started in-process).
 * -Drun.grant=false: refuse the permissions the app asks for (default: grant them).
 * -Drun.steps="click:同意;type:phoneEditText=13800000000;wait:3;restart": what a user does, in order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {

    @BeforeClass
    public static void server() {
        // Started before the app exists, so netcall.server is set when the app reads it.
        Host.server();
    }

    @Test
    public void run() throws Exception {
        // Grants unless run.grant is exactly "false"; any other value, or none, grants them.
        if (!"false".equals(System.getProperty("run.grant"))) {
            shadowOf(Host.app()).grantPermissions(Host.app().getPackageManager()
                    .getPackageInfo(Host.app().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                    .requestedPermissions);
        }
        // Robolectric plays no media: every sound the app opens is a silent one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Host host = new Host();
        host.launch();
        host.settle(3000);
        // An unset run.steps splits into one empty step, which is skipped.
        for (String step : System.getProperty("run.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println(">> " + step);
            if (step.startsWith("click:")) {
                host.click(step.substring(6));
            } else if (step.startsWith("type:")) {
                // Split at the first '=' only, so the typed text may itself contain '='; a step
                // without '=' throws on kv[1].
                String[] kv = step.substring(5).split("=", 2);
                host.type(kv[0], kv[1]);
            } else if (step.startsWith("wait:")) {
                // Seconds, fractions allowed: wait:1.5 runs 1500 ms of app time.
                host.settle((long) (Double.parseDouble(step.substring(5)) * 1000));
            } else if (step.equals("restart")) {
                // Finishing every activity, then launching again, restarts the screens only; the
                // process and its singletons stay.
                for (android.app.Activity a : host.activities()) a.finish();
                host.settle(500);
                host.launch();
            }
            // Every step is followed by 3 s of app time, so its effects show before the next one.
            host.settle(3000);
        }
        System.out.println("== top activity: " + (host.top() == null ? "none" : host.top().getClass().getName()));
        System.out.print(Host.dump());
        File png = new File(System.getProperty("run.png", "target/screen.png"));
        Host.screenshot(png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
