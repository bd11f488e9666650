/*
 * Shows the user profile from a JSON copy kept in ConfigStore and lets the user change the
 * nickname and the avatar. The nickname path runs toggleEditMode, then submitNickname, and then
 * writes the updated UserInfo back to the store. The avatar path starts at a bottom dialog and a
 * permission request, then goes to the camera or a gallery picker. onActivityResult hands that
 * image to the crop screen, and two chained server calls upload the cropped file and register it
 * as the avatar. The cached userInfo, the editing flag and the image URIs are shared between these
 * callbacks, so initViews must run before any method that shows data.
 */
package com.alvalin.user.business.manager.account;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.user.R;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.common.utils.GsonUtils;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.user.network.bean.data.ImageName;
import com.alvalin.user.network.bean.data.NickName;
import com.alvalin.user.network.bean.newmodel.ImageUrl;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.view.common.PermissionDialog;
import com.alvalin.user.view.dialog.BaseDialog;
import com.alvalin.user.view.dialog.DialogViewHolder;
import com.alvalin.user.view.dialog.AlvalinDialog;
import com.alvalin.user.view.dialog.ViewConvertListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URI;

/**
 * Provides ability for user to edit their information
 */

public class UserInfoActivity extends BaseActivity {
    // user's info
    private UserInfo userInfo;
    private TextView nameView;
    private EditText nicknameEdit;
    private ImageView avatarView;
    private Button editButton;
    /**
     * Username of the loaded profile, passed to the email page; it is empty until showUserInfo
     * runs.
     */
    private String email = "";
    // editing mode of nickname
    private boolean editing = false;
    // intermediate file for taking camera photo
    private Uri cameraOutputUri;
    // image shown directly for request code 502
    private Uri pendingCropUri;
    // cropped image for upload
    private Uri cropResultUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        if (savedInstanceState != null) {
            // the camera may still be writing to it when the activity is recreated
            cameraOutputUri = savedInstanceState.getParcelable("cameraOutputUri");
        }
        setupTitleButtons();
        // Views are looked up before loadUserInfo because showUserInfo writes straight into them.
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Case 500 of onActivityResult crops whatever this field holds, so a recreated instance
        // needs the same value back or the crop would get a null URI.
        outState.putParcelable("cameraOutputUri", cameraOutputUri);
        super.onSaveInstanceState(outState);
    }

    private void setupTitleButtons() {
        // open the email page when clicked
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoActivity.this,EmailInfoActivity.class);
                // The extra is read at click time, so it carries the username from the latest
                // showUserInfo call.
                intent.putExtra("emailExtra",email);
                startActivity(intent);
            }
        });
        // return to previous page when clicked
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // load user info
    private void loadUserInfo() {
        // Parses the JSON stored under the same key that saveUserInfo writes, so edits made on
        // this screen are what the next launch shows.
        userInfo = GsonUtils.fromJson(ConfigStore.get("KEY_CONFIG_USER"), UserInfo.class);
        showUserInfo();
    }

    // show basic user information
    private void showUserInfo() {
        String nickname = userInfo.getNickname();
        email = userInfo.getUsername();
        nameView.setText(nickname);
        nicknameEdit.setText(nickname);
        String imageUrl = userInfo.getImageurl();
        // An empty image URL falls back to the bundled header drawable instead of asking Glide to
        // load nothing.
        if (!TextUtils.isEmpty(imageUrl)) {
            showAvatarFromUrl(imageUrl);
        } else {
            avatarView.setImageResource(R.drawable.header);
        }
    }

    // init view
    private void initViews() {
        // init views
        editButton = findViewById(R.id.btn_edit);
        nicknameEdit = findViewById(R.id.type);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_photo);
        // show image selection and cropping dialog when user click on avatar
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showAvatarDialog();
            }
        });

        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so releasing it still counts
                // as a click and opens the avatar dialog.
                return false;
            }
        });
        // start editing the nickname, or save it in server
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toggleEditMode();
            }
        });
    }

    // save or start editing nicknames
    private void toggleEditMode(){
        // editing true means the field is open and the button reads save; each branch flips it
        // only once its own work is done.
        if (editing) {
            String nickname = nicknameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.show(this, getString(R.string.user_name_not_null));
                return;
            }

            // An unchanged name just closes the field locally, with no server call.
            if (TextUtils.equals(nickname, userInfo.getNickname())) {
                nicknameEdit.setEnabled(false);
                editButton.setText(getString(R.string.edit_info));
                editing = !editing;
                return;
            }

            // editing stays true here; submitNickname flips it only on success, so after an error
            // the field stays open for another try.
            submitNickname(nickname);
        } else {
            // Enabling alone does not let the user type, so focus in touch mode and clickability
            // are also turned on before requestFocus takes the cursor.
            nicknameEdit.setEnabled(true);
            nicknameEdit.setFocusable(true);
            nicknameEdit.setFocusableInTouchMode(true);
            nicknameEdit.setClickable(true);
            nicknameEdit.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when it is hidden.
            if (inputMethodManager != null)
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            // Puts the cursor after the last character, e.g. at index 5 for a five-letter name.
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            editButton.setText(getString(R.string.save_info));
            editing = !editing;
        }
    }

    // submit nickname to server
    private void  submitNickname(final String nickname){
        // The loading overlay covers the request and is hidden in both callbacks.
        showLoading();
        AccountService.updateNickname(new NickName(nickname), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                ToastUtil.show(UserInfoActivity.this, getString(R.string.edit_success));
                // The local copy changes only after the server accepts the name, and it is then
                // shown and persisted, so the stored name follows what the server took.
                userInfo.setNickname(nickname);
                showUserInfo();
                nicknameEdit.setEnabled(false);
                saveUserInfo();
                editButton.setText(getString(R.string.edit_info));
                editing = !editing;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                handleError(e);
            }
        });
    }

    // save current user info
    private void saveUserInfo() {
        // Writes the whole profile as JSON, replacing what loadUserInfo read.
        ConfigStore.put("KEY_CONFIG_USER", GsonUtils.toJson(userInfo));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 500 camera, 501 gallery, UCrop.REQUEST_CROP crop result, 502 direct
        // display. Any result that is not OK is ignored, except a crop error, whose message shows.
        switch (requestCode) {
            // start image cropping after taking a photo
            case 500:
                if (resultCode == RESULT_OK) {
                    cropImage(cameraOutputUri);
                }
                break;
            // start image cropping after selecting an image
            case 501:
                if (resultCode == RESULT_OK) {
                    // data.getData() is the content URI the picker returned for the chosen image.
                    cropImage(data.getData());
                }
                break;
            // after crop the image, use the result uri
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // UCrop.getOutput gives back the destination file that cropImage chose in the
                    // cache dir.
                    cropResultUri = UCrop.getOutput(data);
                    uploadAvatar();  // upload avatar
                }
                // the crop screen reports an error with its own result code, shown below
                if (resultCode != UCrop.RESULT_ERROR) {
                    break;
                }
            // if cropping has error, just show error message
            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(data);
                // The empty-string prefix makes the toast text a String; with no error object, the
                // network error text is shown instead.
                ToastUtil.show(this, "" + (cropError != null ? cropError.getMessage() : getString(R.string.network_err)));
                break;

            case 502:
                if (resultCode == RESULT_OK) {
                    // This path shows the image held in pendingCropUri directly, with no crop and
                    // no upload.
                    showAvatarFromUri(pendingCropUri);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the cropped file and, on success, passes the returned image name to submitAvatarUrl;
     * the loading overlay stays up across both requests and is hidden by whichever step ends the
     * chain.
     */
    private void uploadAvatar() {
        showLoading();
        AccountService.uploadImage(URI.create(cropResultUri.toString()), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof HttpResult) {
                    // The payload is cast to ImageName, so the upload response must carry that
                    // type.
                    String imageName = ((ImageName) (((HttpResult) data).getData())).getImageName();
                    if (!TextUtils.isEmpty(imageName)) {
                        submitAvatarUrl(imageName);
                        return;
                    }
                }
                // Reached when the response is not an HttpResult or has no image name; only the
                // overlay is cleared.
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                handleError(e);
            }
        });
    }

    /**
     * submit the uploaded image name and show the avatar url returned by the server
     *
     * @param imageName uploaded image name
     */
    private void submitAvatarUrl(final String imageName) {
        AccountService.updateAvatar(new ImageName(imageName), new ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                // The avatar is shown and stored only for a non-empty URL, so a blank reply leaves
                // the old avatar in place on screen and in the store.
                if (data instanceof HttpResult) {
                    String imageUrl = ((ImageUrl) (((HttpResult) data).getData())).getImageurl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        showAvatarFromUrl(imageUrl);
                        userInfo.setImageurl(imageUrl);
                        saveUserInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                handleError(e);
            }
        });
    }

    // show avatar from a uri
    private void showAvatarFromUri(Uri uri) {
        // Both caches are skipped, so a local file rewritten under the same URI is read afresh
        // instead of showing an earlier image.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .error(R.drawable.header)
                .priority(Priority.LOW)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .circleCrop();
        Glide.with(this).load(uri).apply(options).into(avatarView);
    }

    private void showAvatarFromUrl(String imageUrl) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .error(R.drawable.header)
                .placeholder(R.drawable.header)
                .circleCrop();
        // Remote URLs keep Glide's default caching; circleCrop gives both display paths the same
        // round shape.
        Glide.with(this).load(imageUrl).apply(options).into(avatarView);
    }

    private void showAvatarDialog() {
        // One RxPermissions per dialog, bound to this activity, serves both buttons.
        final RxPermissions rxPermissions = new RxPermissions(UserInfoActivity.this);
        AlvalinDialog.newInstance()
                .setLayoutId(R.layout.dialog_take_pic)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                        holder.setOnClickListener(R.id.tv_camera, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The consumer gets true only when every requested permission is
                                // granted; any denial shows PermissionDialog instead.
                                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            takePhoto();
                                        } else {
                                            PermissionDialog.show(UserInfoActivity.this);
                                        }
                                    }
                                });

                                // The dialog closes at once, and the permission result arrives
                                // later through the subscription.
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.tv_file, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The gallery path asks only for storage access.
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            pickImageFromGallery();
                                        } else {
                                            PermissionDialog.show(UserInfoActivity.this);
                                        }
                                    }
                                });
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowBottom(true)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    private void pickImageFromGallery() {
        // Intent to start file selector with gallery type
        Intent photoPickerIntent = new Intent();
        // ACTION_GET_CONTENT with an image MIME type lets an installed picker return one image,
        // whose URI comes back as request 501.
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoPickerIntent, 501);
    }

    // start taking a photo using system camera
    private void takePhoto(){
        // The URI is kept in a field because the camera writes to it and onActivityResult needs it
        // again to start the crop.
        cameraOutputUri = createPhotoUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // specify output image uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        startActivityForResult(intent, 500);
    }

    private Uri createPhotoUri() {
        Uri pendingUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0以上
            File dir = new File(getExternalFilesDir(null), "profile");
            // If the profile folder is missing and can't be made, null is returned.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The file name is fixed, so each new photo overwrites the last one.
            File file = new File(dir.getPath() + File.separator + "IMG_profile" + ".jpg");
            // The authority is the package name plus .fileprovider and has to match the provider
            // declared for this app.
            pendingUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else { // Android 7.0以下
            File file = new File(getExternalFilesDir(null), "profile");
            if (file.exists() || file.mkdirs()) {
                File jpg = new File(file.getPath() + File.separator + "IMG_profile" + ".jpg");
                pendingUri = Uri.fromFile(jpg);
                return pendingUri;
            }
            return null;
        }
        return pendingUri;
    }

    // crop the an image


    private void cropImage(Uri uri){
        // Crop output goes to a fixed file in the external cache dir that is overwritten on each
        // crop, and start(this) later reports it back as UCrop.REQUEST_CROP.
        Uri result = Uri.fromFile(new File(getExternalCacheDir(), "IMG_profile" + ".jpeg"));
        UCrop.Options options = new UCrop.Options();
        // let user decide to zoom or scale
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(
                ActivityCompat.getColor(UserInfoActivity.this, R.color.black));
        options.setStatusBarColor(
                ActivityCompat.getColor(UserInfoActivity.this, R.color.black));
        // Zoom is capped at five times the smallest scale.
        options.setMaxScaleMultiplier(5f);
        options.setImageToCropBoundsAnimDuration(666);
        // crop it 1:1 and use 1000x1000 as max output
        UCrop.of(uri, result)
               .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this);
    }

}
