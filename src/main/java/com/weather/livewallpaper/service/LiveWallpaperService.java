/*
 * Draws an animated wallpaper in which each frame puts a background image on the screen and
 * stretches one frame of a weather animation over it. Android asks the service for an engine, and
 * the engine drives a loop on its Handler: draw() reposts itself every 100 ms while the wallpaper
 * is visible, and the loop stops when the wallpaper is hidden or its surface is destroyed. The
 * background choice, the photo path and the weather code come from the shared preferences file
 * "WeatherLiveWallpaper_preferences", and a REFRESH broadcast makes the engine reload the first
 * two. The weather code picks one of five effect getters. The counter pos, advanced once per drawn
 * frame, picks the frame, which each getter decodes into the shared bmp_e slots.
 */
package com.weather.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.weather.livewallpaper.R;

/**
 * 
 * Clase que renderiza el live wallaper en el sistema Android
 *
 */
public class LiveWallpaperService extends WallpaperService {

	/**
	 * Each call builds a new engine with its own handler, receiver, counters and frame cache, so
	 * none of this state is shared between engines.
	 */
	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	/**
	 * The fields bmp_e1 to bmp_e25 work as one frame cache indexed by pos, and what a slot holds
	 * depends on which effect getter filled it.
	 */
	class MyWallpaperEngine extends Engine {
		/**
		 * new Handler() binds to the looper of the thread that builds the engine, so drawRunner
		 * and draw() run on that thread.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		/**
		 * Read at the end of draw() to decide whether to post the next frame; it is cleared on
		 * hide and when the surface is destroyed.
		 */
		private boolean visible = true;
		Bitmap fondo;
		int delay;
		String weatherAnterior;
		/**
		 * Effect index set from the weather code: 0 selects getEfectoSoleado, 1 getEfectoNublado,
		 * 2 getEfectoLluvia, 3 getEfectoNieve and 4 getEfectoNiebla.
		 */
		int estaoTiempo;
		int widthpantalla;
		int heightpantalla;
		/**
		 * Starts at 1. draw() adds one after each frame it draws, and each getter wraps it back to
		 * 1 once it passes that effect's frame count.
		 */
		int pos;
		String rutaFoto;
		/**
		 * 0 means the photo at rutaFoto, 1 to 4 pick a bundled drawable, and any other value
		 * leaves fondo as it is.
		 */
		int posFondo;
		SharedPreferences prefs;
		BroadcastReceiver receiver;
		Bitmap bmp_e1;
		Bitmap bmp_e2;
		Bitmap bmp_e3;
		Bitmap bmp_e4;
		Bitmap bmp_e5;
		Bitmap bmp_e6;
		Bitmap bmp_e7;
		Bitmap bmp_e8;
		Bitmap bmp_e9;
		Bitmap bmp_e10;
		Bitmap bmp_e11;
		Bitmap bmp_e12;
		Bitmap bmp_e13;
		Bitmap bmp_e14;
		Bitmap bmp_e15;
		Bitmap bmp_e16;
		Bitmap bmp_e17;
		Bitmap bmp_e18;
		Bitmap bmp_e19;
		Bitmap bmp_e20;
		Bitmap bmp_e21;
		Bitmap bmp_e22;
		Bitmap bmp_e23;
		Bitmap bmp_e24;
		Bitmap bmp_e25;
		

		MyWallpaperEngine() {
			loadItems();
		}

		/**
		 * Runs from the constructor and again on every REFRESH broadcast. The stored background
		 * choice defaults to 1 and the photo path defaults to null.
		 */
		private void loadItems() {
			prefs = getSharedPreferences("WeatherLiveWallpaper_preferences",Context.MODE_PRIVATE);
			rutaFoto = prefs.getString("rutaFoto", null);
			posFondo = prefs.getInt("posFondo", 1);
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			// Screen size is read here and again by every draw(), which uses it as the draw
			// rectangle.
			widthpantalla = display.getWidth();  
			heightpantalla = display.getHeight(); 
			// Restarting at frame 1 and emptying the frame cache makes the getters decode their
			// frames again on the next draw.
			pos = 1;
			weatherAnterior="";
			delay=200;
			estaoTiempo=0;
			
			setBitmapNulls();
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			
			// The receiver is kept in a field so onSurfaceDestroyed can unregister the same
			// instance.
			IntentFilter filter=new IntentFilter("com.weather.livewallpaper.REFRESH");
			
			receiver= new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {					
					// Re-reads the photo path, background choice and screen size and empties the
					// frame cache; draw() reads the weather code itself on every frame, so the
					// weather needs no broadcast.
					loadItems();
				}
			};
			
			registerReceiver(receiver, filter);
		}
		

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Posting when shown starts the frame loop. Removing the pending callback when hidden
			// stops it, and draw() also checks visible before posting again.
			if (visible) {
				handler.post(drawRunner);					
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible as well as the pending callback stops the frame loop before the
			// surface goes away.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
			
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, and the catch logs this instead of letting it escape the callback.
			try {
				unregisterReceiver(receiver);						
			} catch (Exception e) {
				Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());				
			}
		}	

		
		/**
		 * Metodo para dibujar el live wallpaper en el sistema Android
		 */
		void draw() {									
			
			// Each call draws one frame: it refreshes the screen size, decodes the background,
			// remaps the weather code if it changed, draws, and then posts the next call after 100
			// ms while visible. Example: a frame that takes 20 ms to draw gives about 120 ms per
			// frame, because the delay is counted from the end of draw().
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			// The draw rectangle follows the screen, so a rotation takes effect on the next frame.
			widthpantalla = display.getWidth();
			heightpantalla = display.getHeight();
			
			// The background is decoded again on every frame for whichever posFondo is set. Decode
			// errors are logged and leave fondo at its last value.
			switch (posFondo) {
			case 0:
				// On tablets the image is scaled to the display size here. On other devices it
				// keeps its decoded size, and drawBitmap stretches it into the screen rectangle.
				if (LiveWallpaperService.this.getResources().getBoolean(R.bool.isTablet)) {
					try {
						BitmapFactory.Options o = new BitmapFactory.Options();
						// inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes as
						// 2000x1500, a quarter of the pixels.
						o.inSampleSize = 2;
				    	// If the file can't be decoded, decodeFile returns null and
				    	// createScaledBitmap throws, so the catch below logs the failure and fondo
				    	// keeps its previous value.
				    	fondo = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(rutaFoto,o), display.getWidth(), display.getHeight(), false);				    	
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}									
				} else {
					try {
						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inSampleSize = 2;
						// A photo that can't be read decodes to null and keeps the last background.
						Bitmap foto = BitmapFactory.decodeFile(rutaFoto,o);
				    	if (foto != null) fondo = foto;
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}										
				}
				break;
			// Cases 1 to 4 differ only in the drawable they decode.
			case 1:				
				if (LiveWallpaperService.this.getResources().getBoolean(R.bool.isTablet)) {
					try {
				    	fondo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_1), display.getWidth(), display.getHeight(), false);				    	
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}									
				} else {
					try {
				    	fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_1);
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}										
				}								
				break;
			case 2:
				if (LiveWallpaperService.this.getResources().getBoolean(R.bool.isTablet)) {
					try {
				    	fondo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_2), display.getWidth(), display.getHeight(), false);				    	
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}									
				} else {
					try {
				    	fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_2);
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}										
				}								
				break;
			case 3:
				if (LiveWallpaperService.this.getResources().getBoolean(R.bool.isTablet)) {
					try {
				    	fondo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_3), display.getWidth(), display.getHeight(), false);				    	
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}									
				} else {
					try {
				    	fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_3);
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}										
				}								
				break;
			case 4:
				if (LiveWallpaperService.this.getResources().getBoolean(R.bool.isTablet)) {
					try {
				    	fondo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_4), display.getWidth(), display.getHeight(), false);				    	
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}									
				} else {
					try {
				    	fondo = BitmapFactory.decodeResource(getResources(), R.drawable.fondo_pred_4);
					} catch (Exception e) {
						Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());						
					}										
				}								
				break;
			default:
				break;
			}
								
			// Preferences are read again on each frame, so a weather code written elsewhere shows
			// on the next frame. A missing code counts as "01d".
			SharedPreferences prefs = getSharedPreferences("WeatherLiveWallpaper_preferences",Context.MODE_PRIVATE);
			
			String weather = prefs.getString("weather", "01d");					
						
			Log.e("AVISO_LIVE", "WEATHER --> "+weather);
			
			// The mapping and the cache flush run only when the code changes. The flush is needed
			// because every effect stores its frames in the same bmp_e slots: slot 1 holds sol_01
			// for one effect and nube_01 for another, so without the flush the new effect would
			// show the old frames.
			if (!weather.equals(weatherAnterior)) {
				Log.e("AVISO_LIVE", "EL TIEMPO ES DISTINTO AL ANTERIOR REGISTRO");
				weatherAnterior=weather;
				setBitmapNulls();
				// The d and n variants of each listed code map alike. Example: "10n" gives 2, so
				// getEfectoLluvia is drawn, and any unlisted code falls back to 0.
				switch (weather) {
				case "01d":
					estaoTiempo=0;
					break;
				case "01n":
					estaoTiempo=0;
					break;
				case "02d":
					estaoTiempo=1;
					break;
				case "02n":
					estaoTiempo=1;
					break;
				case "03d":
					estaoTiempo=1;
					break;
				case "03n":
					estaoTiempo=1;
					break;
				case "04d":
					estaoTiempo=1;
					break;
				case "04n":
					estaoTiempo=1;
					break;
				case "09d":
					estaoTiempo=2;
					break;
				case "09n":
					estaoTiempo=2;
					break;
				case "10d":
					estaoTiempo=2;
					break;
				case "10n":
					estaoTiempo=2;
					break;
				case "11d":
					estaoTiempo=2;
					break;
				case "11n":
					estaoTiempo=2;
					break;
				case "13d":
					estaoTiempo=3;
					break;
				case "13n":
					estaoTiempo=3;
					break;
				case "50d":
					estaoTiempo=4;
					break;
				case "50n":
					estaoTiempo=4;
					break;

				default:
					estaoTiempo=0;
					break;
				}																			
			}  else {
				Log.e("AVISO_LIVE", "EL TIEMPO ES EL MISMO AL ANTERIOR REGISTRO");
			}
			
			Log.e("AVISO_LIVE", "estaoTiempo --> "+estaoTiempo);
			
			// lockCanvas can return null, for instance when the surface is not ready. Then nothing
			// is drawn and pos does not advance, but the next frame is still posted.
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {																					
					c.drawColor(Color.BLACK);	
					
					// The destination starts at (1,1), so the first row and column keep the black
					// from drawColor. Background and effect share the same rectangle and so stay
					// aligned. Without a background the effect is drawn over the black.
					if (fondo != null)
						c.drawBitmap(fondo, null, new Rect(1,1,widthpantalla,heightpantalla), null);
					
					// pos is not reset when the weather changes; the chosen getter wraps it
					// instead. Example: pos 20 left by the cloud loop, followed by a switch to
					// estaoTiempo 2, gives 20 > 8, so getEfectoLluvia restarts at frame 1.
					switch (estaoTiempo) {
					case 0:
						c.drawBitmap(getEfectoSoleado(), null, new Rect(1,1,widthpantalla,heightpantalla), null);
						break;
					case 1:
						c.drawBitmap(getEfectoNublado(), null, new Rect(1,1,widthpantalla,heightpantalla), null);
						break;
					case 2:
						c.drawBitmap(getEfectoLluvia(), null, new Rect(1,1,widthpantalla,heightpantalla), null);
						break;
					case 3:
						c.drawBitmap(getEfectoNieve(), null, new Rect(1,1,widthpantalla,heightpantalla), null);
						break;
					case 4:
						c.drawBitmap(getEfectoNiebla(), null, new Rect(1,1,widthpantalla,heightpantalla), null);
						break;
					default:
						c.drawBitmap(getEfectoSoleado(), null, new Rect(1,1,widthpantalla,heightpantalla), null);
						break;
					}	
					// pos advances only after the background and the effect have been drawn
					// without an exception.
					pos++;
				} 
			} catch (Exception e) {
				Log.e("AVISO_LIVE", "ERROR --> "+e.getMessage());
			} finally {
				// The canvas is posted whenever it was locked, even after an exception.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first keeps at most one pending drawRunner, even when onVisibilityChanged
			// has already posted another.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, 100);
			}
		}
		
		/**
		 * Metodo que nullea los objetos Bitmap
		 */
		private void setBitmapNulls() {
			// Dropping the references makes each getter's null check decode the frame again from
			// the current effect's resources.
			bmp_e1=null;
			bmp_e2=null;
			bmp_e3=null;
			bmp_e4=null;
			bmp_e5=null;
			bmp_e6=null;
			bmp_e7=null;
			bmp_e8=null;
			bmp_e9=null;
			bmp_e10=null;
			bmp_e11=null;
			bmp_e12=null;
			bmp_e13=null;
			bmp_e14=null;
			bmp_e15=null;
			bmp_e16=null;
			bmp_e17=null;
			bmp_e18=null;
			bmp_e19=null;
			bmp_e20=null;
			bmp_e21=null;
			bmp_e22=null;
			bmp_e23=null;
			bmp_e24=null;
			bmp_e25=null;
		}
		
		/**
		 * Método para obtener las imagenes para el efecto de fondo cuando el tiemp es soleado
		 * 
		 * @return Bitmap
		 */
		private Bitmap getEfectoSoleado() {
			// Eighteen positions play sol_01 up to sol_10 and then back down from sol_09 to
			// sol_02, so the loop reverses instead of jumping. After 18, pos wraps to 1 and sol_01
			// follows sol_02. At 100 ms or more per frame, a full cycle takes at least 1.8 s.
			if (pos > 18) {
				pos = 1;
			}
			
			switch (pos) {
			case 1:
				// Each slot is decoded once and reused while it stays non-null; a decode that
				// returns null is tried again on the next visit.
				if (bmp_e1==null)
		    	bmp_e1 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_01);
		    	return bmp_e1;
			case 2:
				if (bmp_e2==null)
		    	bmp_e2 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_02);
		    	return bmp_e2;
			case 3:
				if (bmp_e3==null)
		    	bmp_e3 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_03);
		    	return bmp_e3;
			case 4:
				if (bmp_e4==null)
		    	bmp_e4 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_04);
		    	return bmp_e4;
			case 5:
				if (bmp_e5==null)
		    	bmp_e5 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_05);
		    	return bmp_e5;
			case 6:
				if (bmp_e6==null)
		    	bmp_e6 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_06);
		    	return bmp_e6;
			case 7:
				if (bmp_e7==null)
		    	bmp_e7 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_07);
		    	return bmp_e7;
			case 8:
				if (bmp_e8==null)
		    	bmp_e8 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_08);
		    	return bmp_e8;
			case 9:
				if (bmp_e9==null)
		    	bmp_e9 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_09);
		    	return bmp_e9;		
				
			case 10:
				if (bmp_e10==null)
		    	bmp_e10 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_10);
		    	return bmp_e10;		
				
				//FIN DE ABRIR EL SOL
			case 11:
				// Positions 11 to 18 show the same images already loaded into slots 9 down to 2,
				// but decode them again into slots of their own.
				if (bmp_e11==null)
		    	bmp_e11 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_09);
		    	return bmp_e11;
			case 12:
				if (bmp_e12==null)
		    	bmp_e12 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_08);
		    	return bmp_e12;
			case 13:
				if (bmp_e13==null)
		    	bmp_e13 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_07);
		    	return bmp_e13;
			case 14:
				if (bmp_e14==null)
		    	bmp_e14 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_06);
		    	return bmp_e14;
			case 15:
				if (bmp_e15==null)
		    	bmp_e15 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_05);
		    	return bmp_e15;
			case 16:
				if (bmp_e16==null)
		    	bmp_e16 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_04);
		    	return bmp_e16;
			case 17:
				if (bmp_e17==null)
		    	bmp_e17 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_03);
		    	return bmp_e17;
			case 18:
				if (bmp_e18==null)
		    	bmp_e18 =  BitmapFactory.decodeResource(getResources(), R.mipmap.sol_02);
		    	return bmp_e18;
			default:
				break;
			}
			// Not reached in the normal flow, since pos starts at 1, is only incremented or reset
			// to 1, and is wrapped above.
			return null;
					
		}
		
		/**
		 * Método para obtener las imagenes para el efecto de fondo cuando el tiemp es nublado
		 * 
		 * @return Bitmap
		 */
		private Bitmap getEfectoNublado() {
			// Twenty-five positions play the cloud frames forward once and then wrap to 1;
			// positions 24 and 25 load nube_25 and nube_26.
			if (pos > 25) {
				pos = 1;
			}
			
			switch (pos) {
			case 1:
				if (bmp_e1==null)
		    	bmp_e1 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_01);
		    	return bmp_e1;
			case 2:
				if (bmp_e2==null)
		    	bmp_e2 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_02);
		    	return bmp_e2;
			case 3:				
				if (bmp_e3==null)
		    	bmp_e3 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_03);
		    	return bmp_e3;
			case 4:				
				if (bmp_e4==null)
		    	bmp_e4 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_04);
		    	return bmp_e4;
			case 5:
				if (bmp_e5==null)
		    	bmp_e5 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_05);
		    	return bmp_e5;
			case 6:
				if (bmp_e6==null)
		    	bmp_e6 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_06);
		    	return bmp_e6;
			case 7:
				if (bmp_e7==null)
		    	bmp_e7 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_07);
		    	return bmp_e7;
			case 8:
				if (bmp_e8==null)
		    	bmp_e8 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_08);
		    	return bmp_e8;
			case 9:
				if (bmp_e9==null)
		    	bmp_e9 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_09);
		    	return bmp_e9;		
				
			case 10:
				if (bmp_e10==null)
		    	bmp_e10 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_10);
		    	return bmp_e10;		
				
			case 11:
				if (bmp_e11==null)
		    	bmp_e11 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_11);
		    	return bmp_e11;				
			case 12:
				if (bmp_e12==null)
		    	bmp_e12 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_12);
		    	return bmp_e12;
			case 13:
				if (bmp_e13==null)
		    	bmp_e13 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_13);
		    	return bmp_e13;
			case 14:
				if (bmp_e14==null)
		    	bmp_e14 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_14);
		    	return bmp_e14;
			case 15:
				if (bmp_e15==null)
		    	bmp_e15 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_15);
		    	return bmp_e15;
			case 16:
				if (bmp_e16==null)
		    	bmp_e16 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_16);
		    	return bmp_e16;
			case 17:
				if (bmp_e17==null)
		    	bmp_e17 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_17);
		    	return bmp_e17;
			case 18:
				if (bmp_e18==null)
		    	bmp_e18 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_18);
		    	return bmp_e18;
			case 19:
				if (bmp_e19==null)
		    	bmp_e19 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_19);
		    	return bmp_e19;
			case 20:
				if (bmp_e20==null)
		    	bmp_e20 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_20);
		    	return bmp_e20;
			case 21:
				if (bmp_e21==null)
		    	bmp_e21 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_21);
		    	return bmp_e21;
			case 22:
				if (bmp_e22==null)
		    	bmp_e22 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_22);
		    	return bmp_e22;
			case 23:
				if (bmp_e23==null)
		    	bmp_e23 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_23);
		    	return bmp_e23;
			case 24:
				if (bmp_e24==null)
		    	bmp_e24 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_25);
		    	return bmp_e24;
			case 25:
				if (bmp_e25==null)
		    	bmp_e25 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nube_26);
		    	return bmp_e25;
			default:
				break;
			}
			return null;
		}
		
		/**
		 * Método para obtener las imagenes para el efecto de fondo cuando el tiemp es lluvioso
		 * 
		 * @return Bitmap
		 */		
		private Bitmap getEfectoLluvia() {
			// Eight rain frames loop forward, so at 100 ms or more per frame each cycle lasts at
			// least 0.8 s.
			if (pos > 8) {
				pos = 1;
			}
			
			switch (pos) {
			case 1:
				if (bmp_e1==null)
		    	bmp_e1 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia1);
		    	return bmp_e1;
			case 2:
				if (bmp_e2==null)
		    	bmp_e2 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia2);
		    	return bmp_e2;
			case 3:				
				if (bmp_e3==null)
		    	bmp_e3 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia3);
		    	return bmp_e3;
			case 4:				
				if (bmp_e4==null)
		    	bmp_e4 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia4);
		    	return bmp_e4;
			case 5:
				if (bmp_e5==null)
		    	bmp_e5 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia5);
		    	return bmp_e5;
			case 6:
				if (bmp_e6==null)
		    	bmp_e6 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia6);
		    	return bmp_e6;
			case 7:
				if (bmp_e7==null)
		    	bmp_e7 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia7);
		    	return bmp_e7;
			case 8:
				if (bmp_e8==null)
		    	bmp_e8 =  BitmapFactory.decodeResource(getResources(), R.mipmap.lluvia8);
		    	return bmp_e8;
			default:
				break;
			}
			return null;
		}
		
		/**
		 * Método para obtener las imagenes para el efecto de fondo cuando el tiemp es nevada
		 * 
		 * @return Bitmap
		 */
		private Bitmap getEfectoNieve() {
			// Four snow frames loop forward, and pos wraps after position 4, so any higher pos
			// left by another effect restarts here at 1.
			if (pos > 4) {
				pos = 1;
			}
			
			switch (pos) {
			case 1:
				if (bmp_e1==null)
		    	bmp_e1 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nieve_1);
		    	return bmp_e1;
			case 2:
				if (bmp_e2==null)
		    	bmp_e2 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nieve_2);
		    	return bmp_e2;
        	case 3:
    			if (bmp_e3==null)
    	    	bmp_e3 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nieve_3);
    	    	return bmp_e3;        		
        	case 4:
    			if (bmp_e4==null)
    	    	bmp_e4 =  BitmapFactory.decodeResource(getResources(), R.mipmap.nieve_4);
    	    	return bmp_e4;

			default:
				break;
			}
			return null;
		}
		
		/**
		 * Método para obtener las imagenes para el efecto de fondo cuando el tiemp es neblinaso
		 * 
		 * @return Bitmap
		 */
		private Bitmap getEfectoNiebla() {
			// Fourteen fog frames loop forward, so a pos of 15 or more left by the cloud or sun
			// loop restarts here at 1.
			if (pos > 14) {
				pos = 1;
			}
						
			switch (pos) {
			case 1:
				if (bmp_e1==null)
		    	bmp_e1 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_01);
		    	return bmp_e1;
			case 2:
				if (bmp_e2==null)
		    	bmp_e2 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_02);
		    	return bmp_e2;
			case 3:
				if (bmp_e3==null)
		    	bmp_e3 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_03);
		    	return bmp_e3;
			case 4:
				if (bmp_e4==null)
		    	bmp_e4 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_04);
		    	return bmp_e4;
			case 5:
				if (bmp_e5==null)
		    	bmp_e5 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_05);
		    	return bmp_e5;
			case 6:
				if (bmp_e6==null)
		    	bmp_e6 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_06);
		    	return bmp_e6;
			case 7:
				if (bmp_e7==null)
		    	bmp_e7 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_07);
		    	return bmp_e7;
			case 8:
				if (bmp_e8==null)
		    	bmp_e8 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_08);
		    	return bmp_e8;
			case 9:
				if (bmp_e9==null)
		    	bmp_e9 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_09);
		    	return bmp_e9;		
				
			case 10:
				if (bmp_e10==null)
		    	bmp_e10 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_10);
		    	return bmp_e10;		
				
			case 11:
				if (bmp_e11==null)
		    	bmp_e11 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_11);
		    	return bmp_e11;				
			case 12:
				if (bmp_e12==null)
		    	bmp_e12 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_12);
		    	return bmp_e12;
			case 13:
				if (bmp_e13==null)
		    	bmp_e13 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_13);
		    	return bmp_e13;
			case 14:
				if (bmp_e14==null)
		    	bmp_e14 =  BitmapFactory.decodeResource(getResources(), R.mipmap.niebla_14);
		    	return bmp_e14;

			default:
				break;
			}
			return null;
		}

		
	}
}
