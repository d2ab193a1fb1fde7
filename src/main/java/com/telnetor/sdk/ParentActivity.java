/*
 * Serves as an abstract Activity base that sends HTTP POSTs through one shared AsyncHttpClient and
 * shows payment-related dialogs. The client is created during field initialization, and onCreate
 * then installs the SSL socket factory on it, so requests should go out only after onCreate has
 * run. Each POST first adds the given cookie as a header on that client and then posts, while
 * cancellation goes through the same client keyed on this activity. The dialog helpers share one
 * pattern: a field holds at most one dialog of each kind, a show call returns early while that
 * dialog is visible, and a dismiss call clears the field.
 */
package com.telnetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.dialog.AgentsPayDialog;
import com.telnetor.sdk.dialog.LoadingDialog;
import com.telnetor.sdk.dialog.SimpleDialog;
import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.utils.HttpInterface;
import com.telnetor.sdk.utils.PayInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class ParentActivity extends Activity implements Pay58ResultCallback,HttpInterface,PayInterface {
	/**
	 * 支付宝支付
	 */
	public static final int PAY_TYPE_ALIPAY = 0;
	/**
	 * APP内微信支付
	 */
	public static final int PAY_TYPE_WECHAT = 1;
	/**
	 * APP内网页支付
	 */
	public static final int PAY_TYPE_WEBPAY = 2;
	public static final int ACTION_TO_WEBPAY = 0x10;
	static {
		// The registration is static, so it runs once when this class is loaded, before any
		// instance or client exists.
		AsyncHttpClient.allowRetryExceptionClass(SSLException.class);
	}
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}
	public void setAsyncHttpClient(AsyncHttpClient asyncHttpClient) {
		this.asyncHttpClient = asyncHttpClient;
	}

	/**
	 * If setAsyncHttpClient replaces this client after onCreate, the replacement lacks the socket
	 * factory until initSSLSocket is called again.
	 */
	private AsyncHttpClient asyncHttpClient = new ParentHttpClient(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and applies the factory to whichever client the field holds at
		// that moment.
		initSSLSocket();
	}
	@Override
	public void onHttpPost(String url, String cookie,
			RequestParams params, ResponseHandlerInterface responseHandler) {
		// The cookie header stays on the shared client, so every later request from this client
		// carries it too.
		asyncHttpClient.addHeader("cookie",cookie);
		asyncHttpClient.post(url, params, responseHandler);
	}

	@Override
	public void onHttpPost(Context context, String url, String cookie,
			RequestParams params, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.addHeader("cookie",cookie);
		// Passing a Context lets the library tie the request to it, which is what onCancelRequest
		// later matches against.
		asyncHttpClient.post(context, url, params, responseHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	public void initSSLSocket() {
		// 使用系统信任证书和标准主机名校验
		asyncHttpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
	}

	@Override
	public AsyncHttpRequest getHttpRequest(DefaultHttpClient client,
                                           HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
			ResponseHandlerInterface responseHandler, Context context) {
		return null;
	}

	/**
	 * Only addRequestHandle adds to this list, and it skips null handles; getRequestHandles
	 * returns the live list itself, not a copy.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();

	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle handle) {
		if (handle != null)
			requestHandles.add(handle);
	}

	@Override
	public void onCancelRequest() {
		// Reaches only requests the library tied to this activity as their Context; true lets
		// requests already running be interrupted.
		asyncHttpClient.cancelRequests(this, true);
	}

	/**
	 * 解析header
	 * @param headers
	 * @return
	 */
	protected String getResponseHeaders(Header[] headers) {
		// A null array yields null, while an empty array yields an empty string.
		StringBuilder builder = null;
		if (headers != null) {
			builder = new StringBuilder();
			for (Header header : headers) {
				// Entries are appended with no separator, so headers A=1 and B=2 give "A : 1B :
				// 2".
				builder.append(String.format(Locale.US, "%s : %s",
						header.getName(), header.getValue()));
			}
		}
		return (builder != null) ? builder.toString() : null;
	}

	/**
	 * 解析异常
	 * @param throwable
	 * @return
	 */
	protected String throwableToString(Throwable throwable) {
		String errorString = null;
		if (throwable != null) {
			StringWriter errors = new StringWriter();
			// Captures the full stack trace text, including any causes, instead of just the
			// message; a null throwable gives null.
			throwable.printStackTrace(new PrintWriter(errors));
			errorString = errors.toString();
		}
		return errorString;
	}

	/**
	 * 解析http体中内容
	 * @param responseBody
	 * @return
	 */
	protected String getResponseMessage(byte[] responseBody) {
		String errorString = null;
		if (responseBody != null) {
			// Decodes with the platform default charset, which is UTF-8 on Android; a null body
			// gives null.
			errorString = new String(responseBody);
		}
		return errorString;
	}
	public static ParentActivity getTopActivity() {
		// Returns whatever instance was last stored in the public static field, or null if none
		// has been stored.
		return mTopActivity;
	}
	public static ParentActivity mTopActivity = null;
	AgentsPayDialog agentsPayDialog=null;//代理商支付
	private SimpleDialog paySuccessDialog=null;//支付成功弹出框
	private SimpleDialog alertDialog=null;//提示弹出框
	private LoadingDialog loadingDialog = null;
	private SimpleDialog simpleDialog = null;
	SimpleDialog payFailDialog=null;
	/**
	 * 显示加载提示框
	 * @param context
	 * @param message 提示消息
	 */
	protected void showLoadingDialog( Context context,String message){
		// While the old dialog is still visible the call returns and the new message is dropped;
		// otherwise the old one is discarded and rebuilt with the new context and message.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()){
				return;
			}
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog= new LoadingDialog.Builder(context).setMessage(message).create();
		loadingDialog.show();
	}
	/**
	 * 关闭加载提示框
	 */
	protected void dismissLoadingDialog(){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	/**
	 * 显示简单的提示框
	 * @param context
	 * @param message 提示消息
	 */
	protected void showSimpleDialog( Context context,String message){
		if (simpleDialog != null) {
			if (simpleDialog.isShowing()){
				return;
			}
			simpleDialog.dismiss();
			simpleDialog = null;
		}
		// Both listeners receive this activity, so their handling can act on it when the dialog is
		// clicked or cancelled.
		simpleDialog = new SimpleDialog.Builder(context).setMessage(message).setOnClickListener(new SimpleDialogClickListener(this)).setOnCancelListener(new SimpleDialogCancelListener(this)).create();
		simpleDialog.show();
	}
	protected void dismissSimpleDialog() {
		if (simpleDialog != null) {
			simpleDialog.dismiss();
			simpleDialog = null;
		}
	}
	/**
	 * 显示代理商信息提示框
	 * @param context
	 * @param message 提示消息
	 * @param agentsInfo 代理商信息
	 */
	protected void showAgentsPayDialog( Context context,String title,String message,AgentsInfo agentsInfo){
		if (agentsPayDialog != null) {
			if (agentsPayDialog.isShowing()){
				return;
			}
			agentsPayDialog.dismiss();
			agentsPayDialog = null;
		}
		// agentsInfo must be non-null, since its getters are read here; the dialog is cancelable,
		// and cancelling runs GoBackCancelListener.
		agentsPayDialog= new AgentsPayDialog.Builder(context).setTitle(title).setMessage(message).setAgentsName(agentsInfo.getProxyName()).setContacts(agentsInfo.getLinkMan()).setCellPhone(agentsInfo.getMobile()).setLandlines(agentsInfo.getTel()).setCancelable(true).setOnCancelListener(new GoBackCancelListener(this)).setOnClickListener(new BackClickListener(this)).create();
		agentsPayDialog.show();
	}
	/**
	 * 显示支付失败提示框
	 * @param context
	 * @param message 提示消息
	 */
	protected void showPayFailDialog(Context context, String message){
		if (payFailDialog != null) {
			if (payFailDialog.isShowing()){
				return;
			}
			payFailDialog.dismiss();
			payFailDialog = null;
		}
		// The title comes from the app_tip string resource, and the only button label is the ok
		// resource.
		payFailDialog = new SimpleDialog.Builder(context).setMessage(message)
				.setTitle(getResources().getString(R.string.app_tip))
				.setCancelButton(R.string.ok).setOnClickListener(new PayFailDismissClickListener(this)).setOnCancelListener(new PayFailCancelListener(this)).create();
		payFailDialog.show();
	}
	/**
	 * 关闭支付失败提示框
	 */
	protected void dismissPayFailDialog() {
		if (payFailDialog != null) {
			payFailDialog.dismiss();
			payFailDialog = null;
		}
	}
	/**
	 * 关闭代理商信息提示框
	 */
	protected void dismissAgentsPayDialog() {
		if (agentsPayDialog != null) {
			agentsPayDialog.dismiss();
			agentsPayDialog = null;
		}
	}
	/**
	 * 显示支付成功弹出框
	 * @param context
	 * @param message 提示消息
	 */
	protected void showPaySuccessDialog( Context context,int message){
		if (paySuccessDialog != null) {
			if (paySuccessDialog.isShowing()){
				return;
			}
			paySuccessDialog.dismiss();
			paySuccessDialog = null;
		}
		// Here the message is a string resource id, not text, unlike showSimpleDialog.
		paySuccessDialog = new SimpleDialog.Builder(context).setMessage(message).setCancelButton(R.string.ok).setOnClickListener(new PaySuccessOkClickListener(this)).setOnCancelListener(new PaySuccessCancelListener(this)).create();
		paySuccessDialog.show();
	}
	/**
	 * 关闭支付成功弹出框
	 */
	protected void dismissPaySuccessDialog() {
		if (paySuccessDialog != null) {
			paySuccessDialog.dismiss();
			paySuccessDialog = null;
		}
	}
	/**
	 * 显示警告弹出框
	 * @param context
	 * @param message 提示消息
	 */
	protected void showAlertDialog( Context context,int message){
		if (alertDialog != null) {
			if (alertDialog.isShowing()){
				return;
			}
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Follows the same reuse rule as the other helpers, so a second alert while one is visible
		// is ignored rather than queued.
		alertDialog = new SimpleDialog.Builder(context).setMessage(message).setCancelButton(R.string.ok).setOnClickListener(new AlertDismissClickListener(this)).setOnCancelListener(new AlertCancelListener(this)).create();
		alertDialog.show();
	}
	/**
	 * 关闭警告弹出框
	 */
	protected void dismissAlertDialog(){
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
	
	public boolean isCancelAllowed(){
		// Returns false in this base class; subclasses can override it to allow cancelling.
		return false;
	}
	protected static final int CLICK_OUT_TIME = 6000;
	protected static final int CLICK_FALSE = 0x11;
	protected String mTag = null;
}
