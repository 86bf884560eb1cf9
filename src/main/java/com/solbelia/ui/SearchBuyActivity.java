/*
 * Declares an empty activity with no layout or behavior of its own.
 */
package com.solbelia.ui;

import android.app.Activity;

public class SearchBuyActivity extends Activity {
}
