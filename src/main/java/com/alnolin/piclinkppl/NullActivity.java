package com.alnolin.piclinkppl;

import android.app.Activity;

/**
 * Empty placeholder child that MainControl starts and drops when it resets its tabs.
 */
public class NullActivity extends Activity {
}
