/*
 * Shows the user's avatar full screen and offers an action sheet to take a photo, pick one from
 * the gallery, or save the current image. The profile bean arrives serialized in the launch
 * intent. It supplies both the displayed URL and the saved file name. Camera and gallery results
 * return through onActivityResult, which sends the image to a UCrop crop step; a later result
 * uploads the cropped file. A successful upload writes the new URL into the bean, stores it with
 * HetUserManager and redraws the image. Every outcome is reported in a save-status dialog.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;

/**
 * 用户头像界面
 */
public class UserPhotoBrowseActivity extends GeneralBaseActivity implements CommonSheetDialog.OnSheetItemClick, View.OnLongClickListener {

    public static final String TAG = UserPhotoBrowseActivity.class.getSimpleName();

    private SimpleDraweeView mFrscoImg;
    /**
     * Read from the launch intent and updated in place after an upload, so setImage and the save
     * action always use the latest avatar URL.
     */
    private HetUserInfoBean userInfoBean;
    private CommonSheetDialog photoDialog;

    /**
     * Puts the bean in as a Serializable extra under "USER_BEAN", the same key and type that
     * initData casts back from getSerializableExtra.
     */
    public static void startPhotoBrowseActivity(Context context, HetUserInfoBean userInfoBean) {

        Intent targetIntent = new Intent(context, UserPhotoBrowseActivity.class);
        targetIntent.putExtra("USER_BEAN", userInfoBean);
        context.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_browse_photo;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.photo_title));
        setUpNavigateMode();
        // The top-bar "more" icon is the entry point to the camera, gallery and save actions.
        setRightIcon(R.drawable.top_bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoteDialog();
            }
        });
        mFrscoImg = (SimpleDraweeView) findViewById(R.id.frsco_img);
    }

    @Override
    public void initParams() {
        initData();
    }

    public void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            userInfoBean = (HetUserInfoBean) mIntent.getSerializableExtra("USER_BEAN");
            // setImage dereferences userInfoBean, so it is only called after the extra has been
            // read.
            setImage();
        }
    }


    private void setImage() {
        String url = userInfoBean.getAvatar();
        // An absent view or an empty URL skips loading, and the view keeps whatever it already
        // shows.
        if (mFrscoImg != null && !TextUtils.isEmpty(url)) {
            mFrscoImg.setImageURI(Uri.parse(url));
        }
    }

    private void showPhoteDialog() {
        // The sheet is built on first use and then reused. dismissDialog nulls it, so the next
        // call builds a new sheet with the same three buttons.
        if (photoDialog == null) {
            synchronized (UserPhotoBrowseActivity.class) {
                photoDialog = new CommonSheetDialog(this);
                photoDialog.setCancel(getString(R.string.btn_cancel));
                photoDialog.setButtons(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert), getString(R.string.uploading_save));
                photoDialog.setOnSheeItemClick(this);
            }
        }

        photoDialog.show();

    }


    private void getCameraPer() {
        // 判断系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态请求权限
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean grant) {// 权限请求结果回调
                    // This runs once the user answers the permission prompt. A denial only shows a
                    // toast and does not open the camera.
                    if (grant) {
                        Logc.d(TAG, "申请相机权限成功");
                        HetAvatarManager.getInstance().takePhoto(UserPhotoBrowseActivity.this);
                    } else {
                        showToast(getString(R.string.het_login_photo_pression_error));
                    }
                }
            });
        } else {
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    @Override
    public void onItemClick(int positon) {

        // Positions follow the button order set in showPhoteDialog: 0 is camera, 1 is gallery, 2
        // is save. Position 3 closes and discards the sheet.
        switch (positon) {
            case 0:
                //拍照
                getCameraPer();
                break;
            case 1:
                //打开相册
                HetAvatarManager.getInstance().openGallery(this);
                break;
            case 2:
                //保存照片
                String picUrl = userInfoBean.getAvatar();
                // The name joins the user name and the current millisecond time. For example, user
                // "demo" at time 1234 gives "demo_1234", so repeated saves get distinct names.
                String picName = userInfoBean.getUserName() + "_" + System.currentTimeMillis();

                // An empty avatar URL reports failure at once without calling the manager.
                if (!TextUtils.isEmpty(picUrl)) {
                    HetAvatarManager.getInstance().saveAvater(picUrl, picName, new ILoginCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, int resultId) {
                            showMessage(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));
                        }

                        @Override
                        public void onFailure(int code, String error, int resultId) {
                            showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                        }
                    });
                } else {
                    showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                }
                break;
            case 3:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public void dismissDialog(){

        // The null check makes repeated dismiss calls harmless.
        if (null != photoDialog){
            photoDialog.dismiss();
            photoDialog = null ;
        }
    }

    @Override
    public void onCancelClick() {
    }


    @Override
    public boolean onLongClick(View v) {

        photoDialog.show();

        // Returning false leaves the long-click event unconsumed, so other handlers still receive
        // it.
        return false;
    }

    //图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 crops the image at the manager's shared avatar URI. Code 2 crops the URI carried
        // in the result intent, skipping it when there is no intent. Code 3 uploads the manager's
        // zoomed image file.
        if(resultCode == RESULT_OK && requestCode == 1) {
            HetAvatarManager.getInstance().startCropPhotoForUCrop(HetAvatarManager.mAvatarUri, this);
        } else if(resultCode == RESULT_OK && requestCode == 2) {   //相册返回不为空
            if(data != null) {
                HetAvatarManager.getInstance().startCropPhotoForUCrop(data.getData(), this);
            }
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            //上传
            uploadZoom();

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop stores the failure Throwable in the result intent, and getError pulls it back
            // out for logging.
            final Throwable cropError = UCrop.getError(data);
            Logc.e(TAG, cropError.getMessage(), false);
        }

    }

    private void uploadZoom() {
        //调用上传接口
        Logc.e("拍照上传................................");
        // The manager supplies the path of the cropped image written by the crop step.
        String path = HetAvatarManager.getInstance().getZoomImageSaveName();

        File file = new File(path);

        try {
            HetLoginCommApi api = new HetLoginCommApi(this);

            Observable<ApiResult<String>> result = api.uploadAvatar(file, getResources().getString(R.string.login_prompt_uploading_avatar));

            // A raw Action1 is used here, so each callback casts its argument itself.
            result.subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    ApiResult<String> s = (ApiResult<String>) o;
                    // Code 0 with non-null data is the only success path. Code 0 with null data
                    // changes nothing and shows no message.
                    if (s.getCode() == 0) {
                        if(s.getData()!=null) {
                            userInfoBean.setAvatar(s.getData());
                            HetUserManager.getInstance().setUserModel(userInfoBean);
                            setImage();
                            showMessage(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));

                        }
                    } else {
                        showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                    }
                }
            }, new Action1() {
                // Errors emitted by the upload Observable show the same failure message as a
                // non-zero result code.
                @Override
                public void call(Object o) {
                    showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown while building or subscribing to the request, as
            // distinct from errors the Observable emits.
            showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
            Logc.e(TAG, e.toString());
        }

    }

    public void showMessage(CommonSaveDialog.DialogStatus dialogStatus, String message) {
        // A new dialog is created for each message instead of reusing one.
        CommonSaveDialog commonSaveDialog = new CommonSaveDialog(mContext);

        commonSaveDialog.setMessage(message);
        commonSaveDialog.setDialogStatus(dialogStatus);
        commonSaveDialog.show();
    }
}
