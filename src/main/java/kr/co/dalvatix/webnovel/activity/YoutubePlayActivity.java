/*
 * A plain Activity subclass that declares no fields, methods or callbacks.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;

public class YoutubePlayActivity extends Activity
{
}
