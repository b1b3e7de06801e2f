/*
 * Lets the user pick an image, or takes one from the launching intent, and shows it as the
 * background of a view once the window gains focus. It then offers sizes scaled from that view's
 * dimensions and renders the chosen size onto a black bitmap. The bitmap is written as a JPEG
 * under Pictures on external storage and handed to the media scanner, whose completion callback
 * stores the content URI used for sharing. The imageLoaded flag, the static displayName, and the
 * fields savedName, fileToScan, pd and shareIntent carry state between lifecycle callbacks,
 * dialogs and scanner callbacks. Sharing builds an intent according to EditorActivity.shareOption,
 * sometimes by way of MmsOptionDialog.
 */
package com.beltanex.sizeselect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.renvonix.magic.Clock;
import com.renvonix.magic.MmsOptionDialog;
import com.renvonix.magic.MmsOptionListener;
import com.renvonix.magic.ImageSaver;
import com.renvonix.magic.EditorActivity;
import com.renvonix.markermagic.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements three callback roles: the media scanner client for connect and scan-complete events,
 * the click listener for the gallery button, and the MmsOptionListener for the share chooser.
 */
public class SizeSelectActivity extends Activity implements MediaScannerConnection.MediaScannerConnectionClient, View.OnClickListener, MmsOptionListener {
	/**
	 * Static, so the value outlives this instance and is shared by every instance of the activity.
	 */
	private static String displayName;
	private String savedName;
	private Uri imageUri, savedUri;
	private Button galleryButton;
	/**
	 * False until loadImage has run once for the current imageUri.
	 */
	private boolean imageLoaded;
	MediaScannerConnection mediaScanner;
	private BitmapDrawable drawable;
	View selectView;
	/**
	 * Each factor multiplies the view's width and height, and positions match the size dialog's
	 * items one to one. For example, a 480x800 view at 1.5 gives 720x1200.
	 */
	float[] scales = {0.5f,1f,1.5f,2f,2.5f,3f,3.5f,4f};
	int[] widths = {600,600,600}; 
	int[] heights = {800,1000,1200};
	/**
	 * Hands the saved file from scanFile to onMediaScannerConnected, which runs after the
	 * asynchronous connect.
	 */
	File fileToScan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectview);
		selectView = findViewById(R.id.myvselectview);
		galleryButton = findViewById(R.id.gotogallery);
		galleryButton.setOnClickListener(this);
		// Loading is deferred to onWindowFocusChanged, when the view has been laid out and
		// getWidth and getHeight, on which the size options depend, return its real size.
		imageUri = getIntent().getData();
		if(imageUri == null)
		{
			imageLoaded = false;
			pickImage();
		}
		else galleryButton.setVisibility(View.INVISIBLE);
		// Both branches end with the flag false, so the first focus gain performs the load.
		imageLoaded = false;
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("DIM","foyscchanged, focus:"+hasFocus);
		// Focus returns after every dialog or pause, and the imageLoaded check turns those repeat
		// calls into no-ops.
		if(hasFocus)
				loadImage();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	void loadImage()
	{
		Log.d("DIM","init called, initialized:" + imageLoaded);
		if(!imageLoaded && imageUri != null)
		{
			try {
				ImageSaver.getOrientation(imageUri, SizeSelectActivity.this);
				Bitmap b = ImageSaver.decodeBitmap(imageUri, true, SizeSelectActivity.this);
				if (b != null){
					drawable = new BitmapDrawable(b);
					Log.d("DIM", "w:"+selectView.getWidth()+" h:"+selectView.getHeight());
					
					selectView.setBackgroundDrawable(drawable);
					Log.d("DIM", "w:"+selectView.getWidth()+" h:"+selectView.getHeight()+ " d.w:"+drawable.getIntrinsicWidth()+" d.h:"+drawable.getIntrinsicHeight());	
					galleryButton.setVisibility(View.INVISIBLE);
					// Fills displayName before the size dialog opens, because saveScaledImage
					// builds the file name from it.
					getDataColumn(imageUri, this);
					Log.d("DIM", "w:"+selectView.getWidth()+" h:"+selectView.getHeight());
					showSizeDialog();
					
				}
				else {
					Toast.makeText(this, "Couldn't open image, something went wrong during import",Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Toast.makeText(this, "Couldn't open image, something went wrong during import",Toast.LENGTH_SHORT).show();
			}
			// Set even when decoding fails, so later focus changes neither retry nor reopen the
			// size dialog; a newly picked image clears it in onActivityResult.
			imageLoaded = true;
		}
	}
	
	private void showSizeDialog(){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
		dialog.setTitle("Select size");
		int w = selectView.getWidth();
		int h = selectView.getHeight();
		Log.d("DIM", "w:"+w+" h:"+h);
		String[] sizes = new String[scales.length];
		for	(int i  = 0; i < sizes.length;i++)
		{
			// Float multiplication makes the labels decimals. For example, 480*1.5f and 800*1.5f
			// give "720.0x1200.0".
			sizes[i]=""+w*scales[i]+"x"+h*scales[i];
		}
		
		// The clicked item's position is the same index into scales that saveScaledImage receives.
		dialog.setItems(sizes,new SizeClickListener(SizeSelectActivity.this));
		dialog.setNegativeButton("Нет", new CancelClickListener(SizeSelectActivity.this));		
		dialog.show();		
	}
	
	protected void saveScaledImage(int idx) {
		
		// The cast truncates, so a 481-pixel width at 0.5 gives 240.
		int width = (int) (selectView.getWidth()  * scales[idx]);
		int height = (int) (selectView.getHeight() * scales[idx]);
		// ARGB_8888 takes four bytes per pixel. At factor 4 a 480x800 view becomes 1920x3200,
		// about 24.6 million bytes.
		Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(dest);
		cvs.drawColor(Color.BLACK);
		// The bounds stretch the image over the whole target, so the black fill shows only through
		// transparent pixels.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(cvs);
		
		// displayName is set by getDataColumn and is static, so a missing name keeps the
		// previous image's value. For example, "a.jpg" at 720x1200 is saved as
		// "a.jpg720x1200.jpeg".
		saveBitmap(displayName + width + "x" + height, dest);
	}
	
	private void showSavedDialog(final String savedName,final Uri savedUri){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
		dialog.setTitle("Saved");
		dialog.setMessage("Saved as: "+savedName);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Да", new SavedDismissListener(SizeSelectActivity.this));
		dialog.setNeutralButton("Share",new ShareClickListener(SizeSelectActivity.this,savedUri));
		dialog.show();	
		
	}
	// Stores the display name of the picked image in displayName
	public static void getDataColumn(Uri uri, SizeSelectActivity activity) {
		Cursor cursor = null;
	    String column = "_display_name";
	    try {
	        cursor = activity.getContentResolver().query(uri, null, null, null,
	                null);
	        if (cursor != null) {
	        	int index;
				// If the column is missing, index is -1 and getString throws; the catch closes the
				// cursor and leaves displayName unchanged.
				index = cursor.getColumnIndex(column);
				
				if (cursor.moveToFirst()) {

		        	displayName = cursor.getString(index);
		        }
		        
		        cursor.close();
	        }
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	        if (cursor != null)
                cursor.close();
	    }
	}
	/**
	 * Returns true once the file is written and the scan has started, and false on the error
	 * paths. The file goes to the external storage root plus /Pictures/ plus savedName.
	 */
	private boolean saveBitmap(String n,Bitmap b) {
		FileOutputStream ostream;
		// savedName is kept so the SHARE menu can show the last saved name.
		savedName = n+".jpeg";
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + 
				"/Pictures";
		
    	try {
    		File file = new File(path);
    		if(!file.exists())
    		{
    			// The mkdirs result is unchecked, so a failure surfaces as FileNotFoundException
    			// when the stream opens.
    			file.mkdirs();
    		}
    		File target = new File(path, savedName);
    		// Rejects any name whose canonical path falls outside the Pictures directory, such as
    		// one containing "../".
    		if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
    			Toast.makeText(this, "Error saving file",Toast.LENGTH_SHORT).show();
    			return false;
    		}
            	ostream = new FileOutputStream(target);
            	// With a null bitmap the file is still created empty, closed and scanned.
            	if(b != null)
            	{
            		b.compress(CompressFormat.JPEG, 100, ostream);
            		Toast.makeText(this, "File saved as:"+savedName,Toast.LENGTH_SHORT).show();
            	}
            	ostream.close();
    	} catch(FileNotFoundException e) {
    		e.printStackTrace();
    		Toast.makeText(this, "Error saving file",Toast.LENGTH_SHORT).show();
    		return false;
        } catch(IOException e) {
    		e.printStackTrace();
    		Toast.makeText(this, "Error saving file",Toast.LENGTH_SHORT).show();
    		return false;
        }
    
    	
        // The scan starts only after the stream is closed, so the scanner reads the finished file.
        scanFile(new File(path, savedName));
        if(savedName.equals("Filename"))
        {
        }
        return true;
	}
	
	private ProgressDialog pd;
	public void scanFile(File f) {
	    if(f != null)
	    {
		    // A fresh dialog is created each time. onScanCompleted, the connection error path or
		    // onPause dismisses it.
		    pd = new ProgressDialog(this);
			pd.setTitle("Saving");
			pd.setMessage("Checking file "+f.getName()+" is on sdcard");
			pd.show();
		    
			// The scanner connects asynchronously; onMediaScannerConnected reads the file to scan
			// from fileToScan.
			fileToScan = f;
			
			// The activity serves as both the Context and the scanner client.
			mediaScanner = new MediaScannerConnection(this, this);
			mediaScanner.connect();
	    }
		
	    
	}

	@Override
	public void onMediaScannerConnected() {
		try {
			mediaScanner.scanFile(fileToScan.toString(), "image/jpeg");
		}
		catch (IllegalStateException e)
		{
			Toast.makeText(this, "Something went wrong while saving image",Toast.LENGTH_SHORT).show();
			Log.i("ExternalStorage", "Something went wrong while saving image");
			if(pd != null)pd.dismiss();
			finish();
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		if(pd != null)pd.dismiss();
		Log.i("ExternalStorage", "Scanned " + path + ":");
		Log.i("ExternalStorage", "-> uri=" + uri);
		// savedUri stays null until a scan completes, so sharing before then passes a null stream.
		savedUri = uri;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the URI stops the next focus gain from reloading. A gallery result arrives in
		// onActivityResult before onResume and sets a new URI.
		imageUri = null;
		if(pd != null)pd.dismiss();
		if(mediaScanner != null)
		{
			try {
				// Wrapped because the connection may already be closed or never connected.
				mediaScanner.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // request code 2 is the gallery pick started in pickImage()
	    if (requestCode == 2) {
	        // Success resets imageLoaded so the next focus gain loads the new image. A cancel or
	        // failure finishes the activity.
	        if(resultCode == RESULT_OK){  
	           imageUri = data.getData();
	           imageLoaded = false;
	        }
	        else finish();
	    }
	}	

	@Override
	public void onClick(View v) {
		if(v == galleryButton)
		{
			pickImage();
		}
	}
	public void pickImage(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    startActivityForResult(intent, 2);
	}

	private Intent shareIntent;

	public void shareImage(Uri imageUri) {
		// Option 0 means no remembered choice. The custom SEND_MSG action is tried first; if no
		// activity resolves it, plain SEND is started, otherwise the chooser is shown. finish()
		// runs after every branch.
		if (EditorActivity.shareOption == 0) {
			if (imageUri != null)
				try {
					shareIntent = new Intent("android.intent.action.SEND_MSG");
					shareIntent.putExtra("android.intent.extra.STREAM",
							imageUri);
					shareIntent.setType("image/png");
					android.content.ComponentName component = shareIntent
							.resolveActivity(getPackageManager());
					if (component == null) {
						shareIntent.setAction("android.intent.action.SEND");
						shareIntent.setType("image/*");
						Clock.log("sharing ");
						startActivity(shareIntent);
					} else {
						showMmsChooser();
					}
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this,
							"Sorry, unable to find mms- or mail-clients.", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(this,
							"Sorry, unable to find mms- or mail-clients.", Toast.LENGTH_LONG)
							.show();
				}
		} else {
			// Any other value leaves shareIntent as an earlier call set it, or null, in which case
			// startActivity throws and the generic catch shows the toast.
			if (EditorActivity.shareOption == 1) {
				shareIntent = new Intent("android.intent.action.SEND_MSG");
				shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
				shareIntent.setType("image/png");
			} else if (EditorActivity.shareOption == 2) {
				shareIntent = new Intent("android.intent.action.SEND_MSG");
				shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
				shareIntent.setType("image/png");
				shareIntent.setAction("android.intent.action.SEND");
			}

			try {
				startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						"Sorry, unable to find mms- or mail-clients.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(this,
						"Sorry, unable to find mms- or mail-clients.", Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}
	
	public void showMmsChooser(){
		MmsOptionDialog chooser = new MmsOptionDialog(this,this);
		chooser.setTitle(getResources().getText(R.string.mmsoptiontitle));
		chooser.show();
	}
	
	@Override
	public void onOptionSelected(int i,boolean always) {
		if(always)
		{
			EditorActivity.shareOption = i;
		}
		if(i==2)
		{
			shareIntent.setAction("android.intent.action.SEND");
			shareIntent.setType("image/*");
		}
		startActivity(shareIntent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu){
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one onOptionsItemSelected handles.
		menu.add(0, 0, 0, "SHARE");
		return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		
			case 0: 
				// Shows the most recent save. Before any save both values are null.
				showSavedDialog(this.savedName,savedUri);
				break;
		}
		return true;
	}

}
