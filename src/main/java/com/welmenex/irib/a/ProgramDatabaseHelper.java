/*
 * Keeps TV and radio program schedules in two SQLite tables of the same layout, tv_programs and
 * rd_programs. getInstance returns one helper per kind, and that helper's tableName tells callers
 * which table to query. onCreate and onUpgrade, however, always create or rebuild both tables
 * together. PROGRAM_COLUMNS names the schedule text columns callers can read from either table.
 */
package com.welmenex.irib.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ProgramDatabaseHelper extends BaseDatabaseHelper {
    /**
     * Created on the first getInstance call for its kind and kept for the life of the process; the
     * two helpers differ only in tableName.
     */
    private static ProgramDatabaseHelper tvInstance;
    private static ProgramDatabaseHelper radioInstance;

    /**
     * Lists the nine schedule text columns shared by both tables, in table order, leaving out _id,
     * channel_id and day.
     */
    public static final String[] PROGRAM_COLUMNS = {"program_name",
            "start_time", "length", "end_time",
            "repeat1", "repeat2", "executer",
            "director", "description"};
    public String tableName;

    private ProgramDatabaseHelper(Context context, int type) {
        super(context);

        // Any type other than 1, such as 0 or 2, selects tv_programs, matching the branch taken in
        // getInstance.
        tableName = (type == 1 ? "rd_programs" : "tv_programs");
    }

    /**
     * Type 1 returns the radio instance and every other type shares the TV instance, as the
     * constructor picks their tables. Only the application context is kept, so these static
     * instances never hold an activity.
     */
    public static ProgramDatabaseHelper getInstance(Context context, int type) {
        if (type != 1) {
            if (tvInstance == null) {
                tvInstance = new ProgramDatabaseHelper(context.getApplicationContext(), type);
            }
            return tvInstance;
        } else {
            if (radioInstance == null) {
                radioInstance = new ProgramDatabaseHelper(context.getApplicationContext(), type);
            }
            return radioInstance;
        }
    }

    /**
     * IF NOT EXISTS lets this run against a database that already holds the table without failing.
     */
    private static void createProgramTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "channel_id INTEGER, " +
                "day INTEGER, " +
                "program_name TEXT, " +
                "start_time TEXT, " +
                "length TEXT, " +
                "end_time TEXT, " +
                "repeat1 TEXT, " +
                "repeat2 TEXT, " +
                "executer TEXT, " +
                "director TEXT, " +
                "description TEXT " +
                ");");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Both tables are created regardless of this helper's own tableName.
        createProgramTable(db, "tv_programs");
        createProgramTable(db, "rd_programs");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored program in both tables and rebuilds the empty
        // schema through onCreate.
        db.execSQL("DROP TABLE IF EXISTS tv_programs");
        db.execSQL("DROP TABLE IF EXISTS rd_programs");
        onCreate(db);
    }
}
