/*
 * Base activity that supplies a centred custom action bar title, the common menu and a progress
 * dialog that survives recreation. onSaveInstanceState stores the attached
 * CustomProgressDialogFragment in the bundle under its CLASSTAG, and onRestoreInstanceState reads
 * it back into progressDialogFragment. updateProgressDialog then reuses that instance instead of
 * creating a new one. The IWebResponce callbacks onSucess and onFail have empty bodies here.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;

import com.android.volley.toolbox.JsonObjectRequest;

import me.tatarka.support.job.JobScheduler;

public class BaseActivity extends AppCompatActivity implements IWebResponce {
    private static final String CLASSTAG = BaseActivity.class.getSimpleName();


    /**
     * Null until updateProgressDialog creates it or onRestoreInstanceState restores it from the
     * saved bundle.
     */
    private CustomProgressDialogFragment progressDialogFragment;
    /**
     * Delay in milliseconds for the single postDelayed call in setupJob.
     */
    private static final long POLL_FREQUENCY = 2000;
    private JobScheduler mJobScheduler;
    private static final int JOB_ID = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // getFragment gives null when nothing was saved under the tag; the instanceof check keeps
        // a fragment of another type from being cast.
        Fragment fragment = fm.getFragment(savedInstanceState,
                CustomProgressDialogFragment.CLASSTAG);
        if (fragment != null && fragment instanceof CustomProgressDialogFragment) {
            progressDialogFragment = (CustomProgressDialogFragment) fragment;
        }
    }

    /**
     * Inflates actionbar_header, puts the title in its text view and installs it as the bar's
     * custom view, filling the bar and centred. getSupportActionBar must return a bar, because its
     * result is used without a null check.
     */
    public void customTitleForActionBar(String title, boolean isHomeButtonEnabled) {
        ActionBar actionBar = getSupportActionBar();

        View v = LayoutInflater.from(this).inflate(
                R.layout.actionbar_header, null);
        TextView titleText = (TextView) v
                .findViewById(R.id.custom_actionbar_text);
        titleText.setText(title);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;

        actionBar.setCustomView(v, layoutParams);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the
        // home and up flags must be set after it, or this call would wipe them.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayShowHomeEnabled(isHomeButtonEnabled);
        actionBar.setDisplayHomeAsUpEnabled(isHomeButtonEnabled);

    }

    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {

    }

    @Override
    public void onFail(String errorMsg) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Creates the dialog fragment on first use. With status true it calls removeCustomDialog
     * before showCustomDialog, so a dialog that is already up is taken down before being shown
     * again. With false it only removes it.
     */
    public void updateProgressDialog(FragmentActivity fragmentActivity, boolean status){
        if(progressDialogFragment==null){
            progressDialogFragment=new CustomProgressDialogFragment();
        }

        if(status){
            progressDialogFragment.removeCustomDialog(fragmentActivity);
            progressDialogFragment.showCustomDialog(fragmentActivity);
        }else{
            progressDialogFragment.removeCustomDialog(fragmentActivity);

        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fm = getSupportFragmentManager();
        // Stores the dialog only while the fragment manager holds it under the tag, because
        // putFragment needs a fragment that is attached; a dialog that was created but is not
        // showing stays out of the bundle.
        if (progressDialogFragment != null
                && fm.findFragmentByTag(CustomProgressDialogFragment.CLASSTAG) != null) {
            fm.putFragment(outState, CustomProgressDialogFragment.CLASSTAG,
                    progressDialogFragment);
        }
    }


    /**
     * Posts a runnable with an empty body once, POLL_FREQUENCY (2000 ms) later, on a Handler bound
     * to the calling thread's looper; nothing posts it again.
     */
    private void setupJob() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(runnable, POLL_FREQUENCY);

    }


}
