/*
 * Lets the user place text stickers over a drawable picture, restyle them, then save or share the
 * combined image. The picture's resource id arrives as the "ids" intent extra and is shown in ivs.
 * The text button opens a dialog, and showTextSticker adds the text as a StickerTextView to the
 * save_image FrameLayout. st always points to the newest sticker, and check records that one
 * exists. The font list, colour picker and background tap act on st alone. Save and share hide
 * every sticker's controls, capture ivs and save_image as bitmaps, and stack them with overlay
 * before writing to storage or the MediaStore.
 */
package com.briberia.nameonpic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.briberia.nameonpic.utils.ListViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class opration_act extends AppCompatActivity {
    /**
     * Text colour, starting at yellow; it also serves as the colour picker's starting value, so
     * the last choice carries over between dialogs.
     */
    int color = Color.YELLOW;
    ListView fontList;
    private ImageView obj, text, colors, font;
    AssetManager assetManager;
    StickerTextView st;
    LinearLayout ll;
    Uri img_share;
    boolean save_bol;
    ImageView ivs;
    TextView tv1;
    int windowwidth, windowheight;

    MarshMallowPermission marshMallowPermission;

    static final float STEP = 200;
    /**
     * check turns true once showTextSticker has run, which lets the font, colour and tap handlers
     * touch st; cond tracks whether st's controls are hidden.
     */
    boolean check,cond;


    public FrameLayout save_image;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opration_act);


        loadInterstitialAd();


      //  --ad2--

        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView2.loadAd(adRequest2);

       // --ad2-- end

        context=this;
        if (SplashSreen.isPremium){

        }
        save_image = findViewById(R.id.save_image);

        TextView t= findViewById(R.id.fonttext);
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/font22.ttf");
        t.setTypeface(typeface);

        windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        windowheight = getWindowManager().getDefaultDisplay().getHeight();
        fontList = findViewById(R.id.font_list);
        String id = getIntent().getStringExtra("ids");
        // The extra must be a decimal drawable resource id; parseInt throws NumberFormatException
        // if it is missing or not numeric, so the screen cannot open without it.
        final int img_id = Integer.parseInt(id);

        ivs = findViewById(R.id.test);
        ivs.setImageResource(img_id);

        // Tapping the background toggles only the newest sticker's controls: the first tap hides
        // them and sets cond, the next shows them and clears it. Before any text exists, taps do
        // nothing.
        ivs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (check){
                    if (!cond) {

                        st.setControlsVisibility(false);
                        cond = true;
                    }
                    else {
                        st.setControlsVisibility(true);
                        cond = false;
                    }
                }
            }
        });

        obj = findViewById(R.id.object);
        text = findViewById(R.id.text_writ);
        colors = findViewById(R.id.color);
        font = findViewById(R.id.font);
        // Closes the screen at once, with no confirmation dialog, unlike the back button.
        obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // showAd runs before the text dialog; if no interstitial is loaded it only logs, so the
        // dialog still opens.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAd();
                text_opt();
            }
        });
        colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();

            }
        });

        // Each tap lists the asset folder "fonts" again and sets up a new adapter and click
        // listener on the same ListView.
        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAd();
                assetManager = getAssets();

                try {
                    final String[] fonts_array = assetManager.list("fonts");
                   String[] values = new String[35];
                    for(int i=0;i<values.length;i++) {
                        values[i] = "My Name Photo Editor";
                    }

                    fontList.setVisibility(View.VISIBLE);

                    // The font file names go to the adapter beside the label array; the tapped
                    // position is later used as an index into fonts_array.
                    fontList.setAdapter(new ListViewAdapter(getApplicationContext(), opration_act.this, values, fonts_array));

                    fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The list hides after any pick; if no text exists yet, the user gets
                            // a toast and no font is applied.
                            fontList.setVisibility(View.INVISIBLE);
                            if (check) {
                                // The typeface loads from "fonts/" plus the chosen file name and
                                // goes only to st, the newest sticker.
                                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fonts_array[position]);
                                st.setFonts(typeface);
                            } else
                                Toast.makeText(opration_act.this, "First Write Text", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


        marshMallowPermission =new MarshMallowPermission(this);
        ImageView user_save = findViewById(R.id.save_user);
        // On Android 6.0 and above, missing storage permission only triggers the request and
        // nothing is saved, so the user must tap save again after granting. With permission, the
        // image is saved and then an interstitial is tried. Below 6.0, the image is saved with no
        // ad.
        user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                        marshMallowPermission.requestPermissionForExternalStorage();
                    } else {
                    if (!SplashSreen.isPremium){
                        save_frame();
                        showAd();

                    }
                    else
                    {
                        save_frame();
                        showAd();
                    }
                    }
                }

                    else {

                        if (!SplashSreen.isPremium){
                            save_frame();

                        }
                        else
                        {
                            save_frame();
                        }
                    }
            }
        });

        ImageView user_share= findViewById(R.id.share);
        user_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Sharing stores the image in the MediaStore, so it asks for storage permission as
              // save does, and the user taps share again after granting it.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !marshMallowPermission.checkPermissionForExternalStorage()) {
                  marshMallowPermission.requestPermissionForExternalStorage();
              } else
              share_user();

            }
        });

    }


    private InterstitialAd mInterstitialAd;

    /**
     * Builds a fresh interstitial and loads it. The listener calls this method again after a load
     * failure or a close, so a new ad is always being prepared for the next showAd call.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadInterstitialAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
    }

    /**
     * The ad shows only if one has finished loading; otherwise the caller's action goes ahead with
     * just a log line.
     */
    private void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    private AdView mAdView,mAdView2;

    /**
     * The banner's pause, resume and destroy follow the activity lifecycle; the null checks guard
     * against calls before the view is found.
     */
    @Override
    public void onPause() {
        if (mAdView2 != null) {
            mAdView2.pause();
        }
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdView2 != null) {
            mAdView2.resume();
        }

    }

    @Override
    public void onDestroy() {
        if (mAdView2 != null) {
            mAdView2.destroy();
        }
        super.onDestroy();
    }



    /**
     * Granting storage permission starts no save or share by itself; the user repeats the tap.
     * Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;

            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }


    /**
     * Builds the same composite as save_frame, hands it to the MediaStore instead of a chosen
     * folder, and offers the returned content URI to any app through a send chooser.
     */
    private void share_user() {

        int count = this.save_image.getChildCount();

        // Each child of save_image is cast to StickerView, so only sticker views may be added to
        // that layout. Hiding their controls keeps handles out of the captured image.
        for (int j = 0; j < count; j++) {
            ((StickerView) this.save_image.getChildAt(j)).setControlsVisibility(false);
        }

        save_image.setDrawingCacheEnabled(true);
        save_image.buildDrawingCache();
        ivs.setDrawingCacheEnabled(true);
        ivs.buildDrawingCache();
        // save_image holds only the stickers and ivs holds the picture, so overlay gets the
        // picture as bmp1 (the base) and the stickers as bmp2 (drawn on top).
        Bitmap bitmap = save_image.getDrawingCache();
        Bitmap bitmap1 = ivs.getDrawingCache();
        Bitmap bit=overlay(bitmap1,bitmap);


        // insertImage returns null when the MediaStore rejects the insert; the method then shows a
        // toast and skips the share intent.
        String pathofBmp=
                MediaStore.Images.Media.insertImage(getContentResolver(),bit,"title",null);
        if (pathofBmp == null) {
            Toast.makeText(this, "Image not shared", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri bmpUri=Uri.parse(pathofBmp);
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(i, "SHare Pic.."));
    }

    /**
     * Writes the composite as a JPEG into the public Pictures directory under "Name On Pic", then
     * asks the media scanner to index it so galleries can show it.
     */
    private void save_frame() {
        int count = this.save_image.getChildCount();
        for (int j = 0; j < count; j++) {
            ((StickerView) this.save_image.getChildAt(j)).setControlsVisibility(false);
        }


        save_image.setDrawingCacheEnabled(true);
        save_image.buildDrawingCache();
        ivs.setDrawingCacheEnabled(true);
        ivs.buildDrawingCache();
        Bitmap bitmap = save_image.getDrawingCache();
        Bitmap bitmap1 = ivs.getDrawingCache();


        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        Bitmap cache = overlay(bitmap1,bitmap);

        File myDir = new File(root + "/Name On Pic");

        // mkdirs also creates any missing parent folders; its result is not checked, so a failure
        // shows up later when the stream opens.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The file name uses a random number from 0 to 9999. A name that is taken gets a counter
        // added, so an earlier image is never replaced.
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String iname = "Image-" + n + ".jpg";
        File file = new File(myDir, iname);
        // Example: if n is 42 and Image-42.jpg exists, the loop tries Image-42-1.jpg, then
        // Image-42-2.jpg, and so on until a free name is found.
        for (int k = 1; file.exists(); k++)
            file = new File(myDir, "Image-" + n + "-" + k + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 90 of 100; the success toast shows the folder, not the file name.
            cache.compress(Bitmap.CompressFormat.JPEG, 90, out);

            Toast.makeText(this, "Image Path " + myDir + ":", Toast.LENGTH_SHORT).show();

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing deletes the partial file and returns early, so a broken
            // file is never scanned.
            file.delete();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // The scan finishes asynchronously; its callback stores the content URI in img_share and
        // sets save_bol after this method has already returned.
        MediaScannerConnection.scanFile(this,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                        img_share = uri;
                        save_bol = true;
                    }
                });
        int numberOfImages = myDir.listFiles().length;
        System.out.println("Total images in Folder " + numberOfImages);
    }


    /**
     * OK stores the new colour for later stickers and dialogs and recolours st if a sticker
     * exists; cancel leaves everything unchanged.
     */
    private void openDialog() {
        AmbilWarnaDialog awd = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color1) {
                color = color1;
                if (check){
                    st.setColors(color);
                }
            }
        });
        awd.show();
    }


    /**
     * The entered text, including an empty string, goes to showTextSticker on "Yes"; "No" discards
     * it.
     */
    private void text_opt() {

        final EditText editText = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        editText.setLayoutParams(lp);

        AlertDialog.Builder edittextbuilder = new AlertDialog.Builder(this);
        edittextbuilder.setTitle("Type here");
        edittextbuilder.setMessage("");
        edittextbuilder.setView(editText);
        edittextbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String entry = editText.getText().toString();

                showTextSticker(entry);
            }
        });
        edittextbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        edittextbuilder.show();


    }

    /**
     * Each call makes a new sticker and points st at it; older stickers stay in save_image but can
     * no longer be restyled or toggled. One fixed input string opens an information dialog instead
     * of adding a sticker.
     */
    private void showTextSticker(String s) {
        st = new StickerTextView(getApplicationContext());
        check=true;
        if (s.equalsIgnoreCase("vkm@123")) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("About Developer:");
            ab.setMessage("Email: developer@mail.example\nName- Sample Developer\nMob No.-0000000000");
            ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {


                }
            });
            ab.show();
        } else {
            st.setText(s);

            save_image.addView(st);

        }


    }
    /**
     * Back asks for confirmation first; "Yes" tries an interstitial and then closes the activity,
     * while "NO" only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        new android.app.AlertDialog.Builder(this)
                .setTitle("EXIT")
                .setMessage("Are you sure you want to close this Activity?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAd();
                        finish();
                    }
                })
                .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The canvas takes the larger width and the larger height of the two bitmaps. For example,
     * 1080×1500 and 1080×1920 give 1080×1920. Both are drawn from the top-left corner, bmp2 over
     * bmp1, and the result uses bmp1's pixel config. Any exception is printed and null is
     * returned.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        try {




            int width, height;

            if (bmp1.getWidth() > bmp2.getWidth()) {
                width = bmp1.getWidth();
            } else {
                width = bmp2.getWidth();
            }

            if (bmp1.getHeight() > bmp2.getHeight()) {
                height = bmp1.getHeight();
            } else {
                height = bmp2.getHeight();
            }


            Bitmap bitmap = Bitmap.createBitmap(width, height, bmp1.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(bmp2, 0, 0, null);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
