/*
 * Wraps an AlertDialog whose content view comes from dialog_message, with an optional title,
 * message and cancel button, plus a description input that starts hidden. Every init overload
 * feeds one private method that fills the view, hides empty parts and wires the buttons. After
 * that, callers may adjust the description area or the gravity, then call showDialogMessage. The
 * view fields point at the latest inflated view, so the description methods need an init call
 * first.
 */
package com.telnotix.zeju.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.zeju.R;
import com.telnotix.zeju.base.Activity_Base;

/**
 * Builds a custom AlertDialog from dialog_message. Each init call replaces the builder and closes
 * and forgets the previous dialog; showDialogMessage creates and shows it.
 */
public class AlertDialogMessage {
	
	/**
	 * Replaced on each init; dialog stays null until showDialogMessage creates it from this
	 * builder.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	
	public interface CancelClickListener {
		public void cancelClick();
	}
	public interface OkClickListener {
		public void okClick();
	}
	
	private EditText et_dialog_message_desc;
	private LinearLayout ll_dialog_message_desc;
	private TextView tv_dialog_message_desc_title;
	private TextView tv_dialog_message_content;
	
	/**
	 * The overloads only pass null for whichever of title, cancel text or cancel listener they
	 * leave out; a null or empty cancel text hides the cancel button.
	 */
	public void initDialogMessage(final Context context, final CharSequence content, String cancelText, String okText, OkClickListener listener){
		initDialog(context, null, content, cancelText, okText, listener, null);
	}

	public void initDialogMessage(final Context context, final CharSequence content, String cancelText, String okText, OkClickListener listener, CancelClickListener cancelListener) {
		initDialog(context, null, content, cancelText, okText, listener, cancelListener);
	}

	public void initOKDialogMessage(Context context, final CharSequence content, String okText, OkClickListener listener){
		initDialog(context, null, content, null, okText, listener, null);
	}

	public void initOKDialogMessage(Context context, final CharSequence content, String okText, OkClickListener listener, CancelClickListener cancelListener) {
		initDialog(context, null, content, null, okText, listener, cancelListener);
	}

	public void initDialogMessage(Context context, String title, final CharSequence content, String cancelText, String okText, OkClickListener listener) {
		initDialog(context, title, content, cancelText, okText, listener, null);
	}
	
	public void initDialogMessage(final Context context, String title, final CharSequence content, String cancelText, String okText, OkClickListener listener, CancelClickListener cancelListener) {
		initDialog(context, title, content, cancelText, okText, listener, cancelListener);
	}
	
	private void initDialog(final Context context, String title, final CharSequence content, String cancelText, String okText, OkClickListener listener, CancelClickListener cancelListener) {
		// Closing and dropping the old dialog makes showDialogMessage build from this new builder
		// instead of reshowing the old view.
		dismissDialogMessage();
		builder = null;
		dialog = null;
		builder = new AlertDialog.Builder(context);
		// The view fields assigned below are overwritten on each init, so later setter calls act
		// only on the newest dialog.
		View view = View.inflate(context, R.layout.dialog_message, null);
		
		ll_dialog_message_desc = view.findViewById(R.id.ll_dialog_message_desc);
		tv_dialog_message_desc_title = view.findViewById(R.id.tv_dialog_message_desc_title);
		et_dialog_message_desc = view.findViewById(R.id.et_dialog_message_desc);
		// The description area starts hidden; setDescVisi shows it.
		setDescGone();
		
		TextView tv_dialog_message_Title = view.findViewById(R.id.tv_dialog_message_title);
		if(!TextUtils.isEmpty(title)){
			tv_dialog_message_Title.setVisibility(View.VISIBLE);
			tv_dialog_message_Title.setText(title);
		}else{
			tv_dialog_message_Title.setVisibility(View.GONE);
		}
		
		tv_dialog_message_content = view.findViewById(R.id.tv_dialog_message_content);
		// LinkMovementMethod makes links inside Spanned content clickable.
		tv_dialog_message_content.setMovementMethod(LinkMovementMethod.getInstance());
		if(!TextUtils.isEmpty(content)){
			tv_dialog_message_content.setVisibility(View.VISIBLE);
			tv_dialog_message_content.setText(content);
		}else{
			tv_dialog_message_content.setVisibility(View.GONE);
		}
		TextView tv_dialog_message_cancle = view.findViewById(R.id.tv_dialog_message_cancle);
		// Pressing back or touching outside does not cancel the dialog; only the buttons close it.
		builder.setCancelable(false);
		if(!TextUtils.isEmpty(cancelText)){
			tv_dialog_message_cancle.setVisibility(View.VISIBLE);
			tv_dialog_message_cancle.setText(cancelText);
		}else{
			tv_dialog_message_cancle.setVisibility(View.GONE);
		}
		
		TextView tv_dialog_message_ok = view.findViewById(R.id.tv_dialog_message_ok);
		// The ok button stays visible whatever okText is.
		tv_dialog_message_ok.setText(okText);
		builder.setView(view);
		
		// && binds tighter than ||, so keys are swallowed either for the title "发现新版本" with no
		// cancel text, or for any content containing "权限"; content must not be null here.
		if("发现新版本".equals(title) && TextUtils.isEmpty(cancelText) || content.toString().contains("权限")){
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true consumes every key, back included.
					return true;
				}
			});
		}
		
		tv_dialog_message_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For content containing "权限", the context is also finished, so in that case it
				// must be an Activity_Base.
				dismissDialogMessage();
				if(content.toString().contains("权限")){
					((Activity_Base) context).finish();
				}
				if(cancelListener != null){
					cancelListener.cancelClick();
				}
			}
		});
		tv_dialog_message_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; the listener must call dismissDialogMessage if
				// the dialog should close, and it must not be null.
				listener.okClick();
			}
		});
	}
	
	/**
	 * Returns the trimmed text of the description input; requires an earlier init call.
	 */
	public String getDesc(){
		return et_dialog_message_desc.getText().toString().trim();
	}
	
	/**
	 * Sets the hint, not the text.
	 */
	public void setDesc(String desc){
		et_dialog_message_desc.setHint(desc);
	}
	
	public void setDescTitle(String title){
		if(TextUtils.isEmpty(title)){
			tv_dialog_message_desc_title.setVisibility(View.GONE);
		}else{
			tv_dialog_message_desc_title.setVisibility(View.VISIBLE);
			tv_dialog_message_desc_title.setText(title);
		}
	}
	
	public void setDescGone(){
		ll_dialog_message_desc.setVisibility(View.GONE);
	}
	
	public void setDescVisi(){
		ll_dialog_message_desc.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ignored until an init call has set the content view.
	 */
	public void setCenterGravity(int gravity){
		if(tv_dialog_message_content != null){
			tv_dialog_message_content.setGravity(gravity);
		}
	}
	
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void showDialogMessage() {
		// A built but hidden dialog is shown again; with no dialog yet, the builder creates and
		// shows one. A showing dialog stays as it is.
		if(dialog != null && !dialog.isShowing()){
			dialog.dismiss();
			dialog.show();
		} else if(dialog == null && builder != null) {
			dialog = builder.show();
		}
	}
	
	public void dismissDialogMessage(){
		// Only hides the dialog; the object is kept, so showDialogMessage can show it again until
		// the next init drops it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
