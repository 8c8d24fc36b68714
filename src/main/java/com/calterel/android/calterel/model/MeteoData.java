/*
 * Offers one entry point per kind of remote data; each call builds a fresh MeteoDataParse and
 * returns whatever the matching parse method produces, so no state is kept between calls. Only the
 * location-situation methods check their arguments first: getSituazione rejects id 0 and reports
 * it before throwing, and the two multiple-location methods reject a null or empty id list, all
 * with an IOException carrying the localized xmldataparse_error text.
 */
package com.calterel.android.calterel.model;

import android.content.Context;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.CrashlyticsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeteoData
{
   public List<String> getDatabaseData(Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseDatabaseData(context);
   }

   public ArrayList<MeteoNewsCategory> getNewsList(Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseNewsList(context);
   }

   /**
    * ctx is accepted but not passed on; only satImage reaches the parser, and unlike the other
    * methods no IOException is declared.
    */
   public String getSatImages(String satImage, Context ctx)
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseSatImages(satImage);
   }

   public ArrayList<MeteoAlert> getMeteoAlerts(String lang, Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseMeteoAlerts(lang, context);
   }

   public ArrayList<MeteoGraphData> getGraphData(int id, Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseMeteoGraphData(id, context);
   }

   public ArrayList<MeteoVideo> getVideosList(Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseVideoList(context);
   }

   public ArrayList<MeteoImage> getSatImageList(String imagesCount, Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseSatImageList(imagesCount, context);
   }

   /**
    * An id of 0 never reaches the parser: it fails with an IOException after being reported. Any
    * other id, including negatives, is passed through unchanged together with the unit flag and
    * tipo_luogo.
    */
   public Meteo getSituazione(int idLuogo, boolean utilizzaImperiale, Context context, int tipo_luogo) throws IOException
   {
      if (idLuogo==0)
      {
         // getText returns a CharSequence; the cast assumes the resource holds plain, unstyled
         // text.
         IOException ex=new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
         String[] tag=new String[1];
         tag[0]="MeteoData#getSituazione[35] - L'id \u00e8 uguale a 0";
         // The report map records the arguments of the failed call; the unit flag is stored under
         // the key "connect".
         Map<String, Object> map=new HashMap<String, Object>();
         map.put("id", idLuogo);
         map.put("connect", utilizzaImperiale);
         map.put("type", tipo_luogo);
         // The exception is reported first and then thrown, so callers still receive it.
         CrashlyticsManager.nessunaConnessioneTrace(tag, map, ex);
         throw ex;
      }
      else
      {
         MeteoDataParse parser = new MeteoDataParse();
         return parser.parseMeteoSituation(idLuogo, utilizzaImperiale, context, tipo_luogo);
      }
   }

   public ArrayList<Meteo> getMultipleSituation(List<Integer> idLuoghi, boolean utilizzaImperiale, Context context, int tipo_luogo) throws IOException
   {
      // Checking null before size() avoids a NullPointerException; an empty list is refused the
      // same way, without being reported.
      if (idLuoghi==null || idLuoghi.size()==0)
      {
         throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
      }
      else
      {
         MeteoDataParse parser = new MeteoDataParse();
         return parser.parseMeteoSituations(idLuoghi, utilizzaImperiale, context, tipo_luogo);
      }
   }

   public ArrayList<Meteo> getMultipleSituationDaily(List<Integer> idLuoghi, boolean utilizzaImperiale, Context context, int tipo_luogo) throws IOException
   {
      // Same argument rule as getMultipleSituation; only the parse method differs.
      if (idLuoghi==null || idLuoghi.size()==0)
      {
         throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
      }
      else
      {
         MeteoDataParse parser = new MeteoDataParse();
         return parser.parseMeteoSituationsDaily(idLuoghi, utilizzaImperiale, context, tipo_luogo);
      }
   }

   public Meteo getWebcams(int idLuogo, Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseMeteoWebcam(idLuogo, context);
   }

   public Meteo getMeteoReports(int idLuogo, boolean utilizzaImperiale, Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseMeteoReports(idLuogo, utilizzaImperiale, context);
   }

   public Traffico getTraffic(String lang, Context context) throws IOException
   {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseMeteoTraffic(lang, context);
   }

   /**
    * Both flags go straight to the parser; this class adds no checking of lat or lon.
    */
   public MeteoLocation getCity(double lat, double lon, boolean utilizzaImperiale, boolean getNearestLocations, Context context) throws IOException {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseGeoLoc(lat, lon, utilizzaImperiale, getNearestLocations, context);
   }

   public MeteoEarthquake getEarthquakes(int idLuogo, boolean utilizzaImperiale, Context context) throws IOException {
      MeteoDataParse parser = new MeteoDataParse();
      return parser.parseMeteoEarthQuake(idLuogo, utilizzaImperiale, context);
   }
}
