/*
 * An abstract Activity subclass that declares no members of its own.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;

public abstract class YouTubeFailureRecoveryActivity extends Activity
{
}
