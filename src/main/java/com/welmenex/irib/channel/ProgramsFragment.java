/*
 * Shows today's program schedule for one channel, cached in a local database and refreshed at most
 * once a day unless forced. onStart and a tap on the status view call updatePrograms(false), while
 * refresh calls it with true. It either loads today's cached rows or runs UpdateTask, which
 * downloads the page, selects elements with jsoup selectors built from the arguments and writes
 * one row per element in a transaction. onUpdateFinished then records the day in shared
 * preferences and reloads from the database, or shows an error message in the status view. Tapping
 * a program shares its name, channel and start time.
 */
package com.welmenex.irib.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmenex.irib.AnalyticsLogger;
import com.welmenex.irib.AppUtils;
import com.welmenex.irib.R;
import com.welmenex.irib.a.ProgramDatabaseHelper;
import com.welmenex.irib.ui.RefreshableFragment;
import com.welmenex.utils.CursorRecyclerAdapter;

import ir.yrajabi.AppConfig;

import java.io.IOException;

public final class ProgramsFragment extends RefreshableFragment implements ProgramAdapter.OnProgramClickListener {

    private int chType;

    private int chId;
    private View descView;
    private RecyclerView recyclerView;
    private CursorRecyclerAdapter adapter;
    private ProgramDatabaseHelper dbHelper;
    // Fragment arguments
    private String programsUrl = "";
    private String selectStr = "";
    /**
     * flags packs column choices as decimal digits that UpdateTask reads lowest digit first; a
     * value below 1 means no schedule is configured.
     */
    private long flags = 0;
    private String cookies = "";
    private String channelName = "";

    // Config
    int noConnectionRes = R.string.program_update_no_connection;
    /**
     * String resources shown in descView for each failure reason; UpdateTask stores the one that
     * applies in errorRes.
     */
    int notAvailableRes = R.string.program_update_not_available;
    int cantConnectRes = R.string.program_update_cant_connect;
    int cantFetchRes = R.string.program_update_cant_fetch;
    int noElementRes = R.string.program_update_no_element;
    int databaseErrorRes = R.string.program_update_database_error;

    UpdateTask updateTask;

    @Override
    protected void refresh() {
        updatePrograms(true);
    }

    private void updatePrograms(boolean override) {
        final int today = AppUtils.getDayOfYear();
        // A missing url or selector, or flags below 1, shows the not-available message without
        // touching the network.
        if (programsUrl == null || selectStr == null || flags < 1) {
            onUpdateFinished(false, notAvailableRes, today);
            return;
        }
        descView.setVisibility(View.GONE);

        // Update programs only once a day unless forced
        if (!override) {
            // The key joins type and id (type 0, channel 5 gives LastUpdatePrograms_0_5) and holds
            // the day of year of the last successful update. A match with today loads from the
            // database instead of fetching.
            int todayPref = PreferenceManager.getDefaultSharedPreferences(
                    getActivity()).getInt("LastUpdatePrograms_" + chType + "_" + chId, -1);
            if (today == todayPref) {
                hideLoading();
                loadProgramsFromDb(today);
                return;
            }
        }

        // Check Network
        if (!AppUtils.isNetworkConnected(getActivity())) {
            onUpdateFinished(false, noConnectionRes, today);
        } else {
            // Execute Update Task
            try {
                dbHelper = ProgramDatabaseHelper.getInstance(getActivity(), chType);
                updateTask = new UpdateTask(chId, flags, today);
                // dbHelper must be set before execute because the task writes through this field;
                // the array order (url, selector, cookies) is the order fetchPrograms reads
                // params[0], params[1] and params[2].
                updateTask.execute(new String[]{programsUrl, selectStr, cookies});
                showLoading();
            } catch (Exception e) {
            }
        }
    }

    private void loadProgramsFromDb(int today) {
        dbHelper = ProgramDatabaseHelper.getInstance(getActivity(), chType);
        dbHelper.db = dbHelper.getReadableDatabase();
        // Rows are filtered by channel id and day of year, the same values UpdateTask stamps on
        // each inserted row.
        Cursor programsCursor = dbHelper.db.query(dbHelper.tableName,
                new String[]{"_id", "program_name", "start_time", "length", "description"},
                "channel_id=? AND day=?", new String[]{String.valueOf(chId), String.valueOf(today)},
                null, null, null, null);
        if (programsCursor != null) {
            programsCursor.moveToFirst();
        }
        dbHelper.closeDatabase();
        // The cursor of the list being replaced is closed first.
        if (adapter != null) {
            adapter.cursor.close();
        }
        adapter = new ProgramAdapter(getActivity(), programsCursor, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The click position moves the adapter's own cursor, so it must match the cursor's row order.
     */
    @Override
    public void onProgramClick(int i) {
        Cursor cursor = adapter.cursor;
        cursor.moveToPosition(i);
        String programName = cursor.getString(cursor.getColumnIndex("program_name"));
        // The share text is a format string filled with the program name, the channel name and the
        // start time, in that order.
        String sharingText = String.format(
                getString(R.string.channel_programs_share_text),
                programName, channelName, cursor.getString(cursor.getColumnIndex("start_time"))
        );
        // A link carrying the channel type and id is appended on its own line.
        sharingText += "\n" + "http://share.example/channel/?type=" +
                String.valueOf(chType) + "&id=" + String.valueOf(chId);
        AppUtils.shareText(getActivity(), sharingText);

        // Log social activity
        AnalyticsLogger.logShare("CHANNEL_PROGRAMS", programName, AppUtils.logoPathPrefixes[chType] + String.valueOf(chId));
    }

    /**
     * Only a successful update stores the day, so a failed one is tried again on the next onStart.
     * It is called from onPostExecute or directly from updatePrograms, and does nothing once the
     * fragment is no longer added.
     */
    public void onUpdateFinished(Boolean success, int errorMsgRes, int day) {
        // Exit if activity is invalid
        if (!isAdded()) {
            return;
        }

        // Hide loading
        hideLoading();

        // Load programs from db
        if (success) {
            // Update preference
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putInt("LastUpdatePrograms_" + chType + "_" + chId, day)
                    .apply();
            // Hide desc
            descView.setVisibility(View.GONE);
            // Load Programs from DB
            loadProgramsFromDb(day);
        } else {
            TextView descText = (TextView) descView.findViewById(R.id.channel_programs_desc_text);
            // An errorMsgRes of 0 or less shows no message and leaves descView as it was.
            if (errorMsgRes > 0) {
                descText.setText(getText(errorMsgRes));
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Main arguments
        if (arguments != null) {
            chType = arguments.getInt("chType", 0);
            chId = arguments.getInt("chID", 1);
            programsUrl = arguments.getString("programsUrl");
            selectStr = arguments.getString("programsSelectStr");
            // A missing flags key reads as 0, which updatePrograms treats as not available.
            flags = arguments.getLong("programsFlags");
            cookies = arguments.getString("programsCookies");
            channelName = arguments.getString("channelName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Init view
        View rootView = inflater.inflate(R.layout.fragment_channel_programs, container, false);

        // Init the little status info layout
        descView = rootView.findViewById(R.id.channel_programs_desc);

        // Setup recycler view
        recyclerView = (RecyclerView) rootView.findViewById(R.id.base_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // Setup refresh view
        initRefreshView(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // descView works as a retry button only while the fragment is started; onStop removes the
        // listener.
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePrograms(false);
            }
        });
        // Each start checks the daily cache first, so coming back on the same day loads from the
        // database without refetching.
        updatePrograms(false);
    }

    @Override
    public void onStop() {
        // Stop updateTask
        if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Only a running task is cancelled; the cancelled task gets onCancelled, which closes
            // the database, instead of reporting through onUpdateFinished.
            updateTask.cancel(true);
        }
        // Disable info view click listener
        descView.setOnClickListener(null);

        super.onStop();
    }

    /**
     * Async Task that downloads the channel's program page and
     * stores the parsed programs in the database.
     */
    final class UpdateTask extends AsyncTask {
        /**
         * Day of year stamped on every inserted row and passed back to onUpdateFinished.
         */
        int day = 0;
        int channelId;
        long flags;
        /**
         * Set by fetchPrograms to the message for a failure and read in onPostExecute; it stays 0
         * on success.
         */
        int errorRes;

        public UpdateTask(int channelId, long flags, int day) {
            this.flags = flags;
            this.channelId = channelId;
            this.day = day;
        }

        /**
         * Runs on the background thread and returns false with errorRes set on a connection error,
         * any other fetch error, no matching elements or a database error.
         */
        private Boolean fetchPrograms(String... params) {
            org.jsoup.select.Elements elements;
            try {
                // Build the page url, picking the day's part after '>' if present
                String url = params[0];
                // A url of the form base>a|b|c has its part after '>' split on '|', and the piece
                // chosen by AppUtils.getDayOfWeek() is appended to base; a url without '>' is used
                // unchanged.
                String urlStart = AppUtils.substringBefore(url, '>');
                if (urlStart.length() != url.length()) {
                    url = urlStart + AppUtils.splitAndGet(AppUtils.substringAfter(url, '>'), AppUtils.getDayOfWeek(), "\\|");
                }

                // Get Channel Page
                org.jsoup.Connection connection = new org.jsoup.helper.HttpConnection();
                // The request is sent to the address AppConfig.apiUrl returns for this url.
                connection.url(AppConfig.apiUrl(url));

                // Get the select query and parse the key
                String selectStr = params[1].length() <= 0 ? params[1] : AppUtils.substringBefore(params[1], '&');
                // params[1] holds the container selector before '&' and an optional field selector
                // after it. DAY tokens become the next weekday number plus 0, 1 or 2, so with a
                // next day of 3, DAY++ becomes 5. DAY++ is replaced before DAY+ and DAY+ before
                // DAY, so the longer tokens are not cut by the shorter ones.
                if (params[1].indexOf("DAY") > 0) {
                    int nextDay = AppUtils.getNextDayOfWeek();
                    selectStr = selectStr.replace("DAY++", String.valueOf(nextDay + 2))
                            .replace("DAY+", String.valueOf(nextDay + 1))
                            .replace("DAY", String.valueOf(nextDay));
                }

                // Set Cookies and get the data
                if (params[2] != null && params[2].length() > 2) {
                    // A cookie string longer than 2 characters is split at '|' into a name and a
                    // value, as in name|value.
                    elements = connection.cookie(AppUtils.substringBefore(params[2], '|'), AppUtils.substringAfter(params[2], '|')).get().select(selectStr);
                } else {
                    elements = connection.get().select(selectStr);
                }
            } catch (IOException e) {
                // An IOException is reported as can't-connect; any other exception is reported as
                // can't-fetch.
                e.printStackTrace();
                errorRes = cantConnectRes;
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                errorRes = cantFetchRes;
                return false;
            }

            // Loop through the info divs to get program items
            org.jsoup.select.Elements pElements;
            // When no containers match, the result is no-element and the stored programs are left
            // untouched.
            if (elements.size() > 0) {
                ContentValues contentValues;
                // Start Transaction
                dbHelper.db = dbHelper.getWritableDatabase();
                dbHelper.db.beginTransaction();
                // Remove the channel's old programs, recreate the tables if that fails
                String[] whereArgs = {String.valueOf(channelId)};
                try {
                    // Only this channel's rows are deleted, so other channels sharing the table
                    // keep theirs.
                    dbHelper.db.delete(dbHelper.tableName, "channel_id=?", whereArgs);
                } catch (Exception e) {
                    dbHelper.onCreate(dbHelper.db);
                }
                try {
                    // Insert program items into database
                    String elementSelect = AppUtils.getQueryAfterAmpersand(params[1]);
                    // When AppUtils.getQueryAfterAmpersand returns null, each container's direct
                    // children are used as its fields, in order.
                    for (int i = 0; i < elements.size(); i++) {
                        // Get p elements inside the tag at this index
                        if (elementSelect == null) {
                            pElements = elements.get(i).children();
                        } else {
                            pElements = elements.get(i).select(elementSelect);
                        }

                        // Reset content values for next program
                        contentValues = new ContentValues();
                        contentValues.put("channel_id", channelId);
                        contentValues.put("day", day);

                        // Put data in contentValues
                        long flags = this.flags;
                        // The flags copy is used up one digit per non-empty field: digit d stores
                        // the text in PROGRAM_COLUMNS[d-1], and 0 skips the field. For example,
                        // 312 sends field 1 to index 1, field 2 to index 0 and field 3 to index 2.
                        // The loop stops once the digits run out, and a row is inserted even when
                        // no field was stored.
                        for (int j = 0; j < pElements.size() && flags >= 1; j++) {
                            // Get the p element
                            String data = pElements.get(j).text();
                            // Add to contentValues
                            if (data.length() > 0) {
                                int key = (int) (flags % 10) - 1;
                                flags /= 10;
                                if (key >= 0) {
                                    contentValues.put(ProgramDatabaseHelper.PROGRAM_COLUMNS[key],
                                            AppUtils.toLocalDigits(getActivity(), data));
                                }
                            }
                        }
                        // Add to database
                        dbHelper.db.insert(dbHelper.tableName, null, contentValues);

                        // Throw exception if task is cancelled
                        if (isCancelled()) {
                            // Cancellation is checked after each insert. Throwing goes to the
                            // catch below, which ends the transaction without marking it
                            // successful, so the earlier delete is rolled back too.
                            throw new Exception();
                        }
                    }

                } catch (Exception e) {
                    // End Transaction without success
                    e.printStackTrace();
                    errorRes = databaseErrorRes;
                    dbHelper.db.endTransaction();
                    return false;
                }

                // End Transaction
                dbHelper.db.setTransactionSuccessful();
                dbHelper.db.endTransaction();
            } else {
                errorRes = noElementRes;
                return false;
            }

            return true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] given to execute arrives as the varargs array itself, so it casts back
            // to String[].
            return fetchPrograms((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The database the task opened is closed whatever the result, before the outcome and
            // message are reported.
            dbHelper.closeDatabase();
            if (!isCancelled()) {
                onUpdateFinished((Boolean) result, errorRes, day);
            }
        }

        @Override
        protected void onCancelled(Object result) {
            // A cancelled task gets no onPostExecute, so the database it opened is closed here.
            dbHelper.closeDatabase();
        }
    }
}
