/*
 * Lets a member supply a sign image by camera or gallery, crops it to a square, previews it and
 * uploads it to the server. Every step passes the image through one temp file, sign.jpg in
 * FragmentWebView.getDirectory: the camera writes it, the album copy and the cropper rewrite it,
 * the preview reads it and postSignUplode sends it. Two flags carry state between the asynchronous
 * results. isUpLoadFile marks that the server already returned an existing image, and isCapture
 * marks that a new local image is waiting to be sent. The SEND button colour and its reminder
 * message follow these flags.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalvatix.view.RoundTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;

import kr.co.dalvatix.fragment.FragmentWebView;
import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.MainInterface;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.UploadMyInfo;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthOverseasActivity extends Activity {
    /**
     * Shared temp file name. Capture, crop, preview and upload all refer to this one file, so each
     * new image overwrites the last.
     */
    public final String TEMP_SIGN_THUMB_IMAGE = "sign.jpg";

    private ImageView ivSign;
    private RoundTextView tvButton;
    /**
     * Set once the member's existing server image has loaded; it only changes the reminder text
     * when SEND is pressed without a new image.
     */
    private boolean isUpLoadFile;
    /**
     * True from the moment a new local image is shown until an upload succeeds; SEND uploads only
     * while it is set.
     */
    private boolean isCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 회원이 아니면 FLAG_SECURE 로 화면 캡쳐 및 최근 앱 미리보기 차단
        if (!Util.isDalvaTixMember(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_authoverseas);
        ivSign = (ImageView) findViewById(R.id.iv_image);
        tvButton = (RoundTextView) findViewById(R.id.tv_button);
        // Loads the member's current sign image from the server by member number, with isAuth true
        // so that a successful load sets isUpLoadFile.
        displayImage("http://img.site.example/sign/index.php?mb_no=" + Util.getMB_NO(this), true);
        setButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri imgUrl = null;
            // The returned uri may be absent. In that case imgUrl stays null, and on Android N and
            // later the crop step falls back to the temp file.
            if (data != null && data.getData() != null) imgUrl = data.getData();
            switch (requestCode) {
                case Constant.PICK_FROM_CAMERA://Image from Camera
                    // A camera shot goes on to cropping, using the uri the camera returned or,
                    // when none came back, the temp file the camera was told to write.
                    callCropActivity(imgUrl);
                    break;
                case Constant.PICK_FROM_ALBUM://Image from Album
                    // The picked image is first copied into the temp file, so the cropper can be
                    // handed a FileProvider uri to it. Below N there is no crop step, and the copy
                    // is shown as is.
                    Util.saveUriImage(this, this, imgUrl, FragmentWebView.getDirectory(this), TEMP_SIGN_THUMB_IMAGE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) callCropActivity(null);
                    else {
                        displayImage(FragmentWebView.getDirectory(this) + TEMP_SIGN_THUMB_IMAGE, false);
                        isCapture = true;
                        setButton();
                    }
                    break;
                case Constant.CROP_FROM_CAMERA://Image from Crop
                    try {
                        Bundle bundle = data != null ? data.getExtras() : null;
                        Bitmap bitmap = null;
                        if (bundle != null) {
                            // The cropper may return the bitmap inline under "data". That bitmap
                            // is not saved anywhere, and the preview always reads the temp file.
                            bitmap = (Bitmap) bundle.get("data");

                            // When no inline bitmap came back, the image behind the returned uri
                            // is read and written to the temp file as PNG bytes, under the .jpg
                            // name.
                            if (bitmap == null && imgUrl != null) {
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUrl);
                                byte[] byteArray = Util.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);

                                UFile.saveFile(FragmentWebView.getDirectory(this), TEMP_SIGN_THUMB_IMAGE, byteArray);

                            }
                        }
                        // Reached whenever cropping finishes without an exception, even with no
                        // bundle, so the preview shows whatever the temp file now holds and SEND
                        // becomes active.
                        displayImage(FragmentWebView.getDirectory(this) + TEMP_SIGN_THUMB_IMAGE, false);
                        isCapture = true;
                        setButton();

                    } catch (Exception e) {
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void callCropActivity(Uri imgUrl) {
        // Asks a crop activity for a 1:1 image with its result returned inline, answering under
        // CROP_FROM_CAMERA.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With no uri from the caller on N and later, the temp file is exposed through the
            // FileProvider with read and write grants. It serves as both input and EXTRA_OUTPUT,
            // so the crop overwrites the source. The authority string must match the provider
            // declared for the app.
            if (imgUrl == null) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                imgUrl = FileProvider.getUriForFile(this, "kr.co.dalvatix.webnovel.bl.provider", new File(FragmentWebView.getDirectory(this), TEMP_SIGN_THUMB_IMAGE));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            }
        }
        intent.setDataAndType(imgUrl, "image/*");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Constant.CROP_FROM_CAMERA);
    }


    private void setButton() {
        // unit_color shows that a new image is ready to send; font_info shows that there is none.
        tvButton.getDelegate().setBackgroundColor(ContextCompat.getColor(this, isCapture ? R.color.unit_color : R.color.font_info));

    }

    private void displayImage(String imgUrl, final boolean isAuth) {
        // Disk caching is off, so these images are neither read from nor written to Glide's disk
        // cache.
        Glide.with(this).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap glideBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                ivSign.setImageBitmap(glideBitmap);
                // Only the initial server load passes isAuth; local previews leave isUpLoadFile as
                // it was.
                if (isAuth) isUpLoadFile = true;
                setButton();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }

    private void postSignUplode(final String imgUrl) {
        // The member number and token go as plain-text parts next to the file part, which is
        // always sent as userPhoto.jpg in the field picture.
        final RequestBody no = RequestBody.create(MediaType.parse("text/plain"), Util.getMB_NO(this));
        final RequestBody token = RequestBody.create(MediaType.parse("text/plain"), Util.getMB_TOKEN_NO(this).getBytes());
        File file = new File(imgUrl);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("picture", "userPhoto.jpg", fileBody);

        // A Retrofit client is built for each upload from the app's base web URL, using the client
        // returned by Util.getHeader.
        MainInterface mainInterface = new Retrofit.Builder()
                .baseUrl(Util.getBaseWebviewUrl(this) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(this))
                .build()
                .create(MainInterface.class);

        // Kept so the callbacks can pass the activity as their context.
        final AuthOverseasActivity av = this;
        Call<UploadMyInfo> call = mainInterface.postUploadSign(no, token, fileToUpload);
        call.enqueue(new Callback<UploadMyInfo>() {
            @Override
            public void onResponse(Call<UploadMyInfo> call, Response<UploadMyInfo> response) {
                if (response.isSuccessful()) {
                    UploadMyInfo uploadMyInfo = response.body();
                    // Success clears isCapture before closing, so the image is no longer treated
                    // as pending.
                    if (uploadMyInfo != null && uploadMyInfo.isStatus()) {
                        isCapture = false;
                        Util.showCustomToast(av, "인증요청 되었습니다.", Toast.LENGTH_LONG);
                        finish();
                    } else if (uploadMyInfo != null && !uploadMyInfo.isStatus() && uploadMyInfo.getCode().equals("401")) {
                        Util.postAuthToken(av, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                postSignUplode(imgUrl);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener listener) {
                                // Token requests are repeated with the attempt count n; once n
                                // reaches 5, the upload is abandoned with a failure message.
                                if (n < 5) Util.postAuthToken(av, n, listener);
                                else Util.showCustomToast(av, "전송에 실패하였습니다.", Toast.LENGTH_LONG);
                            }
                        });
                    } else if (uploadMyInfo != null && !TextUtils.isEmpty(uploadMyInfo.getMessage()))
                        Util.showCustomToast(av, "전송에 실패하였습니다.\n" + uploadMyInfo.getMessage(), Toast.LENGTH_LONG);
                    else Util.showCustomToast(av, "전송에 실패하였습니다.", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<UploadMyInfo> call, Throwable t) {
                Util.showCustomToast(av, "전송에 실패하였습니다.", Toast.LENGTH_LONG);
            }
        });

    }

    private void takePhoto() {
        // The camera is told to write its full image straight into the temp file. On N and later
        // this goes through a FileProvider uri with read and write grants; below N it uses a plain
        // file uri from UFile.getFileUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "kr.co.dalvatix.webnovel.bl.provider", new File(FragmentWebView.getDirectory(this), TEMP_SIGN_THUMB_IMAGE));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else intent.putExtra(MediaStore.EXTRA_OUTPUT, UFile.getFileUri(FragmentWebView.getDirectory(this), TEMP_SIGN_THUMB_IMAGE));
        startActivityForResult(intent, Constant.PICK_FROM_CAMERA);
    }

    private void goToAlbum() {
        // The chosen image's uri arrives in onActivityResult under PICK_FROM_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, Constant.PICK_FROM_ALBUM);
    }

    private void loadFile() {
        // Only Android N and later get the chooser; older versions see the os_24_noservice message
        // instead. As a result, the below-N branches of onActivityResult are never reached from
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList items = new ArrayList<String>();
            items.add(getString(R.string.btn_take_picture));
            items.add(getString(R.string.btn_select_picture));
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setAdapter(new ArrayAdapter<String>(this,
                            android.R.layout.select_dialog_item, items),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the items list, so 0 means take a picture and 1 means
                            // select a picture. Reordering the list needs matching changes here.
                            if (which == 0) {
                                takePhoto();
                            } else if (which == 1)
                                goToAlbum();
                        }
                    });
            builder.setTitle("파일등록 방법");
            builder.setCancelable(true);
            builder.show();
        } else Util.showCustomToast(this, getString(R.string.os_24_noservice), Toast.LENGTH_LONG);
    }

    public void onClicked(View v) {

        // Buttons are told apart by their view tag, ADD or SEND; views with an empty tag do
        // nothing.
        String tag = (String) v.getTag();
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("ADD")) {
                loadFile();
            } else if (tag.equals("SEND")) {
                // Without a new image nothing is sent. The reminder asks for a replacement file if
                // a server image already exists, and otherwise for a first file.
                if (isCapture)
                    postSignUplode(new File(FragmentWebView.getDirectory(this), TEMP_SIGN_THUMB_IMAGE).toString());
                else
                    Util.showCustomToast(this, isUpLoadFile ? "수정할 파일을 등록하세요" : "파일을 등록하세요", Toast.LENGTH_SHORT);
            }
        }
    }
}
