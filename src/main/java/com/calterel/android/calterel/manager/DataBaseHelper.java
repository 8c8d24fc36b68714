package com.calterel.android.calterel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Database helper for managing connectivity to the database.
 * <p>
 * The database is included as a raw resource in the project and copied the
 * first time the application starts. When the stored database version is
 * older than the current one, the database is replaced with the bundled one
 * and the user favourites are carried over.
 * <p>
 * The helper opens a connection to the database, it has to be closed as soon
 * as possible after loading data.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Compared with the "db_version" preference in createDataBase, not with SQLiteOpenHelper's own
	 * version check (onUpgrade only logs). Raising this number makes the next createDataBase call
	 * replace the file with the bundled R.raw.ilmaa and carry the favourites over.
	 */
	private static final int DATABASE_VERSION = 11;
	private SQLiteDatabase myDataBase;

	private Context helperContext;

	private static final String TAG = "calteRelDatabaseHelper";

	public DataBaseHelper(final Context context) {
		super(context, AppConfiguration.DATABASE_NAME, null, DATABASE_VERSION);
		helperContext = context;
	}

	/**
	 * Check if database exists
	 */
	private boolean checkDataBase() {
		// Existence is tested by opening the file read-only. Any SQLiteException, including a file
		// that is present but unreadable, counts as "does not exist" and leads to a fresh copy.
		SQLiteDatabase checkDB = null;

		try {
			checkDB = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH
					+ AppConfiguration.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException sqliteException) {
			// probably database doesn't exist, save resources don't print
			// non-said error
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null;
	}

	/**
	 * Copies the database from the raw resource to the created blank database
	 * */
	private void copyDataBase() throws IOException {
		if (AppConfiguration.DATABASE_PATH == null) {
			AppConfiguration.setDataPath(helperContext);
		}

		// Open the local db as the output stream
		OutputStream myOutput = new FileOutputStream(AppConfiguration.DATABASE_PATH
				+ AppConfiguration.DATABASE_NAME);

		byte[] buffer = new byte[1024];
		int length;
		// Copies the resource in 1024-byte chunks. The loop ends when read returns -1 at end of
		// stream.
		InputStream myInput = helperContext.getResources().openRawResource(R.raw.ilmaa);
		while ((length = myInput.read(buffer)) > 0) {
			// Transfer bytes from the inputfile to the outputfile
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();

	}

	/**
	 * Create a empty database on the system and rewrites it with your own
	 * database, or upgrades it when the stored version is outdated.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// By calling this method and empty database will be created into the
			// default system path
			// of your application so we are going to be able to overwrite that
			// database with our database.
			this.getReadableDatabase().close();

			// The copy overwrites the blank file that getReadableDatabase just created at the same
			// path.
			this.copyDataBase();

			/*
			 * Current database version is mandatory for DB check. It has to
			 * be inserted after copying
			 */
			setCurrentDBVersion();
		} else {
			// we don't to copy database file
			SharedPreferences preferences = helperContext.getSharedPreferences("db_preference",
					Context.MODE_PRIVATE);

			// A database file with no stored version defaults to 6. Since 6 < 11, an install that
			// never recorded a version is upgraded.
			int storedVersion = preferences.getInt("db_version", 6);
			if (storedVersion < DATABASE_VERSION) {
				try {
					// The version is recorded only after the upgrade returns normally, so a failed
					// upgrade is retried on the next call. The checked IOException is rethrown
					// unchecked.
					upgradeDataBase();
					setCurrentDBVersion();
				} catch (IOException e) {
					throw new RuntimeException("Database upgrade failed! Please reinstall the application", e);
				}
			}
		}
	}

	private void setCurrentDBVersion() {
		SharedPreferences preferences = helperContext.getSharedPreferences("db_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("db_version", DATABASE_VERSION);
		// apply() writes the preference asynchronously.
		editor.apply();
	}

	private void upgradeDataBase() throws IOException {
		if (AppConfiguration.DATABASE_PATH == null) {
			AppConfiguration.setDataPath(helperContext);
		}

		// Favourites must be read from the old file before it is replaced; after the rename they
		// exist only in this list.
		List<Map<String, String>> userFavouritesList = DBUtils.getFavourites(helperContext, false);
    	
    	String oldDatabasePath = AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME;
    	// The bundled copy is built beside the live file. The live file is untouched until every
    	// favourite has been written into the copy.
    	String newDatabasePath = AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME + "_temporary";
    	boolean error = false;
		
    	// Copying the new database to a temporary path
    	OutputStream myOutput = new FileOutputStream(newDatabasePath);;
		byte[] buffer = new byte[1024];
		int length;
		InputStream myInput = helperContext.getResources().openRawResource(R.raw.ilmaa);
		while ((length = myInput.read(buffer)) > 0) {
			// Transfer bytes from the inputfile to the outputfile
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();

		
		// Each favourite is inserted into the new file, and a second time with the flag set to
		// true when "predefined" is nonzero. A missing or non-numeric value throws
		// NumberFormatException, not IOException.
		for(Map<String, String> element : userFavouritesList) {
			// Destructuring values
			int id = Integer.parseInt(element.get("id"));
			int type = Integer.parseInt(element.get("type"));
			boolean saved = Integer.parseInt(element.get("predefined")) == 0 ? false : true;
			
			boolean outcome = DBUtils.putFavourites(id, helperContext, false, type, newDatabasePath);
			
			// Stops at the first failed insert. The result of the second putFavourites is not
			// checked.
			if (!outcome) {
				error = true;
				break;
			}
			
			if (saved) {
				DBUtils.putFavourites(id, helperContext, true, type, newDatabasePath);
			}
		}

		// On this path the "_temporary" file is left in place and the old database stays as it
		// was.
		if (error) {
			throw new IOException();
		} else {
			// Replace the old database with the new one
			File oldDatabase = new File(oldDatabasePath);
			// Delete comes before rename. If the rename fails after the delete, no database
			// remains at the main path.
			if (oldDatabase.delete()) {
				File newDatabase = new File(newDatabasePath);
				if (!newDatabase.renameTo(oldDatabase)) {
					throw new IOException();
				}
			} else {
				throw new IOException();
			}
		}
	}

	/**
	 * Closes the connection held by openDataBase before the helper's own.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null) {
			myDataBase.close();
		}

		super.close();

	}

	public void copyDatabaseForDebug() {

		String dbPath = AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME;
		File database = new File(dbPath);
		// Copies to "calterel/database/database_copia" under the app's external files directory.
		// Errors are only printed.
		File storagePath = new File(helperContext.getExternalFilesDir(null) + "/calterel/database/");
		storagePath.mkdirs();
		File backupDatabase = new File(storagePath.getPath(), "database_copia");

		try {
			backupDatabase.createNewFile();
			FileUtils.copyFile(database, backupDatabase);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Open the database object providing him the path to the database on the
	 * mobile
	 */
	public void openDataBase() throws SQLException {
		// Open the database for reading and writing
		myDataBase = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH
				+ AppConfiguration.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Opens a new read-only connection on every call. The caller owns it and must close it.
	 */
	public SQLiteDatabase getDatabase() {
		return SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * The schema and content come from the copied file, so nothing is created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database!!!!!");
	}

}
