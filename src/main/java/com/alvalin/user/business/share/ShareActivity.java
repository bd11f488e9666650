/*
 * Share screen for one product. It shows the product's name, vid and first image, lets the user
 * take or pick a photo, crops it to a square with UCrop, and sends the cropped image and a comment
 * through the system share chooser. The photo path runs UploadListener, showPickDialog, a
 * permission request, openCamera or openGallery, onActivityResult with request 500 or 501,
 * startCrop, and finally the UCrop.REQUEST_CROP result, which sets croppedUri and imageSelected.
 * Sharing needs both a cropped image and a non-blank comment. It then posts a ShareEvent, and the
 * handler here finishes the screen.
 */
package com.alvalin.user.business.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.bean.newmodel.pro.SkuinfoEntity;
import com.alvalin.user.util.EmojiInputFilter;
import com.alvalin.user.util.TextLimitWatcher;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.view.common.PermissionDialog;
import com.alvalin.user.view.dialog.BaseDialog;
import com.alvalin.user.view.dialog.DialogViewHolder;
import com.alvalin.user.view.dialog.AlvalinDialog;
import com.alvalin.user.view.dialog.ViewConvertListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享晒单
 */

public class ShareActivity extends BaseActivity {
    /**
     * True only after a successful crop; cleared on a crop error and checked before sharing.
     */
    private boolean imageSelected;
    private EditText commentEdit;
    private ImageView productImage;
    private TextView productNameView;
    private TextView productIdView;
    /**
     * Read from the saved state or the launching intent in restoreDetail; bindData assumes it is
     * non-null.
     */
    private ProductDetail productDetail;
    private ImageView defaultImage;
    /**
     * The uri the camera writes into. It is kept in a field and in the saved state because the
     * camera result carries no uri.
     */
    private Uri cameraUri;
    /**
     * File uri of the image written by UCrop; the share button turns its path into a content uri.
     */
    private Uri croppedUri;

    public static void start(Context context, ProductDetail detail) {
        // A null detail starts nothing, so the screen never opens without one.
        if (detail == null) {
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(ProductDetail.class.getName(), detail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        EventBus.getDefault().register(this);
        // Must run before bindData, which dereferences productDetail.
        restoreDetail(savedInstanceState);
        initToolbar();
        initViews();
        bindData();

    }

    private void restoreDetail(Bundle savedInstanceState) {
        // A recreated activity takes the saved values. A fresh start reads only the detail from
        // the intent and leaves cameraUri null.
        if (savedInstanceState != null) {
            productDetail = savedInstanceState.getParcelable(ProductDetail.class.getName());
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        } else {
            productDetail = getIntent().getParcelableExtra(ProductDetail.class.getName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the detail and the camera's output across recreation so that restoreDetail can
        // read them back.
        outState.putParcelable(ProductDetail.class.getName(), productDetail);
        outState.putParcelable("cameraUri", cameraUri);
        super.onSaveInstanceState(outState);
    }

    private void bindData() {
        // Needs skuinfo and its image list to be present; an empty list leaves the image views as
        // the layout sets them.
        SkuinfoEntity skuinfo = productDetail.getSkuinfo();
        productNameView.setText(skuinfo.getName());
        productIdView.setText(String.format("ID: %s", productDetail.getVid()));
        List<ImagesEntity> images = skuinfo.getImages();
        if (images.size() > 0) {
            Glide.with(this)
                    .load(images.get(0).getImageurl())
                    .listener(new RequestListener() {
                        // Called from onResourceReady: it hides the placeholder, makes the image
                        // background white, and returns false so Glide still puts the drawable
                        // into productImage.
                        public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            defaultImage.setVisibility(View.INVISIBLE);
                            productImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning true marks the failure as handled, so Glide applies no
                            // error drawable and the placeholder view is shown instead.
                            defaultImage.setVisibility(View.VISIBLE);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }
                    })
                    .into(productImage);
        }
    }

    private void initToolbar() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        commentEdit = findViewById(R.id.et_comment);
        productNameView = findViewById(R.id.tv_product_name);
        productIdView = findViewById(R.id.tv_product_id);
        productImage = findViewById(R.id.product_img);
        defaultImage = findViewById(R.id.default_iv);
        ImageView uploadBtn = findViewById(R.id.iv_take_photo);
        uploadBtn.setOnClickListener(new UploadListener());

        TextLimitWatcher textWatcher = new TextLimitWatcher(commentEdit);
        commentEdit.addTextChangedListener(textWatcher);
        //设置过滤表情
        InputFilter[] inputFilters = new InputFilter[]{new EmojiInputFilter()};
        // The emoji filter replaces any filters the field already has.
        commentEdit.setFilters(inputFilters);
        Button shareButton = findViewById(R.id.tv_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a cropped image first, then a comment that is non-blank
                // after trimming, each with its own toast on failure.
                if (!imageSelected) {
                    ToastUtil.show(ShareActivity.this, getString(R.string.please_choose_the_picture_share));

                    return;
                }
                String comment = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show(ShareActivity.this, getString(R.string.comment_not_be_null));
                    return;
                }
                // croppedUri is a file uri, so its path is turned into a content uri through the
                // app's FileProvider authority; the read-grant flag lets the chosen app open it.
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                                getPackageName() + ".fileprovider", new File(croppedUri.getPath())))
                        .putExtra(Intent.EXTRA_TEXT, comment)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
                // onShared receives this event on the main thread and finishes the screen once the
                // chooser has been launched.
                EventBus.getDefault().post(new ShareEvent());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match openCamera (500) and openGallery (501); UCrop.REQUEST_CROP is the
        // code UCrop uses when it starts its own activity.
        switch (requestCode) {
            case 500:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote the photo to cameraUri, so that uri is cropped and the
                    // returned intent is not read.
                    startCrop(cameraUri);
                }
                break;
            case 501:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen image's uri in the result intent.
                    startCrop(data.getData());
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    imageSelected = true;
                    croppedUri = UCrop.getOutput(data);
                    // Every crop is written to the same file name, so memory and disk caching are
                    // skipped to keep Glide from showing an earlier crop.
                    RequestOptions mRequestOptions = new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(this)
                            .load(croppedUri)
                            .apply(mRequestOptions)
                            .into(productImage);

                } else if (resultCode == UCrop.RESULT_ERROR) {
                    imageSelected = false;
                    final Throwable cropError = UCrop.getError(data);
                    // Shows the crop error's message, or the network error text when UCrop gives
                    // none. A cancelled crop reaches neither branch and leaves the previous
                    // selection as it was.
                    ToastUtil.show(this, "" + (cropError != null ? cropError.getMessage() : getString(R.string.network_err)));
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    class UploadListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showPickDialog();
        }
    }

    private void showPickDialog() {
        // One RxPermissions instance serves both buttons; each request emits a single true only
        // when every listed permission is granted.
        final RxPermissions rxPermissions = new RxPermissions(this);

        AlvalinDialog.newInstance()
                .setLayoutId(R.layout.dialog_take_pic)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                        holder.setOnClickListener(R.id.tv_camera, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The camera path needs both the camera and storage permissions; a
                                // refusal shows PermissionDialog instead.
                                rxPermissions.request(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    openCamera();
                                                } else {
                                                    PermissionDialog.show(ShareActivity.this);
                                                }
                                            }
                                        });
                                // The dialog closes at once; the permission result arrives later
                                // and opens the camera or gallery by itself.
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.tv_file, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    openGallery();
                                                } else {
                                                    PermissionDialog.show(ShareActivity.this);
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

    /**
     * 打开文件夹
     */
    private void openGallery() {
        Intent getAlbum = new Intent();
        getAlbum.setType("image/*");
        // ACTION_GET_CONTENT with an image type lets any app that serves images return one, and
        // the result comes back with request code 501.
        getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(getAlbum, 501);
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // Stored before launching so onActivityResult can crop the same uri; it is null if the
        // cache folder cannot be created.
        cameraUri = createImageUri();
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(imageCaptureIntent, 500);
    }

    /**
     * Both branches point at one fixed file in the share folder of the external cache, so each new
     * photo overwrites the last. From Android N on, a FileProvider content uri is used because
     * handing a file uri to another app there throws FileUriExposedException; older versions take
     * the plain file uri. Returns null when the folder is missing and cannot be made.
     */
    private Uri createImageUri() {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File newAvaterDir = new File(getExternalCacheDir(), "share");
            if (!newAvaterDir.exists() && !newAvaterDir.mkdirs()) {
                return null;
            }
            File cutFile = new File(newAvaterDir.getPath() + File.separator + "IMG_AlvaLin_Product.jpg");
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cutFile);
        } else {
            File newAvaterDir = new File(getExternalCacheDir(), "share");
            if (!newAvaterDir.exists() && !newAvaterDir.mkdirs()) {
                return null;
            }
            File cutFile = new File(newAvaterDir.getPath() + File.separator + "IMG_AlvaLin_Product.jpg");
            imageUri = Uri.fromFile(cutFile);
        }
        return imageUri;
    }

    private void startCrop(Uri uri) {
        // Every crop goes to this one file at the cache root and overwrites the previous crop.
        Uri imageUri = Uri.fromFile(new File(getExternalCacheDir(), "IMG_profile.jpeg"));
        UCrop.Options options = new UCrop.Options();
        // Sets the gestures allowed on UCrop's three tabs, in order: scale, rotate and all.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.black));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.black));
        options.setMaxScaleMultiplier(5.0f);
        options.setImageToCropBoundsAnimDuration(666);
        // Crops at a 1:1 ratio, capped at 1000 by 1000 pixels, and the result returns through
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, imageUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShared(ShareEvent sharedEvent) {
        // Closes the screen after the share button has started the chooser.
        finish();

    }
}
