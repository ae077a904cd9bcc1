/*
 * Launcher screen that prepares SDK services and then hands off to the game activity. onCreate
 * counts a launch, starts FCM token retrieval, decides whether the SDK must ask for storage
 * permission, and initialises Facebook and logging. Each permission path ends by posting
 * MSG_ENTER_GAME_PERMISSION to mHandler, either directly or from a permission callback or dialog
 * button. The handler calls _realEnterGame, which runs the consent flow and then, whatever its
 * result, starts the com.cs.gameAct activity in this package and finishes this screen. The static
 * instance ties these steps together; once exit clears it, later messages start nothing.
 */
package com.cs.sdk.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cs.sdk.Action;
import com.cs.sdk.AppBundleHelper;
import com.cs.sdk.DataCenter;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.PermissionUtils;
import com.cs.sdk.Utils;
import com.cs.sdk.fcm.FirebaseRemoteConfigManager;
import com.cs.sdk.privacy.GPPrivacy;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class ShellMainActivity extends Activity {

    /**
     * Set in onCreate and cleared by exit; the handler and _realEnterGame both check it, so enter
     * messages arriving after exit do nothing.
     */
    public static ShellMainActivity instance = null;
    private static final int MSG_ENTER_GAME_PERMISSION = 1;
    /**
     * Finishes the tracked activity if there is one, then clears the reference either way.
     */
    public static void exit() {
        if(instance!=null){
            instance.finish();
        }
        instance = null;
    }

    /**
     * The consent result is ignored: the game activity starts on both true and false, then this
     * screen finishes; an exception from starting the consent flow is swallowed.
     */
    public void _realEnterGame(final Activity activity) {
        Log.i("Unity", "enter : " + instance);
        if (instance == null) {
            return;
        }
        try {
            GPPrivacy.showPrivacy(new Action<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    Intent intent = new Intent();
                    intent.setAction("com.cs.gameAct");
                    intent.setPackage(activity.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Clears instance, so any enter message still queued is ignored.
                    exit();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages run on the main
     * looper; permission callbacks post here instead of calling _realEnterGame directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME_PERMISSION:
                    Logger.i("instance?" + instance);
                    if (instance == null)
                        return;
                    _realEnterGame(instance);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows the Base64-decoded text of a fixed string as a long toast before super.onCreate
        // runs.
        byte[] decoded = Base64.decode("bW9kZGVyLm1l",Base64.DEFAULT);
        Toast.makeText(this,new String(decoded),Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        GlobalHelper.setCurrentActivity(this);
        // Must be set before any enter message is handled, because the handler ignores messages
        // while it is null.
        instance = this;
        DataCenter.addGameTimes();
        try {
            // Token retrieval runs only when DataCenter.isFcm allows it; any throwable from
            // Firebase setup is printed and startup continues.
            if (DataCenter.isFcm(this)) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    if (task.getException() != null) {
                                        Log.e("Unity", "FCM Token Ex:" + task.getException().getMessage());
                                    } else {
                                        Log.e("Unity", "FCM Token Ex null");
                                    }
                                    return;
                                }
                                // Get new FCM registration token
                                String token = task.getResult();
                                Log.e("Unity", "FCM Token:" + token);
                                // Remote config is initialised on a new background thread, and
                                // only after a token was obtained; a failed token fetch skips it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FirebaseRemoteConfigManager.initModule();
                                    }
                                }).start();
                            }
                        });
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The SDK handles storage permission itself only when the manifest meta-data flag
        // unityplayer.SkipPermissionsDialog is true; otherwise it enters at once and leaves
        // permissions to Unity.
        if (Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false)) {
            if (PermissionUtils.hasStoragePermissionNeedToRequest(this)) {
                Log.e("Unity", "check permission by sdk shell");
                String showFlag = DataCenter.GetStringFromSp("showTipFlag", "true");
                // showTipFlag defaults to "true" and is set to "false" in
                // onRequestPermissionsResult, so the dialog shows on the first request or whenever
                // PermissionUtils still reports the permission can be requested.
                if ("true".equals(showFlag) || PermissionUtils.CanRequestStoragePermission(this)) { //首次请求权限或仍可请求权限
                    Log.e("Unity", "obb read error");
                    AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                    builder.setTitle("Request Permission");
                    builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                                @Override
                                public void onPermissionGranted(int requestCode) {
                                    Log.i("Unity", "onPermissionGranted: " + requestCode);
                                    mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                                }
                            });
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog can be closed only through its ok button, so requesting the
                    // permission is the only way forward from it.
                    dialog.setCancelable(false);
                    dialog.show();
                } else { //已经请求过一次了并且点击了"不再提示"的情况
                    Log.i("Unity", "on no permission check");
                    // When the permission can no longer be requested, the game is entered without
                    // it.
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                }
            } else {
                Log.e("Unity", "check permission by unity");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
            }
        } else {
            Log.e("Unity", "check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
        }
        try{
            // Facebook is initialised only if no earlier initialisation has happened in this
            // process.
            if(!FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(this,
                        1,
                        new FacebookSdk.InitializeCallback(){
                            @Override
                            public void onInitialized() {
                                Log.e("Unity", "facebook onInitialized");
                            }
                        });
            }
        }catch(Exception ex){

        }
        // Window features must be requested before content is added, so this runs before anything
        // sets a content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.initLog(this);
        Logger.i("onCreate");
        DataCenter.InitSp(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppBundleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppBundleHelper.onResume();
    }
    /**
     * Handles the result of a storage permission request. hasQuestPermission becomes true when any
     * denied permission can still be asked for again; for example, grantResults [DENIED] with a
     * rationale of true opens the dialog below. All granted, or denied with "don't ask again",
     * enters the game at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity", "onRequestPermissionsResult...");
        Log.i("Unity", "permissions:" + permissions.length + ",grantResults:"+grantResults.length);
        boolean hasQuestPermission = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { //拒绝了权限申请
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    hasQuestPermission = true;
                }
            }
        }
        // Records that a request has happened, so later launches show the pre-permission dialog
        // only while PermissionUtils still allows asking.
        DataCenter.SetStringToSp("showTipFlag", "false");
        if (hasQuestPermission) { //点击了拒绝权限申请并没选择不再提示,需要再次提醒用户授权
            Log.i("Unity", "有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity()); //先得到构造器
            builder.setTitle("Permission Denied"); //设置标题
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?"); //设置内容
            // Enter Game proceeds without the permission; Ask Again repeats the request, and a
            // denial calls back into this method.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() { //设置确定按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                }
            });
            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() { //设置取消按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                        }
                    });
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
        }
    }
}
