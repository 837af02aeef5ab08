/*
 * Singleton helper for the hybrid layer. It opens the system phone, SMS and email screens from a
 * HybridParamContacts, and it prepares image files in the image cache folder and their MediaStore
 * content URIs. Each intent method returns silently on a null context and shows a toast when
 * numbers or recipients are missing.
 */
package com.obdenix.msirm.base.app.hybrid;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obdenix.xnframework.app.util.FileUtils;
import com.obdenix.xnframework.app.widget.ToastView;
import com.obdenix.xnframework.hybridsdk.param.HybridParamContacts;

import java.io.File;

public class Utils {
    private static Utils utils;

    private Utils(){

    }

    /**
     * Created lazily. The second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static Utils newInstance(){
        if(utils==null){
            synchronized (Utils.class){
                if(utils== null){
                    utils = new Utils();
                }
            }
        }
        return utils;
    }

    void callPhone(Context context, HybridParamContacts hybridParamContacts){
        if(context==null){
            return;
        }
        if(hybridParamContacts==null||TextUtils.isEmpty(hybridParamContacts.num)){
            ToastView.showToast("无可用号码，请重试");
            return;
        }
        // ACTION_CALL places the call without showing the dialer, which Android allows only when
        // the app holds CALL_PHONE.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + hybridParamContacts.num));
        //直接拨打电话
        context.startActivity(intent);
    }

    void sendMessage(Context context, HybridParamContacts hybridParamContacts){
        if(context==null){
            return;
        }
        if(hybridParamContacts==null||hybridParamContacts.nums==null){
            ToastView.showToast("无可用号码，请重试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        StringBuilder numStr = new StringBuilder();
        // Numbers are joined with ";" and no trailing separator, so {"111","222"} gives
        // "smsto:111;222". An empty array passes the null check and yields "smsto:" with no
        // recipient.
        for(int i=0;i<hybridParamContacts.nums.length;i++){
            numStr.append(hybridParamContacts.nums[i]);
            if(i!=hybridParamContacts.nums.length-1){
                numStr.append(";");
            }
        }

        // smsto 指的是短信发送消息      mailto  是指邮件发送信息
        intent.setData(Uri.parse("smsto:" + numStr.toString()));
        //携带短信内容
        intent.putExtra("sms_body",hybridParamContacts.message);
        //打开系统短信窗口
        context.startActivity(intent);
    }

    void sendEmail(Context context, HybridParamContacts hybridParamContacts){
        if(context==null){
            return;
        }
        if(hybridParamContacts==null||hybridParamContacts.recipients==null){
            ToastView.showToast("无可用邮箱，请重试");
            return;
        }
        // No subject or body is added; the recipients are joined as in sendMessage, so {"r1","r2"}
        // gives "mailto:r1;r2".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        StringBuilder recipientStr = new StringBuilder();
        for(int i=0;i<hybridParamContacts.recipients.length;i++){
            recipientStr.append(hybridParamContacts.recipients[i]);
            if(i!=hybridParamContacts.recipients.length-1){
                recipientStr.append(";");
            }
        }
        // smsto 指的是短信发送消息      mailto  是指邮件发送信息
        intent.setData(Uri.parse("mailto:" + recipientStr.toString()));
        //打开系统邮件窗口
        context.startActivity(intent);
    }


    /**
     * Only builds the path and does not create the file itself, though getTempDirectory creates
     * the folder.
     */
    File createImageFile(String imageName){
        return new File(getTempDirectory(), imageName);
    }

    String getTempDirectory() {
        String cachePath = FileUtils.getInstance().getImageCachePath();
        File folder = new File(cachePath);
        if (!folder.exists()) {
            // Created on first use, together with any missing parent folders.
            folder.mkdirs();
        }
        return cachePath;
    }

    Uri getImageContentUri(Context context, File imageFile) {
        if(context==null){
            return null;
        }
        String filePath = imageFile.getAbsolutePath();
        // Looks up an existing MediaStore image whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no match, an existing file is registered by inserting a row with its path, and
            // the resolver's new URI is returned. A missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
