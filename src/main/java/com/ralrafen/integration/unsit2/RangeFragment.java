/*
 * Base class for the range screens, which all share one layout. onCreateView inflates the view,
 * builds the bar chart and starts a refresh loop that calls the subclass's updateScreen once a
 * second. It also wires the activity's connection switch so that toggling it starts or drops the
 * device link through MainActivity's finder. Subclasses supply the data range through
 * updateScreen, updateBarChart and getXAxis, and write totals with the protected update helpers.
 * Times arrive in seconds and are shown as hours and minutes.
 */
package com.ralrafen.integration.unsit2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

public abstract class RangeFragment extends Fragment {

    /**
     * Each run refreshes the screen and reposts itself for one second later, so the loop repeats
     * until it is removed from mHandler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        Log.v("Unsitx", "screen updated");
            updateScreen();
            mHandler.postDelayed(this, 1000);
        }
    };

    View mView;
    Handler mHandler;
    BarChart mBarChart;
    DataManager mDataManager;
    CloudSyncer mCloudSyncer;

    abstract void updateBarChart(List<DataHour> hourlyStats);
    abstract String[] getXAxis();
    abstract void updateScreen();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every range screen inflates the same fragment_day layout, so they all look up the same
        // view ids.
        mView = inflater.inflate(R.layout.fragment_day, container, false);
        setupCharts(mView);
        setupHandler();
        setupButton(mView);

        // These are created after setupHandler has posted the first tick. That is fine because the
        // tick runs on this thread two seconds later, after onCreateView has returned.
        mDataManager = new DataManager(getActivity().getApplicationContext());
        mCloudSyncer = new CloudSyncer(getActivity());

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView posts a new refresh loop each time, so this view's loop ends with it.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * The switch is looked up in the activity, not in v, so it must be part of the activity's
     * layout. If it is absent, no listener is attached.
     */
    public void setupButton(final View v) {
        // The cast requires the host to be MainActivity; any other host throws
        // ClassCastException.
        MainActivity context = (MainActivity) v.getContext();
        final Switch switchView = (Switch) context.findViewById(R.id.connectionSwitch);
        if(switchView == null) {
            Log.v("Unsitx", "button setup not found");
        } else {
            Log.v("Unsitx", "button setup");
            switchView.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        connect(v);
                    } else {
                        disconnect(v);
                    }
                }
            });
        }
    }

    public void connect(View v) {
        MainActivity host = (MainActivity) v.getContext();
        // The message is set before the check, so it reads "CONNECTING..." even when the device is
        // already connected.
        host.updateMessage("CONNECTING...");
        Log.v("Unsitx", "touched");
        if(host.mFinder.isConnected()) {
            Log.v("Unsitx", "already connected");
        } else {
            host.mFinder.findDevices();
        }
    }

    public void disconnect(View v) {
        MainActivity host = (MainActivity) v.getContext();
        // The displayed speed, status text and icon are reset before the finder is asked to drop
        // the link.
        host.updateSpeed("0.0");
        host.updateMessage("NOT CONNECTED");
        host.updateIcon("disconnected");
        host.mFinder.disconnect();
    }

    public void setupCharts(View v) {
        mBarChart = ChartMaker.makeBarChart(v);
    }

    /**
     * Every tab is painted black with a white title, then the tab at index is repainted white with
     * a black title, so exactly one tab stands out. index must be below the tab count.
     */
    public void colorTab(int index, View v) {
        MainActivity context = (MainActivity) v.getContext();
        FragmentTabHost tabHost = (FragmentTabHost) context.findViewById(android.R.id.tabhost);
        for(int j=0; j<tabHost.getTabWidget().getChildCount(); j++) {
            tabHost.getTabWidget().getChildAt(j).setBackgroundColor(Color.BLACK);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(j).findViewById(android.R.id.title);
            tv.setTextColor(Color.WHITE);
        }
        tabHost.getTabWidget().getChildAt(index).setBackgroundColor(Color.WHITE);
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
        tv.setTextColor(Color.BLACK);
    }

    private void setupHandler() {
        mHandler = new Handler();
        // Handler() binds to the current thread's looper, so the first refresh runs two seconds
        // after setup.
        mHandler.postDelayed(runnable, 2000);
    }

    /**
     * Splits the seconds into whole hours and leftover minutes, dropping the remaining seconds.
     * For example, 3725 gives 1 hour and 62 - 60 = 2 minutes, shown as "1:02". Hours are not
     * capped at 24.
     */
    protected String getTimeString(Number timeInSeconds) {
        int hrs = timeInSeconds.intValue() / 3600;
        int min =  timeInSeconds.intValue() / 60 - (hrs * 60);

        return String.format("%01d:%02d", hrs, min);
    }

    protected void updatePieChart(Number standingTime, Number walkingTime) {}

    protected void updateCalories(Number calories) {
        TextView caloriesInt = (TextView) getActivity().findViewById(R.id.caloriesInt);
        // "%.2f" needs a floating-point Number such as Double or Float. An Integer here throws
        // IllegalFormatConversionException.
        caloriesInt.setText(String.format("%.2f", calories));
    }

    protected void updateSteps(Number steps) {
        TextView stepsInt = (TextView) getActivity().findViewById(R.id.stepsInt);
        // Number.toString is used, so a Double prints with its decimal part.
        stepsInt.setText(steps.toString());
    }

    protected void updateMiles(Number miles) {
        TextView milesDouble = (TextView) getActivity().findViewById(R.id.milesDouble);
        milesDouble.setText(String.format("%.2f", miles));
    }

    protected void updateWalking(Number walkingTime) {
        TextView timeInt = (TextView) getActivity().findViewById(R.id.timeInt);
        timeInt.setText(getTimeString(walkingTime));
    }

    protected void updateStanding(Number standingTime) {
        TextView standingInt = (TextView) getActivity().findViewById(R.id.standingInt);
        standingInt.setText(getTimeString(standingTime));
    }

    protected void updateTUT(int totalUnsitTime) {
        TextView tutInt = (TextView) getActivity().findViewById(R.id.tutInt);
        tutInt.setText(getTimeString(totalUnsitTime));
    }

    protected void updateDate(String dateString) {
        TextView dateText = (TextView) getActivity().findViewById(R.id.dateText);
        dateText.setText(dateString);
    }

}
