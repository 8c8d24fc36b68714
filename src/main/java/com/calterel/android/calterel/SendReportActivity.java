/*
 * Collects a weather observation from the user and posts it as a multipart form to a remote
 * endpoint. The observation holds a place, one of the symbols in symbolId, optional readings and
 * an optional camera photo. onCreate binds the views and pre-fills name, email and zone from
 * shared preferences. When no place is passed in, it fills the place from a location fix resolved
 * through WSManager, or from the first favourite. A photo goes through takePicture, the permission
 * callback, takePictureImpl, the camera and then onActivityResult, which decodes, rotates and
 * scales it into bm. The send button validates the fields, sends the request on a background
 * thread, then reports the outcome on the UI thread and may offer to share a watermarked copy
 * before finishing with RESULT_OK.
 */
package com.calterel.android.calterel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.calterel.android.calterel.manager.DataBaseHelper;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.MeteoLocation;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.calterel.android.calterel.widget.SearchActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements WSManager.WSManagerListener so the place lookup started by initLocationService
 * reports back through onWSResponse, onWSError and onWSConnectionError.
 */
@SuppressLint("NewApi")
public class SendReportActivity extends AppCompatActivity implements WSManager.WSManagerListener
{
    /**
     * city and sendcitytv are both bound to R.id.autocomplete_city in onCreate, so they are the
     * same TextView, and the click listener set through city replaces the one set through
     * sendcitytv.
     */
    private TextView city;
    private TextView sendcitytv;
	private EditText temp;

	/**
	 * Place name from the launching intent's "city" extra; null means none was given, which
	 * triggers automatic place lookup at the end of onCreate. It is also used in the share
	 * subject.
	 */
	private String cityextra;
	/**
	 * Filesystem path of the captured photo, set in onActivityResult after the camera returns;
	 * while it is non-null the send thread decodes the photo again and the success path offers
	 * sharing.
	 */
	private String imagepath;
    /**
     * Request code for the camera intent, matched in onActivityResult together with RESULT_OK.
     */
    protected static final int PICK_FROM_CAMERA = 5;
    protected static final int PICK_FROM_GALLERY = 6;
    public static final int SEND_ACTIVITY_REQUEST_CODE = 1001;

    private ImageView photoSend;
    /**
     * Scaled and rotated photo; written on the UI thread after capture and again on the send
     * thread before it is JPEG-encoded into the request.
     */
    private Bitmap bm;

	private boolean send_ok=false;
	/**
	 * Server reply or local error text; a leading "#" marks it as an error message for the UI
	 * callback.
	 */
	private String risposta=null;

	/**
	 * Cursor and database kept so onDestroy can close whichever is still open.
	 */
	private Cursor reportCursor;
	private SQLiteDatabase reportDb;

    private Uri outputFileUri;
	
	/**
	 * Base address of the report endpoint; it is passed through ServerSetting.apply before the
	 * post is built.
	 */
	private String url_api = "http://api.weather-reports.example/android-app.php?";
	private ProgressDialog SendProgress;

	/**
	 * Index into symbolId of the chosen weather symbol; -1 means none is chosen, which blocks
	 * sending.
	 */
	private int selectedSymbolIndex = -1;

	/**
	 * Symbol codes sent as "simbolo": grid item send_weather_item_(i+1) maps to symbolId[i], so
	 * the layout must have one item per entry. Example: tapping the third item sets index 2 and
	 * sends 8.
	 */
	private static int[] symbolId = {1,3,8,9,10,18,11,12,13,14,17};
	/**
	 * Maps the visibility spinner position to the value sent; here position and value are equal,
	 * e.g. position 3 sends 3.
	 */
	private static int[] visId = {0,1,2,3,4,5};
	/**
	 * Maps the wind direction spinner position to the code sent; position 0 sends an empty string
	 * and position 5 sends "SE".
	 */
	private static String[] dirId = {"","var","N","NE","E","SE","S","SW","W","NW"};

	/**
	 * Map keys used by createIconDetailListItemMap.
	 */
	private static final String ICON_KEY  = "icon";
	private static final String LABEL_KEY = "label";

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 8;

    /**
     * Milliseconds: 8 seconds to establish the connection, then up to 60 seconds waiting for data.
     */
    private static final int HTTP_POST_CONNECTION_TIMEOUT = 8000;
    private static final int HTTP_POST_READ_TIMEOUT = 60000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request is handled. A grant continues straight to the camera; a denial,
        // or an empty result array, shows an explanatory dialog and no photo is taken.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePictureImpl();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SendReportActivity.this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.permission_text);
                    builder.setCancelable(true);
                    builder.setNeutralButton(R.string.ok, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Returns a new map holding the icon resource id under ICON_KEY and the label under LABEL_KEY.
     */
    private Map<String, Object> createIconDetailListItemMap(int icon_key, CharSequence label_key) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put(ICON_KEY, icon_key);
		item.put(LABEL_KEY, label_key);
		return item;
    }

    /**
     * Clears the highlight on every grid item before highlighting v, so only one item looks
     * selected; position is kept as the index into symbolId used when sending.
     */
    public void onWeatherSymbolSelected(int position, View v) {
        deselectAllWeatherIcons();
        selectWeatherItem(v, true);
        selectedSymbolIndex = position;
    }

    /**
     * Reveals the optional-fields container, looked up by id, and hides the button that was
     * tapped.
     */
    public void revealMoreDataFields(View showMoreButton, View moreDataFields) {
        findViewById(R.id.send_more_data_container).setVisibility(View.VISIBLE);
        showMoreButton.setVisibility(View.GONE);
    }

    /**
     * Each item starts unselected; its icon is looked up from the symbol code turned into a
     * string.
     */
    private void fillWeatherItem(RelativeLayout rl, int id) {
		selectWeatherItem(rl, false);
		ImageView iv = (ImageView) rl.findViewById(R.id.send_weather_item_icon);
        iv.setImageResource(MeteoResourceUtil.getWeatherIcon(this, id + ""));
	}

	/**
	 * Selection is drawn on the item's background child: a drawable when selected, no background
	 * otherwise.
	 */
	private void selectWeatherItem(View rl, boolean selected) {
		View bg = rl.findViewById(R.id.send_weather_item_bg);
		if (selected) {
		    bg.setBackgroundResource(R.drawable.radio_button_magnitudo_regular_dark);
        } else {
            bg.setBackground(null);
        }
	}

	private void deselectAllWeatherIcons() {
        for (int i = 0; i < symbolId.length; i++) {
            // Item ids are resolved by name, send_weather_item_1 to send_weather_item_N with N =
            // symbolId.length, so renaming them in the layout breaks this lookup.
            RelativeLayout rl = (RelativeLayout) findViewById(getResources().getIdentifier("send_weather_item_" + (i + 1), "id", getPackageName()));
            selectWeatherItem(rl, false);
        }
    }

	/**
	 * Reads the whole body line by line, appending "\n" after each line; any exception while
	 * reading leaves the literal result "Error". Callers trim the text, so the trailing newline
	 * does not reach the UI.
	 */
	public static String request(HttpResponse response){
	       String result = "Error";
	       try{
	           InputStream in = response.getEntity().getContent();
	           BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	           StringBuilder str = new StringBuilder();
	           String line = null;
	           while((line = reader.readLine()) != null){
	               str.append(line + "\n");
	           }
	           in.close();
	           result = str.toString();
	       }catch(Exception ex) {
	    	   // do nothing
	       }
	       return result;
	}

	/**
	 * Writes the bitmap as a PNG into the calterel folder on external storage, deleting any file
	 * of the same name first. It returns the File even when writing failed, because the exception
	 * is only printed.
	 */
	private File saveBitmap(String fileName , Bitmap bitmap) {
		
		String extr = Environment.getExternalStorageDirectory().toString();
		File mFolder = new File(extr + File.separator + "calterel" + File.separator + fileName + ".png");  

		if(mFolder.exists()){ 
			mFolder.delete();
		}	

		try {  
			OutputStream fOut = new FileOutputStream(mFolder);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
			fOut.flush();  
			fOut.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
			return mFolder;
	}

	/**
	 * Each field is checked only when non-empty, since empty means not reported. Ranges are
	 * inclusive: humidity 1–100, pressure 950–1050, wind 0–200. Non-integer text such as "12.5"
	 * throws NumberFormatException and returns false without a toast. Example: hum "0" fails with
	 * a toast, while press "" passes.
	 */
	private boolean isParametersValid(String hum, String press, String wind) {
	    try {
	        if (!hum.isEmpty()) {
                int humInt = Integer.parseInt(hum);
                if (humInt < 1 || humInt > 100) {
                    Toast.makeText(SendReportActivity.this, "L'umidità deve essere compressa tra 1 e 100", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
	        if (!press.isEmpty()) {
                int pressInt = Integer.parseInt(press);
                if (pressInt < 950 || pressInt > 1050) {
                    Toast.makeText(SendReportActivity.this, "La presssione dell'aria deve essere compressa tra 950 e 1050 (mbar)", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
	        if (!wind.isEmpty()) {
                int windInt = Integer.parseInt(wind);
                if (windInt < 0 || windInt > 200) {
                    Toast.makeText(SendReportActivity.this, "La velocità del vento deve essere compresso tra 0 e 200 Km/h", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch(NumberFormatException e) {
	        e.printStackTrace();
            return false;
        }

        return true;
    }


	/**
	 * Asks whether to share the photo. Yes saves it as a JPEG and opens a share chooser; No, or a
	 * failed save, just finishes. Every path ends in finishAndShowReportsList.
	 */
	private void dialogShare(final Bitmap bitmap){
		
		AlertDialog.Builder altBx = new AlertDialog.Builder(SendReportActivity.this);
		altBx.setMessage("Vuoi condividere questa foto sui social network ?").setTitle("Condividi foto").setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichbtn)      
            {
            	// The file name carries only the day, so a second photo shared on the same day
            	// overwrites the first.
            	String timeStamp = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
            	//save image
            	try {  
    		    	// The folder is created first because FileOutputStream does not create missing
    		    	// directories.
    		    	new File(android.os.Environment.getExternalStorageDirectory(), "calterel").mkdirs();
    		    	FileOutputStream fOut = new FileOutputStream(android.os.Environment.getExternalStorageDirectory().toString()+"/calterel/calterel_"+timeStamp +".jpg" );  
    		        try {
    		            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
    		            fOut.flush();
    		        } finally {
    		            fOut.close();
    		        }
    		    } catch (Exception e) {  
    		       e.printStackTrace();
    		       finishAndShowReportsList();
    		       return;
    		    } 
            	
            	Intent share = new Intent(Intent.ACTION_SEND);        
            	Uri uri = Uri.parse("file://"+android.os.Environment.getExternalStorageDirectory().toString()+"/calterel/calterel_"+timeStamp +".jpg" );
            	if (Build.VERSION.SDK_INT >= 24) {
            	    uri = FileProvider.getUriForFile(getApplicationContext(),
            	            getApplicationContext().getPackageName() + ".provider",
            	            new File(android.os.Environment.getExternalStorageDirectory().toString()+"/calterel/calterel_"+timeStamp +".jpg"));
            	    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	}
        	    share.setType("image/jpg");
        	    share.putExtra(Intent.EXTRA_TEXT, "Scattata con l'app \"Weather Reports\" per Android - http://www.weather-reports.example/mobile/");
        	    share.putExtra(Intent.EXTRA_SUBJECT, "Foto " + cityextra);
        	    share.putExtra(Intent.EXTRA_STREAM, uri);
        	    startActivity(Intent.createChooser(share, "Condividi la tua foto su..."));
                // Finishing right after starting the chooser still leaves the chooser on screen,
                // because it runs as its own activity.
                finishAndShowReportsList();
            }   
        });  
		altBx.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichbtn)      
            {
                finishAndShowReportsList();
            }   
        });  
		altBx.show();   
     
	}
	
	/**
	 * Draws on a mutable copy, so the input bitmap is not changed; a null config falls back to
	 * ARGB_8888 because copy needs one. All offsets are fixed pixels, so the overlay has the same
	 * absolute size whatever the photo's resolution.
	 */
	public Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap) {
	    Bitmap.Config bitmapConfig = bitmap.getConfig();
	    if(bitmapConfig == null) {
	      bitmapConfig = Bitmap.Config.ARGB_8888;
	    }
	    Bitmap resultBitmap = bitmap.copy(bitmapConfig, true);

	    Canvas canvas = new Canvas(resultBitmap);
	    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    
    	textPaint.setColor(Color.WHITE);
	    // Black at alpha 0x22, roughly 13% opacity, so the bottom strip only slightly darkens the
	    // photo.
	    backgroundPaint.setColor(Color.parseColor("#22000000"));

	    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-condensed.ttf");
	    textPaint.setTypeface(face);
	    textPaint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
	    

	    Bitmap newImage = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
	    // 160-pixel strip along the bottom edge, with the watermark drawn 20 pixels in from the
	    // top-right corner. Example for a 900x1200 bitmap: the strip spans y 1040 to 1200, the
	    // place baseline is at 1120 and the date baseline at 1180.
	    canvas.drawRect(0, resultBitmap.getHeight()-160, resultBitmap.getWidth() , resultBitmap.getHeight(), backgroundPaint);
	    canvas.drawBitmap(newImage, resultBitmap.getWidth() -  newImage.getWidth() - 20, 20, textPaint);

	    //draw location
	    textPaint.setTextSize(75);
	    canvas.drawText(city.getText().toString(), 20, resultBitmap.getHeight()-80 , textPaint);
	    
	    //draw date
	    textPaint.setTextSize(35);
	    
	    String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
	    textPaint.setTextSize(35);
		//Calculate width of text
	    float textWidth = textPaint.measureText(timeStamp);
		canvas.drawText(timeStamp, resultBitmap.getWidth()-textWidth-20 , resultBitmap.getHeight()-20 , textPaint);

	    
	    Paint brandBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    brandBackgroundPaint.setColor(Color.WHITE);

	    Bitmap brandImage = BitmapFactory.decodeResource(getResources(), R.drawable.brand_background);
        // The brand image is right-aligned with its top on the strip's top edge.
        canvas.drawBitmap(brandImage, resultBitmap.getWidth() - brandImage.getWidth(), resultBitmap.getHeight() - 160, brandBackgroundPaint);

        textPaint.setTextSize(20);
	    // The caption baseline is 22 pixels below the strip's top, 15 pixels in from the brand
	    // image's left edge, so it sits over that image.
	    canvas.drawText("Weather Reports Android App", resultBitmap.getWidth() - brandImage.getWidth() + 15, resultBitmap.getHeight() - 138, textPaint);
	    
	    return resultBitmap;
	}
	
	/**
	 * Two passes: the first reads only the dimensions, and the second decodes with a power-of-two
	 * sample size. The loop doubles scale while both halved sides stay at least 1000. Example: for
	 * 4000x3000, scale 1 gives 2000 and 1500, so scale becomes 2; then 1000 and 750 stop the loop,
	 * and the result is about 2000x1500. Any IOException, such as a missing file, returns null.
	 */
	private Bitmap decodeFile(File f){
		Bitmap bitmap = null;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream boundsIn = new FileInputStream(f);
	        try {
	            BitmapFactory.decodeStream(boundsIn,null,o);
	        } finally {
	            boundsIn.close();
	        }

	        //The new size we want to scale to
	        final int REQUIRED_SIZE=1000;

	        //Find the correct scale value. It should be the power of 2.
	        int scale=1;
	        while(o.outWidth/scale/2>=REQUIRED_SIZE && o.outHeight/scale/2>=REQUIRED_SIZE)
	            scale*=2;

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        
	        FileInputStream bitmapIn = new FileInputStream(f);
	        try {
	            bitmap = BitmapFactory.decodeStream(bitmapIn, null, o2);
	        } finally {
	            bitmapIn.close();
	        }
	        

	    } catch (IOException e) {
	    	// do nothing
	    }
	    return bitmap;
	}
	
	 /**
	  * loadedBitmap must not be null. One createBitmap pass scales uniformly so the shorter side
	  * becomes newWidth, then rotates clockwise by orientation degrees. Example: 2000x1500 with
	  * newWidth 900 gives scale 0.6 and 1200x900, and orientation 90 turns it into 900x1200.
	  * newHeight is used only by the crop branch.
	  */
	 public Bitmap getResizedBitmap(Bitmap loadedBitmap, int newWidth, int newHeight, int orientation, boolean isNecessaryToKeepOrig) {
		    	
		    int inWidth = loadedBitmap.getWidth();
		    int inHeight = loadedBitmap.getHeight();

		    // scale so that the smaller side becomes newWidth
		    float scale;
		    if(inWidth < inHeight)
		    {
		        scale = newWidth / (float)inWidth;
		    }
		    else
		    {
		        scale = newWidth / (float)inHeight;
		    }
		    
		 // CREATE A MATRIX FOR THE MANIPULATION
		    Matrix matrix = new Matrix();
		    matrix.postScale(scale, scale);
		    matrix.postRotate(orientation);
		 // "RECREATE" THE NEW BITMAP
		    Bitmap resizedBitMap = Bitmap.createBitmap(loadedBitmap , 0, 0, inWidth, inHeight, matrix, false);

		    // When true, the result is also cut with scaleCenterCrop; both callers here pass
		    // false, so no crop happens.
		    if (isNecessaryToKeepOrig) {
		        // crop the resized bitmap, keeping its aspect ratio
		        if (resizedBitMap.getWidth() < resizedBitMap.getHeight()) {
		            // width is smaller than height
		            resizedBitMap = scaleCenterCrop(resizedBitMap, resizedBitMap.getWidth(), newHeight);
		        } else {
		            resizedBitMap = scaleCenterCrop(resizedBitMap, newHeight, resizedBitMap.getHeight());
		        }
		    }
		    return resizedBitMap;		}

	
	 /**
	  * Scales by the larger of the two ratios so the target is fully covered, centres the result
	  * and crops the overflow evenly from both sides. Example: 1200x900 into 900x900 gives xScale
	  * 0.75 and yScale 1.0, so scale 1.0 and left = −150, cutting 150 pixels from each side.
	  */
	 public Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
		    int sourceWidth = source.getWidth();
		    int sourceHeight = source.getHeight();

		    // Compute the scaling factors to fit the new height and width, respectively.
		    // To cover the final image, the final scaling will be the bigger
		    // of these two.
		    float xScale = (float) newWidth / sourceWidth;
		    float yScale = (float) newHeight / sourceHeight;
		    float scale = Math.max(xScale, yScale);

		    // Now get the size of the source bitmap when scaled
		    float scaledWidth = scale * sourceWidth;
		    float scaledHeight = scale * sourceHeight;

		    // Let's find out the upper left coordinates if the scaled bitmap
		    // should be centered in the new size give by the parameters
		    float left = (newWidth - scaledWidth) / 2;
		    float top = (newHeight - scaledHeight) / 2;

		    // The target rectangle for the new, scaled version of the source bitmap will now
		    // be:
		    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		    // Finally, we create a new bitmap of the specified size and draw our new,
		    // scaled bitmap onto it.
		    Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		    Canvas canvas = new Canvas(dest);
		    canvas.drawBitmap(source, null, targetRect, null);

		    return dest;
	}
	 
	private void finishAndShowReportsList() {
        // RESULT_OK tells the caller the report flow has completed before the activity closes.
        setResult(Activity.RESULT_OK);
        finish();
	}

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {

		 // Codes 1001 and 1002 are handled as place picks; any result other than cancelled copies
		 // the "place_name" extra into the place field. A null intent throws inside the try and is
		 // ignored.
		 if (requestCode == 1001 || requestCode == 1002) {
			 if (resultCode != Activity.RESULT_CANCELED) {
			     try {
                     String cityString = intent.getStringExtra("place_name");
                     city.setText(cityString);
                 } catch (Exception e) {
			         // do nothing
                 }
			 }
		 }else if(requestCode==PICK_FROM_CAMERA && resultCode==RESULT_OK){
			 if (outputFileUri == null) {
			     return;
             }
			 imagepath = outputFileUri.getPath();
		        //now get the right orientation
		        int orientation = 0;
		        // EXIF orientation maps to clockwise degrees; a missing tag (-1) or a mirrored
		        // value leaves 0. A failure to read EXIF drops the capture without showing it.
		        try {
		            ExifInterface exif = new ExifInterface(imagepath);
		            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION , -1);
		            switch (exifOrientation) {
		                case ExifInterface.ORIENTATION_NORMAL:
		                    orientation = 0;
		                    break;
		                case ExifInterface.ORIENTATION_ROTATE_90:
		                    orientation = 90;
		                    break;
		                case ExifInterface.ORIENTATION_ROTATE_180:
		                    orientation = 180;
		                    break;
		                case ExifInterface.ORIENTATION_ROTATE_270:
		                    orientation = 270;
		                    break;
		            }
		        } catch (Exception e) {
		        	return;
		        }

        	   //now get the bitmap from file and resize + rotate the image if necessary
		        bm = getResizedBitmap(decodeFile(new File(imagepath)), 900, 900, orientation, false);
        	   photoSend.setImageBitmap(bm);
        	   LinearLayout photoLayout = (LinearLayout) findViewById(R.id.ll_attachphoto);
        	   // The photo preview area becomes visible only once a photo exists.
        	   photoLayout.setVisibility(View.VISIBLE);

		 }
		 
		   super.onActivityResult(requestCode, resultCode, intent);
	    }
	 
	 /**
	  * From API 23 storage write access is a runtime permission. Without it, the request is made
	  * and the method returns; onRequestPermissionsResult resumes through takePictureImpl on a
	  * grant.
	  */
	 private void takePicture() {
         if (Build.VERSION.SDK_INT >= 23) {
             int hasPermission = ContextCompat.checkSelfPermission(SendReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
             if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                 ActivityCompat.requestPermissions(SendReportActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                 return;
             }
         }

         takePictureImpl();
     }

	 private void takePictureImpl() {
         String state = android.os.Environment.getExternalStorageState();
         // Read-only, shared-over-USB or unmounted storage stops the capture with a toast; any
         // other state goes ahead.
         if(state.equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY) || state.equals(Environment.MEDIA_SHARED) || state.equals(android.os.Environment.MEDIA_UNMOUNTED)) {    //we can not write on sdcard
             Toast.makeText(this, "Impossibile accedere alla SD-Card, se si sta usando il telefono in modalità usb disconnetterlo.", Toast.LENGTH_LONG).show();
         } else {
             File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "calterel" + File.separator);
             dir.mkdirs();
             // A fixed name, so each capture overwrites the previous temporary photo.
             String fileName = "tempPhoto.jpg";
             File outFile = new File(dir, fileName);

             outputFileUri = Uri.fromFile(outFile);
             Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
             pictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
             if (Build.VERSION.SDK_INT < 24) {
                 pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
             } else {
                 pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                         getApplicationContext().getPackageName()
                                 + ".provider", outFile));
             }

             // Grant read permission on the output URI
             pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             // MATCH_SYSTEM_ONLY limits the search to system apps; when one matches, the intent is
             // pinned to the first match's package. Otherwise the intent is left open to any
             // camera app.
             List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(pictureIntent, PackageManager.MATCH_SYSTEM_ONLY);
             if (resolvedIntentActivities != null && !resolvedIntentActivities.isEmpty()) {
                 pictureIntent.setPackage(resolvedIntentActivities.get(0).activityInfo.packageName);
             }

             // See if we can resolve intent
             // If a camera exists, start new activity
             if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                 startActivityForResult(pictureIntent, PICK_FROM_CAMERA);
             }
         }
	 }

	 @SuppressWarnings("deprecation")
	@Override
	    @SuppressLint("NewApi")
	    public void onCreate(Bundle savedInstanceState) {

        // On API 21+ the window draws its own status bar background instead of a translucent one.
        if(Build.VERSION.SDK_INT >= 21)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

		// The theme is set before super.onCreate and setContentView, because it only applies to
		// views inflated afterwards.
		ThemeUtils.setCurrentTheme(this);

	    	super.onCreate(savedInstanceState);

            ThemeUtils.adjustFontScale(this, getResources().getConfiguration());
            setContentView(R.layout.activity_send_alt);

            View headerView = findViewById(R.id.header);

            if(ThemeUtils.isDarkModeOn(this)) {
                headerView.setBackgroundColor(getResources().getColor(R.color.header_background_dark));
            } else {
                headerView.setBackgroundColor(getResources().getColor(R.color.header_background));
            }

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            // Any failure to install the toolbar as the action bar is swallowed; the next lines
            // still call getSupportActionBar.
            try {
                setSupportActionBar(toolbar);
            } catch (Throwable e) {
                // do nothing
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);

            getSupportActionBar().setTitle(getString(R.string.send_title));

            toolbar.setNavigationIcon(R.drawable.back_icon);

            cityextra = getIntent().getStringExtra("city");
            View sendButton = findViewById(R.id.Send);
            photoSend = (ImageView) findViewById(R.id.attachPhoto);

            //location
            sendcitytv = (TextView) findViewById(R.id.autocomplete_city);

            sendcitytv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent searchActivityIntent = new Intent(SendReportActivity.this, SearchActivity.class);
                    startActivityForResult(searchActivityIntent, SearchActivity.SEARCH_REQUEST_CODE);
                }
            });


            // Same view as sendcitytv; both open SearchActivity for a place pick handled in
            // onActivityResult.
            city = (TextView) findViewById(R.id.autocomplete_city);
            city.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent searchActivityIntent = new Intent(SendReportActivity.this, SearchActivity.class);
                    startActivityForResult(searchActivityIntent, SearchActivity.SEARCH_REQUEST_CODE);
                }
            });


            temp = (EditText) findViewById(R.id.Temperature);
            EditText hum = (EditText) findViewById(R.id.Hum);
            EditText pressure = (EditText) findViewById(R.id.Pressure);
            EditText windstr = (EditText) findViewById(R.id.WindStr);
            EditText nome = (EditText) findViewById(R.id.userName);
            Spinner vis = (Spinner) findViewById(R.id.SpinnerVisibility);
            Spinner winddirspin = (Spinner) findViewById(R.id.WindDirSpin);
            EditText alt = (EditText) findViewById(R.id.Alt);
            EditText zone = (EditText) findViewById(R.id.Zone);
            EditText email = (EditText) findViewById(R.id.userEmail);


            // The database stays open for the adapter's filter queries. It is closed by the send
            // thread after sending, or in onDestroy.
            final DataBaseHelper dbHelper = new DataBaseHelper(this);
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Empty defaults leave the fields blank on first use; these values are saved again on
            // each send.
            String mail=prefs.getString("useremail", "");
            String nomeuser=prefs.getString("username", "");
            String zonauser=prefs.getString("zone", "");

            city.setText(cityextra);
            nome.setText(nomeuser);
            email.setText(mail);
            zone.setText(zonauser);

            // Each grid item gets its icon from symbolId[i] and a listener given its position i,
            // which is the index later sent through symbolId.
            for (int i = 0; i < symbolId.length; i++) {
                final RelativeLayout rl = (RelativeLayout) findViewById(getResources().getIdentifier("send_weather_item_" + (i + 1), "id", getPackageName()));
                fillWeatherItem(rl, symbolId[i]);
                rl.setOnClickListener(new SendReportPositionClickListener(this, i));
            }

            //visibilita
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.visibility, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //direzione del vento
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.winddirection, android.R.layout.simple_spinner_item);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            vis.setAdapter(adapter);
            winddirspin.setAdapter(adapter2);

            // The adapter starts on this cursor; typed text replaces it through the filter query
            // provider below.
            final Cursor cursor = db.rawQuery("SELECT * FROM localita WHERE nome = '1' ORDER by nome", null);
            reportCursor = cursor;
            reportDb = db;

            String[] from = new String[]{"nome"};
            int[] to = new int[]{R.id.row};

            SimpleCursorAdapter mAdapter;
            mAdapter = new SimpleCursorAdapter(this, R.layout.autocomplete_text, cursor, from, to);

            // Names the column whose text a chosen row converts to; getColumnIndexOrThrow throws
            // if the query has no "nome" column.
            mAdapter.setStringConversionColumn(cursor.getColumnIndexOrThrow("nome"));

            mAdapter.setFilterQueryProvider(new FilterQueryProvider() {

                @Override
                public Cursor runQuery(CharSequence constraint) {
                    // A prefix search: the typed text is bound as a parameter with "%" appended,
                    // and the column name comes from DBUtils. "%" or "_" typed by the user still
                    // act as LIKE wildcards. A null constraint returns a null cursor.
                    if (constraint != null) {
                        //Search for locations whose names begin with the specified letters.

                        String partialValue = constraint.toString();
                        return db.rawQuery("SELECT * FROM localita WHERE " + DBUtils.getLocationNameField(SendReportActivity.this) + " like ? ORDER by " + DBUtils.getLocationNameField(SendReportActivity.this), new String[]{partialValue + "%"});
                    }
                    return null;
                }
            });

            View showMoreButton = findViewById(R.id.send_show_more_data_button);
            showMoreButton.setOnClickListener(new SendReportShowMoreClickListener(this, showMoreButton));

            View photoButton = findViewById(R.id.send_attach_photo_button);
            photoButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The disclaimer shows until it is accepted once, since the flag defaults to
                    // true. Accept stores false synchronously with commit and continues to the
                    // camera; Reject does nothing, so the next tap asks again.
                    if (prefs.getBoolean("photoDisclaimer", true)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(SendReportActivity.this);

                        LayoutInflater inflater = LayoutInflater.from(SendReportActivity.this);
                        View view = inflater.inflate(R.layout.send_photo_disclaimer, null);
                        dialog
                                .setView(view)
                                .setTitle("Condizioni")
                                .setPositiveButton("Accetta", new DialogInterface.OnClickListener() {
                                    @SuppressWarnings("deprecation")
                                    public void onClick(DialogInterface dialog, int whichbtn) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("photoDisclaimer", false);
                                        editor.commit();

                                        takePicture();
                                    }
                                })
                                .setNegativeButton("Rifiuta", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichbtn) {
                                        //do nothing
                                    }
                                });
                        dialog.show();
                    } else {
                        takePicture();
                    }
                }
            });

            sendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A symbol, a name and an email are required, and everything else is optional;
                    // numeric checks run before the progress dialog appears.
                    if (selectedSymbolIndex != -1 && !nome.getText().toString().equals("") && !email.getText().toString().equals("")) {
                        if(!isParametersValid(hum.getText().toString(), pressure.getText().toString(), windstr.getText().toString())) {
                            return;
                        }

                        // Indeterminate dialog, dismissed from the worker through runOnUiThread
                        // when the EXIF read fails or after the request completes.
                        SendProgress = ProgressDialog.show(SendReportActivity.this, "", getResources().getText(R.string.send_sendb), true);

                        // chiamo ilservizio api:
                        new Thread() {
                            public void run() {
                                // Each tap starts a new thread, so prepare runs only once per
                                // thread, as Looper requires.
                                Looper.prepare(); //For Preparing Message Pool for the child Thread

                                // Controllo orientamento foto
                                if (imagepath != null) {
                                    //now get the right orientation
                                    int orientation = 0;
                                    try {
                                        ExifInterface exif = new ExifInterface(imagepath);
                                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                                        switch (exifOrientation) {
                                            case ExifInterface.ORIENTATION_NORMAL:
                                                orientation = 0;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_90:
                                                orientation = 90;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_180:
                                                orientation = 180;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_270:
                                                orientation = 270;
                                                break;
                                        }
                                    } catch (Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SendProgress.dismiss();
                                            }
                                        });
                                        return;
                                    }

                                    //now get the bitmap from file and resize + rotate the image if necessary
                                    bm = getResizedBitmap(decodeFile(new File(imagepath)), 900, 900, orientation, false);
                                }

                                // Name, email and zone are saved before the request, so they
                                // pre-fill the form next time even if sending fails.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("useremail", email.getText().toString());
                                editor.putString("username", nome.getText().toString());
                                editor.putString("zone", zone.getText().toString());
                                editor.commit();


                                try {
                                    HttpParams httpParameters = new BasicHttpParams();
                                    // Set the timeout in milliseconds until a connection is established. The default value is zero, that means the timeout is not used.
                                    HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_POST_CONNECTION_TIMEOUT);
                                    // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
                                    HttpConnectionParams.setSoTimeout(httpParameters, HTTP_POST_READ_TIMEOUT);

                                    // A new client per send, carrying the connect and read
                                    // timeouts above.
                                    HttpClient httpclient = new DefaultHttpClient(httpParameters);

                                    HttpPost httppost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply(url_api));

                                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                                    // Without a photo only an analytics event is logged here. With
                                    // one, bm is JPEG-encoded at quality 90 into an in-memory part
                                    // "foto" named photo.jpg. The event label joins name, email
                                    // and location id.
                                    if ((imagepath == null) || (imagepath == "")) {
                                        AnalyticsUtils.getInstance().sendEvent("segnalazione", "invio segnalazione", nome.getText().toString() + "." + email.getText().toString() + "-" + DBUtils.getLocId(city.getText().toString(), getApplicationContext()));
                                    } else {
                                        //it is attaching one photo.
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bm.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                        byte[] image = stream.toByteArray();
                                        stream.close();
                                        reqEntity.addPart("foto", new ByteArrayBody(image, "photo.jpg"));

                                        AnalyticsUtils.getInstance().sendEvent("segnalazione", "invio segnalazione con foto", nome.getText().toString() + "." + email.getText().toString() + "-" + DBUtils.getLocId(city.getText().toString(), getApplicationContext()));
                                    }

                                    // Each text value is URL-encoded as UTF-8 before it goes into
                                    // a StringBody, so the server receives percent-encoded text,
                                    // e.g. a space as "+". Empty optional fields are still sent as
                                    // empty parts.
                                    reqEntity.addPart("method", new StringBody(URLEncoder.encode("sendSegnalazione", "UTF-8")));
                                    reqEntity.addPart("citta", new StringBody(URLEncoder.encode(city.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("zona", new StringBody(URLEncoder.encode(zone.getText().toString(), "UTF-8")));
                                    // The location id is looked up by the place name currently
                                    // shown.
                                    reqEntity.addPart("lid", new StringBody(URLEncoder.encode(String.valueOf(DBUtils.getLocId(city.getText().toString(), getApplicationContext())), "UTF-8")));
                                    // The click check guarantees selectedSymbolIndex is not −1
                                    // here.
                                    reqEntity.addPart("simbolo", new StringBody(URLEncoder.encode(String.valueOf(symbolId[selectedSymbolIndex]), "UTF-8")));
                                    reqEntity.addPart("temperatura", new StringBody(URLEncoder.encode(temp.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("umidita", new StringBody(URLEncoder.encode(hum.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("pressione", new StringBody(URLEncoder.encode(pressure.getText().toString(), "UTF-8")));
                                    // Spinner positions index dirId and visId, so the resource
                                    // arrays must not have more entries than these, ten and six,
                                    // or the lookup throws.
                                    reqEntity.addPart("ventodir", new StringBody(URLEncoder.encode(String.valueOf(dirId[winddirspin.getSelectedItemPosition()]), "UTF-8")));
                                    reqEntity.addPart("ventoint", new StringBody(URLEncoder.encode(windstr.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("nome", new StringBody(URLEncoder.encode(nome.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("email", new StringBody(URLEncoder.encode(email.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("visibilita", new StringBody(URLEncoder.encode(String.valueOf(visId[vis.getSelectedItemPosition()]), "UTF-8")));
                                    reqEntity.addPart("altitudine", new StringBody(URLEncoder.encode(alt.getText().toString(), "UTF-8")));
                                    reqEntity.addPart("source", new StringBody(URLEncoder.encode("android", "UTF-8")));
                                    reqEntity.addPart("app", new StringBody(URLEncoder.encode("com.calterel.android.ilmeteoplus", "UTF-8")));

                                    httppost.setEntity(reqEntity);
                                    // FirebasePerfHttpClient.execute runs the request through the
                                    // given client while recording it for performance monitoring.
                                    HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
                                    risposta = request(response).trim();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    risposta = "#Errore durante l'invio della segnalazione";

                                }

                                // The database is closed once the send ends; onDestroy checks
                                // isOpen, so it does not close it twice.
                                db.close();
                                send_ok = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SendProgress.dismiss();
                                        // A leading "#" marks an error, from the server or the
                                        // catch above, and it is shown without the "#". Any other
                                        // reply counts as success. With a photo, success opens the
                                        // share dialog, which finishes later instead of here.
                                        if (risposta != null && risposta.startsWith("#")) {
                                            Toast.makeText(getApplicationContext(), risposta.replace("#", ""), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Segnalazione inviata con successo", Toast.LENGTH_LONG).show();
                                            if (imagepath != null && !imagepath.isEmpty()) {
                                                dialogShare(drawTextToBitmap(SendReportActivity.this, bm));
                                                return;
                                            }
                                        }

                                        finishAndShowReportsList();
                                    }
                                });
                            }
                        }.start();
                    } else {
                        Toast.makeText(SendReportActivity.this, getResources().getText(R.string.send_nofields), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The place is filled in automatically only when none was passed in. With
            // automatic_location (default true) a location lookup runs; otherwise the first
            // favourite's "citta" value is used, if any.
            if (cityextra == null) {
                boolean autolocation = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("automatic_location", true);
                if (autolocation) {
                    initLocationService();
                } else {
                    List<Map<String, String>> favouriteCities = DBUtils.getFavourites(this, true);
                    if (favouriteCities != null && favouriteCities.size() > 0) {
                        city.setText(favouriteCities.get(0).get("citta"));
                    }
                }
            }
    }

    @Override
	protected void onStart()
	{
	   super.onStart();
	}

	@Override
	protected void onDestroy()
	{
	   // The cursor and database are closed only if still open, since the send thread may already
	   // have closed the database.
	   if (reportCursor != null && !reportCursor.isClosed()) {
	       reportCursor.close();
	   }
	   if (reportDb != null && reportDb.isOpen()) {
	       reportDb.close();
	   }
	   super.onDestroy();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
            switch (item.getItemId())
            {
                case android.R.id.home:
                    // Up navigation goes to the parent activity declared for this one rather than
                    // just finishing.
                    NavUtils.navigateUpFromSameTask(this);
                    return true;

            }
            return super.onOptionsItemSelected(item);
    }
	/**
	 * Shown during the location lookup and dismissed by the timeout or by any of the WSManager
	 * callbacks.
	 */
	private ProgressDialog initDialog;
	/**
	 * Counts polls that found no location; 15 of them end the lookup.
	 */
	private int locationRetryCount = 0;
    /**
     * Creates and starts the LocationManager singleton only if none exists; an existing instance
     * is reused as it is. A Timer polls every second from time 0. The first non-null fix cancels
     * the timer and starts a WSManager lookup on the UI thread. The 15th empty poll, about 14
     * seconds in, cancels the timer and dismisses the dialog, leaving the place unchanged. Timer
     * callbacks run off the UI thread, hence runOnUiThread.
     */
    private void initLocationService() {
        initDialog = ProgressDialog.show(this, "", getResources().getText(R.string.location_check), false, false);
        if (LocationManager.getInstance() == null) {
            LocationManager.createInstance(getApplicationContext());
            LocationManager.getInstance().startLocationUpdates();
        }
        final Timer locationRetryTimer = new Timer();
        locationRetryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final Location loc = LocationManager.getInstance().getCurrentLocation();
                if(loc != null) {
                    locationRetryTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This activity is both the context and the listener, so the result
                            // arrives in onWSResponse or one of the error callbacks.
                            new WSManager(SendReportActivity.this, SendReportActivity.this).getLocations(loc.getLatitude(), loc.getLongitude(), true);
                        }
                    });
                } else {
                    locationRetryCount++;
                    if(locationRetryCount >= 15) {
                        locationRetryTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onWSResponse(Object response) {
        // A callback can arrive after the activity has begun finishing; the UI work is then
        // skipped.
        if(isFinishing()) {
            return;
        }

        initDialog.dismiss();
        // The response is cast to MeteoLocation, and the first location's "nome" entry becomes the
        // place name. An empty list leaves the field unchanged, after the dialog has already been
        // dismissed.
        MeteoLocation ml = (MeteoLocation) response;
        if(!(ml.getLocations().size() > 0)) {
            return;
        }
        city.setText((CharSequence) ((Map) ml.getLocations().get(0)).get("nome"));
    }

    @Override
    public void onWSError(Exception e) {
        // On a service error the place field is left as it is; only the progress dialog is closed.
        if(isFinishing()) {
            return;
        }

        initDialog.dismiss();
    }

    @Override
    public void onWSConnectionError() {
        // A connection failure is handled like onWSError: the dialog is dismissed unless the
        // activity is finishing.
        if(isFinishing()) {
            return;
        }

        initDialog.dismiss();
    }
}
