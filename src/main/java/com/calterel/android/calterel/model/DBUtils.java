package com.calterel.android.calterel.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.manager.SettingsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for SQLite database
 */
public final class DBUtils {

	// Flag set while the locations table rename transaction is pending
	private static boolean TRANSACTION_PENDING = false;
        
	public static int[] symbolType = {R.drawable.citta, R.drawable.ombrellone, R.drawable.mare, R.drawable.surfer, R.drawable.snow, R.drawable.autostrada, R.drawable.autostrada, R.drawable.casello, 0};

	public static String UpCase(String origcad) {
		String cad = "";
                try {
                    cad = origcad.substring(0,1).toUpperCase() + origcad.substring(1, origcad.length()).toLowerCase();
                } catch (StringIndexOutOfBoundsException e) {
    
                }
		return cad;
	}

	/**
	 * Deleting location name from favourites
	 * 
	 * @param idPref ID location to delete
	 * @param contextView Application context
	 * 
	 * @return always true
	 */
	public static boolean delFavourites(String idPref, Context contextView) {

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);
			mDB.execSQL("DELETE FROM preferiti WHERE id = ?", new Object[] { idPref });
			mDB.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "delFavourites", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}

		// Analytics code
		AnalyticsUtils.getInstance().sendEvent("preferiti", "rimozione dai preferiti");

		// We return true (no SQLException exception)
		return true;
	}

	/**
	 * Function delete (if exists) location temporary table from source database
	 */
	public static void deleteTmpTable() {
		SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);
		mDB.execSQL("DROP TABLE IF EXISTS n_l");
		mDB.close();
	}

	/**
	 * Get all things (cities, provinces, highways, etc..) starting with the specified string
	 * @param contextView
	 * @param q
	 * @return All things starting with q
	 */
	public static List<Map<String, String>> getAllCities(Context contextView, String q) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			String query = "SELECT z._id id, z." + getLocationNameField(contextView) + " citta, p.nome provincia, '0' type FROM localita z LEFT JOIN province p ON z.pid=p.pid where z." + getLocationNameField(contextView) + " like ? || '%' AND (z.rid is null OR z.rid <> 'SEA')";
			query += " UNION SELECT z._id id, z." + getLocationNameField(contextView) + " citta, p.nome provincia, '1' type FROM localita z LEFT JOIN province p ON z.pid=p.pid where z." + getLocationNameField(contextView) + " like ? || '%' AND mare=1";
			query += " UNION SELECT _id, nome, \"\", '2' from mari where nome like ? || '%'";
			query += " UNION SELECT _id,nome, \"\", '3' from surf_spot where nome like ? || '%'";
			query += " UNION SELECT _id, nome, \"\", '4' from neve where nome like ? || '%'";
			query += " UNION SELECT _id, nome, \"\", '5' from strade where nome like ? || '%'";
			query += " order by citta";

			Cursor cur = mDB.rawQuery(query, new String[] { q, q, q, q, q, q });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int PROVINCIA_COLUMN_INDEX = cur.getColumnIndex("provincia");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if at least one result was returned
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
							map.put("provincia",cur.getString(PROVINCIA_COLUMN_INDEX));								
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", String.valueOf(cur.getInt(TYPE_COLUMN_INDEX)));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getAllCities", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Get weather icon by weather code
	 * 
	 * @param simbolo Weather code
	 * @return Weather icon code
	 */
	public static String getBackgroundSimbolo(String simbolo) {
		if (simbolo.equals("102")) {
			simbolo = "101";
		} else if (simbolo.equals("104")) {
			simbolo = "103";
		} else if (simbolo.equals("110")) {
			simbolo = "10";
		} else if (simbolo.equals("112") || simbolo.equals("118")) {
			simbolo = "106";
		} else if (simbolo.equals("116")) {
			simbolo = "113";
		}

		return simbolo;
	}

	/**
	 * Get cities belonging to the provided province
	 * 
	 * @param contextView
	 * @param pid province id
	 * @return List of locations belonging to province
	 */
	public static List<Map<String, String>> getCities(Context contextView, String pid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String localitaSQLQuery = "SELECT localita._id as id, localita." + getLocationNameField(contextView) + " as citta, province.nome as provincia";
			localitaSQLQuery += " FROM localita, province where localita.pid=province.pid and localita.pid=? ORDER by localita." + getLocationNameField(contextView);

			// Do the query
			Cursor cur = mDB.rawQuery(localitaSQLQuery, new String[] { pid });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int PROVINCIA_COLUMN_INDEX = cur.getColumnIndex("provincia");

			if (cur != null)
			{
				// check if query result exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
							map.put("provincia",cur.getString(PROVINCIA_COLUMN_INDEX));								
							map.put("restype", String.valueOf(symbolType[0]));
							map.put("type", "0");
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getCities", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Get location name by id
	 * 
	 * @param contextView
	 * @param locid
	 * @return map item with id and name location
	 */
	public static Map<String, String> getCity(Context contextView, String locid) {
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String localitaSQLQuery = "SELECT localita._id as id, localita." + getLocationNameField(contextView) + " as citta";
			localitaSQLQuery += " FROM localita WHERE localita._id=?";

			// Do the query
			Cursor cur = mDB.rawQuery(localitaSQLQuery, new String[] { locid });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");

			if (cur != null)
			{
				// check if query result exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {

						map = new HashMap<String, String>();
						map.put("id", cur.getString(ID_COLUMN_INDEX));
						map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
						map.put("type", "0");

					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getCity", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return map;
	}

	/**
	 * Get list of continents
	 * @param contextView
	 * @return
	 */
	public static List<Map<String, String>> getContinents(Context contextView) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);
			Cursor cur = mDB.rawQuery("SELECT * FROM continenti ORDER by " + getLocationNameField(contextView), null);

			// Retrieve column indexes for requested columns
			int NID_COLUMN_INDEX = cur.getColumnIndex("_id");
			int NOME_COLUMN_INDEX = cur.getColumnIndex(getLocationNameField(contextView));

			if (cur != null)
			{
				// check if query result exists 
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("nid", cur.getString(NID_COLUMN_INDEX));
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));										
							list.add(map);
						} while (cur.moveToNext());	
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.continent_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getContinents", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Retrieve all locations present in the favourites
	 * 
	 * @param contextView Application context
	 * @param predef If set to true only predefined location is retrieved
	 * @return List of locations inside favourites
	 */
	public static List<Map<String, String>> getFavourites(Context contextView, boolean predef) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		Cursor cur;

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			if (predef) {
				cur = mDB.rawQuery("SELECT z._id _id, z.id id, z.nome citta, z.type type, p.nome provincia, n." + getLocationNameField(contextView) + " nazione, z.predefined predefined FROM preferiti z LEFT JOIN province p ON z.pid=p.pid LEFT JOIN nazioni n ON n._id=z.pid WHERE predefined=1 ORDER by z.nome", null);
			} else {
				cur = mDB.rawQuery("SELECT z._id _id, z.id id, z.nome citta, z.type type, p.nome provincia, n." + getLocationNameField(contextView) + " nazione, z.predefined predefined FROM preferiti z LEFT JOIN province p ON z.pid=p.pid LEFT JOIN nazioni n ON n._id=z.pid ORDER by z.nome", null);
			}

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("_id");
			int IDLOC_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");
			int PREDEFINED_COLUMN_INDEX = cur.getColumnIndex("predefined");
			int PROVINCIA_COLUMN_INDEX = cur.getColumnIndex("provincia");
			int NAZIONE_COLUMN_INDEX = cur.getColumnIndex("nazione");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {

							map = new HashMap<String, String>();
							int type = cur.getInt(TYPE_COLUMN_INDEX);

							// Pin salvati (tipo 10) trattati come localita
							if (type == 10) { type = 0; }

							map.put("restype",  String.valueOf(symbolType[type]));
							map.put("type", "" + type);
							map.put("id", cur.getString(IDLOC_COLUMN_INDEX));
							map.put("zid", cur.getString(ID_COLUMN_INDEX));								
							map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
							map.put("predefined", "" + cur.getInt(PREDEFINED_COLUMN_INDEX));

							if (cur.getString(PROVINCIA_COLUMN_INDEX) == null) {
								map.put("provincia",cur.getString(NAZIONE_COLUMN_INDEX));
							} else {
								map.put("provincia",cur.getString(PROVINCIA_COLUMN_INDEX));								
							}
							list.add(map);
						} while (cur.moveToNext());	
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.favourites_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getFavourites", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Retrieve highway segments (tratto autostradale) from db
	 * @param contextView Application context
	 * @return
	 */
	public static List<Map<String, String>> getHighwaySegment(Context contextView) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String stradeSQLQuery = "SELECT t._id as tid, t.idstrada as idstrada, t.nome as nome, 6 as type";
			stradeSQLQuery += " FROM tratti as t ORDER BY nome ASC";

			// Do the query
			Cursor cur = mDB.rawQuery(stradeSQLQuery, null);

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("tid");
			int SIGLA_COLUMN_INDEX = cur.getColumnIndex("idstrada");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("idstrada", cur.getString(SIGLA_COLUMN_INDEX));
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));								
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getHighwaySegment", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Retrieve highway segments belonging to the highway specified 
	 * @param contextView Application context
	 * @param highway Highway identifier
	 * @return Highway segments belonging to highway specified
	 */
	public static List<Map<String, String>> getHighwaySegment(Context contextView, int highway) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String stradeSQLQuery = "SELECT t._id as tid, t.nome as nome, 6 as type";
			stradeSQLQuery += " FROM tratti as t WHERE t.idstrada = " + highway + " ORDER BY nome ASC";

			// Do the query
			Cursor cur = mDB.rawQuery(stradeSQLQuery, null);

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("tid");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));									
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));								
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getHighwaySegment", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Retrieve highway stops for the segment specified
	 * @param contextView Application context
	 * @param segment Highway segment id
	 * @return Highway stops belonging to segment
	 */
	public static List<Map<String, String>> getHighwayStop(Context contextView, int segment) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String stradeSQLQuery = "SELECT c._id as tid, c.nome as nome, 7 as type";
			stradeSQLQuery += " FROM caselli as c WHERE c.idtratto = " + segment + " ORDER BY nome ASC";

			// Do the query
			Cursor cur = mDB.rawQuery(stradeSQLQuery, null);

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("tid");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));									
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));								
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getHighwayStop", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Retrieve highways
	 * @param contextView Application context
	 * @return
	 */
	public static List<Map<String, String>> getHighways(Context contextView) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String stradeSQLQuery = "SELECT s._id as lid, s.sigla as sigla, s.nome as nome, 5 as type";
			stradeSQLQuery += " FROM strade as s ORDER BY substr (sigla, 1,1), cast(substr(sigla, 2) as int)";

			// Do the query
			Cursor cur = mDB.rawQuery(stradeSQLQuery, null);

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("lid");
			int SIGLA_COLUMN_INDEX = cur.getColumnIndex("sigla");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("sigla", cur.getString(SIGLA_COLUMN_INDEX));
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));								
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getHighways", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Get location id by name
	 * 
	 * @param locName
	 * @param contextView
	 * @return idLoc 
	 */
	public static int getLocId(String locName, Context contextView) {
		int idLoc = 0;
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			String getIdSQLQuery = "SELECT _id FROM localita WHERE " + getLocationNameField(contextView) + " = ? COLLATE NOCASE; ";
			Cursor cur = mDB.rawQuery(getIdSQLQuery, new String[] { locName });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("_id");

			if (cur != null)
			{
				// Check if query was successful
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						idLoc = cur.getInt(ID_COLUMN_INDEX);				
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound) + ": " + locName);
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getLocId", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}

		// Return location ID
		return idLoc;
	}

	/**
	 * Get location details (name and type) starting from identifier 
	 * @param id
	 * @param type
	 * @param contextView Application context
	 * @return Name of location
	 */
	public static String getLocName(String id, String type, Context contextView) {
		String locName = null;
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Dynamic query
			String getLocNameSQLQuery = "SELECT ";
			String columnName = "";

			// Localita
			if ((type.equals("0")) || (type.equals("1")) || (type.equals("10"))) {
				columnName = getLocationNameField(contextView);
				getLocNameSQLQuery += columnName + " FROM localita WHERE _id = ?; ";
				// Mare
			} else if (type.equals("2")){
				columnName = "nome";
				getLocNameSQLQuery += "nome FROM mari WHERE _id = ?; ";
				// Spot surf
			} else if (type.equals("3")){
				columnName = "nome";
				getLocNameSQLQuery += "nome FROM surf_spot WHERE _id = ?; ";
			}

			// Do the query
			Cursor cur = mDB.rawQuery(getLocNameSQLQuery, new String[] { id });

			// Retrieve column indexes for requested columns
			int NOME_COLUMN_INDEX = cur.getColumnIndex(columnName);

			if (cur != null)
			{
				// Check if query was successful
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						locName = cur.getString(NOME_COLUMN_INDEX);		
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound) + ": " + id);
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getLocName", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}

		// Return
		return locName;
	}

	/**
	 * Get location geographical info
	 * 
	 * @param contextView Application context
	 * @param idLoc The id location
	 * @return Map item containing location geographical details
	 */
	public static Map<String, String> getLocationGeoInfo(Context contextView, String idLoc) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Define SELECT statement
			String getLocNameSQLQuery = "SELECT l.pid as provincia, r.nome as regione, n." + getLocationNameField(contextView) + " as nazione, n.zid as continente";
			getLocNameSQLQuery += " FROM localita as l LEFT JOIN regioni as r ON l.rid=r.rid LEFT JOIN nazioni as n ON l.nid=n._id WHERE l._id = ?";

			// Do the query
			Cursor cur = mDB.rawQuery(getLocNameSQLQuery, new String[] { idLoc });

			// Retrieve column indexes for requested columns for provincia
			int PROVINCIA_COLUMN_INDEX = cur.getColumnIndex("provincia");
			// for regione
			int REGIONE_COLUMN_INDEX = cur.getColumnIndex("regione");
			// for nazione
			int NAZIONE_COLUMN_INDEX = cur.getColumnIndex("nazione");
			// for continente
			int CONTINENTE_COLUMN_INDEX = cur.getColumnIndex("continente");

			if (cur != null)
			{
				// check if query result exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						map = new HashMap<String, String>();
						map.put("prov_sigla", cur.getString(PROVINCIA_COLUMN_INDEX));
						map.put("regione", cur.getString(REGIONE_COLUMN_INDEX));
						map.put("nazione", cur.getString(NAZIONE_COLUMN_INDEX));
						map.put("continente", cur.getString(CONTINENTE_COLUMN_INDEX));									
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getLocationGeoInfo", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return map;		
	}

	/**
	 * Returns the active application location field name basing on the language id resource
	 * 
	 * @param contextView
	 * @return field name basing on current language (italian / english)
	 */
	public static String getLocationNameField(Context contextView) {
		if (contextView != null && (contextView.getString(R.string.languageid) == null || !contextView.getString(R.string.languageid).equalsIgnoreCase("ita"))) {
			// English
			return "nome_eng";
		} else {
			// Italian
			return "nome";
		}
	}

	/**
	 * Reading locations from database basing on distance from specified coordinates
	 * 
	 * @param contextView
	 * @param centerLat
	 * @param centerLon
	 * @return List of locations ordered by distance from actual position
	 */
	public static List<Map<String, String>> getLocationsByDistance(Context contextView, double centerLat, double centerLon) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			double cosLat = Math.cos(Math.PI * centerLat / 180);       // Pre-Compute this value!
			double cosLatSquared = Math.pow(cosLat, 2);

			// Distance calculator using coordinates
			String locationsByDistanceQuery = "SELECT l._id as id, l." + getLocationNameField(contextView) + " as citta, lat, lon, p.nome as provincia, n." + getLocationNameField(contextView) + " as nazione "; 
			locationsByDistanceQuery += "FROM localita as l LEFT JOIN province as p ON l.pid = p.pid LEFT JOIN nazioni as n ON l.nid = n._id ";
			locationsByDistanceQuery += "WHERE tipo <= 0 ";
			locationsByDistanceQuery += "ORDER BY ((" + centerLat + " - lat) * (" + centerLat + " - lat)) + ((" + centerLon + " - lon) * (" + centerLon + " - lon) * " + cosLatSquared + ") ASC LIMIT 10";

			// Do the query
			Cursor cur = mDB.rawQuery(locationsByDistanceQuery, null);

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int PROVINCIA_COLUMN_INDEX = cur.getColumnIndex("provincia");
			int NAZIONE_COLUMN_INDEX = cur.getColumnIndex("nazione");
			int LATITUDINE_COLUMN_INDEX = cur.getColumnIndex("lat");
			int LONGITUDINE_COLUMN_INDEX = cur.getColumnIndex("lon");

			if (cur != null)
			{
				// check if query result exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));	
							map.put("nome",cur.getString(CITTA_COLUMN_INDEX));								
							map.put("typesymbol", String.valueOf(symbolType[0]));

							// Put coordinates to map item
							map.put("lat",			cur.getString(LATITUDINE_COLUMN_INDEX));
							map.put("lon",			cur.getString(LONGITUDINE_COLUMN_INDEX));
							map.put("type",			"0");

							// Nome provincia o nazione se escludo l'italia
							if (cur.getString(PROVINCIA_COLUMN_INDEX) != null) {
								map.put("provincia",cur.getString(PROVINCIA_COLUMN_INDEX));
							} else {
								map.put("provincia",cur.getString(NAZIONE_COLUMN_INDEX));
							}
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Method for retrieve nations with weather in selected continent
	 * @param contextView Application context
	 * @param zid Continent ID
	 * @param type Identify weather data source (0 == nazioni, 1 == mare, 4 == neve)
	 * 
	 * @return List of map items with weather data
	 */
	public static List<Map<String, String>> getNations(Context contextView, String zid, int type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		Cursor cur = null;

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			switch (type) {
			case 0:
				// Ricerca con continente
				cur = mDB.rawQuery("SELECT _id, " + getLocationNameField(contextView) + " as nome FROM nazioni WHERE zid=? ORDER by " + getLocationNameField(contextView), new String[] { zid });
				break;
			case 1:
				// Ricerca stazioni mare
				String logToDBQuery;
				// Localita sul mare
				logToDBQuery = "SELECT l.nid as _id, n." + getLocationNameField(contextView) + " as nome FROM localita as l, nazioni as n WHERE mare = 1 AND n._id = l.nid GROUP BY l.nid";
				// Mari
				logToDBQuery += " UNION SELECT l.nid as nid, n." + getLocationNameField(contextView) + " as nome FROM localita as l, mari as m, nazioni as n WHERE m.lid = l._id AND n._id = l.nid GROUP BY l.nid";
				// Surf spot
				logToDBQuery += " UNION SELECT l.nid as nid, n." + getLocationNameField(contextView) + " as nome FROM localita as l, surf_spot as s, nazioni as n WHERE l._id = s.lid AND n._id = l.nid";
				logToDBQuery += " order by nome";
				cur = mDB.rawQuery(logToDBQuery, null);
				break;
			case 4:
				// Ricerca stazioni Neve
				logToDBQuery = "SELECT l.nid as _id, n." + getLocationNameField(contextView) + " as nome FROM neve AS s, localita AS l, nazioni AS n WHERE s.lid = l._id AND l.nid = n._id GROUP BY n._id ORDER BY n." + getLocationNameField(contextView);
				cur = mDB.rawQuery(logToDBQuery, null);
				break;
			}

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("_id");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");

			if (cur != null)
			{
				// check if weather records exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("_id", cur.getString(ID_COLUMN_INDEX));							
							if (cur.getString(ID_COLUMN_INDEX).toLowerCase().equals("do")) {
								// Repubblica Dominicana
								map.put("resflag", String.valueOf(contextView.getResources().getIdentifier("dox", "drawable", contextView.getPackageName())));							
							} else if (cur.getString(ID_COLUMN_INDEX).toLowerCase().equals(" g")) {
								// Guernsey
								map.put("resflag", String.valueOf(contextView.getResources().getIdentifier("gg", "drawable", contextView.getPackageName())));																
							} else {
								// Altre nazioni
								map.put("resflag", String.valueOf(contextView.getResources().getIdentifier(cur.getString(ID_COLUMN_INDEX).toLowerCase(), "drawable", contextView.getPackageName())));
							}
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.nation_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getNations", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Getting province where provided type of weather service is avaiable
	 * 
	 * @param contextView Application context
	 * @param rid Region ID
	 * @param type Type of weather service (0 == normal, 1 == mare, 4 == neve, 8 == mare)
	 * @return List of map items containing weather data
	 */
	public static List<Map<String, String>> getProvince(Context contextView, String rid, int type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		Cursor cur = null;

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			switch (type) {
			case 0:
				// Ricerca con regione
				cur = mDB.rawQuery("SELECT pid, rid, nome, 0 as type FROM province WHERE rid=? ORDER by nome", new String[] { rid });
				break;
			case 1:
				// Ricerca stazioni mare
				cur = mDB.rawQuery("SELECT p.pid as pid, p.nome as nome, 1 as type from province as p, localita as l where l.mare=1 and p.pid=l.pid and p.rid=? group by p.nome order by p.nome", new String[] { rid });
				break;
			case 4:
				// Ricerca stazioni neve
				cur = mDB.rawQuery("SELECT l.pid as pid, p.nome as nome, 4 as type FROM neve AS s, localita AS l, province as p WHERE s.lid = l._id AND l.rid = ? AND l.pid = p.pid GROUP BY l.pid ORDER BY nome", new String[] { rid });
				break;
			case 8:
				// Ricerca Godere il mare
				cur = mDB.rawQuery("SELECT p.pid as pid, p.nome as nome, 1 as type from province as p, localita as l where l.mare=1 and p.pid=l.pid and p.rid=? group by p.nome order by p.nome", new String[] { rid });
				break;
			}

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("pid");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if weather records exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("pid", cur.getString(ID_COLUMN_INDEX));
							map.put("nome",cur.getString(NOME_COLUMN_INDEX));								
							map.put("type",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.province_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getProvince", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Get province identifier by location name
	 * @param locName name of location
	 * @param contextView Application context
	 * @return Identifier of province
	 */
	public static String getProvinceId(String locName, Context contextView) {
		String idProv = "";
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);
			Cursor cur = mDB.rawQuery("SELECT pid FROM localita WHERE " + getLocationNameField(contextView) + " = ?; ", new String[] { String.valueOf(locName) });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("pid");

			if (cur != null)
			{
				// Check if query was successful
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						idProv = cur.getString(ID_COLUMN_INDEX);
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound) + ": ");
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
            Log.d("CalteRelUtils", "Non posso recuperare ID della provincia");
		}
		return idProv;
	}

	/**
	 * Get region identifier provided location identifier 
	 * @param locId Location identifier
	 * @param contextView Application context
	 * @return Identifier of region where location is present
	 */
	public static String getRegionId(String locId, Context contextView) {
		String idReg = "";
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);
			Cursor cur = mDB.rawQuery("SELECT rid FROM localita WHERE _id = ?", new String[] { locId });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("rid");

			if (cur != null)
			{
				// Check if query was successful
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						idReg = cur.getString(ID_COLUMN_INDEX);
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.location_notfound) + ": " + locId);
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getRegionId", e);
			try {
				Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return idReg;
	}

	/**
	 * Method for retrieve regions with weather where requested weather service is avaiable
	 * 
	 * @param contextView Application context
	 * @param type Type of weather service (0 == normal, 1 == mare, 4 == neve)
	 * @return List of map items containing weather data
	 */
	public static List<Map<String, String>> getRegions(Context contextView, int type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		Cursor cur = null;

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			switch (type) {
			case 0:
				// Ricerca normale
				cur = mDB.rawQuery("SELECT null as lid, rid, nome, 0 as type FROM regioni ORDER by nome", null);
				break;
			case 1:
				// Ricerca stazioni mare
				cur = mDB.rawQuery("SELECT null as lid, l.rid as rid, r.nome as nome, 8 as type FROM localita as l, regioni as r WHERE mare = 1 AND l.nid = 'IT' AND l.rid = r.rid GROUP BY l.rid UNION SELECT m._id as lid, 'zzz' as rid, m.nome as nome, 2 as type FROM localita as l, mari as m, regioni as r WHERE m.lid = l._id AND l.nid = 'IT' AND l.rid = 'SEA' UNION SELECT null as lid, l.rid as rid, r.nome as nome, 8 as type FROM localita as l, surf_spot as s, regioni as r WHERE l._id = s.lid AND l.nid = 'IT' AND r.rid = l.rid GROUP BY l.rid ORDER BY nome", null);
				break;
			case 4:
				// Ricerca stazioni neve
				cur = mDB.rawQuery("SELECT null as lid, l.rid as rid, r.nome as nome, 8 as type FROM neve AS s, localita AS l, regioni as r WHERE s.lid = l._id AND l.nid = 'IT' AND l.rid = r.rid GROUP BY l.rid ORDER BY nome", null);
				break;
			}

			// Retrieve column indexes for requested columns
			int LID_COLUMN_INDEX = cur.getColumnIndex("lid");
			int ID_COLUMN_INDEX = cur.getColumnIndex("rid");
			int NOME_COLUMN_INDEX = cur.getColumnIndex("nome");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if weather records exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("lid", cur.getString(LID_COLUMN_INDEX));
							map.put("rid", cur.getString(ID_COLUMN_INDEX));
							map.put("nome", cur.getString(NOME_COLUMN_INDEX));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							list.add(map);						
						} while (cur.moveToNext());
					}

				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.region_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getRegions", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Method to retrieve all things present near the sea (surf spots, seas, lakes)
	 * 
	 * @param contextView Application context
	 * @param country Country Code of location
	 * @param provId ID of requested province
	 * @return
	 */
	public static List<Map<String, String>> getSeas(Context contextView, String country, String provId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			Cursor cur;
			// Query for locations near the sea in italy (surf spots, seas, lakes)
			if (country.equals("IT")) {
				cur = mDB.rawQuery("SELECT l._id as id, l." + getLocationNameField(contextView) + " as citta, '1' as type from localita as l, province as p where mare=1 and l.pid=? and l.pid=p.pid UNION SELECT s._id as id, s.nome as citta, '3' as type from localita as l, surf_spot as s where l.pid=? and l._id=s.lid order by citta", new String[] { provId, provId });
			} else {
	 			// Query for locations near the sea outside italy
	 			String logToDBQuery = "SELECT l._id as id, l." + getLocationNameField(contextView) + " as citta, '1' as type FROM localita as l WHERE l.mare = 1 AND l.nid = ?";
				logToDBQuery += " UNION SELECT m._id as id, m.nome as citta, '2' as type FROM localita as l, mari as m WHERE m.lid = l._id AND l.nid = ?";
				logToDBQuery += " UNION SELECT s._id as id, s.nome as citta, '3' as type FROM localita as l, surf_spot as s WHERE l._id = s.lid AND l.nid = ? ORDER BY citta ASC";
				cur = mDB.rawQuery(logToDBQuery, new String[] { country, country, country });			
			}

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}

				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getSeas", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Method to retrieve all snow locations
	 * @param contextView Application context
	 * @param country Country Code of location
	 * @param provId ID of requested province
	 * @return
	 */
	public static List<Map<String, String>> getSnow(Context contextView, String country, String provId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			Cursor cur;
			// Query for locations present in italy (snow locations)
			if (country.equals("IT")) {
				cur = mDB.rawQuery("SELECT s.lid as id, s.nome as citta, 4 as type FROM neve AS s, localita AS l WHERE s.lid = l._id AND l.pid = ? ORDER BY s.nome", new String[] { provId });
			} else {
	 			// Query for locations outside italy (worldwide snow)
				String logToDBQuery = "SELECT s.lid as id, s.nome as citta, 4 as type FROM neve AS s, localita AS l WHERE s.lid = l._id AND l.nid = ? ORDER BY s.nome";
				cur = mDB.rawQuery(logToDBQuery, new String[] { country });			
			}
			
			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int TYPE_COLUMN_INDEX = cur.getColumnIndex("type");

			if (cur != null)
			{
				// check if query result exists
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
							map.put("restype",  String.valueOf(symbolType[cur.getInt(TYPE_COLUMN_INDEX)]));
							map.put("type", cur.getString(TYPE_COLUMN_INDEX));
							list.add(map);						
						} while (cur.moveToNext());
					}

				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));

				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getSnow", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Method for get list of foreign locations for classic weather
	 * @param contextView Application context
	 * @param nid Nation Code of search location
	 * @return All foreign locations
	 */
	public static List<Map<String, String>> getWWCity(Context contextView, String nid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);

			// Create query
			String localitaSQLQuery = "SELECT localita._id as id, localita." + getLocationNameField(contextView) + " as citta, nazioni." + getLocationNameField(contextView) + " as nazione";
			localitaSQLQuery += " FROM localita, nazioni WHERE localita.nid=nazioni._id and localita.nid=? ORDER by localita." + getLocationNameField(contextView);

			// Do the query
			Cursor cur = mDB.rawQuery(localitaSQLQuery, new String[] { nid });

			// Retrieve column indexes for requested columns
			int ID_COLUMN_INDEX = cur.getColumnIndex("id");
			int CITTA_COLUMN_INDEX = cur.getColumnIndex("citta");
			int NAZIONE_COLUMN_INDEX = cur.getColumnIndex("nazione");

			if (cur != null)
			{
				// check if query result exists (where clause anyway)
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							map = new HashMap<String, String>();
							map.put("id", cur.getString(ID_COLUMN_INDEX));
							map.put("citta",cur.getString(CITTA_COLUMN_INDEX));
							map.put("nazione",cur.getString(NAZIONE_COLUMN_INDEX));								
							list.add(map);						
						} while (cur.moveToNext());
					}
				} else {
					// Add logging Type: DEBUG
					Log.d("calteRel", (String) contextView.getResources().getText(R.string.foreigncity_notfound));
				}
			}
			mDB.close();
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "getWWCity", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return list;
	}

	/**
	 * Check if a location is already present in favourites
	 * 
	 * @param contextView
	 * @param idPref ID location to check existence
	 * @param type specific location type
	 * 
	 * @return True if location is already present in favourites, False otherwise
	 */
	public static boolean isFavourites(Context contextView, int idPref, int type) {
		boolean TRUNK = false; 
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null,SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.OPEN_READONLY); 
			// Pin (type 10) are stored as type 0
	        int query_type = type;
			if (type == 10) { query_type = 0; }
			
			Cursor cur = mDB.rawQuery("SELECT * from preferiti WHERE id=" + idPref + " and type = " + query_type, null);
			if (cur.getCount() > 0) {
				TRUNK = true;
			} 
			if (!TRANSACTION_PENDING) { mDB.close(); }
			cur.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "isFavourites", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {

			}
		}
		return TRUNK;
	}

	/**
	 * Method allows to verify if CalteRel is installed on SD card
	 * @param context
	 * @return
	 */
	public static boolean isInstalledOnSdCard(Context context){
		if (android.os.Build.VERSION.SDK_INT > 7){
			// Method for Android >= 2.2 devices
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				return (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != ApplicationInfo.FLAG_EXTERNAL_STORAGE ? false : true;
			} catch (PackageManager.NameNotFoundException e) {
				// fall back to the files dir check
			}
		}
		// Files dir check (Android 2.1 devices or fallback)
		try {
			String filesDir = context.getFilesDir().getAbsolutePath();
			if (filesDir.startsWith("/data/")) {
				return false;
			} else if (filesDir.contains("/mnt/") || filesDir.contains("/sdcard/")) {
				return true;
			}
		} catch (Throwable e) {

		}
		return false;
	}

	/**
	 * Adding a location to favourites
	 * @param idPref Id of location to add
	 * @param contextView Application context
	 * @param predef Predefined location flag
	 * @param type Location type
	 * @return always true
	 */
	public static boolean putFavourites(int idPref, Context contextView, boolean predef, int type) {
		return putFavourites(idPref, contextView, predef, type, AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME);
	}

	/**
	 * Adding a location to favourites <em>with database path specified</em>
	 * 
	 * @param idPref Id of location to add
	 * @param contextView Application context
	 * @param predef Predefined location flag
	 * @param type Location type
	 * @param database Database path
	 * @return always true
	 */
	public static boolean putFavourites(int idPref, Context contextView, boolean predef, int type, String database) {
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(database, null);

	        // Variabili per copia sul db dei preferiti
			Cursor cur;
			int ID_COLUMN_INDEX = 0;
	        String prov = "";
	        String nom = "";
	        String nid = "";
	        int NAME_COLUMN_INDEX = 0;
	        int NID_COLUMN_INDEX = 0;
	        
	        // Pin (type 10) are stored as type 0
	        int query_type = type;
			if (type == 10) { query_type = 0; }
			
			switch (type) {
	        // Caso comune: localita
			case 0:
			case 1:
			// Pin salvati (tipo 10) trattati come localita
			case 10:
				cur = mDB.rawQuery("SELECT * from localita WHERE localita._id="+idPref,null);
				ID_COLUMN_INDEX = cur.getColumnIndex("pid");
				NID_COLUMN_INDEX = cur.getColumnIndex("nid");
				NAME_COLUMN_INDEX = cur.getColumnIndex(getLocationNameField(contextView));
				break;
			case 2:
				cur = mDB.rawQuery("SELECT * from mari WHERE mari._id="+idPref,null);
				NAME_COLUMN_INDEX = cur.getColumnIndex("nome");
				break;    		
			case 3:
				cur = mDB.rawQuery("SELECT * from surf_spot WHERE surf_spot._id="+idPref,null);
				NAME_COLUMN_INDEX = cur.getColumnIndex("nome");		
				break;
			case 4:
				cur = mDB.rawQuery("SELECT * from neve WHERE neve.lid="+idPref,null);
				NAME_COLUMN_INDEX = cur.getColumnIndex("nome");		
				break;
			case 5:
				cur = mDB.rawQuery("SELECT * from strade WHERE strade._id="+idPref,null);
				NAME_COLUMN_INDEX = cur.getColumnIndex("nome");		
				break;
			case 7:
				cur = mDB.rawQuery("SELECT * from caselli WHERE caselli._id="+idPref,null);
				NAME_COLUMN_INDEX = cur.getColumnIndex("nome");		
				break;
			default:
				cur = null;
				break;
			}

			//check to see that there is a result 
			if (cur.getCount()>0 && cur.moveToFirst()) {
				if (ID_COLUMN_INDEX>0) {
					prov = cur.getString(ID_COLUMN_INDEX);
					nid = cur.getString(NID_COLUMN_INDEX);
				}
				nom = cur.getString(NAME_COLUMN_INDEX);		

				if (!predef) {
					// Condizionale comune per inserimento a database
					cur.close();
					cur = mDB.rawQuery("SELECT * from preferiti WHERE id=" + idPref + " and type = " + query_type,null);
					if (cur.getCount() < 1) {
						// Il primo preferito inserito diventa il predefinito
						cur.close();
						cur = mDB.rawQuery("SELECT * from preferiti WHERE predefined=1",null);
						if (cur.getCount() > 0) {
							mDB.execSQL("INSERT INTO preferiti (id, pid, nid, nome, type, predefined) VALUES (?, ?, ?, ?, ?, 0)",
									new Object[] { String.valueOf(idPref), String.valueOf(prov), String.valueOf(nid), String.valueOf(nom), String.valueOf(query_type) });
						} else {
							// Nessun predefinito presente: inserimento come preferito predefinito
							mDB.execSQL("INSERT INTO preferiti (id, pid, nid, nome, type, predefined) VALUES (?, ?, ?, ?, ?, 1)",
									new Object[] { String.valueOf(idPref), String.valueOf(prov), String.valueOf(nid), String.valueOf(nom), String.valueOf(query_type) });
						}
					}
				} else {
					// Query per aggiornamento con preferito da predefinito
					Log.d("calteRelPref", "Preferito tipo " + query_type);
					switch (query_type) {
					case 5:
						try {
							Toast.makeText(contextView, "I tratti autostradali non possono essere inseriti come predefiniti.", Toast.LENGTH_LONG).show();
						} catch (Exception ex) {

						}
						break;
					default:
						mDB.execSQL("UPDATE preferiti set predefined=0");
						mDB.execSQL("UPDATE preferiti set predefined=1 where id = '"+idPref+"' and type = " + query_type);	
					}
				}
			}

			if (cur != null) { cur.close(); }
			if (!TRANSACTION_PENDING) { mDB.close(); }
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "putFavourites", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
	
			}
		}

	        // Analytics code 
			switch (type) {
			// Pin salvati (tipo 10) contano come localita
			case 0:
			case 10:
				AnalyticsUtils.getInstance().sendEvent("preferiti", "aggiungi ai preferiti", "città-" + idPref);
				break;
			case 1:
			case 2:
			case 3:
				AnalyticsUtils.getInstance().sendEvent("preferiti", "aggiungi ai preferiti", "mare-" + idPref);
				break;
			case 4:
				AnalyticsUtils.getInstance().sendEvent("preferiti", "aggiungi ai preferiti", "neve-" + idPref);
				break;
			case 5:
				// Creo eventi nella categoria "preferiti"
				AnalyticsUtils.getInstance().sendEvent("preferiti", "aggiungi ai preferiti", "strada-" + idPref);
				break;
			}

		// Caso di ritorno (successo)
		return true;
	}

	/**
	 * Function will rename a temporary location table to localita 
	 * and finally do all things required to notify the user of effectived update (set timestamp for last update, delete cached content, etc..)
	 * 
	 * @param contextView
	 * @param mDB Database reference, if already open and not readonly
	 * @param timestamp New (actual) timestamp received from server
	 * @return always true
	 */
	public static boolean renameTmpTable(Context contextView, SQLiteDatabase mDB, String timestamp) {
		// Init and prepare DB
		if ((mDB == null) || !mDB.isOpen() || mDB.isReadOnly()) {
			// Database nullo, chiuso o in sola lettura: lo riapro
			mDB = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null,SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		// Set lock flag
		TRANSACTION_PENDING = true;

		// Rename destination table
        mDB.beginTransaction();
        // Effettuare DROP TABLE localita solo temporaneamente in attesa di effettuare una transazione di rinomina
        mDB.execSQL("DROP TABLE IF EXISTS localita");
        // Set lock (transazione concorrenziale scrittura) flag false;
        TRANSACTION_PENDING = false;
		mDB.execSQL("ALTER TABLE n_l RENAME TO localita");
		mDB.setTransactionSuccessful();
		// COMMIT the transaction
        mDB.endTransaction();
		mDB.close();

		// Update informations
		SettingsManager.setDatabaseTimestamp(contextView, timestamp);
		SettingsManager.setDatabaseLastUpdateTimestamp(contextView, "0");
		// Clear cache - Delete a file
		FileUtils.deleteFile(contextView.getFilesDir() + "/" + AppConfiguration.CACHED_QUERIES_FILE_NAME);

		// Analytics code
		AnalyticsUtils.getInstance().sendEvent("database", "risultato", "successo");

		return true;
	}

	/**
	 * Send mail with reference to Insert/Update/Delete on db to server for feedback
	 * 
	 * @param contextView Application context
	 * @param statement SQL statement that raise exception
	 * @param e Exception that have been raised
	 */
	private static void sendFeedbackMail(Context contextView, String statement, SQLException e) {
		String mailText = "Android version: " + android.os.Build.VERSION.SDK_INT + " - Device model: " + android.os.Build.MODEL + "\n";
		mailText += "SQLException on " + statement + ": " + e.getMessage(); 

		// Send mail without a listener
		new WSManager(contextView, null).sendMail(mailText);
	}

	/**
	 * Modify a specified location in favourites with a different name from store
	 * @param contextView Application context
	 * @param postion Position of location in favourites
	 * @param newName New name related to location (type of service)
	 * @return always true
	 */
	public static boolean updateFavouriteLanguage(Context contextView, String postion, String newName) {
		try {
			SQLiteDatabase mDB = SQLiteDatabase.openOrCreateDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null);
			mDB.execSQL("UPDATE preferiti SET nome=? WHERE _id=?", new Object[] { String.valueOf(newName), postion });
			mDB.close();
		} catch (SQLException e) {
			// Send feedback mail
			sendFeedbackMail(contextView, "updateFavouriteLanguage", e);
			try {
                            Toast.makeText(contextView, contextView.getResources().getText(R.string.db_err), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
	
			}
		}
		return true;
	}

	/**
	 * Update localities table with a temporary table was downloaded from server and use it to update current localita table
	 * 
	 * @param contextView
	 * @param sqlList SQL statements building the temporary table
	 * @param timestamp Timestamp received from server
	 */
	public static void updateLocationsTable(Context contextView, List<String> sqlList, String timestamp) {
		boolean ALL_QUERIES_APPLIED = false;

		// Try to update table for update timestamp
		SettingsManager.setDatabaseLastUpdateTimestamp(contextView, timestamp);

		// Prepare DB for operations
		SQLiteDatabase mDB;
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			// [Database] - Open with WAL enabled
			mDB = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null,SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
		} else {
			// [Database] - HACK pre-API 16 temporary (heavy DB lock)
			mDB = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null,SQLiteDatabase.CREATE_IF_NECESSARY);
			// [Database] - Enabling WAL (writers don't block readers)
			mDB.enableWriteAheadLogging();
		}

		int INIT_APPLY = 0;
		try {
			INIT_APPLY = (int) DatabaseUtils.queryNumEntries(mDB, "n_l");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Nel caso di esistenza precedente di n_l salto le query gia' applicate
		INIT_APPLY = (INIT_APPLY >= 1) ? (INIT_APPLY + 2) : INIT_APPLY;

		// HACK INIZIALIZZAZIONE SAFE DATABASE e INSERIMENTO DI DUMMY n_l CON SCHEMA CORRETTO
		// n_l deriva da "nuove localita"
		int list_size = sqlList.size();
		if (list_size >= 2 && sqlList.get(1) != null && (sqlList.get(1).startsWith("CREATE"))) {
            sqlList.set(1, "CREATE TABLE \"n_l\" (\"_id\" INTEGER PRIMARY KEY NOT NULL DEFAULT (0), \"pid\" CHAR, \"rid\" CHAR, \"nid\" CHAR, \"nome\" VARCHAR, \"mare\" INTEGER DEFAULT (0), \"webcam\" INTEGER DEFAULT (0), \"nome_eng\" VARCHAR, \"cap\" VARCHAR, \"popolazione\" INTEGER DEFAULT (0), \"lat\" FLOAT DEFAULT (0), \"lon\" FLOAT DEFAULT (0), \"alt\" INTEGER DEFAULT (0), \"tipo\" INTEGER DEFAULT (0))");
        }

        try { 
            for (int i = INIT_APPLY; i < list_size; i++) {
                mDB.execSQL(sqlList.get(i));
            }
            ALL_QUERIES_APPLIED = true;
        } catch(SQLException ex) {
		 	ex.printStackTrace();
		 	if (mDB != null) {
		 		mDB.close();
		 	}
		} finally {
			// DB saved
			if (mDB != null) {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					try {
						// DISABLE WAL - API16 EXECUTION
						mDB.disableWriteAheadLogging();				
					} catch (IllegalStateException ise) {
					}
				} else {
					// DB saved
					mDB.close();
				}

			}
		}
		// Finally rename the temporary table if all statements were applied.
		// Se il processo viene interrotto prima della fine il DB non e' aggiornato
		if (ALL_QUERIES_APPLIED) {
			renameTmpTable(contextView, mDB, timestamp);
		} else {
			// Analytics code
			AnalyticsUtils.getInstance().sendEvent("database", "risultato", "fallimento");
		}
	}
}
