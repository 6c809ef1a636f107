/*
 * Shows a dialog built from one custom layout, with one, two or three buttons chosen by
 * dialogType. Button presses are reported to an IYesNoListener together with a caller-chosen tag.
 * Callers set the message, labels, type, tag and listener through the setters, then call
 * showCustomDialog. onCreateDialog reads those fields, or the values saved in onSaveInstanceState,
 * and passes them to one of three createAlertDialog overloads. Every button carries the
 * AlertDialog as its view tag, which is how the click listeners find the dialog to dismiss before
 * calling back.
 */
package app.rentafen.com.freakyMessenger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;

public class CustomDialogFragment extends DialogFragment {
	
	private String dialogTitle;
	private String title;
	private String message;
	private IYesNoListener yesNoListener;
	

	/**
	 * Bundle keys must match between onSaveInstanceState and onCreateDialog. The message uses this
	 * key and the type and tag use the public keys below, while the title and button labels use
	 * string literals repeated in both methods.
	 */
	private final String MSG_KEY = "message";

	
	/**
	 * Passed back unchanged in every listener callback, so one listener shared by several dialogs
	 * can tell which one was answered.
	 */
	private String tag;
	/**
	 * Defaults to one button. onCreateDialog treats every value other than DOUBLE_BUTTON_DIALOG or
	 * TRIPPLE_BUTTON_DIALOG as the one-button case, so 0 or 7 also give a single button.
	 */
	private int dialogType = SINGLE_BUTTON_DIALOG;
	public final static int SINGLE_BUTTON_DIALOG = 1;
	public final static int DOUBLE_BUTTON_DIALOG = 2;
	public final static int TRIPPLE_BUTTON_DIALOG = 3;

	public final static String TAG_KEY = "tag";
	public final static String DIALOG_TYPE_KEY = "dialogType";
	private String posButtonLabel;
	private String negButtonLabel;
	private String nutralButtonLabel;

	/**
	 * Holds the dialog last built by onCreateDialog; it stays null before that and when the
	 * activity was null.
	 */
	private Dialog dialog;

	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps the same instance across configuration changes, so fields that
		// are never written to the bundle, such as yesNoListener, stay set after a rotation.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		// With a retained instance, DialogFragment's own teardown dismisses the dialog, and its
		// dismiss listener would treat that as the user closing it. Detaching the listener first
		// keeps the fragment alive across the rotation.
		if (getDialog() != null && getRetainInstance())
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(MSG_KEY, message);
		outState.putInt(DIALOG_TYPE_KEY, dialogType);
		outState.putString(TAG_KEY, tag);
		outState.putString("dialogTitle", dialogTitle);
		outState.putString("posButtonLabel", posButtonLabel);
		outState.putString("negButtonLabel", negButtonLabel);
		outState.putString("nutralButtonLabel", nutralButtonLabel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		ApplicationInfo applicationInfo = activity.getApplicationInfo();
		if (applicationInfo.labelRes != 0)
			title = activity.getString(applicationInfo.labelRes);
		if (savedInstanceState != null) {
			message = savedInstanceState.getString(MSG_KEY);
			// Falls back to the current field value when the key is absent, so a type set before
			// showing is kept if the bundle lacks it.
			dialogType = savedInstanceState.getInt(DIALOG_TYPE_KEY, dialogType);
			tag = savedInstanceState.getString(TAG_KEY);
			dialogTitle = savedInstanceState.getString("dialogTitle");
			posButtonLabel = savedInstanceState.getString("posButtonLabel");
			negButtonLabel = savedInstanceState.getString("negButtonLabel");
			nutralButtonLabel = savedInstanceState.getString("nutralButtonLabel");
		}
	
		// Three buttons: positive reports onYesCustomDialog, negative reports onNoCustomDialog and
		// neutral reports onNutralCustomDialog.
		if (dialogType == TRIPPLE_BUTTON_DIALOG) {
			dialog = createAlertDialog(activity, message, posButtonLabel,
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The tag was set to the AlertDialog in createAlertDialog. The dialog
							// is dismissed before the listener runs, so with a null listener the
							// press only closes it.
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							if(yesNoListener!= null) {
								yesNoListener.onYesCustomDialog(tag,v);
							}
						}
					}, negButtonLabel, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							if(yesNoListener!= null) {
								yesNoListener.onNoCustomDialog(tag,v);
							}
						}
					}, nutralButtonLabel, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							if(yesNoListener!= null) {
								yesNoListener.onNutralCustomDialog(tag,v);
							}
						}
					});
			
			
			
		} else if (dialogType == DOUBLE_BUTTON_DIALOG) {
			// Two buttons; the six-argument overload hides the neutral button and its separator.
			dialog = createAlertDialog(activity, message, posButtonLabel,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) { 
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							if(yesNoListener!= null) {
								yesNoListener.onYesCustomDialog(tag,v);
							}
						}
					}, negButtonLabel, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							if(yesNoListener!= null) {
								yesNoListener.onNoCustomDialog(tag,v);
							}
						}
					});
		}else {
			// Any other type gives one button. It is labelled with negButtonLabel, reports
			// onNoCustomDialog, and shows dialogTitle in the title view instead of the app name.
			dialog = createAlertDialog(activity, message, negButtonLabel,
					dialogTitle, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							if(yesNoListener!= null) {
								yesNoListener.onNoCustomDialog(tag,v);
							}
						}
					});
		}
		
		return dialog;
	}
	
	/**
	 * Builds the two-button dialog and returns null when activity is null. The title view always
	 * shows the app_name string, whatever dialogTitle holds.
	 */
	private Dialog createAlertDialog(Activity activity, String msg,
			String posLabel, 
			OnClickListener posClickListener,String negLabel, OnClickListener negClickListener) {
		
		AlertDialog alertDialog = null;
		if (activity == null) {
			alertDialog = null;
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			// inflate custom dialog layout
			LayoutInflater inflater = activity.getLayoutInflater();
			View convertView = inflater.inflate(R.layout.custom_dialog_layout,
					null);
			alertDialogBuilder.setView(convertView);

			TextView txtViewTitle = (TextView) convertView
					.findViewById(R.id.dialogTitleId);
			txtViewTitle.setText(activity.getString(R.string.app_name));

			TextView txtViewMsg = (TextView) convertView
					.findViewById(R.id.dialogMessageId);
			txtViewMsg.setText(msg);

			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			// Back press and outside touches are turned off, so only a button press closes the
			// dialog.
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);

			Button okButton = (Button) convertView
					.findViewById(R.id.dialogButtonOK);
			Button cancelButton = (Button) convertView
					.findViewById(R.id.dialogButtonCancel);
			 Button nutralButton = (Button) convertView
			 .findViewById(R.id.nurtralButton);

			final AlertDialog alertDialog2 = alertDialog;

			// Click listener for 'ok' and 'cancel' button of a dailog
			OnClickListener clickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog2.dismiss();
				}
			};

			// A null listener falls back to one that only dismisses. In both cases the button's
			// tag holds the dialog, so listeners that read the tag can dismiss it.
			posClickListener = (posClickListener == null)?clickListener:posClickListener;
			okButton.setOnClickListener(posClickListener);
			okButton.setText(posLabel);
			okButton.setTag(alertDialog);

			negClickListener = (negClickListener == null)?clickListener:negClickListener;
			cancelButton.setOnClickListener(negClickListener);
			cancelButton.setText(negLabel);
			cancelButton.setTag(alertDialog);

			// The layout holds three buttons; hiding the neutral one and the separator next to it
			// leaves a two-button row.
			nutralButton.setVisibility(View.GONE);
			convertView.findViewById(R.id.dialogVerticalLine2)
					.setVisibility(View.GONE);
		}

		return alertDialog;
	}


	
	/**
	 * Same steps as the two-button overload, but the neutral button and its separator stay visible
	 * and get their own label and listener. The parameter nutralButtonLabel shadows the field of
	 * that name, so the argument is what is shown.
	 */
	private Dialog createAlertDialog(Activity activity, String msg,
			String posLabel, 
			OnClickListener posClickListener,String negLabel, OnClickListener negClickListener,String nutralButtonLabel, OnClickListener nutralClickListener) {
		
		AlertDialog alertDialog = null;
		if (activity == null) {
			alertDialog = null;
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			// inflate custom dialog layout
			LayoutInflater inflater = activity.getLayoutInflater();
			View convertView = inflater.inflate(R.layout.custom_dialog_layout,
					null);
			alertDialogBuilder.setView(convertView);

			TextView txtViewTitle = (TextView) convertView
					.findViewById(R.id.dialogTitleId);
			txtViewTitle.setText(activity.getString(R.string.app_name));

			TextView txtViewMsg = (TextView) convertView
					.findViewById(R.id.dialogMessageId);
			txtViewMsg.setText(msg);

			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);

			Button okButton = (Button) convertView
					.findViewById(R.id.dialogButtonOK);
			Button cancelButton = (Button) convertView
					.findViewById(R.id.dialogButtonCancel);
			 Button nutralButton = (Button) convertView
			 .findViewById(R.id.nurtralButton);

			final AlertDialog alertDialog2 = alertDialog;

			// Click listener for 'ok' and 'cancel' button of a dailog
			OnClickListener clickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog2.dismiss();
				}
			};

			posClickListener = (posClickListener == null)?clickListener:posClickListener;
			okButton.setOnClickListener(posClickListener);
			okButton.setText(posLabel);
			okButton.setTag(alertDialog);

			nutralClickListener = (nutralClickListener == null)?clickListener:nutralClickListener;
			nutralButton.setOnClickListener(nutralClickListener);
			nutralButton.setText(nutralButtonLabel);
			nutralButton.setTag(alertDialog);

			negClickListener = (negClickListener == null)?clickListener:negClickListener;
			cancelButton.setOnClickListener(negClickListener);
			cancelButton.setText(negLabel);
			cancelButton.setTag(alertDialog);

			
		}

		return alertDialog;
	}

	/**
	 * Uses the layout's OK button as the only visible button, labelled with the passed
	 * negButtonLabel. It hides the neutral and cancel buttons and both separators, and puts the
	 * title argument in the title view.
	 */
	private AlertDialog createAlertDialog(Activity activity, String msg,
			String negButtonLabel, String title,OnClickListener listener) {
		AlertDialog alertDialog = null;
		if (activity == null) {
			alertDialog = null;
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			// inflate custom dialog layout
			LayoutInflater inflater = activity.getLayoutInflater();
			View convertView = inflater.inflate(R.layout.custom_dialog_layout,
					null);
			alertDialogBuilder.setView(convertView);

			TextView txtViewTitle = (TextView) convertView
					.findViewById(R.id.dialogTitleId);
			txtViewTitle.setText(title);

			TextView txtViewMsg = (TextView) convertView
					.findViewById(R.id.dialogMessageId);
			txtViewMsg.setText(msg);

			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);

			Button okButton = (Button) convertView
					.findViewById(R.id.dialogButtonOK);
			Button cancelButton = (Button) convertView
					.findViewById(R.id.dialogButtonCancel);
			 Button nutralButton = (Button) convertView
			 .findViewById(R.id.nurtralButton);

			

			// Click listener for 'ok' and 'cancel' button of a dailog
			final AlertDialog alertDialog2 = alertDialog;

			OnClickListener clickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog2.dismiss();
				}
			};

			if (listener == null) {
				listener = clickListener;
			}

			okButton.setOnClickListener(listener);
			okButton.setText(negButtonLabel);
			okButton.setTag(alertDialog);
			nutralButton.setVisibility(View.GONE);
			convertView.findViewById(R.id.dialogVerticalLine2)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.dialogVerticalLine)
					.setVisibility(View.GONE);
			// The cancel button is hidden but still gets the same listener and dialog tag, so it
			// would act like OK if made visible.
			cancelButton.setVisibility(View.GONE);
			cancelButton.setTag(alertDialog);
			cancelButton.setOnClickListener(listener);
		}
		return alertDialog;
	}

	public void onResume() {
		super.onResume();
		final Dialog dialog = getDialog();
		if (dialog != null) {
			// DialogFragment applies its own cancelable flag, true by default, to the dialog while
			// setting it up, which can undo the setting made in createAlertDialog. Reapplying it
			// here keeps back press and outside touches from closing the dialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	

	



	public Dialog getShowDialog() {
		return dialog;
	}

	/**
	 * Only replaces the stored reference; the dialog on screen is still the one returned by
	 * onCreateDialog.
	 */
	public void setShowDialog(Dialog showDialog) {
		this.dialog = showDialog;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	
	/**
	 * This title would be shown only when diaolg only one button.
	 * if we are going to show more than one button then this title
	 * would not be used
	 * @param dialogTitle
	 */
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	

	public IYesNoListener getYesNoListener() {
		return yesNoListener;
	}

	public void setYesNoListener(IYesNoListener yesNoListener) {
		this.yesNoListener = yesNoListener;
	}
	public void setCustomTag(String tag){
		this.tag = tag;
	}
	public String getCustomTag(){
		return tag;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}
	public int getDialogType(){
		return dialogType;
	}

	public String getPosButtonLabel() {
		return posButtonLabel;
	}

	public void setPosButtonLabel(String posButtonLabel) {
		this.posButtonLabel = posButtonLabel;
	}

	public void setNegButtonLabel(String negButtonLabel) {
		this.negButtonLabel = negButtonLabel;
	}
	
	public String getNegButtonLabel(){
		return this.negButtonLabel;
	}

	public String getNutralButtonLabel() {
		return nutralButtonLabel;
	}

	public void setNutralButtonLabel(String nutralButtonLabel) {
		this.nutralButtonLabel = nutralButtonLabel;
	}



	/********************** Interfaces Hierarchy *****************************/
	
	public interface IYesNoListener{
		
		/**
		 * onYesCustomDialog comes from the two- and three-button types, onNoCustomDialog from
		 * every type, and onNutralCustomDialog only from the three-button type. The view is the
		 * pressed button.
		 */
		public void onYesCustomDialog(String tag, View view);
		public void onNoCustomDialog(String tag, View view);
		public void onNutralCustomDialog(String tag, View view);
	}
	
	
	public void showCustomDialog(FragmentActivity activity){
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment tag is the class name, so every instance shares it. commitAllowingStateLoss
		// lets this run after the activity saved its state, at the cost of the add being lost if
		// the activity is then recreated.
		ft.add(this, CustomDialogFragment.class.getSimpleName());
		ft.commitAllowingStateLoss();
	}
	
	public void removeCustomDialogFragment(FragmentActivity activity){
		// A null activity makes this a no-op rather than failing on getSupportFragmentManager.
		if(activity == null) return;
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(this);
		ft.commitAllowingStateLoss();

	}

	
}
