/*
 * Backs a ListView on a snow screen with a fixed layout. Rows 0 and 1 are detail rows built from
 * the getNeve() map, row 2 shows its "update" text, and each row from 3 on shows one forecast
 * day's date. getItemViewType splits the rows into the detail type and the day type, so each
 * recycled convertView matches the layout being filled.
 */
package com.calterel.android.calterel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.Meteo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnowAdapter extends BaseAdapter {

	private Context context;
	private Meteo meteoInfo = null;

    /**
     * Both view types are returned as the plain numbers 0 and 1 in getItemViewType, so these
     * constants must keep those values.
     */
    private static final int ROW_DETAIL = 0;
    private static final int ROW_DAY = 1;
    
    public SnowAdapter(Context context, Meteo meteoInfo) {
        this.context = context;
        this.meteoInfo = meteoInfo;
    }


    @Override
    public int getCount() {
        // numero di giorni + righe di dettaglio e aggiornamento
        return meteoInfo.getForecast().size() + 3;
    }

    @Override
    public Object getItem(int position){
        return null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }


    @Override
    public boolean isEnabled(int position){
        // Type 1 covers positions 2 and up, so the extra position > 2 check leaves the update row
        // at 2 disabled. Only forecast-day rows can be selected.
        if (getItemViewType(position) == ROW_DAY && position > 2){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }  
    
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 use the detail layout. Everything from 2 on, the update row included,
        // uses the day layout.
        if (position < 2){
            return 0;
        }else{
            return 1;
        }
    }
    
    @Override
    @SuppressLint("SimpleDateFormat") 
    public View getView(int position, View convertView, ViewGroup parent){
        
        View rowView = convertView;
        String titleText = "";
        String subtitleText = "";
        String detailText = "";
        
        
        int itemViewType = getItemViewType(position);
        if (itemViewType == ROW_DETAIL){
            // Detail Row            
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.home_detail_row, null);                
            }

            ImageView rowIcon = (ImageView) rowView.findViewById(R.id.row_icon);  
            TextView rowTitle = (TextView) rowView.findViewById(R.id.row_title);
            TextView rowSubtitle = (TextView) rowView.findViewById(R.id.row_subtitle);
            TextView rowDetail = (TextView) rowView.findViewById(R.id.row_detail);

            if (position == 0){
                HashMap<String, String> neveInfo = meteoInfo.getNeve();
                titleText = context.getString(R.string.snow_snow);
                subtitleText = "";
                rowIcon.setImageResource(R.drawable.snow);
                rowTitle.setText(titleText);
                rowSubtitle.setText(subtitleText);
                
                // The "neveAlSuolo" value is shown as given, with no parsing or units added.
                detailText = neveInfo.get("neveAlSuolo");
                rowDetail.setText(detailText);
            }else if (position == 1){
                HashMap<String, String> neveInfo = meteoInfo.getNeve();
                rowIcon.setImageResource(R.drawable.snow_impianti);
                titleText = context.getString(R.string.snow_impianti);

                subtitleText = "";
                rowTitle.setText(titleText);
                rowSubtitle.setText(subtitleText);

                int impAperti = 0;
                int impTot = 0;
                // If the first parse fails, both counts stay 0. If only the second fails, the open
                // count is kept and the total becomes 0. A missing key makes parseInt throw
                // NumberFormatException, which is handled the same way.
                try {
                    impAperti = Integer.parseInt(neveInfo.get("impianti_aperti"));
                    impTot = Integer.parseInt(neveInfo.get("impianti_tot"));
                } catch( NumberFormatException nfe) {
                    impTot = 0;
                }
                // The open count picks the plural form, and the open and total counts are the two
                // format arguments.
                detailText = context.getResources().getQuantityString(R.plurals.snow_impianti_aperti, impAperti, impAperti, impTot);
                rowDetail.setText(detailText);
            

            }

        } else {

            // Day Title Row
            
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.home_day_row, null);

            }

            TextView rowTitle = (TextView) rowView.findViewById(R.id.row_title);
            
            if (position == 2){
                HashMap<String, String> neveInfo = meteoInfo.getNeve();
            	rowTitle.setText(neveInfo.get("update"));
            }else{
                // Row 3 reads forecast index 0. Each day is a list of maps, and only the first
                // map's "giorno" value is used for the title.
                List<Map<String,String>> forecastDay = (List) meteoInfo.getForecast().get(position - 3);
                String formattedDate = "";

                try{
                	// The same formatter parses dd/MM/yyyy and then, after applyPattern, writes
                	// day, full month name and year. The month name comes from the default locale.
                	SimpleDateFormat sdfParser = new SimpleDateFormat("dd/MM/yyyy");
                	Date parsedDate = sdfParser.parse(forecastDay.get(0).get("giorno"));
                	sdfParser.applyPattern("dd MMMM yyyy");
                	formattedDate = sdfParser.format(parsedDate);
                }catch(ParseException ex){
                	// an unparsable date leaves the title empty
                }
                rowTitle.setText(formattedDate); 

            }
            
        }
    	        
        return rowView;
    }
    
  

}
