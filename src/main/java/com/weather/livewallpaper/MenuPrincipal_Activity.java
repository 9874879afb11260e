/*
 * Launcher screen: besides the ad loading its base class starts, it starts WeatherService and
 * sends four buttons and a gallery pick to one preview screen. Each path ends in abrirPreview,
 * which passes fondo and, for a picked photo, the file path as extras. Values 1 to 4 belong to the
 * four buttons in order, and 0 marks a photo.
 */
package com.weather.livewallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solvefen.adpps.ActivityADpps;
import com.weather.livewallpaper.service.WeatherService;

/**
 * Launcher screen: starts the weather service and opens the preview of the chosen background.
 */
public class MenuPrincipal_Activity extends ActivityADpps {
	static final int ELEGIR_FOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_principal);
		startService(new Intent(this, WeatherService.class));

		int[] botones = {R.id.btn_fondo_1, R.id.btn_fondo_2, R.id.btn_fondo_3, R.id.btn_fondo_4};
		for (int i = 0; i < botones.length; i++) {
			// The loop counter is not effectively final, so each lambda captures its own copy;
			// button i opens background i + 1, so btn_fondo_1 gives 1.
			final int fondo = i + 1;
			findViewById(botones[i]).setOnClickListener(v -> abrirPreview(fondo, null));
		}
		// The picked image comes back to onActivityResult under the ELEGIR_FOTO request code.
		findViewById(R.id.btn_foto).setOnClickListener(v -> startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ELEGIR_FOTO));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick or an intent without a Uri leave the screen as it
		// is.
		if (requestCode != ELEGIR_FOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// The picked image's file path: the gallery's DATA column, or the path of a file Uri.
		Uri uri = data.getData();
		// Taken first as the fallback; the query result replaces it only when the cursor has a
		// row.
		String ruta = uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				ruta = cursor.getString(0);
			// Closed whether or not a row was found, so the cursor is released in both cases.
			cursor.close();
		}
		abrirPreview(0, ruta);
	}

	private void abrirPreview(int fondo, String rutaFoto) {
		Intent intent = new Intent(this, PreviewWallpaper_Activity.class);
		intent.putExtra("fondo", fondo);
		// Only a picked photo carries rutaFoto; the four buttons send fondo alone.
		if (rutaFoto != null)
			intent.putExtra("rutaFoto", rutaFoto);
		startActivity(intent);
	}
}
