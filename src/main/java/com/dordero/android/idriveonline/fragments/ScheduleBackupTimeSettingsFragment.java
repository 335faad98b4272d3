/*
 * Dialog where the user picks backup days as checkboxes and a time through a time picker, and
 * hands both to the host activity on save. The chosen days live in selectedDays as Calendar day
 * constants written as strings, and changeCheckedStatus redraws every checkbox from that set after
 * each click. Stored days and time are read from a per-user preference file when the first view is
 * built, and the fragment is retained so a rebuilt view keeps the user's edits. Save checks that
 * at least one day and a time are set, then calls the host's DateTimeSelectedInterface.
 */
package com.dordero.android.idriveonline.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dordero.android.idriveonline.IDriveDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Dialog for choosing the days and time of the scheduled backup. Activities that contain
 * this fragment must implement the {@link DateTimeSelectedInterface} interface to
 * handle interaction events.
 */
public class ScheduleBackupTimeSettingsFragment extends IDriveDialogFragment implements View.OnClickListener{


    /**
     * Holds Calendar day constants as strings, for example Sunday as "1" and Saturday as "7";
     * holding all seven means daily.
     */
    private Set<String> selectedDays=new HashSet<>();
    /**
     * Chosen hour (0 to 23) and minute, passed to the host with the display string.
     */
    private int hour_of_day,minute_of_hour;
    /**
     * Null until the first view is built, then either empty (no time set) or text such as "01:05
     * PM"; onCreateView uses the null value to know it is the first load.
     */
    private String timeSelected;
    private Context context;
    private CheckBox daily,check_mon,check_tue,check_wed,check_thu,check_fri,check_sat,check_sun;
    private Button set_time;
    private DateTimeSelectedInterface dateTimeSelectedInterface=null;
    public interface DateTimeSelectedInterface {

        void onDateTimeSelected(Set<String> selectedDays, int hour, int minute, String timeSelected);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement DateTimeSelectedInterface; otherwise this cast throws
        // when the fragment is attached.
        dateTimeSelectedInterface = (DateTimeSelectedInterface) context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment and its fields through configuration changes, so the days and time
        // chosen so far survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()){
             // Clears the dismiss message so that tearing down the retained dialog's view on a
             // configuration change does not send a dismiss.
             getDialog().setDismissMessage(null);
         }

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.schedulebackup, container, false);

        if (getDialog() != null) {
            getDialog().setTitle(R.string.backup_scheduler);
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(false);
        }

        set_time = rootView.findViewById(R.id.id_setTime);

        daily=rootView.findViewById(R.id.checkBox_Daily);
        check_mon=rootView.findViewById(R.id.checkBox_mon);
        check_tue=rootView.findViewById(R.id.checkBox_tue);
        check_wed=rootView.findViewById(R.id.checkBox_wed);
        check_thu=rootView.findViewById(R.id.checkBox_thu);
        check_fri=rootView.findViewById(R.id.checkBox_fri);
        check_sat=rootView.findViewById(R.id.checkBox_sat);
        check_sun=rootView.findViewById(R.id.checkBox_sun);

        check_mon.setOnClickListener(this);
        check_tue.setOnClickListener(this);
        check_wed.setOnClickListener(this);
        check_thu.setOnClickListener(this);
        check_fri.setOnClickListener(this);
        check_sat.setOnClickListener(this);
        check_sun.setOnClickListener(this);
        daily.setOnClickListener(this);
        
        // Preferences come from a file named per user by Utility, the same place the stored days
        // and time are read from.
        SharedPreferences preference=getActivity().getApplicationContext().
                getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        
        // Stored values are read only on the first view; a retained instance keeps its own.
        boolean firstLoad = timeSelected == null;
        if (firstLoad) {
            Set<String> savedList=preference.getStringSet("scheduled_days",new HashSet<String>());
            // Copied into a new set because the set returned by getStringSet must not be changed
            // in place, and the checkbox clicks change selectedDays.
            selectedDays=new HashSet<>(savedList);
        }


        changeCheckedStatus();
        set_time = rootView.findViewById(R.id.id_setTime);
        set_time.setOnClickListener(this);

        if (firstLoad) {
            timeSelected = preference.getString("PREF_SCHEDULE_TIME","");
            if(!timeSelected.equals("")){
                // Hour and minute are read only when a time string was stored; otherwise both keep
                // their defaults of 0.
                hour_of_day =preference.getInt("PREF_SCHEDULE_HOUR",0);
                minute_of_hour =preference.getInt("PREF_SCHEDULE_MINUTE",0);
            }
        }
        // An empty time shows the button's prompt text instead of a time.
        if(timeSelected.equals("")){
            set_time.setText(R.string.set_time);
        }else{
            set_time.setText(timeSelected);
        }

        Button btnSave = rootView.findViewById(R.id.id_save);
        btnSave.setOnClickListener(this);
        Button btnCancel = rootView.findViewById(R.id.id_cancel);
        btnCancel.setOnClickListener(this);

        return rootView;
    }
    /**
     * Redraws all eight checkboxes from selectedDays. Daily is checked only when the set holds all
     * seven days, so unchecking Monday while daily is on leaves six entries, clears daily and
     * keeps the other six days checked.
     */
    private void changeCheckedStatus() {

        if(selectedDays.size() == 7){
            daily.setChecked(true);
            check_sun.setChecked(true);
            check_mon.setChecked(true);
            check_tue.setChecked(true);
            check_wed.setChecked(true);
            check_thu.setChecked(true);
            check_fri.setChecked(true);
            check_sat.setChecked(true);

        }else {

            daily.setChecked(false);

            if(selectedDays.contains(String.valueOf(Calendar.SUNDAY))){
                check_sun.setChecked(true);
            }else{
                check_sun.setChecked(false);
            }

            if(selectedDays.contains(String.valueOf(Calendar.MONDAY))){
                check_mon.setChecked(true);
            }else{
                check_mon.setChecked(false);
            }


            if(selectedDays.contains(String.valueOf(Calendar.TUESDAY))){
                check_tue.setChecked(true);
            }else{
                check_tue.setChecked(false);
            }
            if(selectedDays.contains(String.valueOf(Calendar.WEDNESDAY))){
                check_wed.setChecked(true);
            }else{
                check_wed.setChecked(false);
            }
            if(selectedDays.contains(String.valueOf(Calendar.THURSDAY))){
                check_thu.setChecked(true);
            }else{
                check_thu.setChecked(false);
            }
            if(selectedDays.contains(String.valueOf(Calendar.FRIDAY))){
                check_fri.setChecked(true);
            }else{
                check_fri.setChecked(false);
            }
            if(selectedDays.contains(String.valueOf(Calendar.SATURDAY))){
                check_sat.setChecked(true);
            }else{
                check_sat.setChecked(false);
            }

        }

    }
    /**
     * Opens a 12-hour time picker starting at the current time; the chosen time reaches the fields
     * only through TimePickerListener.
     */
    private void showTimePickerDialog() {

        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(context,
                TimePickerListener, hour, minute, false);

        dialog.show();
    }

    private TimePickerDialog.OnTimeSetListener TimePickerListener =
            new TimePickerDialog.OnTimeSetListener() {

                // Keeps the 24-hour values for the host and builds a padded 12-hour string for the
                // button. Example: 13:05 gives HOUR 1, shown as "01:05 PM"; 0:30 gives HOUR 0,
                // turned into "12:30 AM"; 12:00 also gives HOUR 0 and shows "12:00 PM".
                public void onTimeSet(TimePicker view, int chosen_hourOfDay,
                                      int chosen_minute) {

                    hour_of_day = chosen_hourOfDay;
                    minute_of_hour = chosen_minute;

                    Calendar datetime = Calendar.getInstance();
                    datetime.set(Calendar.HOUR_OF_DAY, chosen_hourOfDay);
                    datetime.set(Calendar.MINUTE, chosen_minute);

                    String hour = datetime.get(Calendar.HOUR) + "";
                    if (hour.length() == 1) {
                        hour = "0" + hour;
                    }

                    // Calendar.HOUR returns 0 for both noon and midnight, which a 12-hour clock
                    // shows as 12.
                    if (hour.equals("00")) {
                        hour = "12";
                    }

                    String min = datetime.get(Calendar.MINUTE) + "";
                    if (min.length() == 1) {
                        min = "0" + min;
                    }

                    String which_am = "AM";
                    if (datetime.get(Calendar.AM_PM) == 0) {
                        which_am = "AM";
                    } else {
                        which_am = "PM";
                    }

                    timeSelected = hour + ":" + min + " "
                            + which_am;


                    set_time.setText(timeSelected);
                }
            };

    @Override
    public void onClick(View view) {
        // When a checkbox's click handler runs, the box has already toggled, so isChecked gives
        // its new state.
        switch (view.getId()) {

            case R.id.checkBox_Daily:
                // Checking daily adds all seven days, and because the set ignores duplicates, days
                // already chosen stay as they are; unchecking daily clears every day.
                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.SUNDAY));
                    selectedDays.add(String.valueOf(Calendar.MONDAY));
                    selectedDays.add(String.valueOf(Calendar.TUESDAY));
                    selectedDays.add(String.valueOf(Calendar.WEDNESDAY));
                    selectedDays.add(String.valueOf(Calendar.THURSDAY));
                    selectedDays.add(String.valueOf(Calendar.FRIDAY));
                    selectedDays.add(String.valueOf(Calendar.SATURDAY));

                }else{
                    selectedDays.clear();
                }
                changeCheckedStatus();

                break;

            case R.id.checkBox_mon:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.MONDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.MONDAY));
                }
                changeCheckedStatus();

                break;

            case R.id.checkBox_tue:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.TUESDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.TUESDAY));
                }
                changeCheckedStatus();

                break;

            case R.id.checkBox_wed:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.WEDNESDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.WEDNESDAY));
                }
                changeCheckedStatus();

                break;


            case R.id.checkBox_thu:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.THURSDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.THURSDAY));
                }
                changeCheckedStatus();

                break;


            case R.id.checkBox_fri:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.FRIDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.FRIDAY));
                }
                changeCheckedStatus();

                break;


            case R.id.checkBox_sat:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.SATURDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.SATURDAY));
                }
                changeCheckedStatus();

                break;


            case R.id.checkBox_sun:

                if( ((CheckBox)view).isChecked()){
                    selectedDays.add(String.valueOf(Calendar.SUNDAY));

                }else{
                    selectedDays.remove(String.valueOf(Calendar.SUNDAY));
                }
                changeCheckedStatus();

                break;
            case R.id.id_cancel:

                dismiss();

                break;
            case R.id.id_save:

                // The checks run in order: no days and no time, then no days, then no time, each
                // showing its own message and leaving the dialog open.
                if(timeSelected.equals("") && !(selectedDays.size() > 0)){

                    Toast.makeText(context, R.string.SELECT_DAY_TIME,
                            Toast.LENGTH_SHORT).show();
                }else if(!(selectedDays.size() > 0)){

                    Toast.makeText(context, R.string.SELECT_DAY,
                            Toast.LENGTH_SHORT).show();

                }else if(timeSelected.equals("")){

                    Toast.makeText(context, R.string.SELECT_TIME,
                            Toast.LENGTH_SHORT).show();

                }else {

                    // Passes the fragment's own selectedDays set, not a copy, along with the
                    // 24-hour hour and minute and the display string; the dialog stays open unless
                    // the host closes it.
                    dateTimeSelectedInterface.onDateTimeSelected(selectedDays,hour_of_day,
                            minute_of_hour,timeSelected);

                }


                break;

            case R.id.id_setTime:

                showTimePickerDialog();
                break;

            default:
                break;
        }
    }


}
