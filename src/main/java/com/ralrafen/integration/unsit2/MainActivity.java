/*
 * Main screen with four history tabs, a connection switch, a status icon and a speed bar. onCreate
 * registers two local receivers, creates the Bluetooth finder and cloud syncer, then builds the
 * tabs, the WatchTower and the settings icon; onResume syncs with the cloud each time. A
 * "seekArcReceive" message records an incident in WatchTower and shows walking, while
 * "statusReceive" shows standing or away and tracks when standing began. onDestroy unregisters
 * both receivers.
 */
package com.ralrafen.integration.unsit2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends FragmentActivity {

    /**
     * Set in setupWatchTower and read by both receivers whenever they fire, so it must exist
     * before a broadcast is delivered.
     */
    WatchTower mWatchTower;
    FragmentTabHost mTabHost;
    BluetoothFinder mFinder;
    CloudSyncer mCloudSyncer;
    BroadcastReceiver messageReceiver;
    BroadcastReceiver statusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        getActionBar().hide();

        // Main-looper handler given to BluetoothFinder; it only logs each message.
        Handler updateHandler = new Handler(Looper.getMainLooper()) {
            /*
             * handleMessage() defines the operations to perform when
             * the Handler receives a new Message to process.
             */
            @Override
            public void handleMessage(Message inputMessage) {
                Log.v("UnsitX", inputMessage.toString());
            }
        };

        registerBroadcastReceivers();
        mFinder = new BluetoothFinder(updateHandler, this);
        mCloudSyncer = new CloudSyncer(this);
        setupTabs();
        setupWatchTower();
        setupSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one straight after onCreate.
        mCloudSyncer.syncWithCloud();
    }

    @Override
    protected void onDestroy() {
        // The receivers registered in onCreate go with this activity, so a recreated one is the
        // only one to record readings.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    public void setupSettings() {
        ImageView settingsIcon = (ImageView) findViewById(R.id.settings_icon);
        settingsIcon.setClickable(true);
        // Kept as a final local so the anonymous listener can use it as the Intent's context.
        final MainActivity activity = this;
        settingsIcon.setOnClickListener(new ImageView.OnClickListener() {

            public void onClick(View v) {
                Intent settingsIntent = new Intent(activity, SettingsActivity.class);
                startActivityForResult(settingsIntent, 1);
            }
        });
    }
    public void disconnectButton() {
        Switch connectionSwitch = (Switch) findViewById(R.id.connectionSwitch);
        connectionSwitch.setChecked(false);
    }

    public void setupWatchTower() {
        // WatchTower gets both the application context and this activity.
        mWatchTower = new WatchTower(getApplicationContext(), this);
    }

    public void setupTabs() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Tab order sets the indices: DAY 0, WEEK 1, MONTH 2, YEAR 3; DayFragment passes 0 to
        // colorTab.
        mTabHost.addTab(mTabHost.newTabSpec("days").setIndicator("DAY", null), DayFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("week").setIndicator("WEEK", null), WeekFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("month").setIndicator("MONTH", null), MonthFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("year").setIndicator("YEAR", null), YearFragment.class, null);
        // Alpha 0, so the widget background is transparent and each tab's own black shows.
        mTabHost.getTabWidget().setBackgroundColor(0x00FFFFFF);
        mTabHost.getTabWidget().setStripEnabled(false);
        mTabHost.getTabWidget().setDividerPadding(0);

        // Each tab view gets a black background and a white 12sp title.
        for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++)
        {
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }
    }

    public void updateSpeed(String speed) {

        TextView textView = (TextView) findViewById(R.id.speedDouble);
        // Speed times 10 over 20 times 100 is speed times 50, so "1.0" gives 50 and "2.0" gives
        // 100; speed must be a parsable, non-null number or parseFloat throws.
        Float percent = (Float.parseFloat(speed) * 10) / 20 * 100;
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
        pb.setProgress(percent.intValue());

        if (textView != null) {
            textView.setText(speed);
        }
    }

    public void updateIcon(String status) {

        ImageView statusIcon = (ImageView) findViewById(R.id.statusIcon);
        // Any other status leaves 0, which is then passed to setImageResource.
        int image = 0;
        if (status.equals("standing")) {
            image = R.drawable.ic_status_standing;
        } else if (status.equals("walking")) {
            image = R.drawable.ic_status_walking;
        } else if (status.equals("disabled")) {
            image = R.drawable.ic_status_disabled;
        } else if (status.equals("disconnected")) {
            image = R.drawable.ic_status_disconnected;
        }

        statusIcon.setImageResource(image);
    }

    public void updateMessage(String msg) {
        Switch connectionSwitch = (Switch) findViewById(R.id.connectionSwitch);
        if (connectionSwitch != null) {
            connectionSwitch.setText(msg);
        }
    }

    public void registerBroadcastReceivers() {
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each status update goes to WatchTower, then the screen shows the speed and
                // walking state.
                mWatchTower.recordIncident(intent);
                updateSpeed(intent.getStringExtra("speed"));
                updateMessage("WALKING");
                updateIcon("walking");
                turnOnSwitch();
            }
        };


        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // InterpreterService always puts this extra as the standing byte in hex; only "01"
                // counts as standing, any other value as away.
                if (intent.getStringExtra("standing").equals("01")) {
                    updateMessage("STANDING");
                    updateIcon("standing");
                    // Only the first standing message of a run sets the start time; an away
                    // message clears it so the next run starts again.
                    if (mWatchTower.getStandingStartTime() == null) {
                        mWatchTower.setStandingStartTime(mWatchTower.getCurrentSeconds());
                    }
                    mWatchTower.recordStanding(intent);
                } else {
                    updateMessage("AWAY FROM DESK");
                    updateIcon("disabled");
                    mWatchTower.setStandingStartTime(null);
                }
                turnOnSwitch();
                // Any status message resets the speed text and empties the progress bar.
                updateSpeed("0.0");
            }
        };


        // Action names must match the Intent actions built in InterpreterService.interpret.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("seekArcReceive"));
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("statusReceive"));
    }

    public void turnOnSwitch() {

        Switch connectionSwitch = (Switch) findViewById(R.id.connectionSwitch);
        if (connectionSwitch != null) {
            connectionSwitch.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported handled with no action here; settings open from the
            // icon in setupSettings.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
