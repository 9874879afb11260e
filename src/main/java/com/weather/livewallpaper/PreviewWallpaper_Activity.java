/*
 * Previews a chosen background with an animated weather overlay, then installs the live wallpaper
 * when the user confirms. onCreate paints the background from the intent extras and reads the
 * stored weather code. It maps that code to one of five AsyncTask loops that cycle frames into
 * img_efecto every 200 ms until the shared vivo flag turns false. The set button saves the
 * background choice, opens a live wallpaper picker and broadcasts a refresh. onActivityResult
 * decides from the picker's result whether to restart WeatherService and return to the home
 * screen.
 */
package com.weather.livewallpaper;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;
import com.weather.livewallpaper.service.LiveWallpaperService;
import com.weather.livewallpaper.service.WeatherService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Full-screen preview screen built on the ad library's activity base class, which also supplies
 * the banner set in onCreate.
 */
public class PreviewWallpaper_Activity extends ActivityADpps {
	LinearLayout ll_fondo;
	ImageView img_btn_set,img_btn_cancel,img_efecto;
	SharedPreferences prefe;
	
	/**
	 * References for the five animation tasks; cancelarHilos cancels and nulls whichever of them
	 * is non-null.
	 */
	HiloSoleado hiloSoleado;
	HiloNublado hiloNublado;
	HiloLluvia hiloLluvia;
	HiloNiebla hiloNiebla;
	HiloNieve hiloNieve;
	
	/**
	 * Filled by getActualLocation from the network provider's last known fix, and left at 0.0 when
	 * none exists.
	 */
	double lon,lat;
	int fondo; //0: foto del usuario -- 1-4: predeterminadas
	String rutaFondo;
	/**
	 * Shared stop flag read by every animation loop after each frame; once false, each loop exits
	 * within one 200 ms step.
	 */
	boolean vivo=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window changes come before setContentView, because a window feature cannot be
		// requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.preview_wallpaper);
		setBanner(R.id.banner);
		
		ll_fondo=(LinearLayout) findViewById(R.id.ll_fondo);
		img_btn_set=(ImageView) findViewById(R.id.img_btn_set);
		img_btn_cancel=(ImageView) findViewById(R.id.img_btn_cancel);
		img_efecto=(ImageView) findViewById(R.id.img_efecto);
		prefe=PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults to the first built-in background when the extra is absent; the photo path is
		// read only for fondo 0, so rutaFondo stays null for the built-in ones.
		fondo=this.getIntent().getExtras().getInt("fondo", 1);
		if(fondo==0)rutaFondo=this.getIntent().getExtras().getString("rutaFoto","");
		
		// WeatherService is stopped while the preview is open and is started again only from the
		// delayed branches in onActivityResult.
		stopService(new Intent(this,WeatherService.class));
		
		//En función del fondo seleccionado
		switch (fondo) {
			case 0://del telefono
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves both dimensions, so a 4000x3000 photo decodes as
				// 2000x1500 with a quarter of the pixels, keeping memory use down for a
				// full-screen background.
				options.inSampleSize = 2;
				BitmapDrawable ob = new BitmapDrawable(BitmapFactory.decodeFile(rutaFondo, options));
				ll_fondo.setBackgroundDrawable(ob);
				break;
			case 1:
				ll_fondo.setBackgroundResource(R.mipmap.fondo_pred_1);
				break;
			case 2:
				ll_fondo.setBackgroundResource(R.mipmap.fondo_pred_2);
				break;
			case 3:
				ll_fondo.setBackgroundResource(R.mipmap.fondo_pred_3);
				break;
			case 4:
				ll_fondo.setBackgroundResource(R.mipmap.fondo_pred_4);
				break;
		}
		
		// This is the same preference file that pulsoSetWallpaper writes posFondo and rutaFoto
		// into; an empty weather string falls to the default case below.
		SharedPreferences prefs = getSharedPreferences("WeatherLiveWallpaper_preferences", MODE_PRIVATE);		
		String weather = prefs.getString("weather", "");	
		
  		int posEfecto=0; //0=no hay efectos
  		
  		// Each code becomes an effect position from 1 to 18 in the order of the cases, with day
  		// and night variants side by side, e.g. "10n" gives 12.
  		switch (weather) {
			case "01d":
				posEfecto=1;
				break;
				
			case "01n":
				posEfecto=2;
				break;
				
			case "02d":
				posEfecto=3;
				break;
				
			case "02n":
				posEfecto=4;
				break;
				
			case "03d":
				posEfecto=5;
				break;
				
			case "03n":
				posEfecto=6;
				break;
				
			case "04d":
				posEfecto=7;
				break;
				
			case "04n":
				posEfecto=8;
				break;
				
			case "09d":
				posEfecto=9;
				break;
				
			case "09n":
				posEfecto=10;
				break;
				
			case "10d":
				posEfecto=11;
				break;
				
			case "10n":
				posEfecto=12;
				break;
				
			case "11d":
				posEfecto=13;
				break;
				
			case "11n":
				posEfecto=14;
				break;
				
			case "13d":
				posEfecto=15;
				break;
				
			case "13n":
				posEfecto=16;
				break;
				
			case "50d":
				posEfecto=17;
				break;
				
			case "50n":
				posEfecto=18;
				break;

			// Any unknown or empty code gives -1, which matches no case in the next switch, so no
			// animation starts and img_efecto keeps its layout image.
			default:
				posEfecto=-1;
				break;
		}//FIN DEL SWITCH
  		
  		// Day and night variants start the same task, so only the log text tells them apart;
  		// positions 1-2 run the sun frames, 3-8 clouds, 9-14 rain, 15-16 snow and 17-18 fog.
  		switch (posEfecto) {
			case 1: //CLIMA SOLEADO (DE DIA)
				new HiloSoleado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA SOLEADO (DE DIA)");
				break;
			case 2: //CLIMA SOLEADO (DE NOCHE)
				new HiloSoleado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA SOLEADO (DE NOCHE)");
				break;
				
			case 3: //CLIMA NUBLADO (DE DIA) 02d
				new HiloNublado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NUBLADO (DE DIA)");
				break;				
			case 4: //CLIMA NUBLADO (DE NOCHE) 02n
				new HiloNublado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NUBLADO (DE NOCHE)");
				break;
				
			case 5: //CLIMA NUBLADO (DE DIA) 03d
				new HiloNublado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NUBLADO (DE DIA)");
				break;				
			case 6: //CLIMA NUBLADO (DE NOCHE) 03n
				new HiloNublado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NUBLADO (DE NOCHE)");
				break;
				
			case 7: //CLIMA NUBLADO (DE DIA) 04d
				new HiloNublado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NUBLADO (DE DIA)");
				break;				
			case 8: //CLIMA NUBLADO (DE NOCHE) 04n
				new HiloNublado().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NUBLADO (DE NOCHE)");
				break;
				
			case 9: //CLIMA LLUVIA (DE DIA) 09d
				new HiloLluvia().execute();
				Log.e("AVISO_PREVIEW", "CLIMA LLUVIA (DE DIA)");
				break;				
			case 10: //CLIMA LLUVIA (DE NOCHE) 09n
				new HiloLluvia().execute();
				Log.e("AVISO_PREVIEW", "CLIMA LLUVIA (DE NOCHE)");
				break;
				
			case 11: //CLIMA LLUVIA (DE DIA) 10d
				new HiloLluvia().execute();
				Log.e("AVISO_PREVIEW", "CLIMA LLUVIA (DE DIA)");
				break;				
			case 12: //CLIMA LLUVIA (DE NOCHE) 10n
				new HiloLluvia().execute();
				Log.e("AVISO_PREVIEW", "CLIMA LLUVIA (DE NOCHE)");
				break;
				
			case 13: //CLIMA LLUVIA (DE DIA) 11d
				new HiloLluvia().execute();
				Log.e("AVISO_PREVIEW", "CLIMA LLUVIA (DE DIA)");
				break;				
			case 14: //CLIMA LLUVIA (DE NOCHE) 11n
				new HiloLluvia().execute();
				Log.e("AVISO_PREVIEW", "CLIMA LLUVIA (DE NOCHE)");
				break;
				
			case 15: //CLIMA NIEVE (DE DIA) 13d
				new HiloNieve().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NIEVE (DE DIA)");
				break;
				
			case 16: //CLIMA NIEVE (DE NOCHE) 13n
				new HiloNieve().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NIEVE (DE NOCHE)");
				break;
				
			case 17: //CLIMA niebla (DE DIA) 50d
				new HiloNiebla().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NIEBLA (DE DIA)");
				break;
				
			case 18: //CLIMA niebla (DE NOCHE) 50n
				new HiloNiebla().execute();
				Log.e("AVISO_PREVIEW", "CLIMA NIEBLA (DE NOCHE)");
				break;
			}
		
		img_btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoSetWallpaper();
			}
		});
		img_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsoCancel();
			}
		});
		// Only the location lookup depends on connectivity; the background and animation are
		// already set up by this point either way.
		if(isOnline()) getActualLocation();
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(PreviewWallpaper_Activity.this);
			builder.setTitle("CONNECTION ERROR");
			builder.setMessage("You must be connected to Internet to see the information about the weather and temperature");
			builder.setCancelable(false);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}//FIN DEL ONCREATE
	
	/**
	 * Runs on the set button. Offline it only shows the connection dialog. Online it saves the
	 * choice, restarts the wallpaper service, clears the current wallpaper and tries three picker
	 * intents in turn.
	 */
	private void pulsoSetWallpaper() {
		if(isOnline()){
			SharedPreferences.Editor editor=getSharedPreferences("WeatherLiveWallpaper_preferences", MODE_PRIVATE).edit();

			if(fondo==0){
				// The pattern gives a 15-character timestamp, so photos set in different seconds
				// get different file names and do not overwrite each other.
				String fecha=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				// The copy goes into a folder under external storage named by the folderName
				// string resource, so the wallpaper keeps its own copy of the picked photo.
				File fichero=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getResources().getString(R.string.folderName),"wallpaper_"+fecha+".jpg");
				//CopiamoElFichero
				String rutaFoto=fichero.getAbsolutePath();
				try {FileUtils.copyFile(new File(rutaFondo), fichero);} catch (Exception e) {e.printStackTrace(); rutaFoto=rutaFondo;}

				// When the copy fails, the picked file itself is stored, so the path saved is never
				// that of a missing copy.
				editor.putString("rutaFoto", rutaFoto);
			}
			// posFondo is written for every background, while rutaFoto is written only for a user
			// photo; a built-in choice leaves any earlier rutaFoto in place.
			editor.putInt("posFondo", fondo);
			editor.commit();
			
			// entrar is set to 1 here and again after whichever picker launches; onActivityResult
			// reads it as one of its conditions for leaving the screen.
			prefe.edit().putInt("entrar",1).commit();

			// Stopping the service first makes the picker start a new instance, so the newly saved
			// preferences are read.
			try {stopService(new Intent (this, LiveWallpaperService.class));} catch (Exception e) {e.printStackTrace();}
			
			// Clearing resets the current wallpaper to the system default before the picker opens;
			// an IOException is only logged and the picker is still launched.
			WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
			try {
				myWallpaperManager.clear();
			} catch (IOException e) {e.printStackTrace();}
			
			try {
				// Asks the system to preview this app's LiveWallpaperService directly; request
				// code 100 brings the result back to onActivityResult.
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(this, LiveWallpaperService.class));
		        startActivityForResult(intent, 100);
		        prefe.edit().putInt("entrar",1).commit();
		        
			} catch (ActivityNotFoundException e) {
				try {
					// Fallback when the direct preview activity is missing: the generic live
					// wallpaper chooser, where the user has to pick the wallpaper.
					Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			        startActivityForResult(intent, 100);
			        prefe.edit().putInt("entrar",1).commit();
				} catch (ActivityNotFoundException e1) {
					try{
						// Last fallback, a device-specific action started without a result, so
						// onActivityResult is not called for it.
						Intent intent = new Intent();
						intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
						startActivity(intent);
						prefe.edit().putInt("entrar",1).commit();
					}catch(ActivityNotFoundException et){
						// Reached only when none of the three intents resolves to an activity.
						Toast.makeText(this, "Dont have Wallpaper Picker", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			// Sent whatever happened above, including when no picker opened, so receivers refresh
			// with the preferences saved earlier.
			sendBroadcast(new Intent("com.weather.livewallpaper.REFRESH"));
			
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(PreviewWallpaper_Activity.this);
			builder.setTitle("CONNECTION ERROR");
			builder.setMessage("You must be connected to Internet to see the information about the weather and temperature");
			builder.setCancelable(false);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Stops the animation loops first, then leaves through the overridden back handling.
	 */
	private void pulsoCancel() {
		cancelarHilos();
		this.onBackPressed();
	}
	
	/**
	 * vivo is cleared before any cancel call, so a loop that is sleeping still exits at its next
	 * check even though an interrupt only cuts its current sleep short.
	 */
	private void cancelarHilos() {
		vivo=false;
		if(hiloSoleado!=null)hiloSoleado.cancel(true);
		if(hiloNublado!=null)hiloNublado.cancel(true);
		if(hiloLluvia!=null)hiloLluvia.cancel(true);
		if(hiloNiebla!=null)hiloNiebla.cancel(true);
		if(hiloNieve!=null)hiloNieve.cancel(true);
		
		hiloSoleado=null;
		hiloNublado=null;
		hiloLluvia=null;
		hiloNiebla=null;
		hiloNieve=null;
	}
	
	/**
	 * Sun animation: positions 2 to 18 and then 1 play frames 02 up to 10 and back down to 01, a
	 * ping-pong cycle of 18 frames lasting 3.6 s.
	 */
	private class HiloSoleado extends AsyncTask<Void, Integer, Boolean>{
    	int posEfecto=1;
		@Override
		protected Boolean doInBackground(Void... params) {
			// A do-while always shows at least one frame, even when vivo is already false at
			// start.
			do{
				// The counter is increased before it is used, so the first frame shown is position
				// 2, not 1.
				posEfecto++;
				
				// Wrap-around: after 18 the counter goes back to 1, keeping it within the case
				// range.
				if(posEfecto>18)posEfecto=1;
				
				// An interrupt from cancel(true) lands here and is only logged, so the loop keeps
				// going until vivo is false.
				try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
				
				// Views may be changed only on the UI thread, so every frame is posted with
				// runOnUiThread and not set from this background thread.
				switch (posEfecto) {
					case 1: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_01);
									}
								}); 
						break;
					case 2: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_02);
									}
								});
						break;
					case 3: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_03);
									}
								});
						break;
					case 4: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_04);
									}
								});
						break;
					case 5: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_05);
									}
								});
						break;
					case 6: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_06);
									}
								});
						break;
					case 7: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_07);
									}
								});
						break;
					case 8: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_08);
									}
								});
						break;
					case 9: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_09);
									}
								});
						break;
					case 10: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_10);
									}
								});
						break;
					// From here the frames count back down, so the sun plays in reverse towards
					// the start of the cycle.
					case 11: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_09);
									}
								});
						break;
					case 12: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_08);
									}
								});
						break;
					case 13: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_07);
									}
								});
						break;
					case 14: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_06);
									}
								});
						break;
					case 15: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_05);
									}
								});
						break;
					case 16: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_04);
									}
								});
						break;
					case 17: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_03);
									}
								});
						break;
					case 18: 
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										img_efecto.setImageResource(R.mipmap.sol_02);
									}
								});
						break;
				}//FIN DEL SWITCH
				
			}while(vivo);
			return true;
		}
	}
	
	/**
	 * Cloud animation: 25 positions stepped every 200 ms, a 5 s cycle; positions 24 and 25 map to
	 * frames 25 and 26.
	 */
	private class HiloNublado extends AsyncTask<Void, Integer, Boolean>{
    	int posEfecto=1;
		@Override
		protected Boolean doInBackground(Void... params) {
			do{
				posEfecto++;
				
				// Same wrap rule as the sun loop, with 25 as the upper bound.
				if(posEfecto>25)posEfecto=1;
				
				try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
				
				switch (posEfecto) {
				case 1: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_01);
								}
							});
					break;
				case 2: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_02);
								}
							});
					break;
				case 3: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_03);
								}
							});
					break;
				case 4: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_04);
								}
							});
					break;
				case 5: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_05);
								}
							});
					break;
				case 6: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_06);
								}
							});
					break;
				case 7: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_07);
								}
							});
					break;
				case 8: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_08);
								}
							});
					break;
				case 9: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_09);
								}
							});
					break;
				case 10: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_10);
								}
							});
					break;
				case 11: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_11);
								}
							});
					break;
				case 12: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_12);
								}
							});
					break;
				case 13: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_13);
								}
							});
					break;
				case 14: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_14);
								}
							});
					break;
				case 15: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_15);
								}
							});
					break;
				case 16: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_16);
								}
							});
					break;
				case 17: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_17);
								}
							});
					break;
				case 18: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_18);
								}
							});
					break;
				case 19: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_19);
								}
							});
					break;
				case 20: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_20);
								}
							});
					break;
				case 21: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_21);
								}
							});
					break;
				case 22: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_22);
								}
							});
					break;
				case 23: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_23);
								}
							});
					break;
				case 24: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_25);
								}
							});
					break;
				case 25: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nube_26);
								}
							});
					break;
				}//FIN DEL SWITCH
				
			}while(vivo);
			return true;
		}
	}
	
	/**
	 * Rain animation: eight frames played in order, a 1.6 s cycle, logging each position as it
	 * goes.
	 */
	private class HiloLluvia extends AsyncTask<Void, Integer, Boolean>{
    	int posEfecto=1;
		@Override
		protected Boolean doInBackground(Void... params) {
			do{
				Log.e("AVISO_PREVIEW", "POSITION --> "+posEfecto);
				posEfecto++;
				
				// The upper bound here, 8, matches the number of rain frames; changing the frame
				// count means changing this bound and the switch together.
				if(posEfecto>8)posEfecto=1;
				
				try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
				
				switch (posEfecto) {
				case 1: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia1);
								}
							});
					break;
				case 2: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia2);
								}
							});
					break;
				case 3: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia3);
								}
							});
					break;
				case 4: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia4);
								}
							});
					break;
				case 5: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia5);
								}
							});
					break;
				case 6: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia6);
								}
							});
					break;
				case 7: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia7);
								}
							});
					break;
				case 8: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.lluvia8);
								}
							});
					break;
				}//FIN DEL SWITCH
				
			}while(vivo);
			return true;
		}
	}
	
	/**
	 * Fog animation: 14 frames played in order, a 2.8 s cycle, with a log line for each step.
	 */
	private class HiloNiebla extends AsyncTask<Void, Integer, Boolean>{
    	int posEfecto=1;
		@Override
		protected Boolean doInBackground(Void... params) {
			do{
				Log.e("AVISO_PREVIEW", "POSITION --> "+posEfecto);
				posEfecto++;
				
				// Wraps after 14, the last fog frame in the switch below.
				if(posEfecto>14)posEfecto=1;
				
				try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
				
				switch (posEfecto) {
				case 1: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_01);
								}
							});
					break;
				case 2: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_02);
								}
							});
					break;
				case 3: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_03);
								}
							});
					break;
				case 4: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_04);
								}
							});
					break;
				case 5: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_05);
								}
							});
					break;
				case 6: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_06);
								}
							});
					break;
				case 7: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_07);
								}
							});
					break;
				case 8: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_08);
								}
							});
					break;
				case 9: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_09);
								}
							});
					break;
				case 10: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_10);
								}
							});
					break;
				case 11: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_11);
								}
							});
					break;
				case 12: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_12);
								}
							});
					break;
				case 13: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_13);
								}
							});
					break;
				case 14: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.niebla_14);
								}
							});
					break;
				}//FIN DEL SWITCH
				
			}while(vivo);
			return true;
		}
	}
	
	/**
	 * Snow animation: four frames looped in order, a 0.8 s cycle.
	 */
	private class HiloNieve extends AsyncTask<Void, Integer, Boolean>{
    	int posEfecto=1;
		@Override
		protected Boolean doInBackground(Void... params) {
			do{
				posEfecto++;
				
				// Wraps after 4, the number of snow frames.
				if(posEfecto>4)posEfecto=1;
				
				try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
				
				switch (posEfecto) {
				case 1: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nieve_1);
								}
							});
					break;
				case 2: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nieve_2);
								}
							});
					break;
				case 3: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nieve_3);
								}
							});
					break;
				case 4: 
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									img_efecto.setImageResource(R.mipmap.nieve_4);
								}
							});
					break;
				}//FIN DEL SWITCH
				
			}while(vivo);
			return true;
		}
	}
	
	//COLABORADORA
	private void getActualLocation() {
		// Reads only the cached network-provider fix and makes no new request. With no fix,
		// getLatitude throws on null and is caught, leaving lat and lon at 0.0. Other failures,
		// such as a missing permission, fall into the general catch.
		LocationManager locationManager=(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			lat=location.getLatitude();
			lon=location.getLongitude();
		} catch (NullPointerException e) {e.printStackTrace();
		} catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Checks only for an active network, not whether the internet can actually be reached.
	 */
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// Connecting counts as online, so a network that is still coming up passes this check.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. The device fields are read only for the log lines and the
		// branch conditions below.
		super.onActivityResult(requestCode, resultCode, data);
		String manufacturer=Build.MANUFACTURER;
		String device=Build.DEVICE;
		String model=Build.MODEL;
		String product=Build.PRODUCT;
		
		Log.e("AVISO_KEY", "entrar --> "+prefe.getInt("entrar", 1));
		Log.e("AVISO_KEY", "resultCode --> "+resultCode);
		Log.e("AVISO_KEY", "manufacturer --> "+manufacturer);
		Log.e("AVISO_KEY", "device --> "+device);
		Log.e("AVISO_KEY", "model --> "+model);
		Log.e("AVISO_KEY", "product --> "+product);
		Log.e("AVISO_KEY", "manufacturer.toLowerCase().equals(\"xiaomi\") --> "+manufacturer.toLowerCase().equals("xiaomi"));
		
		// For this one model string, even a cancelled result sends the user home after one second
		// and restarts WeatherService. requestCode is not checked, so any result reaching this
		// activity goes through these branches.
		if(model.toLowerCase().equals("nexus 10") && resultCode == RESULT_CANCELED) {
            Log.e("AVISO_KEY", "ENTRO EN EL IF DE LA TABLET");
            // The one-second delay lets the picker finish closing before the home screen opens.
            // Starting HOME with no transition animation, then finishing, leaves the new wallpaper
            // visible at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    startService(new Intent(PreviewWallpaper_Activity.this,WeatherService.class));
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startActivity(startMain);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }, 1000);
        } else if(prefe.getInt("entrar", 1)==2 || resultCode != RESULT_CANCELED || manufacturer.toLowerCase().equals("xiaomi")) {
			// Taken when a stored entrar of 2 is found, when the picker returned anything but
			// cancelled, or for one manufacturer string; otherwise the preview stays open.
			Log.e("AVISO_KEY", "ENTRO EN EL IF");
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
			
						// Restarts the weather service that onCreate stopped, and only in these
						// delayed paths.
						startService(new Intent(PreviewWallpaper_Activity.this,WeatherService.class));
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startActivity(startMain);
						overridePendingTransition(0, 0);
						finish();
					}
				}, 1000);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The activity's default back behaviour is not called; the library helper is given the
		// main menu class as target instead.
		ADpps.onBackActivity(this, MenuPrincipal_Activity.class, null);
	}

	@Override
	protected void onDestroy() {
		// However the screen is left, its animation loop ends with it.
		cancelarHilos();
		super.onDestroy();
	}
}
