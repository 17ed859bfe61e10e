/*
 * Runs one daily work task screen backed by a remote web service. It lets a staff member start a
 * task, end it or change its status. onCreate reads the launching intent's extras and the stored
 * staff id and auth code, then calls initialise() to bind views and listeners. When
 * strIntentDailyWork is "intentDailyList", the form is read-only apart from the status spinner and
 * the Update button. Otherwise getLastDailyWork asks the server for a task still running and, if
 * there is one, refills the form and restarts the elapsed timer. Each request posts form
 * parameters through Volley and reads a JSON array reply, and the Start, End and Update paths
 * decide success from the "RetrunValue" of the last array element. The timer Runnable, the handler
 * and the time fields are shared by the start, restore, end and back-navigation paths.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.adapters.DailyWorkRemarkAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.DailyWorkListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyWorkEntryActivity extends AppCompatActivity {

    /**
     * Tag for every Log.e call in this activity. Those calls log request parameters through
     * withoutAuthCode and also log raw responses.
     */
    private static final String TAG = DailyWorkEntryActivity.class.getSimpleName();
    private Toolbar mToolbar;
    /**
     * Holds this activity so that the anonymous listeners and Volley callbacks can pass it as the
     * Context for toasts, dialogs, adapters, intents and SharedPrefManager.
     */
    private DailyWorkEntryActivity mContext;
    /**
     * strIntentDailyWork selects the mode: "intentDailyList" means the screen was opened to edit a
     * listed task's status, and any other value means start or restore mode. onCreate and
     * initialise call equalsIgnoreCase on it without a null check, so the launching intent has to
     * supply this extra.
     */
    private String strIntentDailyWork, strIntentStatus;
    /**
     * staffId and authCode are read once in onCreate and go into every request. taskId starts as
     * the stored daily work id and is read again from preferences when the end request is built.
     */
    private String staffId, authCode, taskId;
    /**
     * Items of the work type spinner. getPosition matches a stored value against these exact
     * entries, and a value that is not among them gives -1.
     */
    private static String[] workTypeArray = {"Official", "Plan", "Interview", "Driver", "Other"};
    /**
     * Items of the status spinner. End rejects "Open", and Update rejects both "Open" and
     * "OnHold", so "Success" is the only status Update accepts.
     */
    private static String[] statusArray = {"Open", "OnHold", "Success"};
    public String counter;
    private Spinner spinnerWorkType, spinnerStatus;
    private Button btnStart, btnEnd, btnUpdate;
    private EditText mEdtName, mEdtMobile, mEdtRemark;
    /**
     * Snapshot of the form text taken when a button is clicked. getParams reads these fields
     * later, when Volley builds the request body, so they must be set before the request is
     * queued.
     */
    private String mName, mMobile, mRemark, mStatus, mWorkType, strIntentTaskId, strIntentWorkType, strIntentName, strIntentMobile, strIntentRemark, strIntentBack;
    private TextInputLayout inputLayoutName, inputLayoutMob;
    private TextView mTxtCurrentDate, mTxtElapsedTime;
    private RecyclerView mRecyclerView;
    private ArrayList<DailyWorkListModel> mArrayList;
    private DailyWorkRemarkAdapter mRemarkAdapter;


    /**
     * Created while the activity is constructed on the main thread, so updateTimerThread runs on
     * the main looper and can update the elapsed label directly.
     */
    private Handler handler = new Handler();
    /**
     * startTime is the SystemClock.uptimeMillis() reading at which the current timer run began,
     * and it is set each time the timer is posted.
     */
    private long counterLong, startTime = 0L;
    /**
     * timeInMilliseconds is the length of the current run, timeSwapBuff adds up the runs that were
     * stopped, and updatedTime is their sum, which is what the label shows.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_work_entry);
        mContext = this;

        // Backing list for the remarks RecyclerView. getRemarkInfo appends to it, and the mobile
        // TextWatcher clears it.
        mArrayList = new ArrayList<>();

        // The remaining extras carry the listed task's id, status, work type, name, mobile and
        // remark. initialise uses them to prefill the form in list mode, and the Update path uses
        // strIntentTaskId.
        strIntentDailyWork = getIntent().getStringExtra("intentDailyList");
        strIntentStatus = getIntent().getStringExtra("intentStatus");
        strIntentTaskId = getIntent().getStringExtra("intentTaskId");
        strIntentWorkType = getIntent().getStringExtra("intentWorkType");
        strIntentName = getIntent().getStringExtra("intentName");
        strIntentMobile = getIntent().getStringExtra("intentMobile");
        strIntentRemark = getIntent().getStringExtra("intentRemark");

        strIntentBack = getIntent().getStringExtra("intentBackList");
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        authCode = SharedPrefManager.getmInstance(mContext).getAuthCode();
        // Id of the task stored by getLastDailyWork or getStartDailyWork on an earlier pass.
        taskId = SharedPrefManager.getmInstance(mContext).getDailyWorkId();
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Daily Work Entry");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Navigation up reopens the list. In list mode it passes the mode string back as
        // "intentBack", and in "intentBackList" mode it sends no extra. For any other value it
        // starts no activity. In every case it then stops the timer.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (strIntentDailyWork.equalsIgnoreCase("intentDailyList")) {

                    Intent mIntent = new Intent(mContext, DailyWorkListActivity.class);
                    mIntent.putExtra("intentBack", strIntentDailyWork);
                    startActivity(mIntent);
                } else if (strIntentDailyWork.equalsIgnoreCase("intentBackList")) {

                    startActivity(new Intent(mContext, DailyWorkListActivity.class));
                }
                // Adds the current run to the running total before the Runnable is removed, so
                // updatedTime keeps the time already counted.
                timeSwapBuff += timeInMilliseconds;
                handler.removeCallbacks(updateTimerThread);
            }
        });
        // Must run before the branch below, because initialise assigns the buttons, fields and
        // spinners that the branch changes.
        initialise();

        // Without a network the mode setup is skipped entirely. The buttons keep their layout
        // visibility and no running task is fetched.
        if (Utility.isNetworkAvailable(mContext)) {

            // List mode: only the status can change. Update is the only visible button, and the
            // name, mobile, remark and work type controls are disabled.
            if (strIntentDailyWork.equalsIgnoreCase("intentDailyList")) {

                btnUpdate.setVisibility(View.VISIBLE);
                btnEnd.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);

                mEdtName.setEnabled(false);
                mEdtMobile.setEnabled(false);
                mEdtRemark.setEnabled(false);
                spinnerWorkType.setEnabled(false);

            } else {

                // Start mode: ask the server whether this staff member already has a task running,
                // and restore it if so.
                getLastDailyWork();
            }
        } else {
            Toast.makeText(mContext, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    // Copy of the request parameters without the authentication code, for logging
    private static Map<String, String> withoutAuthCode(Map<String, String> params) {
        Map<String, String> logParams = new HashMap<String, String>(params);
        // Removing the key from the copy leaves the caller's map, which getParams returns as the
        // request body, still holding the code.
        logParams.remove("AuthenticationCode");
        return logParams;
    }

    /**
     * Posts TaskID, the new Status and CreatedBy for the task opened from the list. On a "Sucess"
     * reply it shows a toast and reopens the list as the only activity, with "intentUpdateBack".
     * The strIntentStatus argument is not read, and other replies or errors show nothing.
     */
    private void getEditStatus(final String strIntentTaskId, String strIntentStatus, final String strEditStatus) {

        String str_url = "https://www.webservice-host.example/webservice.asmx/Update_DailyWork_Status";
        // Each call builds its own RequestQueue with Volley.newRequestQueue, and the other request
        // methods do the same.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, str_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "EditRes:" + response);

                // An empty body skips parsing, so nothing happens on screen.
                if (!response.isEmpty()) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String retrunVal = "";

                        // Each pass overwrites retrunVal, so the last element decides the result.
                        // An empty array "[]" leaves "", which fails the check below.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            retrunVal = jsonObject.getString("RetrunValue");
                        }
                        // The match is case-insensitive but uses the spelling "Sucess". A reply of
                        // "Success" would therefore not match, and no navigation would happen.
                        if (retrunVal.equalsIgnoreCase("Sucess")) {

                            Toast.makeText(mContext, "Updated successfully..", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(mContext, DailyWorkListActivity.class);
                            mIntent.putExtra("intentBack", "intentUpdateBack");
                            // NEW_TASK with CLEAR_TASK starts the list in a task emptied of its
                            // earlier activities, so this screen is no longer on the back stack.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("TaskID", strIntentTaskId);
                params.put("Status", strEditStatus);
                params.put("CreatedBy", staffId);
                params.put("AuthenticationCode", authCode);
                Log.e(TAG, "EditParams:" + withoutAuthCode(params));
                return params;
            }
        };
        // Ten second timeout, with Volley's default retry count and backoff multiplier. Every
        // request in this activity uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Binds the views and sets up the spinners, the date label and the listeners for the mobile
     * field and the three buttons. In list mode it first fills the form from the intent extras.
     */
    private void initialise() {

        mEdtName = findViewById(R.id.edt_name_daily_work_entry);
        mEdtMobile = findViewById(R.id.edt_mobile_daily_work_entry);
        mEdtRemark = findViewById(R.id.edt_remark_daily_work_entry);
        spinnerWorkType = findViewById(R.id.spinner_work_type);
        spinnerStatus = findViewById(R.id.spinner_status);
        btnStart = findViewById(R.id.button_start_time);
        btnEnd = findViewById(R.id.button_end_time);
        inputLayoutName = findViewById(R.id.layout1);
        inputLayoutMob = findViewById(R.id.layout2);
        mTxtCurrentDate = findViewById(R.id.txt_current_date);
        mTxtElapsedTime = findViewById(R.id.txt_countdown_timer);
        btnUpdate = findViewById(R.id.button_update);
        mRecyclerView = findViewById(R.id.recyclerView_remark);
        // Shows the conversation remarks as a vertical list. The adapter is attached later, in
        // getRemarkInfo.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        if (strIntentDailyWork.equalsIgnoreCase("intentDailyList")) {

            // Preselects the listed work type. For example, "Plan" gives getPosition 1, so the
            // spinner shows Plan. "Select" gets an adapter with no dropdown layout and nothing
            // preselected.
            if (!strIntentWorkType.equalsIgnoreCase("Select")) {

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, workTypeArray);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerWorkType.setAdapter(dataAdapter);

                int spinnerPosition = dataAdapter.getPosition(strIntentWorkType);
                spinnerWorkType.setSelection(spinnerPosition);
            } else {

                spinnerWorkType.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, workTypeArray));
            }

            // Same preselection for the status. For example, "OnHold" gives position 1.
            if (!strIntentStatus.equalsIgnoreCase("Select")) {

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, statusArray);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerStatus.setAdapter(dataAdapter);

                int spinnerPosition = dataAdapter.getPosition(strIntentStatus);
                spinnerStatus.setSelection(spinnerPosition);
            } else {

                spinnerStatus.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, statusArray));
            }

            // setText on the mobile field fires the TextWatcher added below only if the watcher is
            // already attached. Here it runs before the watcher is added, so prefilling does not
            // fetch remarks.
            mEdtName.setText(strIntentName);
            mEdtMobile.setText(strIntentMobile);
            mEdtRemark.setText(strIntentRemark);
        }

        // Today's date, formatted dd/MM/yyyy with the default locale and time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        mTxtCurrentDate.setText(df.format(c.getTime()));


        // In start mode no adapter exists yet, so the default one is attached. In list mode the
        // adapter set above is kept. getLastDailyWork may replace it later when it restores a
        // task.
        if (spinnerWorkType.getAdapter() == null) spinnerWorkType.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, workTypeArray));
        // mWorkType is updated whenever the spinner reports a selection, and it stays null until
        // the first report. The End and Update checks read it.
        spinnerWorkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                mWorkType = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same rule as for work type: in list mode the prefilled status adapter is kept.
        if (spinnerStatus.getAdapter() == null) spinnerStatus.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, statusArray));
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // mStatus holds the current status text. Start, End and Update all read it, and
                // End and Update make their decisions from it.
                mStatus = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Fetches remarks whenever the mobile field holds exactly 10 characters. For example,
        // typing an eleventh digit clears the list, and deleting it again triggers a fresh fetch.
        mEdtMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The network is checked on every edit, and when offline each keystroke shows the
                // connection dialog.
                if (Utility.isNetworkAvailable(mContext)) {

                    if (mEdtMobile.getText().toString().length() == 10) {

                        getRemarkInfo();
                    } else {

                        // Only the backing list is cleared, and the adapter is not notified here.
                        mArrayList.clear();
                    }
                } else {
                    MessageDialog.showNetworkConnectionDialog(mContext);
                }
            }
        });

        // Start checks name, mobile and remark in that order, showing the first failure as a
        // centred toast. Only when all three pass and the network is up does it call
        // getStartDailyWork. Work type and status are not checked on this path.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mName = mEdtName.getText().toString();
                mMobile = mEdtMobile.getText().toString();
                mRemark = mEdtRemark.getText().toString();

                if (mName.equalsIgnoreCase("")) {

                    Toast toast = Toast.makeText(mContext, "Enter Name..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    // The mobile number must be at least 10 characters. For example, "12345" is
                    // rejected, while an 11-character entry passes.
                    if (mMobile.equalsIgnoreCase("") || mEdtMobile.getText().toString().length() < 10) {

                        Toast toast = Toast.makeText(mContext, "Enter Mobile number..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {

                        if (mRemark.equalsIgnoreCase("")) {

                            Toast toast = Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            if (Utility.isNetworkAvailable(mContext)) {

                                getStartDailyWork();
                            } else {

                                Toast.makeText(mContext, "Please check internet connection..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // End stops the timer before any check runs, so the elapsed label stays frozen even when a
        // check below rejects the click.
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timeSwapBuff += timeInMilliseconds;
                handler.removeCallbacks(updateTimerThread);

                mName = mEdtName.getText().toString();
                mMobile = mEdtMobile.getText().toString();
                mRemark = mEdtRemark.getText().toString();
                // The work type check compares mWorkType with "Select". The name check also
                // rejects the literal text "null", which getLastDailyWork can receive for a JSON
                // null.
                if (mWorkType.equalsIgnoreCase("Select")) {

                    Toast toast = Toast.makeText(mContext, "Select workType..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    if (mName.equalsIgnoreCase("") || mName.equalsIgnoreCase("null")) {

                        Toast toast = Toast.makeText(mContext, "Enter Name..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {

                        if (mMobile.equalsIgnoreCase("") || mEdtMobile.getText().toString().length() < 10) {

                            Toast toast = Toast.makeText(mContext, "Enter Mobile number..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            if (mRemark.equalsIgnoreCase("")) {

                                Toast toast = Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {

                                // A task can be ended only with a status other than "Open", so
                                // OnHold or Success.
                                if (mStatus.equalsIgnoreCase("Open")) {

                                    Toast toast = Toast.makeText(mContext, "Please select other Status to End Task", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {

                                    if (Utility.isNetworkAvailable(mContext)) {

                                        getEndDailyWork();
                                    } else {

                                        Toast.makeText(mContext, "Please check internet connection..", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Update runs the same checks as End but leaves the timer alone. It then accepts only a
        // status other than Open and OnHold.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mName = mEdtName.getText().toString();
                mMobile = mEdtMobile.getText().toString();
                mRemark = mEdtRemark.getText().toString();
                if (mWorkType.equalsIgnoreCase("Select")) {

                    Toast toast = Toast.makeText(mContext, "Select workType..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    if (mName.equalsIgnoreCase("") || mName.equalsIgnoreCase("null")) {

                        Toast toast = Toast.makeText(mContext, "Enter Name..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {

                        if (mMobile.equalsIgnoreCase("") || mEdtMobile.getText().toString().length() < 10) {

                            Toast toast = Toast.makeText(mContext, "Enter Mobile number..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            if (mRemark.equalsIgnoreCase("")) {

                                Toast toast = Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {

                                if (mStatus.equalsIgnoreCase("Open")) {

                                    Toast toast = Toast.makeText(mContext, "Please select SUCCESS Status to Update", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (mStatus.equalsIgnoreCase("onHold")) {

                                    Toast toast = Toast.makeText(mContext, "Please select SUCCESS Status to Update", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {

                                    if (Utility.isNetworkAvailable(mContext)) {

                                        // Sends the task id from the intent, and the third
                                        // argument, mStatus, is what goes out as Status.
                                        getEditStatus(strIntentTaskId, strIntentStatus, mStatus);
                                    } else {

                                        Toast.makeText(mContext, "Please check internet connection..", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts StaffID, MobileNo and the auth code. It turns each reply element's ID, WorkType, Date,
     * Remark and TotalTime into a DailyWorkListModel and shows the list. Errors and unparsable
     * replies show nothing.
     */
    private void getRemarkInfo() {

        String str_url = "https://www.webservice-host.example/webservice.asmx/Show_Conversation";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, str_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (!response.isEmpty()) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        String id, work_type, date, remark, totalTime;

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            id = jsonObject.getString("ID");
                            work_type = jsonObject.getString("WorkType");
                            date = jsonObject.getString("Date");
                            remark = jsonObject.getString("Remark");
                            totalTime = jsonObject.getString("TotalTime");

                            DailyWorkListModel model = new DailyWorkListModel(id, work_type, date, remark, totalTime);

                            // Appends to the shared list without clearing it first. Clearing
                            // happens only in the mobile TextWatcher.
                            mArrayList.add(model);
                        }
                        // A new adapter is built and attached on every successful fetch that
                        // leaves the list non-empty.
                        if (!mArrayList.isEmpty()) {

                            mRemarkAdapter = new DailyWorkRemarkAdapter(mContext, mArrayList);
                            mRecyclerView.setAdapter(mRemarkAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("StaffID", staffId);
                // The mobile number is read from the field when the body is built, not when the
                // fetch was triggered.
                params.put("MobileNo", mEdtMobile.getText().toString());
                params.put("AuthenticationCode", authCode);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the end of the task with the remark and status captured at the End click. On "Sucess"
     * it hides Start, shows a toast and opens the list alone in a new task with "intentBack". Any
     * other value shows "Task not ended..".
     */
    private void getEndDailyWork() {

        String str_url = "https://www.webservice-host.example/webservice.asmx/EndDailyWork";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // The progress dialog stays up until a reply or error arrives, and every branch below
        // closes it.
        ProgressDialog.startProgressDialog(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, str_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "endWorkResponse: " + response);

                if (!response.isEmpty()) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String retrunVal = "";

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            retrunVal = jsonObject.getString("RetrunValue");
                        }
                        ProgressDialog.stopProgressDialog();
                        // Case-insensitive match on "Sucess", the same spelling getEditStatus
                        // uses.
                        if (retrunVal.equalsIgnoreCase("Sucess")) {

                            btnStart.setVisibility(View.GONE);

                            Toast toast = Toast.makeText(mContext, "Task ended successfully..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            Intent mIntent = new Intent(mContext, DailyWorkListActivity.class);
                            mIntent.putExtra("intentBack", "intentBack");
                            // CLEAR_TOP is added to NEW_TASK and CLEAR_TASK, so the list is left
                            // as the only activity in its task.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);

                        } else {

                            Toast.makeText(mContext, "Task not ended..", Toast.LENGTH_SHORT).show();
                            ProgressDialog.stopProgressDialog();
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                } else {
                    ProgressDialog.stopProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // Reads the stored id again at send time, so an id saved by getStartDailyWork or
                // getLastDailyWork during this visit is used.
                taskId = SharedPrefManager.getmInstance(mContext).getDailyWorkId();

                // In list mode the intent's task id takes priority over the stored one.
                if (strIntentTaskId != null) {

                    taskId = strIntentTaskId;
                }

                params.put("TaskID", taskId);
                params.put("Remark", mRemark);
                params.put("Status", mStatus);
                params.put("CreatedBy", staffId);
                params.put("AuthenticationCode", authCode);
                Log.e(TAG, "endWorkParams: " + withoutAuthCode(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for this staff member's last started task. A row whose TotalTime is JSON null is taken
     * as still running: its values go back into the form, the form switches to End mode and the
     * timer restarts. A "[]" reply disables the status spinner until a task is started.
     */
    private void getLastDailyWork() {

        String str_url = "https://www.webservice-host.example/webservice.asmx/Last_Start_Task";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // The dialog opened here is closed right after the request is queued, and again on a reply
        // or error.
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, str_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "LastWorkResponse: " + response);

                if (!response.isEmpty()) {

                    // "[]" is compared as the exact response text. An empty array written with
                    // spaces would instead pass into the loop, which then does nothing.
                    if (!response.equalsIgnoreCase("[]")) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            String id, work_type, name, mob, remark, status, totalTime;

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                id = jsonObject.getString("ID");
                                work_type = jsonObject.getString("WorkType");
                                name = jsonObject.getString("Name");
                                mob = jsonObject.getString("MobileNo");
                                remark = jsonObject.getString("Remark");
                                status = jsonObject.getString("Status");
                                totalTime = jsonObject.getString("TotalTime");

                                // Every row's id is stored, so with several rows the last one
                                // stays in preferences.
                                SharedPrefManager.getmInstance(mContext).setDailyWorkId(id);
                                ProgressDialog.stopProgressDialog();

                                // A JSON null read with getString comes back as the text "null". A
                                // row therefore counts as running when it has an id but its
                                // TotalTime is null.
                                if (!id.equalsIgnoreCase("null") && totalTime.equalsIgnoreCase("null")) {

                                    // Same preselection as in initialise. It replaces the adapter
                                    // that initialise attached.
                                    if (!work_type.equalsIgnoreCase("Select")) {

                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, workTypeArray);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinnerWorkType.setAdapter(dataAdapter);

                                        int spinnerPosition = dataAdapter.getPosition(work_type);
                                        spinnerWorkType.setSelection(spinnerPosition);
                                    } else {

                                        spinnerWorkType.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, workTypeArray));
                                    }

                                    if (!status.equalsIgnoreCase("Select")) {

                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, statusArray);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinnerStatus.setAdapter(dataAdapter);

                                        int spinnerPosition = dataAdapter.getPosition(status);
                                        spinnerStatus.setSelection(spinnerPosition);
                                    } else {

                                        spinnerStatus.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, statusArray));
                                    }

                                    // Fields the server returned as null are left unchanged, so
                                    // the literal text "null" never appears in the form.
                                    if (!name.equalsIgnoreCase("null")){

                                        mEdtName.setText(name);
                                    }
                                    if (!mob.equalsIgnoreCase("null")){

                                        mEdtMobile.setText(mob);
                                    }
                                    if (!remark.equalsIgnoreCase("null")){

                                        mEdtRemark.setText(remark);
                                    }

                                    // Name, mobile and work type are locked, but the remark and
                                    // status stay editable because End sends them.
                                    mEdtName.setEnabled(false);
                                    mEdtMobile.setEnabled(false);
                                    spinnerWorkType.setEnabled(false);

                                    btnStart.setVisibility(View.GONE);
                                    btnEnd.setVisibility(View.VISIBLE);
                                    // The new run starts from now. The label therefore shows the
                                    // time since this screen restored the task, plus anything
                                    // already in timeSwapBuff.
                                    startTime = SystemClock.uptimeMillis();
                                    handler.post(updateTimerThread);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // With no task running, the status cannot be chosen before Start.
                        // getStartDailyWork enables the spinner again after a successful start.
                        spinnerStatus.setEnabled(false);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // This request sends the key "createdBy" with a lower-case c, while the other
                // requests send "CreatedBy".
                params.put("createdBy", staffId);
                params.put("AuthenticationCode", authCode);
                Log.e(TAG, "StartWorkParams:" + withoutAuthCode(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        ProgressDialog.stopProgressDialog();
    }


    /**
     * Posts the captured work type, name, mobile, remark and status. Any reply value other than
     * "Failure" is treated as the new task's id: it is stored, the form switches to End mode and
     * the timer starts.
     */
    private void getStartDailyWork() {

        String str_url = "https://www.webservice-host.example/webservice.asmx/StartDailyWork";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        ProgressDialog.startProgressDialog(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, str_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "startWorkResponse: " + response);

                if (!response.isEmpty()) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String retrunVal = "";

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            retrunVal = jsonObject.getString("RetrunValue");
                        }
                        ProgressDialog.stopProgressDialog();
                        // For example, a reply of "57" is stored as the daily work id that
                        // getEndDailyWork later sends as TaskID.
                        if (!retrunVal.equalsIgnoreCase("Failure")) {

                            btnEnd.setVisibility(View.VISIBLE);
                            spinnerWorkType.setEnabled(false);
                            // It disables the TextInputLayouts that wrap the name and mobile
                            // fields.
                            inputLayoutName.setEnabled(false);
                            inputLayoutMob.setEnabled(false);
                            btnStart.setVisibility(View.GONE);
                            // Enables status, which getLastDailyWork disabled when no task was
                            // running, so it can be set before End.
                            spinnerStatus.setEnabled(true);

                            SharedPrefManager.getmInstance(mContext).setDailyWorkId(retrunVal);
                            // Timing starts at zero for this run, added to any earlier total in
                            // timeSwapBuff.
                            startTime = SystemClock.uptimeMillis();
                            handler.post(updateTimerThread);

                            Toast toast = Toast.makeText(mContext, "Task started successfully..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(mContext, "Task failed..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                } else {
                    ProgressDialog.stopProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // The values come from the fields captured by the Start click and the spinner
                // listeners, read at send time.
                params.put("DailyWorkType", mWorkType);
                params.put("Name", mName);
                params.put("Mobile", mMobile);
                params.put("Remark", mRemark);
                params.put("Status", mStatus);
                params.put("CreatedBy", staffId);
                params.put("AuthenticationCode", authCode);
                Log.e(TAG, "StartWorkParams:" + withoutAuthCode(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Recomputes the elapsed label on each pass and posts itself again a second later. It runs
     * until handler.removeCallbacks(updateTimerThread) is called.
     */
    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {

            // Time since the current run began, taken from uptimeMillis so changes to the wall
            // clock do not affect it.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Minutes are total minutes and are not reduced modulo 60. For example, 3,725,000 ms
            // gives secs 3725, mins 62 and hours 1, then secs 5, so the label reads "1:62:05".
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            int hours = mins / 60;
            secs = secs % 60;
            long milliseconds = (updatedTime % 1000);
            mTxtElapsedTime.setText("" + hours + ":"
                    + mins + ":"
                    + String.format("%02d", secs));
            // The label shows whole seconds, so one pass a second is enough.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * super.onBackPressed() runs first. The list is then started with the mode string as
     * "intentBack", or with no extra when the mode is null, and the timer is stopped last.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // This is the only place that tolerates a missing intentDailyList extra.
        if (strIntentDailyWork != null) {

            Intent mIntent = new Intent(mContext, DailyWorkListActivity.class);
            mIntent.putExtra("intentBack", strIntentDailyWork);
            startActivity(mIntent);
        } else {

            startActivity(new Intent(mContext, DailyWorkListActivity.class));
        }

        // Folds the current run into the total and removes pending posts, so the Runnable no
        // longer reposts itself after the screen is left.
        timeSwapBuff += timeInMilliseconds;
        handler.removeCallbacks(updateTimerThread);
    }
}
