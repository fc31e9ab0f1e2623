package cn.meltavik.netcall;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the server replacement runs and the app points at it before the first
 * Application is created (a @Before would be too late: Robolectric creates the app first).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * After each test the rule destroys the activities left open and resets the app's singleton
     * state.
     */
    @Rule
    public final Host host = new Host();

    @BeforeClass
    public static void startServer() {
        Host.server();
    }
}
