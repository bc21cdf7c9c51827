/*
 * Receives Firebase data messages and turns each into a system notification, a transparent popup
 * activity, or both. onMessageReceived reads the payload into fields and writes part of it to
 * preferences. It then posts the notification work to the main looper with copies of those values;
 * onDelayComplte feeds the same chain from a delayed task's map. The chain runs loadBookImage,
 * then loadTitleImg, then showNotification, and each Glide stage rebuilds a Notifications object
 * and passes it on whether or not its image loaded. The context field is assigned only in
 * onMessageReceived, so the loaders depend on that method having run first.
 */
package kr.co.dalvatix.webnovel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dalvatix.android.gcm.NotificationID;
import com.dalvatix.android.gcm.Notifications;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import kr.co.dalvatix.webnovel.activity.NotificationActivity;
import kr.co.dalvatix.webnovel.activity.TransparentActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.task.DelayTask;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements DelayTask.OnDelayTaskListener {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * The same id is given to the builder in showNotification and to the channel created in
     * initChannel, so the two must stay equal or notifications on API 26+ have no matching
     * channel.
     */
    private final String CHANNEL_ID = "DALVATIX_WEBNOVEL";

    private Context context;

    /**
     * These fields hold the payload of the most recent message and are overwritten by every call
     * to onMessageReceived, which is why the posted runnable works from local copies instead.
     */
    private String strNotiTitle = "";
    private String strNotiTxt = "";
    private String strNotisTxt = "";
    private String strNotiImg = "";
    private String strNotiZone = "";
    private String strNotiBook = "";
    private String strNotiPopupTitle = "";
    private String strNotiPopupTxt = "";
    private String strNotiPopupImg = "";
    private String strNotiLink = "";

    /**
     * The default is replaced with "bl" on every message before it is stored or copied, so this
     * initial value is never the one that is used.
     */
    private String strZone = "romance";
    private String strGid = "";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "onMessageReceived");
        context = this;

        // The three flags stay false unless the payload parses, so a failure while reading it
        // shows nothing at all.
        boolean sendMsgControl = false;
        boolean popupControl = false;
        boolean eventControl = false;

		try {
		    Map<String, String> data = message.getData();

			strNotiTitle = data.get("ntitle");
			strNotiTxt = data.get("ntxt");
			strNotisTxt = data.get("nstxt");
			strNotiImg = data.get("nimg");
            strNotiLink = data.get("link");

            strNotiZone = data.get("zone");
			strNotiPopupTitle = data.get("ptitle");
			strNotiPopupTxt = data.get("ptxt");
			strNotiPopupImg = data.get("pimg");
			strGid = data.get("gid");

			String strType = data.get("type");

			String strImageLink = data.get("imagelink");

			// 0 이면 노티 보내면서 이벤트 팝업 안 띄우기 1이면 팝업만 띄우기 2이면 이벤트 팝업만 띄우기 3은 둘 다 사용하기 4는 이벤트 팝업과 노티 출력
			int noticeType = Util.getInteger(strType);

			// This constant, not the payload's "zone" value, becomes strZone. The payload's value
			// is kept separately in strNotiZone and passed along as the notification zone.
			strZone = "bl";

            // These preferences are written for every message, whatever its type, and before any
            // decision about what to show; pref_fcm_zone therefore always receives "bl".
            UPreferences.setString(context, "pref_fcm_zone", strZone);
            UPreferences.setString(context, "pref_fcm_gid", strGid);
            UPreferences.setString(context, "pref_fcm_link", strNotiLink);
            UPreferences.setString(context, "pref_fcm_title", strNotiTitle);
            UPreferences.setString(context, "pref_fcm_text", strNotiTxt);
            UPreferences.setString(context, "pref_fcm_event_icon", strImageLink);

			strNotiBook = data.get("bookimg");

			// Worked mapping: type 0 sets only sendMsgControl; 3 sets sendMsgControl and
			// popupControl; 4 sets sendMsgControl and eventControl; 1 and 2 set only the popup or
			// event flag.
			if (noticeType == 0 || noticeType == 3 || noticeType == 4) {
				sendMsgControl = true;
			}

			// Because the event check sits in the else branch, popupControl and eventControl are
			// never both true.
			if (noticeType == 1 || noticeType == 3) {
				popupControl = true;
			} else {
				if (noticeType == 2 || noticeType == 4) {
					eventControl = true;
				}
			}
		} catch (Exception e) {
			// Any exception while reading the payload abandons the message before anything is
			// shown.
			return;
		}

        // Glide's into() must be called on the main thread, and this callback is not guaranteed to
        // run there, hence the post. The runnable uses copies of the fields taken here, so a later
        // message cannot change what it shows.
        if (sendMsgControl && !TextUtils.isEmpty(strNotiTitle) && strNotiTitle.length() > 0) {
            final String title = strNotiTitle, txt = strNotiTxt, sTxt = strNotisTxt, img = strNotiImg;
            final String book = strNotiBook, link = strNotiLink, popupTitle = strNotiPopupTitle, popupTxt = strNotiPopupTxt;
            final String popupImg = strNotiPopupImg, notiZone = strNotiZone, zone = strZone, gid = strGid;
            Handler handler = new Handler(getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadBookImage(title, txt, sTxt, img, book, link, popupTitle, popupTxt, popupImg, notiZone, zone, gid);
                }
            };
            handler.post(runnable);
        }

        // The popup and event cases start the same activity and differ only in the
        // "fcm_transparent_type" extra. FLAG_ACTIVITY_NEW_TASK is required because the start comes
        // from a service rather than an activity.
        if (popupControl) {
            Intent intent = new Intent(getApplicationContext(), TransparentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fcm_transparent_type", "POPUP");
            startActivity(intent);
        } else if (eventControl) {
            Intent intent = new Intent(getApplicationContext(), TransparentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fcm_transparent_type", "EVENT");
            startActivity(intent);
        }
    }

    /**
     * Entry point for the DelayTask listener, reading the same twelve values from map keys such as
     * "notititle". It starts the chain only when a title is present, which mirrors the title check
     * in onMessageReceived.
     */
    @Override
    public void onDelayComplte(HashMap<String, String> data) {
        if (!TextUtils.isEmpty(data.get("notititle")) && data.get("notititle").length() > 0) {
            loadBookImage(data.get("notititle"), data.get("notitxt"), data.get("notistxt"), data.get("notiimg"), data.get("notibook"), data.get("notilink"),
                    data.get("notipopuptitle"), data.get("notipopuptxt"), data.get("notipopupimg"), data.get("notizone"), data.get("zone"), data.get("gid"));
        }
    }

    /**
     * First stage of the chain. When a book image URL is given, Glide loads it asynchronously and
     * both callbacks continue to loadTitleImg, so a failed download still yields a notification,
     * just without the cover bitmap. With no URL, the chain continues straight away.
     */
    public void loadBookImage(final String strTitle, final String strTxt, final String strSTxt, final String strImg,
                              final String strBookImg, final String strNotiLink, final String strNotiPopupTitle, final String strNotiPopupTxt, final String strNotiPopupImg, final String strNotiZone, final String strZone, final String strGid) {
        if (!TextUtils.isEmpty(strBookImg)) {
            Glide.with(context).load(strBookImg).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The title image is carried only as a path at this stage; loadTitleImg turns
                    // it into a bitmap.
                    Notifications notifications = new Notifications.Builder(strTitle, strTxt, strSTxt, strNotiLink,
                            strNotiPopupTitle, strNotiPopupTxt, strNotiPopupImg, strNotiZone, strZone, strGid).setTitleImagePath(strImg)
                            .setBookImageBitmap(resource).builde();
                    loadTitleImg(notifications);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Notifications notifications = new Notifications.Builder(strTitle, strTxt, strSTxt, strNotiLink,
                            strNotiPopupTitle, strNotiPopupTxt, strNotiPopupImg, strNotiZone, strZone, strGid).setTitleImagePath(strImg).builde();
                    loadTitleImg(notifications);
                }
            });
        } else {
            Notifications notifications = new Notifications.Builder(strTitle, strTxt, strSTxt, strNotiLink,
                    strNotiPopupTitle, strNotiPopupTxt, strNotiPopupImg, strNotiZone, strZone, strGid).setTitleImagePath(strImg).builde();
            loadTitleImg(notifications);
        }
    }

    /**
     * Second stage. It loads the title image path the first stage recorded, then builds a new
     * Notifications object that copies every field, keeps the book bitmap, and adds the title
     * bitmap only on success. A missing path or a failed load still reaches showNotification.
     */
    private void loadTitleImg(final Notifications notifications) {
        if (!TextUtils.isEmpty(notifications.getStrTitleImg())) {
            Glide.with(context).load(notifications.getStrTitleImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Notifications newNotis = new Notifications.Builder(notifications.getTitle(), notifications.getMessage(), notifications.getSummary(), notifications.getStrNotiLink(),
                            notifications.getStrNotiPopupTitle(), notifications.getStrNotiPopupTxt(), notifications.getStrNotiPopupImg(), notifications.getStrNotiZone(), notifications.getZone(), notifications.getGid())
                            .setBookImageBitmap(notifications.getBookImgBitmap()).setTitleImageBitmap(resource).builde();
                    showNotification(newNotis);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Notifications newNotis = new Notifications.Builder(notifications.getTitle(), notifications.getMessage(), notifications.getSummary(),
                            notifications.getStrNotiLink(), notifications.getStrNotiPopupTitle(), notifications.getStrNotiPopupTxt(), notifications.getStrNotiPopupImg(),
                            notifications.getStrNotiZone(), notifications.getZone(), notifications.getGid())
                            .setBookImageBitmap(notifications.getBookImgBitmap()).builde();
                    showNotification(newNotis);
                }
            });
        } else {
            Notifications newNotis = new Notifications.Builder(notifications.getTitle(), notifications.getMessage(), notifications.getSummary(),
                    notifications.getStrNotiLink(), notifications.getStrNotiPopupTitle(), notifications.getStrNotiPopupTxt(), notifications.getStrNotiPopupImg(),
                    notifications.getStrNotiZone(), notifications.getZone(), notifications.getGid())
                    .setBookImageBitmap(notifications.getBookImgBitmap()).builde();
            showNotification(newNotis);
        }
    }

    /**
     * Final stage. It makes sure the channel exists, works out the notification id, builds the tap
     * intent and styles, sizes the book cover as the large icon, and posts the notification.
     */
    private void showNotification(final Notifications notifications) {
        initChannel();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setChannelId(CHANNEL_ID);

        // This generated id is kept only when the gid yields no usable number.
        int nNotificationId = NotificationID.getID();

        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Constant.NOTI_KEY_ISGCM, true);
        intent.putExtra(Constant.NOTI_KEY_ZONE, notifications.getZone());
        intent.putExtra(Constant.NOTI_KEY_LINK_URL, notifications.getStrNotiLink());
        intent.putExtra(Constant.NOTI_FCM_GID, notifications.getGid());

        // Id selection: a gid that Util.getInteger reads as nonzero is used directly. Otherwise
        // the text from index 6 onward is parsed, and if that is positive it becomes the id. If
        // neither gives a number, the generated id stays. A gid shorter than six characters makes
        // substring throw, and the empty catch keeps whatever id was set before.
        try {
			int gid = Util.getInteger(notifications.getGid());
			if (gid == 0) {
				int start = 6;
				String strGid = notifications.getGid().substring(start, notifications.getGid().length());

				if (Util.getInteger(strGid) > 0) {
					gid = Util.getInteger(strGid);
				} else {
					gid = nNotificationId;
				}
			}
			nNotificationId = gid;
		} catch (Exception e) {
		}

        if (!TextUtils.isEmpty(notifications.getStrNotiPopupTitle())) {
            intent.putExtra(Constant.NOTI_KEY_INITPOPUP, true);
            intent.putExtra(Constant.NOTI_KEY_POPUP_TITLE, notifications.getStrNotiPopupTitle());
            intent.putExtra(Constant.NOTI_KEY_POPUP_CONTENT, notifications.getStrNotiPopupTxt());
            intent.putExtra(Constant.NOTI_KEY_POPUP_IMAGE, notifications.getStrNotiPopupImg());
        }

        // The final id doubles as the request code. Messages with the same gid therefore share one
        // PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces, and notify below replaces the
        // earlier notification with that id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.u_icon);

        mBuilder.setSmallIcon(R.drawable.app_push);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.unit_color));
        // The icon and colour set here override the two set just above, and this icon is replaced
        // again below when a large enough book cover is available.
        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.u_icon_bl);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.bl_color));

        mBuilder.setTicker(notifications.getTitle());
        mBuilder.setContentTitle(notifications.getTitle());
        mBuilder.setContentText(notifications.getMessage());
        mBuilder.setAutoCancel(true);

        if (notifications.getSummary().length() > 0) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setSummaryText(notifications.getSummary());
            style.setBigContentTitle(notifications.getTitle());
            style.bigText(notifications.getMessage());
            mBuilder.setStyle(style);
        }

        // When a title image bitmap exists, this BigPictureStyle replaces any BigTextStyle set
        // just above, and the message moves into the summary line.
        if (notifications.getImgBitmap() != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(notifications.getTitle());
            style.setSummaryText(notifications.getMessage());
            style.bigPicture(notifications.getImgBitmap());
            mBuilder.setStyle(style);
        }

        if (notifications.getBookImgBitmap() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displaymetrics);

            // Target icon size in pixels by screen density. For example, densityDpi 320 falls in
            // the xhdpi branch and gives 128. Densities above xxhdpi match no branch and keep the
            // initial 192.
            int width = 192;
            if (displaymetrics.densityDpi <= DisplayMetrics.DENSITY_LOW) { // ldpi
                width = 48;
            } else if (displaymetrics.densityDpi > DisplayMetrics.DENSITY_LOW && displaymetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) { // mdpi
                width = 64;
            } else if (displaymetrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM && displaymetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) { // hdpi
                width = 96;
            } else if (displaymetrics.densityDpi > DisplayMetrics.DENSITY_HIGH && displaymetrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) { // xhdpi
                width = 128;
            } else if (displaymetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH && displaymetrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) { // xxhdpi
                width = 192;
            }

            // The cover is cropped only when it is wider than the target and at least as tall.
            // Smaller covers are not used, and the resource icon stays.
            if (notifications.getBookImgBitmap().getWidth() > width && notifications.getBookImgBitmap().getHeight() >= width) {
                largeIcon = cropBitmap(notifications.getBookImgBitmap(), width, width);
            }
        }

        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(nNotificationId, mBuilder.build());
    }

    /**
     * Cuts a width×height region from the centre of the bitmap. Example: a 300×400 cover cropped
     * to 128×128 starts at x=(300-128)/2=86 and y=(400-128)/2=136. Bitmap.createBitmap throws if
     * the region exceeds the source, so callers must pass sizes no larger than the bitmap, as
     * showNotification checks first.
     */
    public Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int x, y;
        if (w > width) {
            x = (w - width) / 2;
        } else {
            x = 0;
        }

        if (h > height) {
            y = (h - height) / 2;
        } else {
            y = 0;
        }

        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Called before every post. On API 26+, createNotificationChannel with an existing id does not
     * reset the sound, vibration or importance the user may have changed, so repeating it is
     * harmless. Below 26 nothing is done, and the builder's own sound and priority apply.
     */
    protected void initChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "북팔알림", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("웹소설 알림");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 100, 200});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);

            // With 24 or more active notifications, the one with the earliest post time is
            // cancelled to make room. For example, among 24 entries the loop keeps the smallest
            // getPostTime and its id.
            StatusBarNotification[] statusBarNotification = notificationManager.getActiveNotifications();
            if (statusBarNotification != null && statusBarNotification.length > 23) { // 활성 알림이 많으면 가장 오래된 알림을 취소
                // The starting minimum is larger than any current post time in milliseconds, so
                // the first notification always replaces it.
                long min = 9999999999999L;
                int cancelId = 0;
                for (int i = 0; i < statusBarNotification.length; i++) {
                    if (min > statusBarNotification[i].getPostTime()) {
                        min = statusBarNotification[i].getPostTime();
                        cancelId = statusBarNotification[i].getId();
                    }
                }

                // An id of 0 is treated as "none found", and in that case every active
                // notification is cleared instead.
                if (cancelId > 0) {
                    notificationManager.cancel(cancelId);
                } else {
                    notificationManager.cancelAll();
                }
            }
        }
    }
}
