/*
 * Gives each app test a fresh AppDriver, since JUnit makes a new instance per test method, starts
 * its CMS before the test and closes the driver after it, so tests share no driver state.
 */
package host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app tests' start and end, under Robolectric: a new driver each test, with the CMS stand-in, all closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppDriver driver = new AppDriver();

    @Before
    public void startCms() throws Exception {
        driver.startCms();
    }

    @After
    public void closeDriver() {
        driver.close();
    }
}
