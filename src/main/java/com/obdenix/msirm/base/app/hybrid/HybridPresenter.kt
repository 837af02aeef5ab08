/*
 * Connects an H5 page in a WebView with native code: it builds the token and serial-number
 * headers, the cookies and the absolute jump URL used to load pages, and answers the page's bridge
 * messages by sending JSON back through mView.callbackHybrid. Attachments live in a caller-owned
 * map from attachKey to a list of per-file string maps. addAttachment fills that map, removeFile
 * and cleanAttach change it in place, callbackAttach reports it, and uploadAttach reads each
 * entry's filepath and imgbase64. Network calls go through HttpReqBaseApi.combine. The progress
 * indicator is shown just before each call and hidden in both the success and the error branch,
 * and a SESSION_OUT_ERROR code posts a logged-out LoginStateBean on EventBus.
 */
package com.obdenix.msirm.base.app.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.obdenix.ktframework.app.mvp.BasePresenter
import com.obdenix.ktframework.app.mvp.LoginStateBean
import com.obdenix.msirm.base.app.H5AppUrlConfig
import com.obdenix.msirm.base.app.util.FileUtils
import com.obdenix.msirm.base.app.util.MimeUtils
import com.obdenix.msirm.base.data.common.ApplicationParams
import com.obdenix.msirm.base.data.http.BaseObserverNoData
import com.obdenix.msirm.base.data.net.HttpReqBaseApi
import com.obdenix.xnframework.app.util.ExStringUtils.getString
import com.obdenix.xnframework.app.util.ExStringUtils.safeToString
import com.obdenix.xnframework.app.widget.ToastView
import com.obdenix.xnframework.data.http.HttpResult
import com.obdenix.xnframework.data.local.DefaultParams
import com.obdenix.xnframework.hybridsdk.core.HybridService
import com.obdenix.xnframework.hybridsdk.param.BaseHybridBean
import com.obdenix.xnframework.hybridsdk.param.HybridParamAjax
import com.obdenix.xnframework.hybridsdk.param.HybridParamCallback
import com.obdenix.xnframework.hybridsdk.param.HybridParamSyncUserInfo
import com.obdenix.xnframework.hybridsdk.param.HybridParamUpload

import de.greenrobot.event.EventBus

import java.io.File
import java.io.InputStream

import okio.Okio

import org.json.JSONException
import org.json.JSONObject

/**
 * @Description Hybrid Presenter层 抽离了一些公用方法
 */
class HybridPresenter(hybridView: HybridView): BasePresenter<HybridView>(hybridView) {
    /**
     * Service with the normal timeout. Only handleAjax uses it.
     */
    private val model = HttpReqBaseApi.getInstance().createService(HybridService::class.java)
    /**
     * Service built with the long-timeout client. Only uploadAttach uses it, for the base64
     * attachment uploads.
     */
    private val longTimeOutModel = HttpReqBaseApi.getInstance().createLongTimeOutService(HybridService::class.java)

    /**
     * 设置WebView请求头参数
     * @return HashMap<String, String>
     */
    fun getH5RequestHeader(): HashMap<String, String> {
        // Values are read from ApplicationParams on each call, so a token refreshed since the last
        // page load is picked up.
        val h5RequestHeaderMap = HashMap<String, String>()
        h5RequestHeaderMap["token"] = ApplicationParams.getAccessToken()
        h5RequestHeaderMap["serialno"] = ApplicationParams.getRequestNo()
        return h5RequestHeaderMap
    }
    /**
     * WebView 所需的 Cookie 列表
     * @return ArrayList<String>
     */
    fun getCookieList(): ArrayList<String>{
        // Each entry is a "name=value" cookie string carrying the same two values as
        // getH5RequestHeader.
        val cookieList:ArrayList<String> = ArrayList()
        cookieList.add("token=${ApplicationParams.getAccessToken()}")
        cookieList.add("serialno=${ApplicationParams.getRequestNo()}")
        return cookieList
    }

    /**
     * Turns a page path into a full URL and always adds a native=true marker. For example, "page"
     * becomes WEB_BASE_URL + "/page?&native=true", and "/p?x=1" becomes WEB_BASE_URL +
     * "/p?x=1&&native=true". Absolute http or https URLs keep their own host. Null or empty input
     * returns "".
     */
    fun getJumpUrl(jumpUrl: String?) : String{
        if (TextUtils.isEmpty(jumpUrl)){
            return ""
        }
        return jumpUrl?.let{
            val sBuilder = StringBuilder()
            if (!it.startsWith("http://") && !it.startsWith("https://")){
                sBuilder.append(H5AppUrlConfig.WEB_BASE_URL)
                if (!it.startsWith("/")){
                    sBuilder.append("/")
                }
            }
            // Appends the original argument, which is the same string as it inside this let block.
            sBuilder.append(jumpUrl)
            if (it.contains("?")){
                sBuilder.append("&")
            }else{
                sBuilder.append("?")
            }
            // This is appended after the "?" or "&" chosen above, so the result always holds two
            // separator characters before native=true.
            sBuilder.append("&native=true")
            return sBuilder.toString()
        }?:""
    }
    /**
     * 同步用户登陆信息
     * @param msg HybridParamSyncUserInfo
     */
    fun setUserInfo(msg: HybridParamSyncUserInfo?){
        // Builds the JSON reply by hand as {"accesstoken":"<token>"}, with a null token written as
        // an empty string. A null msg sends nothing.
        msg?.let{ it ->
            val info = StringBuffer()
            info.append("{")
                    .append("\"accesstoken\":\"")
                    .append(if (DefaultParams.getAccessToken() == null) "" else DefaultParams.getAccessToken())
                    .append("\"")
                    .append("}")
            val userInfoCallback = HybridParamCallback()
            // Copies the page's callback name so the page can match this reply to its request.
            userInfoCallback.callback = it.callback
            userInfoCallback.data = info.toString()
            mView.callbackHybrid(userInfoCallback)
        }
    }
    /**
     * hybrid获取任意ajax
     * @param msg HybridParamAjax
     */
    fun handleAjax(msg: HybridParamAjax?){
        // Proxies an arbitrary request from the page. A null msg or an empty url sends no request
        // and no callback.
        msg?.let{
            val url = getString(it.url)
            if (TextUtils.isEmpty(url)){
                return
            }
            // The parsed Uri is only used to collect query parameters. The full url, query
            // included, is still passed to the service below.
            val uri: Uri = Uri.parse(it.url)
            val queryParameterNames: Set<String> = uri.queryParameterNames
            // Parameters are merged in three passes: the URL query, then param, then params. A
            // later pass overwrites an earlier one on the same key, so ?a=1 together with params
            // {a:2} sends a=2.
            val params = HashMap<String, Any?>()
            if (queryParameterNames != null && !queryParameterNames.isEmpty()){
                for (name: String in queryParameterNames){
                    params[name] = uri.getQueryParameter(name)
                }
            }
            val hybridParam = it.param
            if (hybridParam != null){
                for (key in hybridParam.keys){
                    val keyName = key.toString()
                    val keyValue = hybridParam[keyName]
                    params[keyName] = keyValue
                }
            }
            val trueParams = it.params
            if (trueParams != null) {
                for (key in trueParams.keys) {
                    val keyName = key.toString()
                    val keyValue = trueParams[keyName]
                    params[keyName] = keyValue
                }
            }
            // Shown before the request. Both observer branches hide it, so every path that reaches
            // the request also ends the progress.
            mView.showProgress()
            HttpReqBaseApi.getInstance()
                    .combine(
                            if (HybridParamAjax.ACTION.POST == it.tagname) {
                                model?.postJson(
                                        url,
                                        params
                                )
                            } else {
                                model?.postForm(
                                        url,
                                        params
                                )
                            },
                            mView,
                            object : BaseObserverNoData<BaseHybridBean>() {
                                override fun onSuccess(response: BaseHybridBean) {
                                    mView.hideProgress()
                                    // A session timeout reported in the body posts a logged-out H5
                                    // event and shows the message. The page gets no callback on
                                    // this path.
                                    if ("SESSION_OUT_ERROR" == response.code) {
                                        val evt = LoginStateBean(LoginStateBean.TYPE_H5)
                                        evt.isLogin = false
                                        EventBus.getDefault().post(evt)
                                        mView.showMessage(response.msg)
                                    } else {
                                        // With no callback name the response is dropped silently,
                                        // because the page has nothing to receive it.
                                        if (TextUtils.isEmpty(it.callback)) {
                                            return
                                        }
                                        val callback = HybridParamCallback()
                                        callback.callback = it.callback
                                        // The whole response bean is serialized, so the page sees
                                        // the server's code and msg fields as they arrived.
                                        callback.data = mGson.toJson(response)
                                        mView.callbackHybrid(callback)
                                    }
                                }

                                // Transport or server errors are handed to the view for its H5
                                // login handling first. The page then gets a fixed
                                // {"code":-1,"msg":...} object.
                                override fun onError(httpResult: HttpResult?) {
                                    mView.hideProgress()
                                    // 会话失效由 BaseObserverNoData 转到这里，按 H5 页面登出，重新登录后页面刷新
                                    mView.handleErrorResult(httpResult, LoginStateBean.TYPE_H5)

                                    if (TextUtils.isEmpty(it.callback)) {
                                        return
                                    }

                                    val callback = HybridParamCallback()
                                    callback.callback = it.callback
                                    val map = HashMap<String, Any>()
                                    map["code"] = -1
                                    map["msg"] = "请求异常"
                                    callback.data = mGson.toJson(map)
                                    mView.callbackHybrid(callback)
                                }
                            })
        }
    }

    /**
     * 获取打开相机的Intent
     * @return Intent?
     */
    fun getCameraIntent(activity: Activity?,photoName: String?): Intent?{
        // Returns null when photoName is empty or the activity is null. Otherwise it returns a
        // capture intent aimed at an image file made from photoName.
        if (TextUtils.isEmpty(photoName)){
            return null
        }
        activity?.let{
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(it,it.getPackageName() + ".provider", Utils.newInstance().createImageFile(photoName))
            } else {
                Uri.fromFile(Utils.newInstance().createImageFile(photoName))
            }
            // EXTRA_OUTPUT is set only when storage is present. Without it the camera app returns
            // only a small thumbnail in the result instead of writing the file.
            if (FileUtils.getInstance().hasSdcard()){
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            }
            return intent
        }
        return null
    }

    /**
     * Builds a picker limited to image MIME types. The chosen item comes back as a content URI in
     * the result data.
     */
    fun getImgIntent(): Intent{
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        return intent
    }

    fun getFileIntent(): Intent{
        // CATEGORY_OPENABLE limits the choice to documents that contentResolver can open as a
        // stream, which addAttachment relies on when it reads the size.
        val intent = Intent(Intent.ACTION_GET_CONTENT)//任意类型文件
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        return intent
    }
    /**
     * 回调附件
     * @param attachMap map<key,附件> key由hybridParamUpload传过来的attachKey指定
     * @param msg hybridParamUpload
     */
    fun callbackAttach(attachMap: MutableMap<String,ArrayList<Map<*,*>>?>?, msg: HybridParamUpload?){
        // Sends the current file list for msg.attachKey to the page. A missing key or a null list
        // is sent as "[]", and a null attachMap sends nothing.
        msg ?: return
        val attachKey = getString(msg.attachKey)
        attachMap?.let{
            if (it.containsKey(attachKey)){
                val fileList = it[attachKey]
                val imgData: String = mGson.toJson(fileList ?: ArrayList<Any>())
                callBackInfo(imgData,msg)
            }else{
                val imgData: String = mGson.toJson(ArrayList<Any>())
                callBackInfo(imgData,msg)
            }
        }
    }

    /**
     * Unlike the ajax replies, this callback also carries tagname, so the page can tell which
     * upload action is being answered.
     */
    private fun callBackInfo(info: String, msg: HybridParamUpload?){
        msg ?: return
        val callback = HybridParamCallback()
        callback.data = info
        callback.callback = msg.callback
        callback.tagname = msg.tagname
        mView.callbackHybrid(callback)
    }

    /**
     * Rebuilds the photo's path from the temp directory plus photoName and returns a Uri for it.
     * It is a content URI from Android N on and a file URI before. With no storage it shows a
     * toast and returns null.
     */
    fun getImageUri(activity: Activity?,photoName: String?): Uri? {
        if (TextUtils.isEmpty(photoName)){
            return null
        }
        if (FileUtils.getInstance().hasSdcard()){
            val imgPath: String = Utils.newInstance().getTempDirectory() + getString(photoName)
            val imgFile = File(imgPath)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Utils.newInstance().getImageContentUri(activity, imgFile)
            } else {
                Uri.fromFile(imgFile)
            }
        }
        ToastView.showToast("未找到存储卡，无法存储照片！")
        return null
    }
    /**
     * 保存附件信息
     * @param activity Activity?
     * @param filePath String?
     * @param attachMap MutableMap<String, ArrayList<Map<*, *>>?>?
     * @param msg HybridParamUpload?
     */
    fun addAttachment(activity: Activity?,
                      photoName: String?,
                      filePath: String?,
                      attachMap: MutableMap<String,ArrayList<Map<*,*>>?>? = HashMap(),
                      msg: HybridParamUpload?): MutableMap<String,ArrayList<Map<*,*>>?>? {
        // An empty photoName returns the map untouched. Otherwise the name is resolved to a Uri
        // and the URI overload does the work. A null Uri there leads to the "file selection error"
        // toast.
        if (TextUtils.isEmpty(photoName)){
            return attachMap
        }
        return addAttachment(activity, getImageUri(activity,photoName), filePath, attachMap, msg)
    }

    /**
     * Reads the name, size and type of one picked file, builds an entry map and appends it to the
     * list under msg.attachKey. The same map is returned, and any early exit or exception returns
     * it with no entry added.
     */
    fun addAttachment(activity: Activity?,
                      uri: Uri?,
                      defaultFilePath: String?,
                      attachMap: MutableMap<String,ArrayList<Map<*,*>>?>? = HashMap(),
                      msg: HybridParamUpload?): MutableMap<String,ArrayList<Map<*,*>>?>? {
        activity?.let{ act ->
            try {
                if (act.isFinishing){
                    return attachMap
                }
                if (uri == null) {
                    ToastView.showToast("文件选择出错")
                    return attachMap
                }
                msg ?: return attachMap
                val attachKey = getString(msg.attachKey)
                // When attachMap is null, fileList stays null. The add and put below then do
                // nothing and null is returned.
                var fileList: ArrayList<Map<*,*>>? = null
                attachMap?.let{ attMap ->
                    if (attMap.containsKey(attachKey)){
                        // An existing list is reused, so repeated picks append to what the page
                        // already holds.
                        fileList = attMap[attachKey] ?: ArrayList()
                    }else{
                        fileList = ArrayList()
                    }
                }
                // In single mode the list is cleared in place before the checks below. A file
                // later rejected for size therefore still leaves the list empty.
                if (msg.single){
                    fileList?.clear()
                }
                var size: Long = 0 //文件大小
                var displayName: String = ""
                var extension: String = ""
                try {
                    // Queries the provider for the display name and size. Each branch closes the
                    // cursor, and any failure leaves the defaults of "" and 0 for the fallback
                    // below.
                    val attCursor = act.contentResolver?.query(uri,
                      arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE),
                      null, null, null
                    )
                    attCursor?.let{
                        if(attCursor.moveToFirst()){
                            try {
                                //文件大小
                                size = attCursor.getLong(attCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                                //文件名称
                                displayName = attCursor.getString(attCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))
                                attCursor.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                attCursor.close()
                            }
                        } else {
                            attCursor.close()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    //根据 textType （http先前的文件类型 textType？=？'image/png'），获取文件后缀
                    val textType = act.contentResolver?.getType(uri)
                    if (!TextUtils.isEmpty(textType)) {
                        extension = MimeUtils.guessExtensionFromMimeType(textType)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    extension = ""
                }
                try {
                    // Runs only when the query gave no name or a zero size. Size is then the count
                    // of bytes read through the whole stream into a blackhole sink, so a large
                    // file is read completely here.
                    if (TextUtils.isEmpty(displayName) || size == 0L){
                        // 查询不到时，从输入流获取大小，从路径获取文件名
                        val inputStream: InputStream? = act.contentResolver?.openInputStream(uri)
                        if (inputStream != null) {
                            if (size == 0L) size = Okio.buffer(Okio.source(inputStream)).readAll(Okio.blackhole())
                            if (TextUtils.isEmpty(displayName)) {
                                val lastSegment = safeToString(uri.lastPathSegment, "")
                                //如果文件名中包含后缀名，就认为包含
                                displayName = if (TextUtils.isEmpty(extension) || lastSegment.contains(".") || lastSegment.endsWith(extension)) {
                                    lastSegment
                                } else {
                                    "$lastSegment.$extension"
                                }
                            }
                            inputStream.close()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // The limit is 100 * 1024 * 1024 = 104857600 bytes. A larger file gets a toast and
                // is not added.
                if (size > 100 * 1024 * 1024) {
                    ToastView.showToast("附件大小超过100M，请至PC上传附件")
                    return attachMap
                }

                val fileMap = HashMap<String, String?>()
                try {
                    // A caller-supplied path wins over the one FileUtils resolves from the URI.
                    // The base64 preview is added only if that path exists on disk, so entries
                    // without a readable local file have no imgbase64 key.
                    val imagePath: String? = if (!TextUtils.isEmpty(defaultFilePath)) {
                        defaultFilePath
                    }else{
                        FileUtils.getInstance().getPath(act, uri)
                    }
                    if (!TextUtils.isEmpty(imagePath) && File(getString(imagePath)).exists()) {
                        val base64Str: String? =
                                FileUtils.getInstance()
                                        .bitmapToBase64(
                                                FileUtils.getInstance()
                                                        .decodeFile(imagePath, 500))
                        if (!TextUtils.isEmpty(base64Str)) {
                            fileMap["imgbase64"] = base64Str
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // filepath holds the URI string, which uploadAttach later parses back into a Uri.
                // attchid is the current time in milliseconds.
                fileMap["filesize"] = safeToString(size, "0")
                fileMap["filepath"] = uri.toString()
                fileMap["filename"] = getString(displayName)
                fileMap["attchid"] = System.currentTimeMillis().toString()
                fileList?.add(fileMap)
                // The put is needed when a new list was created above for a key the map did not
                // yet hold.
                attachMap?.put(attachKey,fileList)
                return attachMap
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return attachMap
    }

    /**
     * 移除附件
     * @param attachMap MutableMap<String, ArrayList<Map<*, *>>?>?
     * @param msg HybridParamUpload?
     */
    fun removeFile(attachMap: MutableMap<String,ArrayList<Map<*,*>>?>?, msg: HybridParamUpload?): MutableMap<String,ArrayList<Map<*,*>>?>?{
        // Parses the page's index string and removes that entry. A non-numeric or out-of-range
        // index removes nothing. A null msg or an empty index returns before any callback is sent.
        msg ?: return attachMap
        val index = getString(msg.index)
        if (TextUtils.isEmpty(index)){
            return attachMap
        }
        attachMap?.let {
            val attachKey = getString(msg.attachKey)
            if (it.containsKey(attachKey)){
                val list = it[attachKey]
                list?.let{
                    try {
                        val intIndex = Integer.parseInt(index)
                        if (intIndex >= 0 && intIndex < it.size) {
                            it.removeAt(intIndex)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Reached on every path past the index check, so the page always receives the resulting
        // list, even when nothing was removed.
        callbackAttach(attachMap, msg)
        return attachMap
    }

    /**
     * 清空附件
     * @param attachMap MutableMap<String, ArrayList<Map<*, *>>?>?
     * @param msg HybridParamUpload?
     */
    fun cleanAttach(attachMap: MutableMap<String,ArrayList<Map<*,*>>?>?, msg: HybridParamUpload?): MutableMap<String,ArrayList<Map<*,*>>?>?{
        // Empties the list in place and keeps the key. No callback is sent to the page, unlike
        // removeFile.
        if (msg == null || attachMap == null){return attachMap}
        val attachKey = getString(msg.attachKey)
        if (attachMap.containsKey(attachKey)){
            val fileMaps = attachMap[attachKey]
            fileMaps?.clear()
        }
        return attachMap
    }
    /**
     * 上传附件
     * @param activity Activity?
     * @param attachMap MutableMap<String, ArrayList<Map<*, *>>?>?
     * @param msg HybridParamUpload?
     */
    fun uploadAttach(activity: Activity?,attachMap: MutableMap<String,ArrayList<Map<*,*>>?>?,msg: HybridParamUpload?){
        // Checks the list for msg.attachKey and then uploads each entry as its own request. A
        // finishing activity, a null msg, or an empty or missing list (which gets an error
        // callback) sends nothing to the server.
        activity?.let{
            if (it.isFinishing){
                return
            }
            msg?.let{msgUp ->
                val attachKey = getString(msgUp.attachKey)
                val fileMaps = if (attachMap != null && attachMap.containsKey(attachKey))
                    attachMap[attachKey] else null
                if (fileMaps == null || fileMaps.size == 0) {
                    val errorMap = HashMap<String, Any>()
                    errorMap["code"] = -1
                    errorMap["msg"] = "附件为空，请选择附件！"
                    val data = mGson.toJson(errorMap)
                    callBackInfo(data,msgUp)
                    return
                }
                // Each entry is checked just before its own upload starts. A bad entry at index i
                // ends the loop after the uploads for entries 0 to i-1 are already running. The
                // message reports the zero-based i.
                for ((i,fileMap) in fileMaps.withIndex()){
                    val filePath = getString(fileMap["filepath"])
                    if (TextUtils.isEmpty(filePath)) {
                        val errorMap = HashMap<String, Any>()
                        errorMap["code"] = -1
                        errorMap["msg"] = "第" + i + "个文件路径获取出错"
                        val data = mGson.toJson(errorMap)
                        callBackInfo(data,msgUp)
                        return
                    }
                    val uri = Uri.parse(filePath)
                    if (uri == null) {
                        val errorMap = HashMap<String, Any>()
                        errorMap["code"] = -1
                        errorMap["msg"] = "第" + i + "个文件路径获取出错"
                        val data = mGson.toJson(errorMap)
                        callBackInfo(data,msg)
                        return
                    }
                    // A URI whose provider reports no MIME type, such as one that no longer
                    // resolves, stops the loop with an "unsupported attachment" error.
                    val textType = it.contentResolver?.getType(uri)
                    if (TextUtils.isEmpty(textType)) {
                        val errorMap = HashMap<String, Any>()
                        errorMap["code"] = -1
                        errorMap["msg"] = "存在不支持上传附件，请修改。"
                        val data = mGson.toJson(errorMap)
                        callBackInfo(data,msgUp)
                        return
                    }
                    // Each file shows the progress and gets its own response handler, so the page
                    // receives one callback per uploaded file.
                    mView.showProgress()
                    // Only the stored base64 preview and msg.type1 are sent. The file's bytes are
                    // not re-read from the URI here.
                    HttpReqBaseApi.getInstance().combine(longTimeOutModel?.uploadCardAttach(hashMapOf(
                            "file" to getString(fileMap["imgbase64"]),
                            "type" to getString(msgUp.type1)
                    )), mView, object : BaseObserverNoData<BaseHybridBean>() {
                        override fun onSuccess(response: BaseHybridBean) {
                            mView.hideProgress()
                            if ("SESSION_OUT_ERROR" == response.code) {
                                val evt = LoginStateBean(LoginStateBean.TYPE_H5)
                                evt.isLogin = false
                                EventBus.getDefault().post(evt)
                                mView.showMessage(response.msg)
                            } else {
                                if (TextUtils.isEmpty(msgUp.callback)) {
                                    return
                                }
                                val callback = HybridParamCallback()
                                callback.callback = msgUp.callback
                                callback.data = mGson.toJson(response)
                                mView.callbackHybrid(callback)
                            }
                        }

                        // Uses the same error handling as handleAjax: the view handles the H5
                        // login state, then the page gets {"code":-1,...} if it gave a callback
                        // name.
                        override fun onError(httpResult: HttpResult?) {
                            mView.hideProgress()
                            mView.handleErrorResult(httpResult, LoginStateBean.TYPE_H5)

                            if (TextUtils.isEmpty(msgUp.callback)) {
                                return
                            }

                            val callback = HybridParamCallback()
                            callback.callback = msgUp.callback
                            val map = HashMap<String, Any>()
                            map["code"] = -1
                            map["msg"] = "请求异常"
                            callback.data = mGson.toJson(map)
                            mView.callbackHybrid(callback)
                        }
                    })
                }
            }
        }
    }

    companion object{
        /**
         * One Gson instance is shared by every presenter instance for all callback serialization.
         */
        val mGson = Gson()

        /**
         * Shows a yes/no confirmation about downloading without Wi-Fi. A null context shows
         * nothing, and a null negative callback leaves the "no" button with no handler of its own.
         */
        fun showWithoutWifiDialog(
          context: Context?,
          callbackPositive: MaterialDialog.SingleButtonCallback,
          callbackNegative: MaterialDialog.SingleButtonCallback?,
          cancelable: Boolean
        ){
            context ?: return
            with(MaterialDialog.Builder(context)){
                title("提示")
                cancelable(cancelable)
                content("您当前处于非wifi环境,下载将会产生手机流量,确定继续？")
                positiveText("是")
                onPositive(callbackPositive)
                negativeText("否")
                callbackNegative?.let{
                    onNegative(it)
                }
                show()
            }
        }
    }
    /**
     * 回调H5所需要的数据
     * @param callback String
     * @param data String
     * @return String
     */
    fun getRequestEntity(callback: String,data: String): String{
        // Wraps the callback name and data into {"callback":...,"data":...}. data is stored as a
        // string, so JSON inside it arrives escaped rather than as a nested object. A
        // JSONException leaves whatever fields were already put.
        val param = JSONObject()
        try {
            param.put("callback", getString(callback))
            param.put("data", getString(data))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return param.toString()
    }
}
