package com.calterel.android.calterel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.util.DisplayMetrics;

import androidx.core.text.HtmlCompat;

import com.calterel.android.calterel.model.Meteo;

import java.util.Map;

/**
 * This utility class is used to help the view elements and java models communicate. For e.g It will
 * load the app resource for images and string and connects with the java model class as appropriate.
 *
 */

public class MeteoResourceUtil {

    /**
     * Get the URL for the custom ADV, using the high density variant on high density screens
     * @param pContext
     * @param meteo
     * @return
     */
    public static String getCustomAdvUrl(Context pContext, Meteo meteo) {
        // getAdv() must be non-null here; hasCustomAdv checks this. By default the "advcustom" URL
        // is used.
        String url = (String) meteo.getAdv().get("advcustom");

        // The branches differ only in which densities switch to "advcustom2": HIGH and XHIGH
        // always, XXHIGH from SDK 16, and XXXHIGH from SDK 18. An in-between density such as 420
        // dpi matches no case and keeps "advcustom".
        if (Build.VERSION.SDK_INT >= 18) {
            switch (pContext.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_XXXHIGH:
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_HIGH:
                    url = (String) meteo.getAdv().get("advcustom2");
                    break;
            }
        } else if(Build.VERSION.SDK_INT >= 16) {
            switch (pContext.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_HIGH:
                    url = (String) meteo.getAdv().get("advcustom2");
                    break;
            }
        } else {
            switch (pContext.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_HIGH:
                    url = (String) meteo.getAdv().get("advcustom2");
                    break;
            }
        }

        return url;
    }

    /**
     * Method to get weather description.
     * @param meteo the weather.
     * @param name the id which permit to get description.
     * @param isFlag if the name contains flag.
     * @return the description.
     */
    @SuppressLint("DefaultLocale")
    public static String getDescrizioneSimbolo(Meteo meteo, String name, boolean isFlag)
    {
        String id = "";//NOSONAR
        String desc = "";//NOSONAR

        if(!isFlag)
        {
            // Numeric codes above 100 are reduced by 100: "103" becomes "3", while "100" and "3"
            // stay as they are. A name that is not a number throws NumberFormatException.
            id = String.valueOf(Integer.valueOf(name)>100?Integer.valueOf(name)-100:Integer.valueOf(name));//NOSONAR
        }
        else
        {
            // A flag name drops its prefix and is upper-cased with the default locale, e.g.
            // "flag_it" becomes "IT".
            id = name.replaceAll("flag_","");
            id = id.toUpperCase();
        }

        if(meteo.getDescrizioniSimboli().size()>0)
        {

            // The loop has no break, so the last matching entry wins. If nothing matches, "" is
            // returned.
            for(int i=0;i <meteo.getDescrizioniSimboli().size();i++ )
            {
                if (meteo.getDescrizioniSimboli().get(i).getId().equals(id))
                {
                    desc = meteo.getDescrizioniSimboli().get(i).getDescrizione();
                }
            }
        }
        return desc;
    }

    /**
     * This methods returns the drawable for the given drawable resource name
     * @param pContext
     * @param pStrDrawableName
     * @return
     */
    public static Drawable getDrawableIdFromStringName(Context pContext, String pStrDrawableName) {

        // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
        // Resources.NotFoundException.
        return pContext.getResources().getDrawable( pContext.getResources()
                        .getIdentifier(pStrDrawableName, "drawable", pContext.getPackageName()));// NOSONAR

    }

    /**
     * Get the flag icon for the city
     * @param pContext
     * @param id
     * @return
     */
    public static int getFlagIcon(Context pContext, String id) {

        // A null id, or an id with no drawable, falls back to the transparent color resource.
        if(id == null){
            return android.R.color.transparent;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(pContext);
        String iconStyle = sharedPref.getString("weather_icon_style", "cartoon");

        int resourceId;//NOSONAR

        // The drawable name is the style plus the id, e.g. "real" and "5" give "real5". Any style
        // other than "simple" or "real" uses cartoon.
        if (iconStyle.equalsIgnoreCase("simple")){
            resourceId = pContext.getResources().getIdentifier("simple"+id, "drawable", pContext.getPackageName());
        } else if (iconStyle.equalsIgnoreCase("real")) {
            resourceId = pContext.getResources().getIdentifier("real"+id, "drawable", pContext.getPackageName());
        } else {
            resourceId = pContext.getResources().getIdentifier("cartoon"+id, "drawable", pContext.getPackageName());
        }

        if(resourceId == 0) {
            return android.R.color.transparent;
        }

        return resourceId;
    }

    public static boolean hasCustomAdv(Meteo meteo) {
        // True only when "advcustom" is present and not empty.
        return meteo.getAdv() != null && meteo.getAdv().get("advcustom") != null && !((String) meteo.getAdv().get("advcustom")).equalsIgnoreCase("");
    }

    /**
     * Extract sea wind preferred unit
     * @param pContext
     * @param pSeaWindUnits
     * @param pSeaWind
     * @return
     */
    public static String getPrefferedSeaWind(Context pContext, Map<String,String> pSeaWindUnits,
                                             String pSeaWind) {

        if(pSeaWindUnits==null)	{
            return "";
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(pContext);
        String tempUnit = sharedPref.getString("sea_wind_unit", "kn");

        String strSeaWind;

        // Any unit other than "kn" reads the key with a "KM" suffix. A missing key returns null.
        if (tempUnit.equalsIgnoreCase("kn")){
            strSeaWind = pSeaWindUnits.get(pSeaWind);
        }else{
            strSeaWind = pSeaWindUnits.get(pSeaWind+"KM");
        }

        return strSeaWind;
    }

    /**
     * Extract temperature based on the preffered unit
     * @param pContext
     * @param pTempUnit
     * @param pTemp
     * @return
     */
    public static String getPrefferedTemp(Context pContext, Map<String,String> pTempUnit, String pTemp) {

        if(pTempUnit == null){
            return "";
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(pContext);
        String tempUnit = sharedPref.getString("temp_unit", "c");
        String strTemp;

        // Any unit other than "c" reads the key with an "F" suffix, e.g. "max" becomes "maxF".
        if (tempUnit.equalsIgnoreCase("c")){
            strTemp = pTempUnit.get(pTemp);
        }else{
            strTemp = pTempUnit.get(pTemp+"F");
        }

        return strTemp;
    }

    /**
     * Extract preffered wind from wind string
     * @param pContext
     * @param pWindUnits
     * @param pWind
     * @return
     */
    public static String getPrefferedWind(Context pContext, Map<String,String> pWindUnits,
                                          String pWind) {

        if(pWindUnits == null){
            return "";
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(pContext);
        String windUnit = sharedPref.getString("wind_unit", "km");

        String strWind;

        // Any unit other than "km" reads the key with a "KN" suffix.
        if (windUnit.equalsIgnoreCase("km")){
            strWind = pWindUnits.get(pWind);
        }else{
            strWind = pWindUnits.get(pWind+"KN");
        }

        return strWind;
    }

    /** get resource string, passing a single null argument for formatting
     * @param context
     * @param id resource identifier
     * @return formatted string
     */
    public static Spanned getStringFromResource(Context context, int id) {
        // The argument array holds one null rather than being null, so the formatting overload is
        // used. A %s placeholder would render as "null"; a string without placeholders is returned
        // unchanged.
        return getStringFromResource(context, id, new Object[]{null});
    }

    /** get resource string with formatting
     * @param context
     * @param id resource identifier
     * @param args arguments
     * @return formatted string
     */
    public static Spanned getStringFromResource(Context context, int id, Object... args) {
        String baseString;

        if(args != null) {
            baseString = context.getString(id, args);
        } else {
            baseString = context.getString(id);
        }

        // The resulting text is parsed as HTML, so resource strings can carry markup.
        return HtmlCompat.fromHtml(baseString, HtmlCompat.FROM_HTML_MODE_COMPACT);
    }

    /**
     * Extract weather icon based on the pack of icons set by user
     * @param pContext
     * @param id
     * @return
     */
    public static int getWeatherIcon(Context pContext, String id) {

        // Unlike getFlagIcon, this returns 0 when no drawable exists, e.g. when there is no
        // "cartoonw12".
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(pContext);
        String iconStyle = sharedPref.getString("weather_icon_style", "cartoon");

        int resourceId;

        if (iconStyle.equalsIgnoreCase("simple")) {
            resourceId = pContext.getResources().getIdentifier("simplew"+id, "drawable", pContext.getPackageName());
        } else if (iconStyle.equalsIgnoreCase("real")) {
            resourceId = pContext.getResources().getIdentifier("realw"+id, "drawable", pContext.getPackageName());
        } else {
            resourceId = pContext.getResources().getIdentifier("cartoonw"+id, "drawable", pContext.getPackageName());
        }

        return resourceId;
    }

}
