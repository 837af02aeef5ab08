/*
 * Turns each HttpResult emitted by an RxJava stream into one of two callbacks, onSuccess or
 * onError(HttpResult). onNext sends server code "3" to onError as a session-expired result and
 * passes every other response to onSuccess. onError(Throwable) sorts transport and parsing
 * exceptions into an HttpResult with a fixed code and message, then forwards it to the abstract
 * overload. Subclasses therefore deal only with HttpResult values, never with raw exceptions.
 */
package com.obdenix.msirm.base.data.http

import android.net.ParseException

import com.google.gson.JsonParseException
import com.obdenix.xnframework.app.util.ExStringUtils
import com.obdenix.xnframework.data.http.HttpResult

import io.reactivex.observers.DefaultObserver

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

import retrofit2.adapter.rxjava2.HttpException

abstract class BaseObserverNoData<T : HttpResult?> : DefaultObserver<T >() {

    override fun onNext(response: T & Any) {
        if (response != null) {
            try {
                // code "3" means the server-side session has expired
                if ("3" == response.code) {
                    // An empty server msg is replaced by a fixed default message; otherwise the
                    // server's own msg is passed on.
                    onError(HttpResult("SESSION_OUT_ERROR", if(ExStringUtils.isStrEmpty(response.msg)) "登录状态失效,为了你的账户安全,请重新登陆!" else response.msg))
                } else {
                    onSuccess(response)
                }
            } catch (e: Exception) {
                // onSuccess runs inside this try, so an exception thrown by a subclass's handler
                // is also reported here as MESSAGE_PROCESS_ERROR.
                onError(HttpResult("MESSAGE_PROCESS_ERROR", "处理结果异常"))
            }
        } else {
            onError(HttpResult("NULL_RESPONSE_ERROR", "数据获取有误"))
        }

    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var result: HttpResult?
        if (e is HttpException) {
            var code = e.code()
            // HTTP 302 and 401 map to the same SESSION_OUT_ERROR code as server code "3", so
            // subscribers see a single session-expiry case.
            if(code == 302 || code == 401){
                result = HttpResult("SESSION_OUT_ERROR", "登录状态失效,为了你的账户安全,请重新登陆!")
            } else {
                //网络错误
                result = HttpResult("DATA_RESPONSE_ERROR", "获取数据失败")
            }
        } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException) {
            //解析错误
            result = HttpResult("JSON_PARSE_ERROR", "数据解析错误")
        } else if (e is UnknownHostException
                || e is ConnectException
                || e is ConnectTimeoutException
                || e is SocketTimeoutException) {
            //连接错误
            result = HttpResult("NET_CONNECT_ERROR", "连接异常，请检查网络")
        } else {
            //未知错误
            result = HttpResult("DATA_RESPONSE_ERROR", "获取数据失败")
        }

        // Only the code and message go on to the subclass; the original Throwable is printed above
        // and then dropped.
        onError(result)
    }

    override fun onComplete() {
    }

    abstract fun onSuccess(response:T & Any)

    abstract fun onError(httpResult: HttpResult?)
}
