/*
 * Empty Activity subclass that the app's screens extend as a common base.
 */
package com.telsaria.idiomccsec.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
