/*
 * Runnable that, when run, passes its TestSuiteActivity to one of two static calls picked by the
 * action code: 0 selects c, any other value selects d.
 */
package app.testsuite;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class TestSuiteTask implements Runnable {
  public final int action;
  public final TestSuiteActivity activity;

  public TestSuiteTask(TestSuiteActivity testSuiteActivity, int action) {
    this.action = action;
    this.activity = testSuiteActivity;
  }

  @Override
  public final void run() {
    switch (this.action) {
      case 0:
        TestSuiteActivity.c(this.activity);
        break;
      default:
        TestSuiteActivity.d(this.activity);
        break;
    }
  }
}
