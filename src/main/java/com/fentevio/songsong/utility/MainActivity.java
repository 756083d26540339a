package com.fentevio.songsong.utility;

import android.app.Activity;

/**
 * Empty activity with no behaviour beyond the Activity defaults.
 */
public class MainActivity extends Activity {
}
